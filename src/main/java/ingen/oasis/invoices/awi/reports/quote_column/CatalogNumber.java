/*
 * Supplies a read-only text column with each row's part number, taken from the QuoteModel's quote
 * data.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class CatalogNumber implements ITableModelColumn {

    QuoteModel model;

    public CatalogNumber(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "Catalog Number";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.TEXT;
    }

    /**
     * The row's quote data is fetched once for the null check and again for the value; a null part
     * number is shown as the literal "Unknown".
     */
    public Object getValueAt(int nRow) {
        String partNumber;
        if (model.getQuoteData(nRow).getStrPartNumber() == null) {
            partNumber = "Unknown";
        } else {
            partNumber = model.getQuoteData(nRow).getStrPartNumber();
        }
        return partNumber;
    }

    public void setValueAt(Object value, int row) {
    }

}
