/*
 * Implements ITable only in its two selection queries: isAllowSelection and isAllowCellSelection
 * return false, and every other method throws UnsupportedOperationException.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice;

import norian.iui.UIEnvironment;
import norian.iui.table2.ColumnRegistry;
import norian.iui.table2.ILayout;
import norian.iui.table2.ISelectionModel;
import norian.iui.table2.ITable;
import norian.iui.table2.ITableActionListener;
import norian.iui.table2.ITableModel;
import norian.iui.table2.Style;

public class TotalsTable implements ITable {
	//================== ITable ===============================
    @Override
    public UIEnvironment getEnvironment() {
        // Asking for the environment, as for the layout, style or selection model, throws, so
        // callers can't read any of these from this table.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setModel(ITableModel model) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTableLayout(ILayout layout) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ILayout getTableLayout() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setColumnRegistry(ColumnRegistry reg) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setAllowSelection(boolean b) {
        // Throws instead of storing the flag, so selection can never be switched on and
        // isAllowSelection stays false.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isAllowSelection() {
        return false;
    }

    @Override
    public void setAllowCellSelection(boolean b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always false, matching setAllowCellSelection, which throws rather than accepting a value.
     */
    @Override
    public boolean isAllowCellSelection() {
        return false;
    }

    @Override
    public ISelectionModel getSelectionModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setStyle(Style s) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Style getStyle() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Registering a listener throws too, so no table action can be observed on this table.
     */
    @Override
    public void addTableActionListener(ITableActionListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
