/*
 * Supplies the read-only "Project" text column: each row's quote is fetched from the shared
 * QuoteModel and its project is returned.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import istad.chs.quotes.CHSC_QUOTE;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class Project implements ITableModelColumn {

    QuoteModel model;

    public Project(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "Project";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.TEXT;
    }

    /**
     * The model's quote data for this row index supplies the quote; its project value is returned
     * as it is.
     */
    public Object getValueAt(int nRow) {
        CHSC_QUOTE quote = model.getQuoteData(nRow).getQuote();
        return quote.getProject();
    }

    public void setValueAt(Object value, int row) {
    }

}
