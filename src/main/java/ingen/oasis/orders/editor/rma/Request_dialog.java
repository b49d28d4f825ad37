/*
 * Shows a modal dialog where the user picks transmitted part lines of an order, writes a reason
 * and sends a return (RMA) request. activate opens the dialog only when the customer PO, and for
 * resell orders every vendor PO, is transmitted. It then calls setValues, which fills set and
 * model and must run before print. print checks the reason and the selection, has getRMAPO turn
 * the checked rows into RMA rows and collect the affected POs, then sends electronically through
 * SendDirect_dialog or prints through PrintUtility. After a real send it marks the customer PO
 * transmitted, saves, commits and may build a replacement PO through createReplacementPO and copy.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.PrintUtility;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.NoteCombo;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import norian.swing.spell.HighlighterFactory;

public class Request_dialog extends JDialog {
    /**
     * Both fields are filled by setValues, and print, getRMAPO and createReplacementPO read them,
     * so they are null until setValues has run.
     */
    TransactionSet set;
    Request_model model;

    /**
     * True only when the customer PO is transmitted and, for a resell set, every vendor PO from
     * getVendorPOs is transmitted too; the loop stops at the first one that is not. A resell set
     * with no vendor POs is decided by the customer PO alone.
     */
    static boolean isTransmitted(TransactionSet set) {
        boolean bTransmitted = set.getCustomerPO().isTransmitted();

        if(bTransmitted && set.isResell()) {
            // The cast relies on isResell being true only for the resell subclass; any other class
            // here would throw ClassCastException.
            ingen.oasis.orders.resell.TransactionSet rset = (ingen.oasis.orders.resell.TransactionSet)set;

            for(CHSC_PO po: rset.getVendorPOs()) {
                if(!po.isTransmitted()) {
                    bTransmitted = false;
                    break;
                }
            }
        }

		return bTransmitted;
    }

    /**
     * The dialog is refused while a change is pending, that is while isTransmitted is false. The
     * owner is the nearest enclosing JDialog, or else the nearest JFrame; if neither is found, no
     * dialog opens and nothing is reported. Because the dialog is modal, setVisible blocks here
     * until it closes, and any setup exception is shown to the user rather than thrown.
     */
    public static void activate(java.awt.Component cmp,TransactionSet set) {
        Request_dialog dlg = null;
        
		if(!isTransmitted(set)) {
            Message.msg(cmp,"Pending change","A change to the order is pending. Complete the change then initiate the RMA request.");
            return;
        }
        
		try {
            if(GUI.locateJDialog(cmp) != null) {
                dlg = new Request_dialog(GUI.locateJDialog(cmp));
            } else if(GUI.locateJFrame(cmp) != null) {
                dlg = new Request_dialog(GUI.locateJFrame(cmp));
            }

            if(dlg != null) {
                // Enter triggers Print and ESC triggers Cancel.
                dlg.getRootPane().setDefaultButton(dlg.cmdOk);
                GUI.addESCListener(dlg,dlg.cmdCancel);
                // setValues must run before the dialog is shown so that the table has its model
                // and the set and model fields are filled.
                dlg.setValues(set);
                dlg.setSize(600,400);
                GUI.centerWindowOnWindow(dlg,cmp);
                dlg.setVisible(true);
            }
        } catch(Exception ex) {
            Message.msg(cmp,"Error activating form",ex);
        }
    }

    public void setValues(ITransactionSet set) throws Exception {
        // The cast means callers must pass the concrete TransactionSet even though the parameter
        // is typed as the interface.
        this.set = (TransactionSet)set;
        model = new Request_model(set);
        table.setModel(model);

        String str;
        // The preference strings choose which model columns appear, by column name, along with
        // their widths. Commissioned sets also show Comm and Over, and other sets leave them out.
        // Neither string lists Margin, so that model column is not projected.
        if(set.isCommissioned()) {
            str = "<PROJECTIONMODEL><COL>Sel</COL><COL>Qty</COL><COL>Type</COL><COL>MFG</COL><COL>Part</COL><COL>Net</COL><COL>Comm</COL><COL>Over</COL><COL>Sell</COL><COL>Notes</COL></PROJECTIONMODEL><SORTMODEL></SORTMODEL><COLUMNWIDTHS><COL><NAME>Sel</NAME><VALUE>28</VALUE></COL><COL><NAME>Qty</NAME><VALUE>40</VALUE></COL><COL><NAME>Type</NAME><VALUE>66</VALUE></COL><COL><NAME>MFG</NAME><VALUE>67</VALUE></COL><COL><NAME>Part</NAME><VALUE>149</VALUE></COL><COL><NAME>Net</NAME><VALUE>61</VALUE></COL><COL><NAME>Comm</NAME><VALUE>53</VALUE></COL><COL><NAME>Over</NAME><VALUE>46</VALUE></COL><COL><NAME>Sell</NAME><VALUE>56</VALUE></COL><COL><NAME>Notes</NAME><VALUE>100</VALUE></COL></COLUMNWIDTHS>";
        } else {
            //0 1 2 3 4 5 6 7
            str = "<PROJECTIONMODEL><COL>Sel</COL><COL>Qty</COL><COL>Type</COL><COL>MFG</COL><COL>Part</COL><COL>Net</COL><COL>Sell</COL><COL>Notes</COL></PROJECTIONMODEL><SORTMODEL></SORTMODEL><COLUMNWIDTHS><COL><NAME>Sel</NAME><VALUE>28</VALUE></COL><COL><NAME>Qty</NAME><VALUE>40</VALUE></COL><COL><NAME>Type</NAME><VALUE>66</VALUE></COL><COL><NAME>MFG</NAME><VALUE>67</VALUE></COL><COL><NAME>Part</NAME><VALUE>149</VALUE></COL><COL><NAME>Net</NAME><VALUE>61</VALUE></COL><COL><NAME>Sell</NAME><VALUE>56</VALUE></COL><COL><NAME>Notes</NAME><VALUE>100</VALUE></COL></COLUMNWIDTHS>";
        }
        
		table.setPreferences(str);

        // Connects the clipNotes picker to the taNotes reason text, keyed by the given path string
        // in the user context.
        clipNotes.setPath(set.getContext(),taNotes,"RMAResponse.NoteCombo");
    }

    /**
     * Marks the customer PO with action 5 and builds the list of POs the RMA concerns. A
     * commissioned customer PO is the first entry and gets the RMA user ID and the reason as both
     * delta and PO notes. Each selected row then makes or refreshes its RMA row, and resell rows
     * add their vendor PO once each. The list can be empty, for example for a non-commissioned,
     * non-resell PO. Repeated calls reuse each row's cached RMA row.
     */
    Vector<CHSC_PO> getRMAPO(CHSC_PO po,Vector<Request_model_row> vRows) throws SQLException {
        po.setAction(5);
        Vector<CHSC_PO> vPOs = new Vector<CHSC_PO>();

        if(po.isCommissioned()) {
            vPOs.add(po);
            po.setRMAUserID(set.getContext().getUserID());
            po.setDeltaNotes(taNotes.getText());
            po.setPONotes(taNotes.getText());
        }
        
		for(Request_model_row row: vRows) {
            row.makeRMA(vPOs,taNotes.getText());
        }

        return vPOs;
    }
    
	public void print() {
        // Stopping the edit first writes a value still being typed in a cell to the model before
        // the selection is read.
        table.stopEditing();
        
		// A blank reason, or no checked rows, brings the matching tab forward (Reason is index 1,
		// Items is index 0) and stops here without sending anything.
		if(StringExtras.isBlankNULL(taNotes.getText())) {
            Message.msg(this,"Reason required","Reason for the return is required.");
            tabs.setSelectedIndex(1);
            return;
        }
        
		Vector<Request_model_row> vRows = model.getSelected();
        
		if(vRows.isEmpty()) {
            Message.msg(this,"Select material","Select one or more items to return. Adjust the item and price as required.");
            tabs.setSelectedIndex(0);
        } else {
            try {
                boolean bSent = false;
				boolean bDirect = false;
                CHSC_PO po = set.getCustomerPO();
                CHSC_MANUFACTURERS mfg;
                CHSC_PO poR = null;
                // This runs before the send decision because a resell set picks its recipient PO
                // from this list.
                Vector<CHSC_PO> vPOs = getRMAPO(po,vRows);

                // For resell, there is a single recipient only when the list holds exactly one PO,
                // for example when all selected rows share one vendor PO. Two vendor POs leave poR
                // null, which skips electronic sending and falls through to printing. Other sets
                // use the customer PO.
                if(set.isResell()) {
                    if(vPOs != null && vPOs.size() == 1)
                        poR = vPOs.get(0);
                } else {
                    poR = set.getCustomerPO();
                }

                //see if we allow e-sent of RMA
                mfg = null;
                if(poR != null)
                    mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(set.getContext(),poR.getManufacturerID());

                // Electronic sending is tried only when the manufacturer exists and its
                // specialization allows it for poR. When it does, printing is skipped even if
                // SendDirect_dialog reports nothing sent, and the set is saved and committed
                // either way.
                if(mfg != null) {
                    Specialization spec = Specialization.getManufacturerSpecialization(set.getContext(),poR.getManufacturerID());

                    po.setAction(5);
                    if(spec.canESend(mfg,poR)) {
						bDirect = true;
                        bSent = SendDirect_dialog.activate(this,set.getContext(),mfg,spec,set,poR);
                        set.save();
                        set.getContext().commit();
                    }
                }

                if(!bDirect) {
                    // A null printer means none was chosen, so nothing is sent and the dialog
                    // stays open.
                    String strPrinter = cmbPrinter.getPrinter(this);
                    if(strPrinter != null) {
                        if(PrinterJob.isSendMessage(strPrinter)) {
                            // getRMAPO runs again here. The rows reuse their cached RMA rows, so
                            // the PO list is rebuilt without creating further RMA rows.
                            PrintUtility.getInstance().sendMessage(this,set,strPrinter,false,getRMAPO(po,vRows),false,false,false,false);
                            bSent = true;
                        } else {
                           PrintUtility.getInstance().previewOrHardCopy(this,set,strPrinter,false,false,getRMAPO(po,vRows),false,false,false,false);
                            // A preview does not count as sending, so after one the dialog stays
                            // open for a real print.
                            if(!PrinterJob.isPreview(strPrinter))
                                bSent = true;
                        }
                    }
                }

                // Only a real send marks the customer PO transmitted, saves and commits, offers a
                // replacement PO and closes the dialog. Otherwise the user can adjust and try
                // again.
                if(bSent) {
                    po.setTransmitted("Y");
                    set.save();
                    set.getContext().commit();

                    askCreateReplacementPO(vRows);
                    dispose();
                }
            } catch(Exception ex) {
                Message.msg(this,"Error printing RMA",ex);
            }
        }
    }

    public void askCreateReplacementPO(Vector<Request_model_row> vRows) throws Exception {
        // Only the answer "Yes" creates the PO; "No", or a null result from closing the question,
        // does nothing.
        String strRC = Question.question(this,"Create replacement PO?","Create replacement PO for immediate shipment of the replacement?","Yes","No");
        if(strRC != null && strRC.equals("Yes"))
            createReplacementPO(vRows);
    }

    public void createReplacementPO(Vector<Request_model_row> vRows) throws Exception {
        // The new PO is built differently for each set type. A commissioned set gets a fresh PO
        // for the set's distributor and the original PO's manufacturer. A resell set gets one
        // derived from the original PO, with the distributor ID set afterwards. Both are filled by
        // copy and opened in the order editor, and any other set type gets no replacement.
        if(set instanceof ingen.oasis.orders.commissioned.TransactionSet) {
            UserContext context = set.getContext();
            set.getConnection();
            CHSC_MANUFACTURERS mfg;
            CHSC_PO poOld = set.getCustomerPO();
            mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context,poOld.getManufacturerID());

            CHSC_PO poNew = CHSC_PO_Factory.getInstance().newCHSC_PO(context,set.getDistributor(),mfg,false);
            copy(context,poNew,poOld,vRows);

            //finally edit the new PO
            OrderEditor.getInstance().editPO(this,context,poNew);
        } else if(set instanceof ingen.oasis.orders.resell.TransactionSet) {
            UserContext context = set.getContext();
            set.getConnection();
            CHSC_PO poOld = set.getCustomerPO();
            CHSC_PO poNew = CHSC_PO_Factory.getInstance().newCHSC_PO(context,null,poOld,false);
            poNew.setDistributorID(set.getDistributor().getDistributorID());
            copy(context,poNew,poOld,vRows);
            
            //finally edit the new PO
            OrderEditor.getInstance().editPO(this,context,poNew);
        }
    }

    /**
     * Copies the project, order type, creating territory, ship-to and alternate addresses from the
     * original PO, then links the new PO back to it. Lines come from the selected rows, so the
     * user's edited quantity, part and prices are used rather than the original line values.
     */
    void copy(UserContext context,CHSC_PO poNew,CHSC_PO poOld,Vector<Request_model_row> vRows) throws SQLException {
        poNew.setProject(poOld.getProject());
        poNew.setOrderType(poOld.getOrderType());
        poNew.setCreateTerritoryID(poOld.getCreateTerritoryID());
        poNew.setShipName(poOld.getShipName());
        poNew.setShipLine1(poOld.getShipLine1());
        poNew.setShipLine2(poOld.getShipLine2());
        poNew.setShipCO(poOld.getShipCO());
        poNew.setShipCity(poOld.getShipCity());
        poNew.setShipState(poOld.getShipState());
        poNew.setShipZip(poOld.getShipZip());
        poNew.setShipCounty(poOld.getShipCounty());
        poNew.setShipCountry(poOld.getShipCountry());
        poNew.setAltName(poOld.getAltName());
        poNew.setAltLine1(poOld.getAltLine1());
        poNew.setAltLine2(poOld.getAltLine2());
        poNew.setAltCO(poOld.getAltCO());
        poNew.setAltCity(poOld.getAltCity());
        poNew.setAltState(poOld.getAltState());
        poNew.setAltZip(poOld.getAltZip());
        poNew.setAltCounty(poOld.getAltCounty());
        poNew.setAltCountry(poOld.getAltCountry());
        poNew.setAltWhenToUse(poOld.getAltWhenToUse());

        //associate this PO with the original PO number
        poNew.setPONumber(poOld.getPONumber() + "-REPL");
        poNew.setPONotes("Replacement PO for original PO '" + poOld.getPONumber() + "'\n\n");
        poNew.setParentType(2);
        // The parent DB ID and PO ID tie the new PO to the original PO's record.
        poNew.setParentDBID(poOld.getDBID());
        poNew.setParentID(poOld.getPOID());
        poNew.setAction(2);

        //copy splits and accounts from the original PO
        poNew.copySplitsAndAccounts(context,poOld);

        //add the lines to this order
        for(Request_model_row row: vRows) {
            // Each row's quantity becomes both the ordered and the released quantity, and row
            // notes are not copied.
            CHSC_POLINE line = poNew.addLine(-1);
            line.setQuantity(row.getQuantity());
            line.setReleased(row.getQuantity());
            line.setFixtureType(row.getType());
            line.setManufacturerID(row.getMFG());
            line.setPartNumber(row.getPart());
            line.setNetPrice(row.getNetPrice());
            line.setCommission(row.getCommission());
            line.setOverage(row.getOverage());
            line.setSellPrice(row.getSellPrice());
        }
    }

    /**
     * Both constructors do the same setup and differ only in the owner window type. The table has
     * type-and-find switched off, and the reason text is registered with the highlighter factory.
     */
    public Request_dialog(JFrame frm) {
        super(frm);
        
        initComponents();
        
        table.setTypeAndFind(false);
        table.setEnabled(true);
        HighlighterFactory.getInstance().addChecker(taNotes);
    }
    
    public Request_dialog(JDialog frm) {
        super(frm);
        
		initComponents();
        
		table.setTypeAndFind(false);
        table.setEnabled(true);
        HighlighterFactory.getInstance().addChecker(taNotes);
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    // Variables declaration - do not modify
    private NoteCombo clipNotes;
    private PrinterSelector cmbPrinter;
    private JButton cmdCancel;
    private JButton cmdOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JTextArea taNotes;
    private IntegratedTable table;
    private JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        cmbPrinter = new PrinterSelector();
        jLabel2 = new JLabel();
        tabs = new JTabbedPane();
        table = new IntegratedTable();
        jPanel2 = new JPanel();
        jPanel9 = new JPanel();
        jLabel1 = new JLabel();
        jPanel10 = new JPanel();
        clipNotes = new NoteCombo();
        jScrollPane1 = new JScrollPane();
        taNotes = new JTextArea();

        // The dialog is modal and disposes on close, so closing it from the window frame acts like
        // Cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Request RMA");
        setModal(true);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The OK button is labelled Print and runs print.
        cmdOk.setText("Print");
        cmdOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        jPanel1.add(cmbPrinter);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jLabel2.setText("Select and adjust lines to be returned ...");
        getContentPane().add(jLabel2, BorderLayout.PAGE_START);

        // Tab order matters: print selects index 0 for Items and index 1 for Reason.
        tabs.addTab("Items", table);

        jPanel2.setLayout(new BorderLayout());

        jPanel9.setLayout(new BorderLayout());

        jLabel1.setText("Reason for return ...");
        jPanel9.add(jLabel1, BorderLayout.WEST);

        jPanel10.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        jPanel10.add(clipNotes);

        jPanel9.add(jPanel10, BorderLayout.EAST);

        jPanel2.add(jPanel9, BorderLayout.PAGE_START);

        taNotes.setColumns(20);
        taNotes.setRows(5);
        jScrollPane1.setViewportView(taNotes);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        tabs.addTab("Reason", jPanel2);

        getContentPane().add(tabs, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void cmdOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOkActionPerformed
        print();
    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed
// </editor-fold>
    
}
