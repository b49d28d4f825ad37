/*
 * Supplies a read-only currency column labelled "PAT Sales" whose values are the PAT sales credit
 * of each row's quote line; values set on it are discarded.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATSales implements ITableModelColumn {

    QuoteModel model;

    public PATSales(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return"PAT Sales";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.CURRENCY;
    }

    public Object getValueAt(int nRow) {
        return model.getQuoteData(nRow).getPatQuoteLine().getPATSalesCredit();
    }

    public void setValueAt(Object value, int row) {
    }

}
