/*
 * A five-column TableModel over a list of order status attachments, in which a row counts as
 * applied when its description contains "APPLIED" in any case. The view and applied columns are
 * the only editable ones. Editing the view cell opens a TransactionViewer for that row, and the
 * model keeps at most one such viewer open by closing the previous one first. Listener
 * registration is ignored, so tables get no change events; the owning dialog refreshes by setting
 * the model again.
 */
package ingen.oasis.orders.editor.feature.vosd;

import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.swing.jtable.ButtonEditor;
import istad.swing.jtable.CheckEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.TextEditor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class Attachment_model implements TableModel {
    
    static final int COL_VIEW = 0;
    static final int COL_CREATEDATE = 1;
    static final int COL_MANUFACTURERID = 2;
    static final int COL_DESCRIPTION = 3;
    static final int COL_APPLIED = 4;
    /**
     * Must equal the number of column indices above, since getColumnCount reports it and the
     * switches below cover only 0 to 4.
     */
    static final int COLS = 5;
    
    Component cmp;
    UserContext context;
    /**
     * Row index equals the position in this vector, in the order add was called.
     */
    Vector<IAttachment> vAtts = new Vector<IAttachment>();
    
    /**
     * The single viewer currently open from this model, or null; show replaces it and closeOld
     * clears it.
     */
    TransactionViewer view = null;
    
    /** Creates a new instance of Attachment_model */
    public Attachment_model(Component cmp, UserContext context) {
        this.cmp = cmp;
        this.context = context;
    }
    
    public void add(IAttachment att) {
        vAtts.add(att);
    }
    
    public IAttachment get(int nRow) {
        return vAtts.get(nRow);
    }

    /**
     * Returns editor classes rather than the cell value types; any column outside 0 to 4 gives
     * null.
     */
    public Class<?> getColumnClass(int nCol) {
        switch (nCol) {
            case COL_VIEW:
                return ButtonEditor.class;
            case COL_CREATEDATE:
                return DateEditor.class;
            case COL_MANUFACTURERID:
                return TextEditor.class;
            case COL_DESCRIPTION:
                return TextEditor.class;
            case COL_APPLIED:
                return CheckEditor.class;
            default:
                return null;
        }
    }

    public int getColumnCount() {
        return COLS;
    }

    public String getColumnName(int nCol) {
        switch (nCol) {
            case COL_VIEW:
                return "View";
            case COL_CREATEDATE:
                return "Received";
            case COL_MANUFACTURERID:
                return "MFG";
            case COL_DESCRIPTION:
                return "Description";
            case COL_APPLIED:
                return "Applied";
            default:
                return null;
        }
    }

    public int getRowCount() {
        return vAtts.size();
    }

    public Object getValueAt(int nRow, int nCol) {
        IAttachment att = vAtts.get(nRow);
        switch (nCol) {
            case COL_VIEW:
                // For example a description "Applied OrderStatus.o2o" contains APPLIED, so the
                // button reads "..."; a null or other description reads "NEW".
                if (att.getDescription() != null && att.getDescription().toUpperCase().indexOf("APPLIED") >= 0) {
                    return "...";
                }
                return "NEW";
            case COL_CREATEDATE:
                return att.getCreateDate();
            case COL_MANUFACTURERID:
                return att.getManufacturerID();
            case COL_DESCRIPTION:
                return att.getDescription();
            case COL_APPLIED:
                if (att.getDescription() != null && att.getDescription().toUpperCase().indexOf("APPLIED") >= 0) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    public boolean isCellEditable(int nRow, int nCol) {
        switch (nCol) {
            case COL_VIEW:
            case COL_APPLIED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Listeners are dropped, so neither add nor setValueAt fires events; callers must reset the
     * model on the table to see changes.
     */
    public void addTableModelListener(TableModelListener l) {
        // Nothing to do here
    }

    public void removeTableModelListener(TableModelListener l) {
        // Nothing to do here
    }

    /**
     * Toggling applied only rewrites the in-memory description to one of two fixed strings and
     * discards any other text; nothing is saved here. For example "Applied X" becomes
     * "OrderStatus.o2o", and "X" becomes "Applied OrderStatus.o2o".
     */
    public void setValueAt(Object aValue, int nRow, int nCol) {
        IAttachment att = vAtts.get(nRow);
        if (nCol == COL_APPLIED) {
            if (att.getDescription() != null && att.getDescription().toUpperCase().indexOf("APPLIED") >= 0) {
                att.setDescription("OrderStatus.o2o");
            } else {
                att.setDescription("Applied OrderStatus.o2o");
            }
        }
        // An edit of the view cell acts as a click: the new value is ignored and the row's
        // attachment is shown.
        if (nCol == COL_VIEW) {
            show(att);
        }
    }

    /**
     * Opens the first row whose description lacks APPLIED, with a null description counting as not
     * applied; does nothing when the list is empty or every row is applied.
     */
    public void autoShowFirstNew() {
        for (IAttachment att : vAtts) {
            if (att.getDescription() == null || att.getDescription().toUpperCase().indexOf("APPLIED") < 0) {
                show(att);
                break;
            }
        }
    }

    /**
     * Closing first keeps at most one viewer from this model open at once.
     */
    public void show(IAttachment att) {
        closeOld();
        view = TransactionViewer.activate(cmp, context, att);
    }

    public void closeOld() {
        if (view != null) {
            view.dispose();
            view = null;
        }
    }
}
