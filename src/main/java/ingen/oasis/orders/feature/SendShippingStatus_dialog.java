/*
 * Lets a user choose a sort order, whether cancelled items show and which manufacturers to
 * include, then either prints a shipping status report or sends it as messages grouped by
 * distributor. activate builds the modal dialog, setValues stores the context, POs and quotes and
 * fills the manufacturer tab, and the Ok handler sends the work to print or sendMessage depending
 * on the chosen printer. Both paths read the same option controls and the same list of checked
 * manufacturers, and when pos is non-null it is used instead of quotes.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.interapp.messaging.SendMessage;
import ingen.oasis.orders.feature.orderstatus.ToContact;
import ingen.oasis.orders.reports.status.ShippingStatus_renderer;
import ingen.oasis.quotes2.data.QUOTE;
import ingen.oasis.quotes2.data.QUOTELINE;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTELINE;
import istad.chs.quotes.CHSC_QUOTE_C;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

import norian.email.IMessage;
import norian.util.NString;

/**
 * Modal dialog that collects sort, cancelled-item and manufacturer options, then prints a shipping
 * status report, or sends it as one message per distributor contact. The report covers either a set of POs or a set of quotes.
 */
public class SendShippingStatus_dialog extends javax.swing.JDialog
{
    /**
     * Both arrays are set once by setValues before the dialog is shown, and null means that kind
     * of source was not given.
     */
    CHSC_QUOTE_C[] quotes = null;
    CHSC_PO[] pos = null;
    UserContext context;
    
    private javax.swing.ButtonGroup bg;
    private javax.swing.JCheckBox cbAllProjectPOs;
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
     * The owner is the enclosing JDialog of cmp if there is one, otherwise its enclosing JFrame.
     * When neither is found, no dialog is created and the call returns silently. Because
     * initComponents makes the dialog modal, setVisible blocks until Ok or Cancel disposes it. Any
     * exception during setup is shown to the user instead of being thrown.
     */
    public static void activate(java.awt.Component cmp, CHSC_QUOTE_C[] quotes, CHSC_PO[] pos)
    {
        SendShippingStatus_dialog dlg = null;
        try
        {
            if (GUI.locateJDialog(cmp) != null)
            {
                dlg = new SendShippingStatus_dialog(GUI.locateJDialog(cmp));
            }
            else if (GUI.locateJFrame(cmp) != null)
            {
                dlg = new SendShippingStatus_dialog(GUI.locateJFrame(cmp));
            }
            if (dlg != null)
            {
                dlg.getRootPane().setDefaultButton(dlg.cmdOk);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                // Values are set before pack, so the manufacturer checkboxes added here count
                // toward the packed size.
                dlg.setValues(UserLogin.getContext(cmp, 8192, 2), quotes, pos);

                dlg.pack();
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
            }
        }
        catch (Exception ex)
        {
            Message.msg(cmp, "Error activating form", ex);
        }
    }
    
