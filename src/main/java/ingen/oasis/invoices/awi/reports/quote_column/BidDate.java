/*
 * Supplies the read-only "Bid Date" column of a quote table: each row's quote is fetched from the
 * shared QuoteModel and its bid date is returned under a date definition.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import istad.chs.quotes.CHSC_QUOTE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class BidDate implements ITableModelColumn {

    QuoteModel model;

    public BidDate(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "Bid Date";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.DATE;
    }

    public Object getValueAt(int nRow) {
        CHSC_QUOTE quote = model.getQuoteData(nRow).getQuote();
        return quote.getBidDate();
    }

    /**
     * Empty on purpose of the interface contract here: values written to this column are dropped,
     * so it stays read-only.
     */
    public void setValueAt(Object value, int row) {
    }

}
