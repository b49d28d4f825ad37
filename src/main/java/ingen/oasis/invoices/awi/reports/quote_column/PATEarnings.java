/*
 * Supplies a read-only currency column with the PAT earnings of each row's quote line, read
 * through the shared QuoteModel; values set on the column are discarded.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATEarnings implements ITableModelColumn {

    QuoteModel model;

    public PATEarnings(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "PAT Earnings";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.CURRENCY;
    }

    public Object getValueAt(int nRow) {
        return model.getQuoteData(nRow).getPatQuoteLine().getPATEarnings();
    }

    public void setValueAt(Object value, int row) {
    }
}
