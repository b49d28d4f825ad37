/*
 * Builds a dialog with one tab per purchase order, each tab a ShippingStatus_order panel that
 * explains its shipping status, plus Cancel and Print buttons along the bottom. activate finds the
 * dialog or frame that owns the given component, builds the form, fills it through setValues and
 * shows it. setValues must run after the constructor because it adds to the tab pane that
 * initComponents creates. A sell order is replaced by its matching rows, and a set of DBID:POID
 * keys limits each order to one tab.
 */
package ingen.oasis.orders.feature;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ShippingStatus_dialog extends JDialog {
    
    public static void activate(Component cmp, CHSC_PO[] pos) { 
        ShippingStatus_dialog dlg=null;
        try { 
            // An owning dialog takes precedence over a frame; if neither is found, dlg stays null
            // and nothing is shown.
            if (GUI.locateJDialog(cmp) != null) 
                dlg = new ShippingStatus_dialog(GUI.locateJDialog(cmp));
            else if (GUI.locateJFrame(cmp) != null) 
                dlg = new ShippingStatus_dialog(GUI.locateJFrame(cmp));
            if (dlg != null) { 
                // ESC is wired to the Cancel button, which disposes the dialog.
                GUI.addESCListener(dlg,dlg.cmdCancel);
                // If setValues throws, for example from the matching-row lookup, the catch reports
                // the error and the dialog is never made visible.
                dlg.setValues(UserLogin.getContext(cmp,8192,2), pos);
                dlg.setSize(648,480);
                GUI.centerWindowOnWindow(dlg,cmp);
                dlg.setVisible(true);
            }
        } catch (Exception ex) { Message.msg(cmp,"Error activating form",ex); }
    }
    
    CHSC_PO[] pos;
    UserContext context;
    
    public void setValues(UserContext context, CHSC_PO[] pos) throws Exception { 
        this.context = context;
        this.pos = pos;
        // Keys combine DBID and POID, so the same POID in two databases still gets two tabs, e.g.
        // "1:500" and "2:500".
        HashSet<String> hs = new HashSet();
        for (CHSC_PO po:pos) { 
            if (po.isSell()) { 
                // A sell order gets no tab of its own; each row the factory matches to its DBID
                // and POID gets one instead, so two sell orders sharing a matching order show it
                // only once.
                for (CHSC_PO vpo:CHSC_PO_Factory.getInstance().getMatchingRows(context, 2, po.getDBID(), po.getPOID())) { 
                    String strKey = vpo.getDBID()+":"+vpo.getPOID();
                    if (!hs.contains(strKey)) { 
                        hs.add(strKey);
                        // The tab title is the PO number, which can repeat across tabs because
                        // duplicates are detected by key, not by number.
                        tabs.add(vpo.getPONumber(), new ShippingStatus_order(context,vpo));
                    }
                }
            } else {
                String strKey = po.getDBID()+":"+po.getPOID();
                if (!hs.contains(strKey)) { 
                    hs.add(strKey);
                    tabs.add(po.getPONumber(), new ShippingStatus_order(context,po));
                }
            }
        }
    }

    /** Creates new form JDialog */
    public ShippingStatus_dialog(JFrame frm) { 
        super (frm);
        initComponents(); 
    }
    public ShippingStatus_dialog(JDialog frm) { 
        super (frm);
        initComponents(); 
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        cmdCancel = new javax.swing.JButton();
        cmdPrint = new javax.swing.JButton();
        tabs = new javax.swing.JTabbedPane();

        // Closing the window disposes it, the same as pressing Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Explain Shipping Status");
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        cmdPrint.setText("Print");
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to its preferred size, but activate then overrides that with
        // 648x480.
        pack();
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

     private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {
         // Print acts only on the selected tab; with no tabs the selected component is null, the
         // instanceof test fails, and nothing happens.
         if (tabs.getSelectedComponent() instanceof ShippingStatus_order) { 
             ShippingStatus_order sso = (ShippingStatus_order)tabs.getSelectedComponent();
             sso.print();
         }
     }
     
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdPrint;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTabbedPane tabs;

}
