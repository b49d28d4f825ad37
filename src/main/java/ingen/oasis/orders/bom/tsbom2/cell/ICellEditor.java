/*
 * Contract for an in-cell editor that the grid view hosts: loading and committing the value,
 * alignment, focus, stopping, the choice popup and big-text mode.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import ingen.oasis.orders.bom.tsbom2.View;

import java.awt.Component;

/**
 * Interface.
 */
public interface ICellEditor
{
	/**
	 * Character shown in place of each newline when text is held on one line.
	 */
	public static final char NL_CHAR = '^';
	
	public void setValues();
	public void getValues();
	public void leftJustify();
	public void center();
	public void rightJustify();
	public void stopEditing();
	public Component getComponent();
	public void setText(String str);
	public void setView(View v);

	public void requestFocus();

	public void setBigTextEditor(boolean b);
	public void showPopup(boolean bButton);
}
