/*
 * Supplies a read-only date column with the PAT payment date of each row's quote line, read
 * through the shared QuoteModel; values set on the column are discarded.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATPaymentDate implements ITableModelColumn {

    QuoteModel model;

    public PATPaymentDate(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "PAT Payment Date";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.DATE;
    }

    public Object getValueAt(int nRow) {
        return model.getQuoteData(nRow).getPatQuoteLine().getPATPaymentDate();
    }

    public void setValueAt(Object value, int row) {
    }

}
