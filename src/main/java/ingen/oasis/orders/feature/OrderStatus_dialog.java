/*
 * Modal dialog that prints, or sends as messages, a status report for one or more orders. activate
 * builds the dialog over the caller's window, and setValues stores the orders and context and adds
 * one checkbox per manufacturer found on their part lines. When OK is pressed, the chosen printer
 * decides the route: a messaging destination gives one message per distributor through
 * sendMessage, and any other printer gets the report documents through hardcopy. Both routes read
 * the same sort radio buttons, the cancelled-item checkbox and the manufacturer checkboxes, and
 * the dialog closes only after the chosen route succeeds.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.interapp.messaging.SendMessage;
import ingen.oasis.orders.feature.orderstatus.ToContact;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.quotes.ProjectStatus;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

import norian.email.IMessage;

public class OrderStatus_dialog extends JDialog {

    /**
     * Set by setValues before the dialog is shown; the print and send paths read both fields.
     */
    CHSC_PO[] pos;
    UserContext context;
    private javax.swing.ButtonGroup bg;
    private javax.swing.JRadioButton cbNoSort;
    private javax.swing.JRadioButton cbSortManufacturer;
    private javax.swing.JRadioButton cbSortType;
    private javax.swing.JCheckBox cbSuppressCanceledItem;
    private istad.chs.swing.PrinterSelector cmbPrinter;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOk;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlManufacturers;

    /**
     * A parent dialog is preferred to a parent frame; if the component has neither, nothing is
     * shown and no error is raised.
     */
    public static void activate(Component cmp, CHSC_PO[] pos) {
        OrderStatus_dialog dlg = null;
        try {
            if (GUI.locateJDialog(cmp) != null) {
                dlg = new OrderStatus_dialog(GUI.locateJDialog(cmp));
            } else if (GUI.locateJFrame(cmp) != null) {
                dlg = new OrderStatus_dialog(GUI.locateJFrame(cmp));
            }
            if (dlg != null) {
                dlg.getRootPane().setDefaultButton(dlg.cmdOk);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                // setValues runs before pack so the manufacturer checkboxes it adds are counted in
                // the dialog's size.
                dlg.setValues(UserLogin.getContext(cmp, 8192, 2), pos);
                dlg.pack();
                GUI.centerWindowOnWindow(dlg, cmp);
                // The dialog is modal, so this call blocks until it is disposed.
                dlg.setVisible(true);
            }
        } catch (Exception ex) {
            Message.msg(cmp, "Error activating form", ex);
        }
    }

    /**
     * Collects the documents of every order into one list, skipping orders that return null, then
     * prints them in one job.
     */
    void hardcopy(String strPrinter) throws Exception {
        Vector vDocuments = new Vector();
        for (CHSC_PO po : pos) {
            Vector v = getDocuments(po);
            if (v != null) {
                vDocuments.addAll(v);
            }
        }
        // A single order gets its own job with a subject naming its PO number; several orders go
        // through the static print call instead.
        if (pos.length == 1) {
            PrinterJob job = new PrinterJob(context, this, strPrinter);
            job.setFrontAndBack(false);
            job.setSubject("Order Status for PO# " + pos[0].getPONumber());
            job.print(vDocuments);
            job.closePrinter();
        } else {
            PrinterJob.print(context, this, strPrinter, vDocuments, false);
        }
    }

    /**
     * Groups the orders by distributor ID so each distributor gets one message covering all its
     * orders; for example, two orders for distributor A and one for B give two messages.
     */
    void sendMessage() throws Exception {
        HashMap<String, ToContact> h = new HashMap<>();
        // -1 when the no-sort option is chosen; 5 and 6 match the codes that getDocuments passes
        // to report.sort.
        int nSort = -1;
        if (cbSortType.isSelected()) {
            nSort = 5;
        }
        if (cbSortManufacturer.isSelected()) {
            nSort = 6;
        }
        for (CHSC_PO po : pos) {
            ToContact tc = h.get(po.getDistributorID());
            if (tc == null) {
                tc = new ToContact(context, po.getDistributorID(), nSort, cbSuppressCanceledItem.isSelected());
                // The manufacturer filter is read once, when a distributor's contact is first
                // created.
                tc.setManufacturers(getSelectedManufacturers());
                h.put(po.getDistributorID(), tc);
            }
            tc.add(po);
        }
        // The map is empty only when there are no orders; otherwise the collected messages are
        // sent together, with the first order passed to SendMessage.
        if (!h.isEmpty()) {
            ArrayList<IMessage> al = new ArrayList<>();
            for (String str : h.keySet()) {
                ingen.oasis.interapp.messaging.Message msg = (ingen.oasis.interapp.messaging.Message) h.get(str).getMessage();
                al.add(msg);
            }
            SendMessage.getInstance().sendMessage(this, true, context, null, pos[0], al);
        }
    }

    /**
     * Builds one order's status report, applying the manufacturer filter and the sort option
     * chosen in the dialog.
     */
    Vector getDocuments(CHSC_PO po) throws Exception {
        ProjectStatus report = new ProjectStatus(this, UserLogin.getContext(this, 8192, 2), po, cbSuppressCanceledItem.isSelected());
        report.setManufacturers(getSelectedManufacturers());
        if (cbSortType.isSelected()) {
            report.sort(5);
        }
        if (cbSortManufacturer.isSelected()) {
            report.sort(6);
        }
        return report.getDocuments();
    }

    /**
     * Returns the IDs of the checked manufacturers in panel order, which is sorted; unchecking
     * them all returns an empty list.
     */
    ArrayList<String> getSelectedManufacturers() {
        ArrayList<String> al = new ArrayList<>();
        for (Component cmp : pnlManufacturers.getComponents()) {
            // The cast holds because setValues is the only code that adds components to this
            // panel, and it adds only Manufacturer boxes.
            Manufacturer m = (Manufacturer) cmp;
            if (m.isSelected()) {
                al.add(m.getManufacturerID());
            }
        }
        return al;
    }

    /**
     * Stores the context and orders, then collects the distinct, non-blank manufacturer IDs of
     * part lines across all orders.
     */
    public void setValues(UserContext context, CHSC_PO[] pos) throws Exception {
        this.context = context;
        this.pos = pos;

        // Now display the manufacturer selections for the part items in the POs.
        boolean bHasResell = false;
        HashSet<String> hs = new HashSet();
        for (CHSC_PO po : pos) {
            for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
                CHSC_POLINE line = po.getLine(nIndex);
                if (line.isPart() && !StringExtras.isBlankNULL(line.getManufacturerID())) {
                    hs.add(line.getManufacturerID());
                }
            }
        }
        // Keys are sorted before the boxes are added, so the list order does not depend on HashSet
        // iteration; calling this twice would add the boxes again.
        for (String strManufacturerID : istad.util.HashSet.getAndSortKeys(hs)) {
            pnlManufacturers.add(new Manufacturer(context, strManufacturerID));
        }
    }

    /**
     * Creates new form OrderStatus_dialog
     */
    public OrderStatus_dialog(JFrame frm) {
        super(frm);
        initComponents();
    }

    public OrderStatus_dialog(JDialog frm) {
        super(frm);
        initComponents();
    }

    /**
     * Checkbox showing a manufacturer's name while keeping its ID; it starts checked, so by
     * default no manufacturer is filtered out.
     */
    public class Manufacturer extends JCheckBox {

        String strManufacturerID;

        public Manufacturer(UserContext context, String strManufacturerID) throws Exception {
            this.strManufacturerID = strManufacturerID;
            // The name is looked up when the box is built, so a lookup failure makes setValues
            // throw and activate report the error.
            String strName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, strManufacturerID);
            setText(strName);
            setSelected(true);
        }

        public String getManufacturerID() {
            return (strManufacturerID);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bg = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        cmdOk = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        cbNoSort = new javax.swing.JRadioButton();
        cbSortType = new javax.swing.JRadioButton();
        cbSortManufacturer = new javax.swing.JRadioButton();
        cbSuppressCanceledItem = new javax.swing.JCheckBox();
        cmbPrinter = new istad.chs.swing.PrinterSelector();
        jPanel6 = new javax.swing.JPanel();
        pnlManufacturers = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print order status");
        setModal(true);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });
        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });
        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel3.setLayout(new java.awt.GridLayout(4, 1));

        // The three radio buttons share one group, so exactly one sort option is active, with the
        // bill-of-material order as the default.
        bg.add(cbNoSort);
        cbNoSort.setSelected(true);
        cbNoSort.setText("List using the order's bill of material");
        jPanel3.add(cbNoSort);

        bg.add(cbSortType);
        cbSortType.setText("Sort by type");
        jPanel3.add(cbSortType);

        bg.add(cbSortManufacturer);
        cbSortManufacturer.setText("Sort by manufacturer");
        jPanel3.add(cbSortManufacturer);

        cbSuppressCanceledItem.setText("Suppress cancelled Catalog");
        cbSuppressCanceledItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSuppressCanceledItemActionPerformed(evt);
            }
        });
        jPanel3.add(cbSuppressCanceledItem);

        jPanel2.add(jPanel3);

        jPanel5.add(jPanel2, java.awt.BorderLayout.CENTER);
        jPanel5.add(cmbPrinter, java.awt.BorderLayout.NORTH);

        jPanel4.add(jPanel5);

        jTabbedPane1.addTab("General", jPanel4);

        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Vertical box layout so the manufacturer checkboxes stack in one column.
        pnlManufacturers.setLayout(new javax.swing.BoxLayout(pnlManufacturers, javax.swing.BoxLayout.Y_AXIS));
        jPanel6.add(pnlManufacturers);

        jTabbedPane1.addTab("Manufacturer", jPanel6);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // A null printer means no printer was chosen; the dialog then stays open.
            String strPrinter = cmbPrinter.getPrinter(this);
            if (strPrinter != null) {
                // The printer choice also stands for the messaging route, so one selector serves
                // both outputs.
                if (PrinterJob.isSendMessage(strPrinter)) {
                    sendMessage();
                } else {
                    hardcopy(strPrinter);
                }
                // Disposal follows a successful print or send only; after an exception the dialog
                // stays open so the user can retry.
                dispose();
            }
        } catch (Exception ex) {
            Message.msg(this, "Error printing order status", ex);
        }
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void cbSuppressCanceledItemActionPerformed(java.awt.event.ActionEvent evt) {
    }
}
