/*
 * Gives every column the user context for lookups and the quote data behind each table row index.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import ingen.oasis.invoices.awi.reports.pipeline2.QuoteData;

import istad.chs.UserContext;

public interface QuoteModel {

    UserContext getContext();
    
    QuoteData getQuoteData(int nRow);
}
