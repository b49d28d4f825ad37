package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Interface for a cell in the Purchase Order table
 */

public interface ICell {
	
	/**
	 * Editability states. BOM_data.setEditable also treats the value 2 as EDITABLE. In DateCell,
	 * NEVER_EDITABLE cannot be changed back.
	 */
	public static final int EDITABLE = 0;
	public static final int NEVER_EDITABLE = -1;
	public static final int NOT_EDITABLE = 1;
	public static final int FORCE_EDITABLE = 3;
	
	/**
	 * Get the JComponent that is rendered in the cell.  Primarily used by renderer.
	 * @return JComponent The cell component to be rendered.
	 */
	public JComponent getComponent();
	public void scrollTo();
	public void adjust(RowLayoutColumn rlc);
	public void bind(IRow rowGUI, ITransactionSetRow rowTS);
	public void commit();
	public void setValues();
	public void getValues();
	public void setEditable(int n);
	public void setPopup(JPopupMenu popup);
	public String getTextValue();
	public void setTextValue(String str);
	public boolean isEditable();
	public void requestFocus();
}
