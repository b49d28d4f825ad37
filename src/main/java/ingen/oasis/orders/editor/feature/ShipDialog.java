/*
 * Modal dialog that writes one set of shipment details onto the order's shipment lines. activate
 * builds it, and setValues fills the date, the carrier list, the MFG order numbers and the
 * warehouses for the manufacturer of the current selection; the dialog is shown only when that
 * succeeds. Field listeners keep the transit time and the warehouse description current while the
 * user edits. On Ok, after validation, each line from getShipmentsForAdd gets the MFG order,
 * warehouse, date, carrier, PRO number and transit time, and the BOM is redrawn with shipping
 * shown.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.LabeledComboTextBox;
import istad.swing.LabeledDateField;
import istad.swing.LabeledField;
import istad.swing.LabeledNumberField;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import norian.util.Debug;

public class ShipDialog extends ActionBase
{
  JPanel jPanel1 = new JPanel();
  JButton cmdOk = new JButton();
  JButton cmdCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();

  FlowLayout flowLayout2 = new FlowLayout();
  JPanel pnlLines = new JPanel();
  LabeledNumberField tfTransitTime = new LabeledNumberField();
  /**
   * Usually holds CHSC_MANUFACTURER_WAREHOUSE entries, but its selected item can also be a String,
   * and cmdOk and updateTransitTime handle the two cases differently.
   */
  LabeledComboTextBox cmbWarehouse = new LabeledComboTextBox();
  GridLayout gridLayout3 = new GridLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  LabeledComboTextBox tfCarrier = new LabeledComboTextBox();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel7 = new JPanel();
  LabeledField tfProNumber = new LabeledField();
  LabeledDateField tfDateShipped = new LabeledDateField();
  FlowLayout flowLayout3 = new FlowLayout();
  /**
   * Editable, so the user can type an order number that is not in the list of existing SO numbers.
   */
  JComboBox tfMFGOrderNumber = new JComboBox();
  JPanel jPanel6 = new JPanel();
  Box box2;
  JPanel pnlMFGOrderNumber = new JPanel();
  GridLayout gridLayout5 = new GridLayout();
  JPanel jPanel5 = new JPanel();
  JCheckBox cbDuplicate = new JCheckBox();
  /**
   * Set by cmbWarehouse_focusLost to the chosen warehouse's description, city and state.
   */
  JLabel tfWHSEDescription = new JLabel();

  /**
   * If setValues returns false, the dialog is disposed without being shown. An SQLException during
   * setup is reported to the user and no dialog appears. Because the dialog is modal, setVisible
   * blocks until the dialog is disposed.
   */
  public static void activate(OrderEditor oe)
  {
    try
    {
      ShipDialog dlg = new ShipDialog(oe);
      if (dlg.setValues(oe))
      {
        dlg.pack();
        GUI.centerWindowOnWindow(dlg, oe);
        dlg.setVisible(true);
      }
      else
      {
          dlg.dispose();
      }
    }
    catch (SQLException ex)
    {
      Message.msg(oe, "Error setting up Ship form", ex);
    }
  }


  /**
   * Returns false only when no manufacturer can be found for the selection, even after shipment
   * lines are auto-selected. SQLException propagates to activate.
   */
  boolean setValues(OrderEditor oe)
      throws SQLException
  {
      Connection conn = oe.getContext().getAnyConnection();
      // The ship date defaults to the database's current time, read through the editor's
      // connection.
      tfDateShipped.setValue(DBObject.getDBTime(conn));
      tfCarrier.setModel(CHSC_CARRIER.getNewModel(conn, ""));
      String strManufacturerID = getManufacturerID();
      // When the current selection yields no manufacturer, the shipment lines are selected and the
      // lookup is tried once more.
      if (StringExtras.isBlankNULL(strManufacturerID)) {
          oe.getControls().getBOM().selectShipmentLines();
          strManufacturerID = getManufacturerID();
      }
      if (StringExtras.isBlankNULL(strManufacturerID)) {
          Message.msg(oe, "No selection.", "No order line was selected. Please select one or more lines on the order and try action again.");
          return false;
      }
      // The existing SO numbers for this manufacturer are offered and the last one is preselected;
      // for example, {A, B} selects B. With none, the list holds only the "Shipment 1" entry and
      // nothing is preselected.
      String[] strSOs = oe.getTransactionSet().getSONumbers(strManufacturerID);
      boolean bSuggest = true;
      if (strSOs == null || strSOs.length == 0) {
          strSOs = new String[1];
          strSOs[0] = "Shipment 1";
          bSuggest = false;
      }
      tfMFGOrderNumber.setModel(new JComboBoxArrayModel("", strSOs));
      if (bSuggest) {
          tfMFGOrderNumber.setSelectedItem(strSOs[strSOs.length - 1]);
      }
      CHSC_MANUFACTURER_WAREHOUSE[] whses = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouses(conn, strManufacturerID);
      cmbWarehouse.setModel(new JComboBoxArrayModel("", whses));
      // With no recorded ship locations, the warehouse marked default is chosen; if several are
      // marked default, the last one in the array wins. With exactly one location, that location
      // is chosen. With two or more, the warehouse is left unset.
      String[] strLocations = oe.getTransactionSet().getShipLocations(strManufacturerID);
      if (strLocations == null || strLocations.length == 0) {
          for (CHSC_MANUFACTURER_WAREHOUSE whse : whses) {
              if (whse.isDefault()) {
                  cmbWarehouse.setValue(whse.getCode());
              }
          }
      }
      else
      if (strLocations.length == 1) {
        cmbWarehouse.setValue(strLocations[0]);
      }
      // Called here because the warehouse and date may already be filled in before the user
      // touches either field.
      updateTransitTime();
      return true;
  }



  /**
   * Failures in jbInit are printed and swallowed, so the dialog is still constructed. Enter
   * presses Ok and Esc presses Cancel. cbDuplicate is created and laid out but kept hidden.
   */
  public ShipDialog(OrderEditor oe)
  {
      super(oe);
      try {
          jbInit();
          this.getRootPane().setDefaultButton(cmdOk);
          GUI.addESCListener(this, cmdCancel);
          cbDuplicate.setVisible(false);
      }
      catch(Exception e)  {
          e.printStackTrace();
      }
  }

  /**
   * Buttons go along the bottom, and a horizontal box in the centre holds two grids: jPanel5
   * (order number, warehouse, warehouse description, carrier, PRO) and jPanel7 (date, transit
   * time, jPanel6). The field listeners are registered at the end.
   */
  private void jbInit() throws Exception
  {
    this.setModal(true);
    this.setResizable(true);
    this.setTitle("Ship Order");
    cmdOk.setText("Ok");
    cmdOk.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            cmdOk_actionPerformed(e);
          }
        });
    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            cmdCancel_actionPerformed(e);
          }
        });
    jPanel1.setLayout(flowLayout1);
    // flowLayout1 is shared by jPanel1 and pnlLines.
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout2.setVgap(0);
    flowLayout2.setHgap(0);
    pnlLines.setLayout(flowLayout1);
    tfTransitTime.setColumns(10);
    tfTransitTime.setCaption("  Transit:  ");
    cmbWarehouse.setCaption("  MFG Warehouse:  ");
    cmbWarehouse.setColumns(12);
    // The five rows match the five components added to jPanel5 below.
    gridLayout3.setRows(5);
    flowLayout5.setVgap(0);
    flowLayout5.setHgap(0);
    flowLayout5.setAlignment(FlowLayout.RIGHT);
    tfCarrier.setCaption("Carrier:  ");
    tfCarrier.setColumns(12);
    jLabel1.setText("MFG Order#  ");
    jPanel7.setLayout(gridLayout5);
    tfProNumber.setCaption("  Pro#:  ");
    tfProNumber.setColumns(15);
    tfDateShipped.setCaption("  Date:  ");
    tfDateShipped.setColumns(8);
    // An alignment of 2 is the FlowLayout.RIGHT constant.
    flowLayout3.setAlignment(2);
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    tfMFGOrderNumber.setPreferredSize(new Dimension(120, 21));
    tfMFGOrderNumber.setEditable(true);
    jPanel6.setLayout(flowLayout5);
    pnlMFGOrderNumber.setLayout(flowLayout3);
    gridLayout5.setRows(5);
    jPanel5.setLayout(gridLayout3);
    cbDuplicate.setText("multiple shipments");
    tfWHSEDescription.setHorizontalAlignment(SwingConstants.RIGHT);


    box2 = Box.createHorizontalBox();
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(cmdOk, null);
    jPanel1.add(cmdCancel, null);
    jPanel1.add(cbDuplicate, null);
    this.getContentPane().add(pnlLines, BorderLayout.CENTER);
    pnlLines.add(box2, null);
    pnlMFGOrderNumber.add(jLabel1, null);
    pnlMFGOrderNumber.add(tfMFGOrderNumber, null);
    jPanel5.add(pnlMFGOrderNumber, null);
    jPanel5.add(cmbWarehouse, null);
    jPanel5.add(tfWHSEDescription, null);
    jPanel5.add(tfCarrier, null);
    jPanel5.add(tfProNumber, null);
    box2.add(jPanel5, null);
    box2.add(jPanel7, null);
    jPanel7.add(tfDateShipped, null);
    jPanel7.add(tfTransitTime, null);
    jPanel7.add(jPanel6, null);
    // Leaving the warehouse field refreshes the description and the transit time. The date field
    // recomputes transit time on focus loss, on action and on a mouse click, and fills itself in
    // when it gains focus while empty.
    cmbWarehouse.addFocusListener(new java.awt.event.FocusAdapter()
        {
          public void focusLost(FocusEvent e)
          {
            cmbWarehouse_focusLost(e);
          }
        });
    tfDateShipped.addMouseListener(new java.awt.event.MouseAdapter()
        {
          public void mouseClicked(MouseEvent e)
          {
            tfDateShipped_mouseClicked(e);
          }
        });
    tfDateShipped.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            tfDateShipped_actionPerformed(e);
          }
        });
    tfDateShipped.addFocusListener(new java.awt.event.FocusAdapter()
        {
          public void focusGained(FocusEvent e)
          {
            tfDateShipped_focusGained(e);
          }
          public void focusLost(FocusEvent e)
          {
            tfDateShipped_focusLost(e);
          }
        });
  }

