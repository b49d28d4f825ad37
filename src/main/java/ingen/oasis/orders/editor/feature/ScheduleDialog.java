/*
 * A modal dialog that stamps a manufacturer order number, warehouse and schedule date onto
 * shipment lines of an order. activate builds the dialog and fills it through setValues; it shows
 * the dialog only if a manufacturer could be found from the selection, and otherwise disposes it.
 * setValues offers the order's SO numbers, loads the manufacturer's warehouses and preselects one
 * where it can. On Ok, the lines from getShipmentsForAdd get the entered values and transit times
 * while transaction-set actions are suppressed, and the BOM is rebound with shipping shown.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.LabeledComboTextBox;
import istad.swing.LabeledDateField;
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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import norian.util.Debug;

public class ScheduleDialog
      extends ActionBase
{
   JPanel jPanel1 = new JPanel();
   JButton cmdOk = new JButton();
   JButton cmdCancel = new JButton();
   FlowLayout flowLayout1 = new FlowLayout();
   FlowLayout flowLayout2 = new FlowLayout();
   JPanel pnlLines = new JPanel();
   JCheckBox cbDuplicate = new JCheckBox();
   JComboBox tfMFGOrderNumber = new JComboBox();
   FlowLayout flowLayout3 = new FlowLayout();
   LabeledComboTextBox cmbWarehouse = new LabeledComboTextBox();
   GridLayout gridLayout3 = new GridLayout();
   JPanel pnlMFGOrderNumber = new JPanel();
   JLabel jLabel1 = new JLabel();
   JPanel jPanel5 = new JPanel();
   LabeledDateField tfDateShipped = new LabeledDateField();
   JLabel tfWHSEDescription = new JLabel();
   /**
    * Preferences.get runs after pack and before centring, under the same key that
    * cmdOk_actionPerformed saves to. An SQLException from setValues is reported as a message and
    * the dialog is not shown.
    */
   public static void activate(OrderEditor oe)
   {
      try
      {
         ScheduleDialog dlg = new ScheduleDialog(oe);
         if (dlg.setValues(oe))
         {
            dlg.pack();
            Preferences.get("istad.chs.shipments.Schedule", dlg);
            GUI.centerWindowOnWindow(dlg, oe);
            dlg.setVisible(true);
         }
         else
            dlg.dispose();
      }
      catch (SQLException ex)
      {
         Message.msg(oe, "Error setting up Schedule form", ex);
      }


   }
   /**
    * Enter triggers Ok and Escape triggers Cancel; the "multiple shipments" checkbox is built but
    * kept hidden. An exception from jbInit is only printed.
    */
   public ScheduleDialog(OrderEditor oe)
   {
      super(oe);
      try
      {
         jbInit();
         getRootPane().setDefaultButton(cmdOk);
         GUI.addESCListener(this, cmdCancel);
         cbDuplicate.setVisible(false);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Returns false only when no manufacturer ID can be found even after selecting shipment lines;
    * otherwise it fills the controls and returns true.
    */
   boolean setValues(OrderEditor oe) throws SQLException
   {
      Connection conn = oe.getContext().getAnyConnection();
      // The default date comes from the database's clock, not the local machine's.
      tfDateShipped.setValue(DBObject.getDBTime(conn));

      String strManufacturerID = getManufacturerID();
      // If the current selection yields no manufacturer, the BOM's shipment lines are selected and
      // the lookup is tried once more.
      if (StringExtras.isBlankNULL(strManufacturerID))
      {
         oe.getControls().getBOM().selectShipmentLines();
         strManufacturerID = getManufacturerID();
      }

      if (StringExtras.isBlankNULL(strManufacturerID))
      {
         Message.msg(oe, "No selection.",
                     "No order line was selected. Please select one or more lines on the order and try action again.");
         return false;
      }
      String[] strSOs = oe.getTransactionSet().getSONumbers(strManufacturerID);
      boolean bSuggest = true;
      // With no SO numbers, a single "Shipment 1" entry is offered but not selected; otherwise the
      // last number is preselected, e.g. {"SO1", "SO2"} selects "SO2".
      if (strSOs == null || strSOs.length == 0)
      {
         strSOs = new String[1];
         strSOs[0] = "Shipment 1";
         bSuggest = false;
      }
      tfMFGOrderNumber.setModel(new JComboBoxArrayModel("", strSOs));
      if (bSuggest)
         tfMFGOrderNumber.setSelectedItem(strSOs[strSOs.length - 1]);

      CHSC_MANUFACTURER_WAREHOUSE[] whses =
          CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance()
          .getManufacturerWarehouses(conn, strManufacturerID);
      cmbWarehouse.setModel(new JComboBoxArrayModel("", whses));

      // strSOs is reused for ship locations. With none, the default warehouse is chosen, and if
      // several are marked default the last one wins. With exactly one location, that value is
      // set. With two or more, no warehouse is preset.
      strSOs = oe.getTransactionSet().getShipLocations(strManufacturerID);
      if (strSOs == null || strSOs.length == 0)
      {
         bSuggest = false;
         for (CHSC_MANUFACTURER_WAREHOUSE whse : whses)
            if (whse.isDefault())
               cmbWarehouse.setValue(whse.getCode());
      }
      else if (strSOs.length == 1)
         cmbWarehouse.setValue(strSOs[0]);
      return true;
   }

   Box box2 = Box.createHorizontalBox();

   /**
    * Buttons go in the south panel. The centre holds a four-row grid with the order number,
    * warehouse, warehouse description and date. jPanel1 and pnlLines share flowLayout1, so its
    * left alignment applies to both.
    */
   private void jbInit() throws Exception
   {
      this.setModal(true);
      this.setResizable(true);
      this.setTitle("Schedule Order");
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
      flowLayout1.setAlignment(FlowLayout.LEFT);
      flowLayout2.setVgap(0);
      flowLayout2.setHgap(0);
      pnlLines.setLayout(flowLayout1);
      cbDuplicate.setText("multiple shipments");
      tfMFGOrderNumber.setPreferredSize(new Dimension(120, 21));
      tfMFGOrderNumber.setEditable(true);
      flowLayout3.setAlignment(FlowLayout.RIGHT);
      flowLayout3.setHgap(0);
      flowLayout3.setVgap(0);
      cmbWarehouse.setCaption("  MFG Warehouse:  ");
      cmbWarehouse.setColumns(12);
      cmbWarehouse.addFocusListener(new java.awt.event.FocusAdapter()
      {
         public void focusLost(FocusEvent e)
         {
            cmbWarehouse_focusLost(e);
         }
      });
      gridLayout3.setRows(4);
      pnlMFGOrderNumber.setLayout(flowLayout3);
      jLabel1.setText("MFG Order#  ");
      jPanel5.setLayout(gridLayout3);
      tfDateShipped.setCaption("  Date:  ");
      tfDateShipped.setColumns(8);
      tfWHSEDescription.setHorizontalAlignment(SwingConstants.RIGHT);
      getContentPane().add(jPanel1, BorderLayout.SOUTH);
      jPanel1.add(cmdOk, null);
      jPanel1.add(cmdCancel, null);
      jPanel1.add(cbDuplicate, null);
      getContentPane().add(pnlLines, BorderLayout.CENTER);
      pnlLines.add(jPanel5, null);
      pnlMFGOrderNumber.add(jLabel1, null);
      pnlMFGOrderNumber.add(tfMFGOrderNumber, null);
      jPanel5.add(pnlMFGOrderNumber, null);
      jPanel5.add(cmbWarehouse, null);
      jPanel5.add(tfWHSEDescription, null);
      jPanel5.add(tfDateShipped, null);
   }

   /**
    * The window preferences are saved before validation, so they are stored even when a blank
    * order number keeps the dialog open with an error message.
    */
   void cmdOk_actionPerformed(ActionEvent e)
   {
      Preferences.set("istad.chs.shipments.Schedule", this);
      String strMFGOrder = (String)tfMFGOrderNumber.getSelectedItem();
      if (StringExtras.isBlankNULL(strMFGOrder))
         Message.msg(this, "Bad order number",
                     "Must enter the MFG sales order number");
      else
      {
         // Actions are switched off before any line changes and back on after the rebind, so the
         // per-line edits below don't each fire transaction-set actions.
         oe.getTransactionSet().setNoActions(true);
         ArrayList<CHSC_SHIPMENTLINE> al = getShipmentsForAdd(oe.getControls().getBOM(), false);
         if (al != null)
         {
            for (CHSC_SHIPMENTLINE line : al)
            {
               // Every returned line gets date type 1 and the dialog's order number, warehouse and
               // date; a null list skips straight to the BOM refresh.
               line.setDateType(1);
               line.setMFGOrder(strMFGOrder);
               line.setMFGWHSEID(cmbWarehouse.getValue());
               line.setScheduleDate(tfDateShipped.getDateValue());
               // A transit-time failure is logged and the loop moves on, so one bad line does not
               // stop the rest; lines whose parent PO line is not found get no transit update.
               try
               {
                  CHSC_POLINE poline = oe.getTransactionSet().getCustomerPO().getLineByUID(line.getParentLineUID());
                  if (poline != null)
                     line.updateTransitTime(oe.getContext(), poline);
               }
               catch (Exception ex)
               {
                  Debug.getInstance().log(ex);
               }
            }
         }
         // Shipping columns are turned on before the rebind, so the redrawn BOM shows the newly
         // scheduled lines.
         oe.getControls().getBOM().getData().getRowLayout().setShowShipping(true);
         oe.getControls().getBOM().rebind();
         oe.getTransactionSet().setNoActions(false);
         oe.getControls().getBOM().clearMarked();
         dispose();
      }
   }

   void cmdCancel_actionPerformed(ActionEvent e)
   {
      dispose();
   }

   /**
    * The description is shown only when a warehouse object is selected, e.g. "Main - Austin, TX";
    * typed text leaves the label unchanged.
    */
   void cmbWarehouse_focusLost(FocusEvent e)
   {
      if (cmbWarehouse.getSelectedItem() instanceof CHSC_MANUFACTURER_WAREHOUSE)
      {
         CHSC_MANUFACTURER_WAREHOUSE whse = (CHSC_MANUFACTURER_WAREHOUSE)
             cmbWarehouse.getSelectedItem();
         tfWHSEDescription.setText(whse.getDescription() + " - " +
                                   whse.getShipCity() + ", " +
                                   whse.getShipState());
      }
   }
}
