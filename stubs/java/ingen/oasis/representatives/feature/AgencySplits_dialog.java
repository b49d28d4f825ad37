// Stand-in for the host platform, written from its callers.
package ingen.oasis.representatives.feature;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.representatives.dc.CommissionOpportunity;
import istad.chs.orders.CHSC_PO;

/** Edits how the agencies split an order's commission opportunities; OK gives them to the transaction set. */
public class AgencySplits_dialog extends JDialog {
	final CommissionOpportunity pnl = new CommissionOpportunity();

	AgencySplits_dialog(Window owner, IAssignedRepresentativeProvider provider, CHSC_PO po) throws Exception {
		super(owner, "Agency Splits", ModalityType.APPLICATION_MODAL);
		pnl.show(provider, po);
		JButton btnOK = new JButton("OK"), btnCancel = new JButton("Cancel");
		btnOK.addActionListener(e -> {
			try {
				provider.setRepresentatives(po, pnl.getRepresentatives());
				dispose();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, String.valueOf(ex), "Agency Splits", JOptionPane.ERROR_MESSAGE);
			}
		});
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().add(pnl, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Opens the dialog over the editor for the set's order po (when the set keeps representatives). */
	public static void activate(Object editor, Object set, CHSC_PO po) {
		if (!(set instanceof IAssignedRepresentativeProvider) || po == null) return;
		Window owner = editor instanceof Window ? (Window) editor : editor instanceof Component ? SwingUtilities.getWindowAncestor((Component) editor) : null;
		try {
			new AgencySplits_dialog(owner, (IAssignedRepresentativeProvider) set, po).setVisible(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(owner, String.valueOf(e), "Agency Splits", JOptionPane.ERROR_MESSAGE);
		}
	}
}