/**
 * Preferences.set runs first, so it happens even when validation fails and the dialog stays open.
 */
void cmdOk_actionPerformed(ActionEvent e)
{
    Preferences.set("istad.chs.shipments.Ship", this);
    String strMFGOrder = (String) tfMFGOrderNumber.getSelectedItem();
    // The warehouse, carrier and PRO fields are checked only for non-empty raw text, so whitespace
    // passes. The order number is checked separately with isBlankNULL.
    if (cmbWarehouse.getTF().getText().length() != 0 && tfCarrier.getTF().getText().length() != 0 && tfProNumber.getTF().getText().length() != 0) {
        if (StringExtras.isBlankNULL(strMFGOrder)) {
            Message.msg(this, "Bad order number", "Must enter the MFG sales order number");
        }
        else {
            // The edits run with the transaction set's no-actions flag on; it is cleared only
            // after the BOM is rebound and its marks are cleared.
            oe.getTransactionSet().setNoActions(true);
            for (CHSC_SHIPMENTLINE line : getShipmentsForAdd(oe.getControls().getBOM(), false)) {
                line.setDateType(2);
                line.setMFGOrder(strMFGOrder);
                // A chosen warehouse object supplies its MFGWHSEID, while typed text is stored
                // directly as the ID. Any other selection leaves the line's warehouse ID
                // unchanged.
                if (cmbWarehouse.getSelectedItem() instanceof CHSC_MANUFACTURER_WAREHOUSE) {
                    CHSC_MANUFACTURER_WAREHOUSE whse = (CHSC_MANUFACTURER_WAREHOUSE) cmbWarehouse.getSelectedItem();
                    if (whse != null)
                        line.setMFGWHSEID(whse.getMFGWHSEID());
                }
                else if (cmbWarehouse.getSelectedItem() instanceof String)
                    line.setMFGWHSEID((String) cmbWarehouse.getSelectedItem());
                line.setScheduleDate(tfDateShipped.getDateValue());
                line.setSCAC(tfCarrier.getValue());
                line.setProNumber(tfProNumber.getValue());
                line.setTransitTime(tfTransitTime.getIntValue());
            }
            // Shipping is forced visible and the table is rebound so the new values appear, and
            // then the marked rows are cleared.
            oe.getControls().getBOM().getData().getRowLayout().setShowShipping(true);
            oe.getControls().getBOM().rebind();
            oe.getControls().getBOM().clearMarked();
            oe.getTransactionSet().setNoActions(false);
            dispose();
        }
    }
    else    {
        Message.msg(this, "Missing information", "Actual ship dates require freight type, carrier (SCAC), PRO and warehouse values.");
    }
}

