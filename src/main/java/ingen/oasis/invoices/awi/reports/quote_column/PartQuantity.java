/*
 * Supplies a read-only column with each row's part quantity, read through the shared QuoteModel.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PartQuantity implements ITableModelColumn {

    QuoteModel model;

    public PartQuantity(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return"Part Quantity";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.TEXT;
    }

    /**
     * Prefixing "" converts the quantity to its string form, so the value matches the TEXT
     * definition rather than a numeric one.
     */
    public Object getValueAt(int nRow) {
        return ""+model.getQuoteData(nRow).getPartQuantity();
    }

    public void setValueAt(Object value, int row) {
    }

}
