// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;

/** What the quotes module does with received documents. */
public interface IQuoteRoutines {
	CHSC_QUOTE[] locate(UserContext context, IDocument doc) throws Exception;
}
