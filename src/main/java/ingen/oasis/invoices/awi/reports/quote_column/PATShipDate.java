package ingen.oasis.invoices.awi.reports.quote_column;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;

public class PATShipDate implements ITableModelColumn {

    QuoteModel model;

    public PATShipDate(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "PAT Ship Date";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.DATE;
    }

    /**
     * Column is titled ship date and reads getPATShipmentDate from the row's PAT quote line. Edits
     * are discarded.
     */
    public Object getValueAt(int nRow) {
        return model.getQuoteData(nRow).getPatQuoteLine().getPATShipmentDate();
    }

    public void setValueAt(Object value, int row) {
    }

}
