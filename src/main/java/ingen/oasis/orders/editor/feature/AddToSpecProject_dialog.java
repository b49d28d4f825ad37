/*
 * A modal Swing dialog that lets the user pick a spec-registration quote and copy its project data
 * onto the customer PO of a transaction set. activateAndReturn finds a parent window, builds the
 * dialog and calls setValues, which stores the set and its context and runs refresh to load
 * matching quotes. The dialog is shown only when that first query returns at least one quote.
 * Typing in the search field and changing the territory both re-run refresh. Ok runs save, which
 * copies project fields, specifiers, sales account splits and commission opportunities from the
 * selected quote onto the set, commits, and opens the agency splits dialog. The static
 * bShowNextTime flag is shared by every instance and is updated from the checkbox on Ok and
 * Cancel.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRoleProvider;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.supervisor.ISalesAccountCreditProvider;
import ingen.oasis.invoices.commissioned.TransactionSet;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;
import ingen.oasis.representatives.feature.AgencySplits_dialog;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTECONTACT;
import istad.chs.quotes.CHSC_QUOTESPLIT;
import istad.chs.quotes.CHSC_QUOTE_COMMISSIONOPPORTUNITY;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.LabeledTerritorySelector;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.jtable.DuplicateModel;
import istad.swing.jtable.TextEditor;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AddToSpecProject_dialog extends javax.swing.JDialog
{
  /**
   * Static, so the checkbox choice carries over to every later dialog in this JVM; once false,
   * activateAndReturn returns false without building a dialog.
   */
  static boolean bShowNextTime = true;

  /**
   * Returns true only when save set bOk. It returns false when the flag is off, no parent frame or
   * dialog is found, no quote matches, the user cancels or closes the dialog, or setValues throws;
   * a thrown error is shown to the user.
   */
  public static boolean activateAndReturn(Component cmp,ITransactionSet set)
  {
    boolean bReturn = false;
    if (bShowNextTime)
    {
      AddToSpecProject_dialog dlg = null;
      // A frame parent is tried before a dialog parent; if neither is found, dlg stays null and
      // false is returned.
      if (GUI.locateJFrame(cmp) != null)
        dlg = new AddToSpecProject_dialog(GUI.locateJFrame(cmp));
      else if (GUI.locateJDialog(cmp) != null)
        dlg = new AddToSpecProject_dialog(GUI.locateJDialog(cmp));
      if (dlg != null)
      {
        try
        {
          dlg.setSize(500,300);
          int nCount = dlg.setValues(set);
          // With zero matching quotes the dialog is disposed without ever being shown.
          if (nCount > 0)
          {
            GUI.centerWindowOnWindow(dlg,cmp);
            // The dialog is modal, so setVisible blocks until it is disposed and bOk is read only
            // after the user has finished.
            dlg.setVisible(true);
            bReturn = dlg.bOk;
          }
          else
          {
            dlg.dispose();
            bReturn = false;
          }
        }
        catch (Exception ex)
        {
          Message.msg(cmp,"Error accessing database",ex);
        }
      }
    }
    return bReturn;
  }

  public AddToSpecProject_dialog(JFrame parent)
  {
    super(parent);
    initComponents();
  }

  public AddToSpecProject_dialog(JDialog parent)
  {
    super(parent);
    initComponents();
  }

  /**
   * context and set are filled by setValues; model is rebuilt on every refresh and read by save to
   * map the selected row to its quote.
   */
  UserContext context;
  ITransactionSet set;
  DBTableModel model = null;
  boolean bOk = false;

  /**
   * Returns the number of quotes loaded, or 0 without touching the table when the territory and
   * search text match the previous call. strLast starts empty and the key always contains ':', so
   * the first call always queries.
   */
  int refresh()throws SQLException
  {
    int[] counter = new int[] { 0 };
    String strThis = ""+tfWorkgroup.getTerritoryID()+":"+tfSearch.getText();
    if (StringExtras.isEqualNULL(strThis,strLast))
      return 0;
    // strLast is updated before the query, so after a failed query the same input is not retried
    // until it changes.
    strLast = strThis;
    String strJob = tfSearch.getText();
    String strQuoteNumber = null;
    // Worked cases: "#123" becomes quote pattern "%123%" with no job filter; "Oak" becomes job
    // prefix "Oak%"; a lone "#" leaves strJob as "#" with no quote pattern; empty text passes an
    // empty job string.
    if (strJob.contains("#"))
    {
      strQuoteNumber = StringExtras.removeChar(strJob,'#');
      if (strQuoteNumber.length() > 0)
      {
        strQuoteNumber = "%" + strQuoteNumber + "%";
        strJob = null;
      }
      else
        strQuoteNumber = null;
    }
    else if (strJob.length() > 0)
      strJob = strJob + "%";
    CHSC_QUOTE[] quotes = CHSC_QUOTE_Factory.getInstance().getSpecRegistration(context,tfWorkgroup.getTerritoryID(),strQuoteNumber,strJob,true);
    model = new DBTableModel(quotes);
    model.setEditable(true);
    // Each column class is set by position right after its addColumn, so the order of these calls
    // must match indices 0 to 4.
    model.addColumn("Quote#",3,false);
    model.getColumn(0).setColumnClass(TextEditor.class);
    model.addColumn("Project",6,false);
    model.getColumn(1).setColumnClass(TextEditor.class);
    model.addColumn("BidName",7,false);
    model.getColumn(2).setColumnClass(TextEditor.class);
    model.addColumn("Location",8,false);
    model.getColumn(3).setColumnClass(TextEditor.class);
    model.addColumn("State",9,false);
    model.getColumn(4).setColumnClass(TextEditor.class);
    model.addRow(-1);
    table.setTypeAndFind(false);
    table.setModel(new DuplicateModel(model,counter));
    table.setPreferences("<COLUMNWIDTHS><COL><NAME>Quote#</NAME><VALUE>60</VALUE></COL><COL><NAME>Project</NAME><VALUE>250</VALUE></COL><COL><NAME>BidName</NAME><VALUE>100</VALUE></COL><COL><NAME>Location</NAME><VALUE>75</VALUE></COL><COL><NAME>State</NAME><VALUE>40</VALUE></COL></COLUMNWIDTHS>");
    // A null result from the factory counts as zero quotes, but the empty model is still
    // installed.
    return quotes == null ? 0 : quotes.length;
  }

  String strLast = "";

  /**
   * Must run before the dialog is shown; Enter triggers Ok through the default button and Escape
   * triggers Cancel.
   */
  int setValues(ITransactionSet set)throws SQLException
  {
    this.set = set;
    this.context = set.getContext();
    cbShowNextTime.setSelected(bShowNextTime);
    this.getRootPane().setDefaultButton(cmdOk);
    GUI.addESCListener(this,cmdCancel);
    return refresh();
  }

  public static boolean getShowNextTime()
  {
    return bShowNextTime;
  }

  /**
   * Stores the checkbox first; with no row selected nothing else happens and the dialog stays
   * open.
   */
  void save()
  {
    bShowNextTime = cbShowNextTime.isSelected();
    int nRow = table.getSelectedRow();
    if (nRow >= 0)
    {
      try
      {
        CHSC_QUOTE quote = (CHSC_QUOTE)model.getRowDBObject(nRow);
        if (quote != null)
        {
          // This connection serves the PO type, quote contact and commission opportunity lookups
          // and is committed at the end; the quote splits are read through the context instead.
          Connection conn = DBLogin.getConnection(this,8192,4);
          CHSC_PO po = set.getCustomerPO();
          po.setProject(quote.getProject());
          po.setAgentQuote(quote.getFullQuoteNumber());
          po.setBidName(quote.getBidName());
          po.setParentType(1);
          // Parent DBID and quote ID link the PO back to the chosen quote.
          po.setParentDBID(quote.getDBID());
          po.setParentID(quote.getQuoteID());
          po.setQuoterUserID(quote.getQuoterUserID());
          po.setAutoSplitCalc(quote.getAutoSplitCalc());
          CHSC_PO_TYPE type = CHSC_PO_TYPE.getProject(conn);
          if (type != null)
            po.setOrderType(type.getOrderType());
          // Only a TransactionSet exposes a customer invoice, so only then does the invoice also
          // receive the project.
          if (set instanceof TransactionSet)
          {
            TransactionSet iset = (TransactionSet)set;
            iset.getCustomerInvoice().setProject(quote.getProject());
          }
          ITransactionSet iset = set;
          // The set must also implement ICustomerWithRoleProvider, ISalesAccountCreditProvider and
          // IAssignedRepresentativeProvider; otherwise a cast throws, the catch block reports it,
          // and PO fields already set stay changed.
          ArrayList<ICustomerWithRole> vSpecifiers = new ArrayList<ICustomerWithRole>();
          CHSC_QUOTECONTACT[] qcs = CHSC_QUOTECONTACT.getQuoteContacts(conn,quote.getDBID(),quote.getQuoteID());
          for (CHSC_QUOTECONTACT qc : qcs)
          {
            CustomerWithRole cwr = new CustomerWithRole(context);
            cwr.setContact(qc.getContactDBID(),qc.getContactID());
            cwr.setDistributorID(qc.getDistributorID());
            cwr.setFreeFormDescription(qc.getFreeFormDescription());
            cwr.setRole(qc.getRole());
            cwr.setSalesInfluence(qc.getInfluence());
            cwr.setSalesUserID(qc.getResposibleUserID());
            vSpecifiers.add(cwr);
          }
          ((ICustomerWithRoleProvider)iset).setSpecifiers(vSpecifiers);
          iset = set;
          ArrayList<ISalesAccountCredit> vAccounts = new ArrayList<ISalesAccountCredit>();
          CHSC_QUOTESPLIT[] qas = CHSC_QUOTESPLIT.getAllForQuote(context,quote.getDBID(),quote.getQuoteID());
          // Sales accounts are replaced only when the quote has splits; otherwise the set's
          // existing accounts are left as they are.
          if (qas != null && qas.length > 0)
          {
            for (CHSC_QUOTESPLIT qa : qas)
            {
              SalesAccountCredit sac = new SalesAccountCredit(context);
              sac.setAccountID(qa.getAccountID());
              sac.setSalesPercentage(qa.getPercentOfCommission());
              vAccounts.add(sac);
            }
            ((ISalesAccountCreditProvider)iset).setSalesAccounts(po,vAccounts);
          }
          IAssignedRepresentativeProvider itf = (IAssignedRepresentativeProvider)set;
          ArrayList<IAssignedRepresentative> vAR = new ArrayList<IAssignedRepresentative>();
          // The PO's manufacturer is the default. For a sell order it is replaced by the only
          // manufacturer returned, or by the first parent among several; with several and no
          // parent, the PO's own ID stays.
          String strManfuacturerID = po.getManufacturerID();
          if (po.isSell())
          {
            CHSC_MANUFACTURERS[] mfgs = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(context,true);
            if (mfgs.length == 1)
              strManfuacturerID = mfgs[0].getManufacturerID();
            else if (mfgs.length > 1)
            {
              for (CHSC_MANUFACTURERS mfg : mfgs)
              {
                if (mfg.isParent())
                {
                  strManfuacturerID = mfg.getManufacturerID();
                  break;
                }
              }
            }
          }
          // Only opportunities for the chosen manufacturer ID are copied.
          CHSC_QUOTE_COMMISSIONOPPORTUNITY[] cos = CHSC_QUOTE_COMMISSIONOPPORTUNITY.getQuoteOpportunities(conn,quote.getDBID(),quote.getQuoteID(),strManfuacturerID);
          for (CHSC_QUOTE_COMMISSIONOPPORTUNITY co : cos)
          {
            AssignedRepresentative ar = new AssignedRepresentative();
            ar.setCommissionPercent(co.getCommissionPercent());
            ar.setOveragePercent(co.getOveragePercent());
            ar.setSalesPercent(co.getSalesPercent());
            ar.setOpportunityID(co.getOpportunityID());
            ar.setRepresentativeID(co.getOtherAgency());
            ar.setThisAgency(co.isThisAgency());
            vAR.add(ar);
          }
          // Called even with an empty list, so the set's representatives are always replaced.
          itf.setRepresentatives(po,vAR);
          // Commit comes after all copying, so a failure above leaves nothing committed on this
          // connection.
          conn.commit();
          dispose();
          bOk = true;
          // The agency splits dialog opens after this dialog is disposed, using it only as the
          // locating component.
          AgencySplits_dialog.activate(this,set,set.getCustomerPO());
        }
      }
      catch (Exception ex)
      {
        Message.msg(this,"Error accessing database",ex);
      }
    }
  }

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel3 = new JPanel();
    jLabel1 = new JLabel();
    jPanel1 = new JPanel();
    jPanel4 = new JPanel();
    tfWorkgroup = new LabeledTerritorySelector();
    jPanel5 = new JPanel();
    jLabel2 = new JLabel();
    tfSearch = new JTextField();
    jPanel2 = new JPanel();
    cmdOk = new JButton();
    cmdCancel = new JButton();
    cbShowNextTime = new JCheckBox();
    table = new IntegratedTable();

    jLabel1.setText("Assign to one of the Spec Projects:");

    // Closing with the window button disposes without storing the checkbox, unlike Cancel.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Add to spec project ...");
    setModal(true);

    jPanel1.setLayout(new GridLayout(1, 0));

    jPanel4.setLayout(new BorderLayout());

    // Changing the territory re-runs refresh with the new territory ID.
    tfWorkgroup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tfWorkgroupActionPerformed(evt);
      }
    });
    jPanel4.add(tfWorkgroup, BorderLayout.LINE_END);

    jPanel5.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));

    jLabel2.setText("Search:  ");
    jPanel5.add(jLabel2);

    tfSearch.setColumns(8);
    tfSearch.setToolTipText("Type #123 to find quote number 123 - or type project name - with or without a wildcard '*'");
    // Fires on every caret move, including pure cursor moves; the strLast check in refresh stops a
    // requery when the text is unchanged.
    tfSearch.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent evt) {
        update(evt);
      }
    });
    jPanel5.add(tfSearch);

    jPanel4.add(jPanel5, BorderLayout.LINE_START);

    jPanel1.add(jPanel4);

    getContentPane().add(jPanel1, BorderLayout.PAGE_START);

    jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

    cmdOk.setText("Ok");
    cmdOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdOkActionPerformed(evt);
      }
    });
    jPanel2.add(cmdOk);

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdCancelActionPerformed(evt);
      }
    });
    jPanel2.add(cmdCancel);

    cbShowNextTime.setText("Auto show next time");
    jPanel2.add(cbShowNextTime);

    getContentPane().add(jPanel2, BorderLayout.PAGE_END);

    table.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        tableKeyPressed(evt);
      }
    });
    getContentPane().add(table, BorderLayout.CENTER);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void cmdOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOkActionPerformed
    save();
  }//GEN-LAST:event_cmdOkActionPerformed

  private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
    // Cancel still keeps the checkbox choice before closing.
    bShowNextTime = cbShowNextTime.isSelected();
    dispose();
  }//GEN-LAST:event_cmdCancelActionPerformed

  /**
   * Unlike Cancel, this does not store the checkbox state.
   */
  private void tableKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tableKeyPressed
    // Escape closes the dialog
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
      dispose();
  }//GEN-LAST:event_tableKeyPressed

  /**
   * A failed refresh is reported and the table keeps its previous contents.
   */
  private void tfWorkgroupActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfWorkgroupActionPerformed
    try
    {
      refresh();
    }
    catch (Exception ex)
    {
      Message.msg(this,"Error accessing database",ex);
    }
  }//GEN-LAST:event_tfWorkgroupActionPerformed

  /**
   * Runs on each caret update, so each edit of the search text can trigger a new query.
   */
  private void update(CaretEvent evt) {//GEN-FIRST:event_update
    try
    {
      refresh();
    }
    catch (Exception ex)
    {
      Message.msg(this,"Error looking up quotes",ex);
    }
  }//GEN-LAST:event_update
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JCheckBox cbShowNextTime;
  private JButton cmdCancel;
  private JButton cmdOk;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private IntegratedTable table;
  private JTextField tfSearch;
  private LabeledTerritorySelector tfWorkgroup;
  // End of variables declaration//GEN-END:variables
}
