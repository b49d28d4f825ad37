package ingen.oasis.orders.dc;

import java.awt.Component;
import java.sql.SQLException;

/**
 * The methods in this interface return Java objects based on JDBC objects.
 */
public interface VendorInvoiceListing_model_row {
    /**
     * Each getter supplies the cell value for one listing column as a plain Object. Any getter may
     * throw SQLException, so a database failure can surface on any single cell read and callers
     * must handle it per cell.
     */
    public abstract Object getCOL_VENDOR() throws SQLException;

    public abstract Object getCOL_Invoice() throws SQLException;

    public abstract Object getCOL_INVOICE_DATE() throws SQLException;

    public abstract Object getCOL_PO() throws SQLException;

    public abstract Object getCOL_MATERIAL_COST() throws SQLException;

    public abstract Object getCOL_RESTOCK_COST() throws SQLException;

    public abstract Object getCOL_FREIGHT_COST() throws SQLException;

    public abstract Object getCOL_MATERIAL_SELL() throws SQLException;

    public abstract Object getCOL_RESTOCK_SELL() throws SQLException;

    public abstract Object getCOL_FREIGHT_SELL() throws SQLException;

    public abstract Object getCOL_TAX() throws SQLException;

    public abstract Object getCOL_MARGIN() throws SQLException;

    public abstract Object getCOL_GP() throws SQLException;

    public abstract Object getCOL_PAID() throws SQLException;

    public abstract Object getCOL_RECEIVED() throws SQLException;

    public abstract Object getCOL_PAYMENTS() throws SQLException;

    public abstract Object getCOL_URI() throws SQLException;

    /**
     * @return true if the domain object is disputed
     */
    public boolean isDisputed();

    /**
     * @return the notes if the domain object get disputed
     */
    public String getDisputedNotes();

    /**
     * Edit this row
     *
     * @throws Exception on failure
     */
    public void edit(Component cmp) throws Exception;
}
