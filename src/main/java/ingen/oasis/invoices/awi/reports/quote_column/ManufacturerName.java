/*
 * Supplies a read-only text column that turns each row's manufacturer ID into a name by a lookup
 * using the model's user context.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.util.Debug;

public class ManufacturerName implements ITableModelColumn{

      QuoteModel model;

    public ManufacturerName(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return  "Manufacturer Name";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.TEXT;
    }

    /**
     * The variable first holds the raw manufacturer ID from the row's quote line; if the lookup
     * throws SQLException, the error is logged and that ID is returned instead of a name, so the
     * cell is still filled.
     */
    public Object getValueAt(int nRow) {
        String manufacturerName;
        manufacturerName = model.getQuoteData(nRow).getPatQuoteLine().getManufacturerID();
        try {
            manufacturerName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(model.getContext(),manufacturerName);
        } catch (SQLException ex) {
            Debug.getInstance().log(ex);
        }
        return manufacturerName;
    }


    public void setValueAt(Object value, int row) {
    }

}
