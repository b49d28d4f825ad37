// Stand-in for the host platform, written from its callers.
package ingen.oasis.quotes2;

import ingen.oasis.quotes2.data.QUOTE;

/** A quote being edited. */
public class QuoteTransactionSet {
	final QUOTE quote;

	public QuoteTransactionSet(QUOTE quote) {
		this.quote = quote;
	}

	public QUOTE getQuote() {
		return quote;
	}
}
