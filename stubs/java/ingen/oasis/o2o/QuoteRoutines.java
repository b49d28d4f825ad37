// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.util.ArrayList;
import java.util.List;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;

/** Finds the quote a document refers to by its quote DBID and ID. */
public class QuoteRoutines implements IQuoteRoutines {
	@Override
	public CHSC_QUOTE[] locate(UserContext context, IDocument doc) throws Exception {
		List<CHSC_QUOTE> l = new ArrayList<>();
		if (doc.getYourQuoteDBID() != null && doc.getYourQuoteID() != null) {
			CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context, doc.getYourQuoteDBID(), doc.getYourQuoteID().intValue());
			if (q != null) l.add(q);
		}
		return l.toArray(new CHSC_QUOTE[0]);
	}
}
