/*
 * Test helper that drives JTable cells as a user would: it starts editing through the table and
 * then works the editor.
 */
package ingen.oasis;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

/** Acts on a desktop table's cells through their editors, as a click or a key does (not through the model's setValueAt). */
public final class Cells
{
	private Cells()
	{
	}

	/** Starts editing the cell, as a click does, and answers its editor component; fails if the cell can't be edited. */
	public static Component edit(JTable t, int row, int col)
	{
		if(!t.editCellAt(row, col))
			throw new AssertionError("cell " + t.getColumnName(col) + " of row " + row + " can't be edited");
		// The editor component exists only while editing, so it is read right after editCellAt
		// succeeds.
		return t.getEditorComponent();
	}

	/** Types text into the cell through its editor and presses Enter. */
	public static void type(JTable t, int row, int col, String text)
	{
		// The column's editor must be a text field; any other editor makes the cast fail.
		JTextField tf = (JTextField)edit(t, row, col);
		tf.setText(text);
		// postActionEvent fires the field's action listeners as Enter does. A table's default text
		// editor stops editing on that event and stores the value.
		tf.postActionEvent();
	}
}