    /**
     * Builds a ShippingStatus_renderer from the dialog options, adds every PO or else every quote,
     * and limits it to the checked manufacturers. It then prints the documents to strPrinter, with
     * an attachment factory keyed to the first source object.
     */
    void print(String strPrinter) throws Exception
    {
        ShippingStatus_renderer prt = new ShippingStatus_renderer(context);
        // This text is kept only when both pos and quotes are null.
        String strSubject = "nothing to print";
        
        // The two radio buttons share one ButtonGroup, so at most one of these setSortBy calls
        // runs.
        if (cbSortManufacturer.isSelected())
        {
            prt.setSortBy(ShippingStatus_renderer.SORT_BY_MANUFACTURER);
        }
        if (cbSortType.isSelected())
        {
            prt.setSortBy(ShippingStatus_renderer.SORT_BY_FIXTURE_TYPE);
        }
        // The checkbox suppresses cancelled items, so its negation is the show flag.
        prt.setShowCanceled(!cbSuppressCanceledItem.isSelected());
        
        if (pos != null)
        {
            // Null marks the first item, so the separator goes only between items. For example,
            // POs 1001 and 1002 give "Shipping Status for PO 1001, 1002".
            String strPOs = null;
            for (CHSC_PO po : pos)
            {
                prt.add(po);
                if (strPOs == null)
                {
                    strPOs = "";
                }
                else
                {
                    strPOs += ", ";
                }
                strPOs += po.getPONumber();
            }
            strSubject = "Shipping Status for PO " + strPOs;
        }
        else if (quotes != null)
        {
            String strProjects = null;
            for (CHSC_QUOTE_C quote : quotes)
            {
                prt.add(quote);
                if (strProjects == null)
                {
                    strProjects = "";
                }
                else
                {
                    strProjects += ", ";
                }
                strProjects += quote.getProject();
            }
            strSubject = "Shipping Status for Project " + strProjects;
        }
        
        // Manufacturer checkboxes start checked, so by default every manufacturer found by
        // setValues is passed as a limit.
        for (String str : getSelectedManufacturers())
        {
            prt.addLimitManufacturer(str);
        }
        
        PrinterJob job = new PrinterJob(context, this, strPrinter);
        
        // The attachment is tied only to the first PO, or else to the first quote.
        if (pos != null && pos.length > 0)
        {
            job.setAttachmentFactory(context, "Order-SendShippingStatus", pos[0], "SendShippingStatus.pdf");
        }
        else if (quotes != null && quotes.length > 0)
        {
            // The cast through Object lets this instanceof test compile whatever the declared
            // relation between CHSC_QUOTE_C and QUOTE. If quotes[0] is neither QUOTE nor
            // CHSC_QUOTE, no attachment factory is set.
            if ((Object)quotes[0] instanceof QUOTE)
            {
                QUOTE quote = (QUOTE)(Object)quotes[0];
                job.setAttachmentFactory(context, "Order-SendShippingStatus", quote, "SendShippingStatus.pdf");
            }
            else if (quotes[0] instanceof CHSC_QUOTE)
            {
                CHSC_QUOTE quote = (CHSC_QUOTE)quotes[0];
                job.setAttachmentFactory(context, "Order-SendShippingStatus", quote, "SendShippingStatus.pdf");
            }   
        }
        
        job.setFrontAndBack(false);
        job.setSubject(strSubject);
        // The same subject string goes to the job and to getDocuments, so the document title
        // matches the job subject.
        job.print(prt.getDocuments(strSubject));
        // This line is only reached when print did not throw, since no finally block wraps the
        // job.
        job.closePrinter();
    }
    
    /**
     * Sends one message per distributor contact (ToContact: the status PDF and "PO n.o2o") for
     * the POs, or for every PO of the quotes. The sort codes are those of the order status PDF.
     */
    void sendMessage() throws Exception
    {
        // The map is keyed by distributor ID, so POs sharing a distributor go into one ToContact.
        // For example, POs with distributors A, B, A yield two messages.
        HashMap<String,ToContact> h = new HashMap<String,ToContact>();
        // The result is -1 only when neither radio button is selected.
        int nSort = cbSortType.isSelected() ? 5 : cbSortManufacturer.isSelected() ? 6 : -1;
        if (pos != null)
        {
            addPOs(h, pos, nSort);
        }
        else if (quotes != null)
        {
            // Each quote contributes the POs found for it in the database, not its own lines.
            for (CHSC_QUOTE_C quote : quotes)
            {
                addPOs(h, quote, nSort);
            }
        }
        ArrayList<IMessage> al = new ArrayList<IMessage>();
        // HashMap iteration order is unspecified, so the order of messages in al is not tied to
        // the order of the POs.
        for (ToContact tc : h.values())
        {
            // Every contact gets the same manufacturer list, read again from the panel for each
            // one.
            tc.setManufacturers(getSelectedManufacturers());
            al.add(tc.getMessage());
        }
        // When no PO was found, nothing is sent and no notice is shown.
        if (!al.isEmpty())
        {
            // The first PO is passed as the related object when there are POs. For quote input,
            // null is passed.
            SendMessage.getInstance().sendMessage(this, true, context, null, pos != null && pos.length > 0 ? pos[0] : null, al);
        }
    }

