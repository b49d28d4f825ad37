/*
 * Supplies a read-only column with the PAT quantity of each row's quote line, read through the
 * shared QuoteModel.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PatQuantity implements ITableModelColumn {

    QuoteModel model;

    public PatQuantity(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return"PAT Quantity";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.TEXT;
    }

    /**
     * Prefixing "" converts the quantity to its string form, so the value matches the TEXT
     * definition rather than a numeric one.
     */
    public Object getValueAt(int nRow) {
        return ""+model.getQuoteData(nRow).getPatQuoteLine().getPATQuantity();
    }

    public void setValueAt(Object value, int row) {
    }

}
