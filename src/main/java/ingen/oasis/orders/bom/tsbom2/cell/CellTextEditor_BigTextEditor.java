/*
 * Modal multi-line dialog for editing a cell's text. edit places it over the dialog or frame that
 * holds the given component, shows it, and waits until it closes before returning the result. Ok
 * copies the text area into strReturn, while Cancel or closing the window leaves strReturn at the
 * starting text, so the caller gets its input back unchanged. Shift+Enter in the text area presses
 * Ok.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import istad.swing.GUI;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CellTextEditor_BigTextEditor extends javax.swing.JDialog
{
	/**
	 * Result that edit reads after the modal dialog closes; setValues fills it with the starting
	 * text.
	 */
	String strReturn = null;
	public static String edit(Component comp, String strTitle, String str)
	{
		CellTextEditor_BigTextEditor dlg = null;
		// An enclosing dialog is used as owner first, then a frame; if neither is found, nothing
		// is shown and the input is returned as it was.
		if (GUI.locateJDialog(comp) != null)
			dlg = new CellTextEditor_BigTextEditor(GUI.locateJDialog(comp));
		else if (GUI.locateJFrame(comp) != null)
			dlg = new CellTextEditor_BigTextEditor(GUI.locateJFrame(comp));

		if (dlg != null)
		{
			dlg.setValues(str);
			dlg.setSize(400, 200);
			dlg.setTitle(strTitle);
			GUI.centerWindowOnWindow(dlg, comp);
			dlg.getRootPane().setDefaultButton(dlg.cmdOk);
			GUI.addESCListener(dlg, dlg.cmdCancel);
			// The call waits here because the dialog is modal, until Ok or Cancel disposes it.
			dlg.setVisible(true);

			str = dlg.strReturn;
			dlg.dispose();
		}
		return str;
	}
	
	void setValues(String str)
	{
		taField.setText(str);
		// The caret starts at the end of the text; str must not be null here.
		taField.setCaretPosition(str.length());
		strReturn = str;
	}

	/** Creates new form CellTextEditor_BigTextEditor */
	public CellTextEditor_BigTextEditor(JFrame parent)
	{
		// Modal, so edit waits until the user closes the dialog.
		super(parent, true);
		initComponents();
	}

	public CellTextEditor_BigTextEditor(JDialog parent)
	{
		super(parent, true);
		initComponents();
	}

	private void initComponents() //GEN-BEGIN:initComponents
	{
		jPanel1 = new javax.swing.JPanel();
		cmdOk = new javax.swing.JButton();
		cmdCancel = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		taField = new javax.swing.JTextArea();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		cmdOk.setText("Ok");
		cmdOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cmdOkActionPerformed(evt);
			}
		});
		jPanel1.add(cmdOk);

		cmdCancel.setText("Cancel");
		cmdCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cmdCancelActionPerformed(evt);
			}
		});
		jPanel1.add(cmdCancel);

		getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

		taField.setColumns(20);
		taField.setRows(5);
		taField.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyTyped(java.awt.event.KeyEvent evt)
			{
				CellTextEditor_BigTextEditor.this.keyTyped(evt);
			}
		});

		jScrollPane1.setViewportView(taField);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

		pack();
	} //GEN-END:initComponents

	private void keyTyped(java.awt.event.KeyEvent evt) //GEN-FIRST:event_keyTyped
	{
		if (evt.getKeyChar() == '\n')
		{
			// Only Enter with Shift held confirms the dialog; plain Enter is left to the text
			// area.
			if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) > 0)
			{
				cmdOk.doClick();
			}
		}
	}//GEN-LAST:event_keyTyped

	private void cmdOkActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_cmdOkActionPerformed
	{
		strReturn = taField.getText();
		dispose();
	}//GEN-LAST:event_cmdOkActionPerformed

	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_cmdCancelActionPerformed
	{
		// strReturn keeps the starting text, so edit returns its input.
		dispose();
	}//GEN-LAST:event_cmdCancelActionPerformed

	// Variables declaration - do not modify //GEN-BEGIN:variables
	private javax.swing.JButton cmdCancel;
	private javax.swing.JButton cmdOk;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea taField;
	// End of variables declaration//GEN-END:variables
}