    /**
     * Looks up the POs that match this quote's DBID and quote ID, then merges them into h exactly
     * like a direct PO list.
     */
    void addPOs(HashMap<String,ToContact>h, CHSC_QUOTE_C quote, int nSort) throws Exception
    {
        CHSC_PO[] posQ = istad.chs.orders.CHSC_PO_Factory.getInstance().getMatchingRows(context, 1, quote.getDBID(), quote.getQuoteID());
        addPOs(h, posQ, nSort);
    }
    
    /**
     * Reuses the ToContact already made for the PO's distributor, or creates one with the current
     * sort and suppress-cancelled settings, then adds the PO to it. posQ must not be null.
     */
    void addPOs(HashMap<String,ToContact>h, CHSC_PO[] posQ, int nSort) throws Exception
    {        
        for (CHSC_PO po : posQ)
        {
            ToContact tc = h.get(po.getDistributorID());
            if (tc == null)
            {
                tc = new ToContact(context, po.getDistributorID(), nSort, cbSuppressCanceledItem.isSelected());
                h.put(po.getDistributorID(), tc);
            }
            tc.add(po);
        }
    }
    
    /**
     * Returns the IDs of the checked boxes in panel order, which is the sorted order used by
     * setValues. Every component of pnlManufacturers is cast to Manufacturer, so nothing else may
     * be added to that panel.
     */
    ArrayList<String> getSelectedManufacturers()
    {
        ArrayList<String>al = new ArrayList<String>();
        for (Component cmp : pnlManufacturers.getComponents())
        {
            Manufacturer m = (Manufacturer)cmp;
            if (m.isSelected())
            {
                al.add(m.getManufacturerID());
            }
        }
        return al;
    }
    
    /**
     * Collects manufacturer IDs from PO part lines and from quote lines that are parts, kit
     * components or lamps, or accessories. It then adds one checked box per distinct non-blank ID,
     * in sorted order. Each call appends boxes without clearing the panel.
     */
    public void setValues(UserContext context, CHSC_QUOTE_C[] quotes, CHSC_PO[] pos) throws Exception
    {
        this.context = context;
        this.quotes = quotes;
        this.pos = pos;
        boolean bHasResell = false;
        // The set removes duplicates, so a manufacturer that appears on many lines gets one
        // checkbox.
        HashSet<String> hs = new HashSet<String>();

        if (pos != null)
        {
            for (CHSC_PO po : pos)
            {
                for (int nIndex=0; nIndex < po.getRowCount(); nIndex++)
                {
                    CHSC_POLINE line = po.getLine(nIndex);
                    // PO lines with a blank or null manufacturer are dropped here, while quote
                    // lines are filtered later by the blank check in the final loop.
                    if (line.isPart() && !StringExtras.isBlankNULL(line.getManufacturerID()))
                    {
                        hs.add(line.getManufacturerID());
                    }
                }
            }
        }
        if (quotes != null)
        {
            for (CHSC_QUOTE_C quote : quotes)
            {
                if (quote instanceof CHSC_QUOTE)
                {
                    CHSC_QUOTE q = (CHSC_QUOTE)quote;
                    for (int nIndex=0; nIndex < q.getRowCount(); nIndex++)
                    {
                        CHSC_QUOTELINE line = (CHSC_QUOTELINE)q.getLine(nIndex);
                        if (line.isPart() || line.isKitComponentOrLamp(true) || line.isAcc()) 
                        {
                            hs.add(line.getManufacturerID());
                        }
                    }
                }
                // This is a separate if, not an else-if, so a quote passing both tests is scanned
                // twice, and the set absorbs the repeated IDs. The cast through Object lets the
                // test compile whatever the declared relation between the types.
                if ((Object)quote instanceof QUOTE)
                {
                    QUOTE q = (QUOTE)(Object)quote;
                    for (int nIndex=0; nIndex < q.getRowCount(); nIndex++)
                    {
                        QUOTELINE line = (QUOTELINE)q.getLine(nIndex);
                        if (line.isPart() || line.isKitComponentOrLamp(true) || line.isAcc()) 
                        {
                            // Null IDs become empty strings, which the blank check below then
                            // drops.
                            hs.add((line.getManufacturerID() == null ? "" : line.getManufacturerID()));
                        }
                    }
                }
            }
        }

        for(String strManufacturerID : istad.util.HashSet.getAndSortKeys(hs))
        {
            if (!NString.blank(strManufacturerID))
            {
                pnlManufacturers.add(new Manufacturer(context, strManufacturerID));
            }
        }
    }
    
