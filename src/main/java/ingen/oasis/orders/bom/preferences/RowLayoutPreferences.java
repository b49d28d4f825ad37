/*
 * A modal dialog for editing a RowLayout: the order and visibility of its columns, five show
 * flags, and three settings stored in Preferences. activate finds an owner window for a component,
 * fills the dialog through setValues and shows it. Each Column row comes from the layout's
 * available columns and sits in a vertical Box, and vColumns holds their display order. The
 * Up/Down buttons reorder vColumns for the row whose label has focus, then rebuild the Box. Ok
 * runs save, which commits the rows in their current order and writes back the layout and
 * Preferences; Cancel and closing the window only dispose.
 */
package ingen.oasis.orders.bom.preferences;

import ingen.oasis.orders.bom.BOM;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.swing.GUI;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class RowLayoutPreferences extends javax.swing.JDialog
{

  /**
   * The component the dialog was opened from; save checks whether it is a BOM.
   */
  Component cmpReference;
  RowLayout layout;
  /**
   * The display order of the rows; save passes the columns to the layout in this same order.
   */
  ArrayList<Column> vColumns = new ArrayList<Column>();



  /**
   * Activates this dialog
   */
  public static void activate(Component cmp, RowLayout layout)
  {
    // dlg stays null when neither lookup finds a window, and then nothing is shown.
    RowLayoutPreferences dlg = null;

    // An enclosing dialog is checked before a frame, so the dialog is owned by the nearest dialog
    // when there is one.
    if (
        (GUI.locateJDialog(cmp)) != null)
    {

      dlg = new RowLayoutPreferences(GUI.locateJDialog(cmp));

    } else if (GUI.locateJFrame(cmp) != null)
    {

      dlg = new RowLayoutPreferences(GUI.locateJFrame(cmp));

    }

    if (dlg != null)
    {

      // This must come before setVisible, because the dialog is modal and setVisible blocks until
      // it closes.
      dlg.setValues(layout);
      dlg.cmpReference = cmp;
      // This fixed size replaces the size that pack set in initComponents.
      dlg.setSize(400, 450);


      // Center dialog
      GUI.centerWindowOnWindow(dlg, cmp);

      // show dialog
      dlg.setVisible(true);

    }

  }
 
  /**
   * Rebuilds the Box from the current list order. invalidate and validate make the layout lay out
   * the changed children again.
   */
  public void updateCols() {
      box.removeAll();
      for (Column col : vColumns) {
          box.add(col);
      }
      box.invalidate();
      box.validate();
      
  }
  
  /**
   * Returns the first row whose label holds focus, or null when no label has focus, for example
   * before any row has been clicked.
   */
  public Column getSelected() {
      Column c = null;
      for (Column col : vColumns) {
          if (col != null && col.isSelected()) {
              c = col;
              break;
          }
      }
      return c;
  }
  
  public void moveUp() {
      Column c = getSelected();
      if (c == null) {
          return;
      }
      moveUp(c);
      // Asks for focus again so the moved row stays highlighted after the Box is rebuilt.
      c.setSelected();
  }
  
  /**
   * Example: with [A,B,C] and C at index 2, the remove gives [A,B] and the add at index 1 gives
   * [A,C,B]. A row at index 0 is left where it is.
   */
  public void moveUp(Column c) {
      int index = vColumns.indexOf(c);
      if (index > 0) {
          vColumns.remove(c);
          vColumns.add(index-1, c);
          updateCols();
          c.setSelected();
      }
  }
  
  public void moveDown() {
      Column c = getSelected();
      if (c == null) {
          return;
      }
      moveDown(c);
      c.setSelected();
  }

  /**
   * Example: with [A,B,C] and B at index 1, the remove gives [A,C] and the add at index 2 gives
   * [A,C,B]. The last row is not moved.
   */
  public void moveDown(Column c) {
      int index = vColumns.indexOf(c);
      if (index < vColumns.size()-1) {
          vColumns.remove(c);
          vColumns.add(index+1, c);
          updateCols();
      }
  }

  /**
   * The vertical container for the Column panels; setValues places it inside pnlColumns.
   */
  Box box = Box.createVerticalBox();


  /***
   * Sets up the initial values
   */
  public void setValues(RowLayout layout)
  {

    // set local layout
    this.layout = layout;
    // Each call adds the Box and appends rows again, so this is run once per dialog.
    pnlColumns.add(box);

    // Add columns
    for (RowLayoutColumn col : layout.getAvailableColumns())
    {
      // Each row wraps the layout's own RowLayoutColumn object, so commit changes that object
      // directly.
      Column c = new Column(col);
      vColumns.add(c);
    }
    
    updateCols();

    // Check the Shows
    cbShowDescriptions.setSelected(layout.getShowDescription());
    cbShowNotes.setSelected(layout.getShowNote());
    cbShowINotes.setSelected(layout.getShowINote());
    cbShowShipping.setSelected(layout.getShowShipping());
    cbShowInvoicing.setSelected(layout.getShowInvoicing());

    // Escape triggers Cancel and Enter triggers Ok.
    GUI.addESCListener(this, cmdCancel);
    getRootPane().setDefaultButton(cmdOk);
    
    // true is passed as the default value for these preference reads.
    cbAutoPrice.setSelected(Preferences.get("istad.chs.orders.PODetail.AutoPrice", true));
    cbOnNotFound.setSelected(Preferences.get("istad.chs.orders.PODetail.AutoDialog", true));
    
    // A single boolean decides which of the two grouped radio buttons starts selected.
    if (Preferences.get("istad.chs.orders.PODetail.TransactionView", true)) {
      rbTransactionView.setSelected(true);
    } else {
      rbSpreadSheet.setSelected(true);
    }


  }




  /**
   * The OK button is pressed, so lets update
   */
  void save()
  {
    // collect the columns
    Vector<RowLayoutColumn> v = new Vector<RowLayoutColumn>();

    // loop through all columns
    for (Column act : vColumns)
    {
      // commit runs before the column is added, so each column carries its chosen visibility when
      // the layout receives it.
      if (act != null)
      {
        act.commit();
        v.add(act.col);
      }
    }

    // If the reference component is a BOM, hand it the columns
    if (cmpReference instanceof BOM)
    {

      // The BOM receives the ordered vector before layout.setColumns runs.
      BOM bom = (BOM) cmpReference;
      bom.getColumnWidths(v);

    }

    // Set the new layout
    layout.setColumns(v);

    // Set the show layout
    layout.setShowDescription(cbShowDescriptions.isSelected());
    layout.setShowNote(cbShowNotes.isSelected());
    layout.setShowINote(cbShowINotes.isSelected());
    layout.setShowShipping(cbShowShipping.isSelected());
    layout.setShowInvoicing(cbShowInvoicing.isSelected());
    
    // These keys are the same ones setValues reads.
    Preferences.set("istad.chs.orders.PODetail.AutoPrice", cbAutoPrice);
    Preferences.set("istad.chs.orders.PODetail.AutoDialog", cbOnNotFound);
    // false is stored when Spread sheet is chosen.
    Preferences.set("istad.chs.orders.PODetail.TransactionView", rbTransactionView.isSelected());

  }



  /**
   * Constructors!
   */
  public RowLayoutPreferences(
      javax.swing.JFrame
      parent)
  {
    super(parent);
    initComponents();
    // Scrolling by line or by page moves the column list 30 pixels. This matches the JDialog-owner
    // constructor below.
    spColumns.getVerticalScrollBar().setUnitIncrement(30);
    spColumns.getVerticalScrollBar().setBlockIncrement(30);

  }
  public RowLayoutPreferences(
      javax.swing.JDialog
      parent)
  {
    super(parent);
    initComponents();
    spColumns.getVerticalScrollBar().setUnitIncrement(30);
    spColumns.getVerticalScrollBar().setBlockIncrement(30);


  }

  private ButtonGroup bg;
  private JCheckBox cbAutoPrice;
  private JCheckBox cbOnNotFound;
  private JCheckBox cbShowDescriptions;
  private JCheckBox cbShowINotes;
  private JCheckBox cbShowInvoicing;
  private JCheckBox cbShowNotes;
  private JCheckBox cbShowShipping;
  private JButton cmdCancel;
  private JButton cmdOk;
  private JButton jButton1;
  private JButton jButton2;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JPanel jPanel8;
  private JPanel pnlColumns;
  private JRadioButton rbSpreadSheet;
  private JRadioButton rbTransactionView;
  private JScrollPane spColumns;
  private JTabbedPane tabs;

  /**
   * Builds OK/Cancel along the bottom and two tabs: "Columns", with the scrolling list and the
   * Up/Down buttons, and "Other", with the show, price lookup and initial view settings.
   */
  private void initComponents()
  {//GEN-BEGIN:initComponents
    bg = new ButtonGroup();
    jPanel1 = new JPanel();
    cmdOk = new JButton();
    cmdCancel = new JButton();
    tabs = new JTabbedPane();
    jPanel7 = new JPanel();
    spColumns = new JScrollPane();
    pnlColumns = new JPanel();
    jPanel8 = new JPanel();
    jButton1 = new JButton();
    jButton2 = new JButton();
    jPanel2 = new JPanel();
    jPanel5 = new JPanel();
    jPanel3 = new JPanel();
    cbShowDescriptions = new JCheckBox();
    cbShowNotes = new JCheckBox();
    cbShowINotes = new JCheckBox();
    cbShowShipping = new JCheckBox();
    cbShowInvoicing = new JCheckBox();
    jPanel4 = new JPanel();
    cbAutoPrice = new JCheckBox();
    cbOnNotFound = new JCheckBox();
    jPanel6 = new JPanel();
    rbTransactionView = new JRadioButton();
    rbSpreadSheet = new JRadioButton();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Being modal is what makes setVisible in activate wait until the dialog closes.
    setModal(true);
    // Closing the window disposes the dialog without calling save.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        formWindowClosing(evt);
      }
    });

    jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

    cmdOk.setText("Ok");
    cmdOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdOkActionPerformed(evt);
      }
    });

    jPanel1.add(cmdOk);

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdCancelActionPerformed(evt);
      }
    });

    jPanel1.add(cmdCancel);

    getContentPane().add(jPanel1, BorderLayout.PAGE_END);

    jPanel7.setLayout(new BorderLayout());

    // Inside the FlowLayout the Box keeps its preferred width, aligned left.
    pnlColumns.setLayout(new FlowLayout(FlowLayout.LEFT));

    spColumns.setViewportView(pnlColumns);

    jPanel7.add(spColumns, BorderLayout.CENTER);

    jPanel8.setLayout(new BoxLayout(jPanel8, BoxLayout.Y_AXIS));

    jButton1.setText("Up");
    // The button must not take focus. If it did, the selected label's focusLost would clear
    // bSelected before the click, and getSelected would find no row.
    jButton1.setFocusable(false);
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jPanel8.add(jButton1);

    jButton2.setText("Down");
    jButton2.setFocusable(false);
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    jPanel8.add(jButton2);

    jPanel7.add(jPanel8, BorderLayout.LINE_END);

    tabs.addTab("Columns", jPanel7);

    jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

    jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.Y_AXIS));

    jPanel3.setBorder(BorderFactory.createTitledBorder("Show"));
    // Five rows, one for each show checkbox.
    jPanel3.setLayout(new GridLayout(5, 0));

    cbShowDescriptions.setText("All Descriptions");
    jPanel3.add(cbShowDescriptions);

    cbShowNotes.setText("All line notes");
    jPanel3.add(cbShowNotes);

    cbShowINotes.setText("All internal line notes");
    jPanel3.add(cbShowINotes);

    cbShowShipping.setText("Show Shipping information");
    jPanel3.add(cbShowShipping);

    cbShowInvoicing.setText("Show Invoice Information");
    jPanel3.add(cbShowInvoicing);

    jPanel5.add(jPanel3);

    jPanel4.setBorder(BorderFactory.createTitledBorder("Price Lookup"));
    jPanel4.setLayout(new GridLayout(2, 1));

    cbAutoPrice.setText("Auto Price matching Parts");
    jPanel4.add(cbAutoPrice);

    cbOnNotFound.setText("Show price lookup if part not found");
    jPanel4.add(cbOnNotFound);

    jPanel5.add(jPanel4);

    jPanel6.setBorder(BorderFactory.createTitledBorder("Initial View"));
    // The ButtonGroup keeps the two view options mutually exclusive.
    bg.add(rbTransactionView);
    rbTransactionView.setText("Transaction View");
    jPanel6.add(rbTransactionView);

    bg.add(rbSpreadSheet);
    rbSpreadSheet.setText("Spread sheet");
    jPanel6.add(rbSpreadSheet);

    jPanel5.add(jPanel6);

    jPanel2.add(jPanel5);

    tabs.addTab("Other", jPanel2);

    getContentPane().add(tabs, BorderLayout.CENTER);

    pack();
  }//GEN-END:initComponents

  /**
   * save runs before dispose, so the layout and Preferences are updated before the dialog goes
   * away.
   */
  private void cmdOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdOkActionPerformed
  {//GEN-HEADEREND:event_cmdOkActionPerformed
    save();
    dispose();
  }//GEN-LAST:event_cmdOkActionPerformed

  /**
   * save is not called, so no row is committed and neither the layout nor Preferences is written.
   */
  private void cmdCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
  {//GEN-HEADEREND:event_cmdCancelActionPerformed
    dispose();

  }//GEN-LAST:event_cmdCancelActionPerformed

  private void formWindowClosing(WindowEvent evt)//GEN-FIRST:event_formWindowClosing
  {//GEN-HEADEREND:event_formWindowClosing
    dispose();
  }//GEN-LAST:event_formWindowClosing

  private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
  {//GEN-HEADEREND:event_jButton1ActionPerformed
    moveUp();
    
  }//GEN-LAST:event_jButton1ActionPerformed

  private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
  {//GEN-HEADEREND:event_jButton2ActionPerformed
    moveDown();
  }//GEN-LAST:event_jButton2ActionPerformed


}
