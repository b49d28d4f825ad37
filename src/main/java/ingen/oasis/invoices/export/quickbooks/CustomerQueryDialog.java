/*
 * Builds a modal Swing dialog for searching customers. A search row with a label, text field and
 * button sits at the top, and a results table in a scroll pane fills the center. The bottom holds
 * the Use Selected and Cancel buttons beside a blank panel of 170 by 40. initComponents creates
 * and lays out every component, then wires the field's focus-lost and key-pressed events and the
 * clicks of all three buttons to the private handler methods below it.
 */
package ingen.oasis.invoices.export.quickbooks;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class CustomerQueryDialog extends JDialog
{

    /**
     * Uses the no-argument JDialog constructor, so the dialog has no owner window; because it is
     * modal, a caller's setVisible(true) blocks until the dialog is hidden or disposed.
     */
    public CustomerQueryDialog()
    {
        initComponents();
    }

    private void initComponents()
    {
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblResults = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtSearch = new JTextField();
        cmdSearch = new JButton();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        pnlLoading = new JPanel();
        // Closing from the window frame disposes the dialog directly, without going through the
        // Cancel button handler.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Search QuickBooks Customers");  // NOI18N
        setModal(true);
        jPanel3.setLayout(new BorderLayout());
        // The table starts with zero rows and zero columns, so a model that defines columns is
        // needed before anything shows in it.
        tblResults.setModel(new DefaultTableModel(new Object [][] {

        },
        new String [] {

        }
        ));
        jScrollPane1.setViewportView(tblResults);
        jPanel3.add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(jPanel3, BorderLayout.CENTER);
        // The 452-pixel preferred widths here and on the bottom panel set the packed dialog's
        // width, while the heights of 32 and 40 fix the top and bottom bands.
        jPanel1.setPreferredSize(new Dimension(452, 32));
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        jLabel1.setText("Search QuickBooks for a customer:");
        jPanel1.add(jLabel1);
        txtSearch.setColumns(18);
        // Leaving the search field and each key press in it are forwarded to handlers, in addition
        // to the Search button click wired below.
        txtSearch.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtSearchFocusLost(evt);
            }
        });
        txtSearch.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSearchKeyPressed(evt);
            }
        });
        jPanel1.add(txtSearch);
        cmdSearch.setText("Search");
        cmdSearch.setPreferredSize(new Dimension(65, 20));
        cmdSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSearchActionPerformed(evt);
            }
        });
        jPanel1.add(cmdSearch);
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2.setPreferredSize(new Dimension(452, 40));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));
        cmdOK.setText("Use Selected");
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });
        jPanel4.add(cmdOK);
        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });
        jPanel4.add(cmdCancel);
        jPanel2.add(jPanel4, BorderLayout.WEST);
        pnlLoading.setPreferredSize(new Dimension(170, 40));
        // Each group holds a single gap with minimum 0, preferred 170 wide or 40 high, and maximum
        // Short.MAX_VALUE, so the panel is empty space that prefers 170 by 40 but can shrink or
        // grow.
        GroupLayout pnlLoadingLayout = new GroupLayout(pnlLoading);
        pnlLoading.setLayout(pnlLoadingLayout);
        pnlLoadingLayout.setHorizontalGroup(
                pnlLoadingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 170, Short.MAX_VALUE));
        pnlLoadingLayout.setVerticalGroup(
                pnlLoadingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 40, Short.MAX_VALUE));
        // LINE_END places the panel at the right edge in left-to-right orientation, opposite the
        // buttons on the WEST side.
        jPanel2.add(pnlLoading, BorderLayout.LINE_END);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        // Must run after all components are added, so that the window is sized from their
        // preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Called from the Search button listener; txtSearchKeyPressed and txtSearchFocusLost receive
     * the field's events the same way.
     */
    private void cmdSearchActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSearchActionPerformed
    {//GEN-HEADEREND:event_cmdSearchActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_cmdSearchActionPerformed

    private void txtSearchKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtSearchKeyPressed
    {//GEN-HEADEREND:event_txtSearchKeyPressed
        // TODO add your handling code here:
    }//GEN-LAST:event_txtSearchKeyPressed

    private void txtSearchFocusLost(FocusEvent evt)//GEN-FIRST:event_txtSearchFocusLost
    {//GEN-HEADEREND:event_txtSearchFocusLost
        // TODO add your handling code here:
    }//GEN-LAST:event_txtSearchFocusLost

    private void cmdOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdOKActionPerformed
    {//GEN-HEADEREND:event_cmdOKActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_cmdOKActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
    {//GEN-HEADEREND:event_cmdCancelActionPerformed
        // TODO add your handling code here:
    }//GEN-LAST:event_cmdCancelActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdCancel;
    private JButton cmdOK;
    private JButton cmdSearch;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JPanel pnlLoading;
    private JTable tblResults;
    private JTextField txtSearch;
    // End of variables declaration//GEN-END:variables
}