    /**
     * A checkbox that keeps the manufacturer ID while displaying the name looked up from that ID.
     * It starts checked.
     */
    public class Manufacturer extends JCheckBox
    {
        String strManufacturerID;
        
        public Manufacturer(UserContext context, String strManufacturerID) throws Exception
        {
            this.strManufacturerID = strManufacturerID;
            String strName = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, strManufacturerID);
            setText(strName);
            setSelected(true);
        }
        
        public String getManufacturerID()
        {
            return strManufacturerID;
        }
    }
    
    /**
     * Both constructors only build the components; the data fields stay null until setValues runs.
     */
    public SendShippingStatus_dialog(JFrame frm)
    {
        super(frm);
        initComponents();
    }
    
    public SendShippingStatus_dialog(JDialog frm)
    {
        super(frm);
        initComponents();
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        bg = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        cmdOk = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        cbSortType = new javax.swing.JRadioButton();
        cbSortManufacturer = new javax.swing.JRadioButton();
        cbSuppressCanceledItem = new javax.swing.JCheckBox();
        cbAllProjectPOs = new javax.swing.JCheckBox();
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

        // Grouping makes the sort options mutually exclusive, with sort by type as the default.
        bg.add(cbSortType);
        cbSortType.setSelected(true);
        cbSortType.setText("Sort by type");
        jPanel3.add(cbSortType);

        bg.add(cbSortManufacturer);
        cbSortManufacturer.setText("Sort by manufacturer");
        jPanel3.add(cbSortManufacturer);

        cbSuppressCanceledItem.setText("Suppress cancelled catalog");
        cbSuppressCanceledItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSuppressCanceledItemActionPerformed(evt);
            }
        });

        jPanel3.add(cbSuppressCanceledItem);

        cbAllProjectPOs.setText("All project orders");
        jPanel3.add(cbAllProjectPOs);

        jPanel2.add(jPanel3);

        jPanel5.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel5.add(cmbPrinter, java.awt.BorderLayout.NORTH);

        jPanel4.add(jPanel5);

        jTabbedPane1.addTab("General", jPanel4);

        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Y_AXIS stacks the manufacturer checkboxes one per row.
        pnlManufacturers.setLayout(new javax.swing.BoxLayout(pnlManufacturers, javax.swing.BoxLayout.Y_AXIS));

        jPanel6.add(pnlManufacturers);

        jTabbedPane1.addTab("Manufacturer", jPanel6);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void cbSuppressCanceledItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbSuppressCanceledItemActionPerformed
    {//GEN-HEADEREND:event_cbSuppressCanceledItemActionPerformed
        // does nothing
    }//GEN-LAST:event_cbSuppressCanceledItemActionPerformed

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdOkActionPerformed
    {//GEN-HEADEREND:event_cmdOkActionPerformed
        try
        {
            // A null printer leaves the dialog open with nothing done.
            String strPrinter = cmbPrinter.getPrinter(this);
            if (strPrinter != null)
            {
                // The chosen printer entry decides whether the report is sent as messages or
                // printed.
                if (PrinterJob.isSendMessage(strPrinter))
                {
                    sendMessage();
                }
                else
                {
                    print(strPrinter);
                }
                // Reached only when print or sendMessage returned without throwing. On an error
                // the message is shown and the dialog stays open for another try.
                dispose();
            }
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error printing order status", ex);
        }
    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
    {//GEN-HEADEREND:event_cmdCancelActionPerformed
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed
}