void cmdCancel_actionPerformed(ActionEvent e) {
    dispose();
}

void tfDateShipped_focusLost(FocusEvent e) {
    updateTransitTime();
}

void tfDateShipped_actionPerformed(ActionEvent e) {
    updateTransitTime();
}

/**
 * Precedence: the freight type's transit time from the customer PO wins. When there is no freight
 * type, or its time is -1, the selected warehouse's estimated ship time is used, or 0 if the
 * selection is not a warehouse object. For example, a freight time of 3 gives 3; no freight type
 * with a warehouse estimate of 5 gives 5.
 */
void updateTransitTime() {
    // The warehouse index must be above 0 and a date must be set; otherwise the transit field
    // keeps whatever value it already has.
    if (cmbWarehouse.getSelectedIndex() > 0 && tfDateShipped.getDateValue() != null)
        try {
            int nTT = -1;
            CHSC_FREIGHT_TYPE ft = CHSC_FREIGHT_TYPE.getFreightType(oe.getContext().getAnyConnection(), oe.getTransactionSet().getCustomerPO().getFreightType());
            if (ft != null)
                nTT = ft.getTransitTime();
            if (nTT == -1)
                if (cmbWarehouse.getSelectedItem() instanceof CHSC_MANUFACTURER_WAREHOUSE) {
                    CHSC_MANUFACTURER_WAREHOUSE whse = (CHSC_MANUFACTURER_WAREHOUSE) cmbWarehouse.getSelectedItem();
                    nTT = whse.getEstimatedShipTime();
                } else {
                    nTT = 0;
                }
            tfTransitTime.setValue(new BigDecimal(nTT));
        }
        catch (Exception ex) {
            Debug.getInstance().log(ex);
        }

}

/**
 * Gives the date field a current timestamp when the user enters it while it is empty.
 */
void tfDateShipped_focusGained(FocusEvent e) {
    if (tfDateShipped.getDateValue() == null)
        tfDateShipped.setValue(DBObject.getDBTime(null));
}

void tfDateShipped_mouseClicked(MouseEvent e) {
    updateTransitTime();
}

void cmbWarehouse_focusLost(FocusEvent e) {
    // Only a real warehouse object updates the description label; typed text leaves the previous
    // description in place.
    if (cmbWarehouse.getSelectedItem() instanceof CHSC_MANUFACTURER_WAREHOUSE) {
        CHSC_MANUFACTURER_WAREHOUSE whse = (CHSC_MANUFACTURER_WAREHOUSE) cmbWarehouse.getSelectedItem();
        tfWHSEDescription.setText(whse.getDescription() + " - " + whse.getShipCity() + ", " + whse.getShipState());
    }
    updateTransitTime();
}
}
