// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.quotes;

import ingen.oasis.interapp.IAnyTransactionSet;
import istad.chs.quotes.CHSC_QUOTE;

/** A quote with its lines, as the quotes module's editor holds it. */
public interface IQuoteTransactionSet extends IAnyTransactionSet {
	CHSC_QUOTE getQuote();
}
