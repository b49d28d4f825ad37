/*
 * Modal dialog that wraps a PO find panel with Ok, Cancel and Restore Last buttons and returns the
 * matching POs. activate builds it against the nearest dialog or frame ancestor and blocks in
 * setVisible until the dialog is disposed, then reads the results. Ok runs the search, saves the
 * panel's XML as the last search in preferences and commits. Restore Last reloads that saved XML
 * into the panel.
 */
package ingen.oasis.orders;

import istad.chs.orders.CHSC_PO;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class POFind extends JDialog {
	/**
	 * Both are set only by Ok; they stay null after Cancel or a failed search, so callers then
	 * receive null.
	 */
	String strQuery = null;
	CHSC_PO[] pos = null;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	POFindPanel pnlFind = new POFindPanel();
	JButton cmdCancel = new JButton();
	JButton cmdOk = new JButton();
	JButton cmdLast = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Returns null when no parent window is found, when the user cancels, or when the search
	 * fails. Because the dialog is modal, setVisible returns only after it is disposed, so getPOs
	 * reads finished results.
	 */
	public static CHSC_PO[] activate(Component parent) {
		POFind dlg = newDialog(parent);
		if(dlg != null) {
			dlg.setVisible(true);
			return dlg.getPOs();
		}
		return null;
	}

	public CHSC_PO[] getPOs() {
		return pos;
	}

	public String getQuery() {
		return strQuery;
	}

	public String getXML() {
		return pnlFind.getXML();
	}

	public static POFind newDialog(Component parentC) {
		POFind dlg = null;

		// An enclosing dialog is tried before a frame; with neither, no dialog is created and null
		// is returned.
		if(GUI.locateJDialog(parentC) != null)
			dlg = new POFind(GUI.locateJDialog(parentC));
		else if(GUI.locateJFrame(parentC) != null)
			dlg = new POFind(GUI.locateJFrame(parentC));

		if(dlg != null) {
			dlg.pack();
			GUI.centerWindowOnWindow(dlg, parentC);
		}
		return dlg;
	}

	public POFind(JDialog dlg) {
		super(dlg);
		try {
			jbInit();
			// Enter triggers Ok and Escape triggers Cancel; setup errors are only printed.
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this, cmdCancel);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public POFind(JFrame dlg) {
		super(dlg);
		try {
			jbInit();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this, cmdCancel);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(borderLayout1);
		cmdCancel.setText("Cancel");
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmdCancel_actionPerformed(e);
			}
		});
		cmdOk.setText("Ok");
		cmdOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmdOk_actionPerformed(e);
			}
		});
		cmdLast.setText("Restore Last");
		cmdLast.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmdLast_actionPerformed(e);
			}
		});
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		this.setModal(true);
		this.setTitle("Find POs");
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				this_windowOpened(e);
			}
		});
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(cmdOk, null);
		jPanel1.add(cmdCancel, null);
		jPanel1.add(cmdLast, null);
		this.getContentPane().add(pnlFind, BorderLayout.CENTER);
	}

	void cmdCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void cmdOk_actionPerformed(ActionEvent e) {
		try {
			strQuery = pnlFind.getQuery(pnlFind.getContext());
			// The query text and the results come from the same panel context. The dialog is
			// disposed before the XML is saved and the commit runs, so an error in those steps is
			// reported after it closes, with pos already set.
			pos = (CHSC_PO[])pnlFind.doFind(pnlFind.getContext());
			this.dispose();

			String strXML = pnlFind.getXML();
			Preferences.set("POFIND_LAST", strXML);

			pnlFind.getContext().commit();
		} catch(Exception ex) {
			Message.msg(this, "Error looking up orders", ex);
		}
	}

	void cmdLast_actionPerformed(ActionEvent e) {
		// Reads the XML that Ok saved under POFIND_LAST; a blank or missing value leaves the panel
		// unchanged.
		String strXML = Preferences.get("POFIND_LAST", "");
		if(!StringExtras.isBlankNULL(strXML))
			pnlFind.setXML(strXML);
	}

	void this_windowOpened(WindowEvent e) {
		// Focus is requested after pending events so it lands once the window is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { pnlFind.requestFocus(); }
		});
	}
}
