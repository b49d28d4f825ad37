/*
 * Swing panel that shows one split of a parent order row: a horizontal strip of cells, then its
 * invoice rows, its shipment rows and an [Add Shipping] link. The constructor builds the boxes,
 * fills shipments and invoices from the transaction-set row, then calls rebind and setEditable(0).
 * updateSizes later resizes the strip and assumes rebind's column order. updateData pushes model
 * values into cells and child rows, commit writes edits back, and selection is forwarded to the
 * parent Row.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.invoice.RowInvoice;
import ingen.oasis.orders.bom.invoice.RowInvoice_Factory;
import ingen.oasis.orders.bom.shipment.RowShipment;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.datatransfer.Shipment;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class RowSplit extends JPanel implements IRow
{
   static final Cursor csrHand = new Cursor(Cursor.HAND_CURSOR);
   static final Color colorBlue = new Color(153, 153, 255);

   TSBOM table;
   Row rowParent;
   /**
    * The split's own transaction-set row; getTransactionSetRow returns the parent's row instead.
    */
   ITransactionSetRow row;
   boolean bMarked = false;
   @SuppressWarnings("static-method")
   @Override
   public void requestFocus()
   {
      // Invoice transaction sets give focus to the first invoice row; otherwise the first
      // component of the cell strip gets it. Nothing happens if the chosen box is empty.
      if (row.getTransactionSet().isInvoiceTS())
      {
         if (boxInvoices.getComponentCount() > 0)
            boxInvoices.getComponent(0).requestFocus();
      }
      else
      {
         if (boxColumns.getComponentCount() > 0)
            boxColumns.getComponent(0).requestFocus();
      }
   }
   @Override
   public TSBOM getTable()
   {
      return table;
   }
   public ITransactionSetRow getTransactionSetRow()
   {
      return rowParent.getTransactionSetRow();
   }

   public ITransactionSetRow getTransactionSetRowSplit()
   {
      return row;
   }
   public RowShipment getShippingRow(CHSC_SHIPMENTLINE line)
   {
      for (int nIndex=0; nIndex < boxShipping.getComponentCount(); nIndex++)
      {
         Object o = boxShipping.getComponent(nIndex);
         if (o instanceof RowShipment)
         {
            RowShipment shipment = (RowShipment)o;
            // Matches by reference, not equals, so the line must be the same object the
            // RowShipment was built with; returns null when no shipment row holds it.
            if (shipment.getShipment() == line)
            {
               return shipment;
            }
         }
      }
      return null;
   }

   public RowSplit(TSBOM table, Row rowParent, ITransactionSetRow row)
   {
      this.table = table;
      this.rowParent = rowParent;
      this.row = row;
      // The panels and layouts declared below are field initialisers, which Java runs before this
      // body, so they are ready when wired together here.
      boxColumns = Box.createHorizontalBox();
      box1 = Box.createVerticalBox();
      boxShipping = Box.createVerticalBox();
      boxInvoices = Box.createVerticalBox();
      this.setLayout(borderLayout2);
      jPanel1.setLayout(flowLayout1);
      flowLayout1.setAlignment(FlowLayout.LEFT);
      flowLayout1.setHgap(1);
      flowLayout1.setVgap(1);
      jPanel1.setOpaque(false);
      this.add(jPanel1, BorderLayout.CENTER);
      jPanel1.add(box1, null);
      JPanel pnlLJ = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pnlLJ.add(boxColumns);
      box1.add(pnlLJ, null);
      box1.add(boxInvoices, null);
      box1.add(boxShipping, null);
      box1.add(pnlShows);

      pnlShows.setLayout(layoutShows);
      layoutShows.setAlignment(FlowLayout.LEFT);
      layoutShows.setHgap(1);
      layoutShows.setVgap(1);
      lblAddShipping = new JLabel("     [Add Shipping]");
      lblAddShipping.setFont(new Font("Tahoma", Font.PLAIN, 10));
      lblAddShipping.setForeground(colorBlue);
      lblAddShipping.setCursor(csrHand);
      lblAddShipping.addMouseListener(new MouseAdapter()
         {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               addShippingItem();
            }
         });
      lblSpacer = new JLabel("MFG Part:  ");
      lblSpacer.setHorizontalAlignment(SwingConstants.RIGHT);
      lblSpacer.setHorizontalTextPosition(SwingConstants.RIGHT);

      ArrayList<CHSC_SHIPMENTLINE> vShipments = row.getShipments();
      if (vShipments != null)
      {
         for (CHSC_SHIPMENTLINE shipment : vShipments)
         {
            boxShipping.add(new RowShipment(table, rowParent, row, row.getCustomerPOLine(), shipment));
         }
      }
      // Invoice rows are added whatever the layout says. rebind removes them if invoicing is
      // hidden and skips re-adding them when the box already has rows.
      for (RowInvoice irow : RowInvoice_Factory.getInstance().getRows(table, rowParent, row))
      {
         boxInvoices.add(irow);
      }
      this.table.validate();
      rebind();
      // Starts in mode 0; setEditable decides when mode 1 is honoured.
      setEditable(0);
   }
   Box boxColumns;
   Box box1;
   Box boxShipping;
   Box boxInvoices;
   JPanel jPanel1 = new JPanel();
   BorderLayout borderLayout2 = new BorderLayout();
   FlowLayout flowLayout1 = new FlowLayout();
   Color colorSelected = UIManager.getColor("TextArea.selectionBackground");
   Color colorNotSelected = UIManager.getColor("TextArea.background");

   JPanel pnlShows = new JPanel();
   FlowLayout layoutShows = new FlowLayout();
   JLabel lblAddShipping;
   JLabel lblSpacer;

   public void rebind()
   {
      boolean bShowShipping = table.getData().getRowLayout().getShowShipping();

      ICellFactory factory = table.getData().getCellFactory();
      RowLayout layout = table.getData().getRowLayout();
      boxColumns.removeAll();
      int nSpacerWidth = 0;
      boolean bRequired = false;
      for (RowLayoutColumn rlc : layout.getVisibleColumns())
      {
         if (rlc.getName().equals("Part"))
         {
            // From Part onwards every visible column gets a cell, Part itself included through the
            // final branch; the spacer sits just before it.
            bRequired = true;
            boxColumns.add(lblSpacer);
         }
         if (rlc.getName().equals("Quantity")) // required field
         {
            ICell cell = factory.getCell(rlc.getName());
            // Unknown column names are logged and skipped. That leaves no component for the column
            // and shifts later positions in boxColumns.
            if (cell == null)
            {
               Debug.log("FAIL - could not find column: " + rlc.getName());
               continue;
            }
            cell.bind(this, row);
            cell.adjust(rlc);
            JComponent cmp = cell.getComponent();
            boxColumns.add(cmp);
            cmp.addKeyListener(new RowFocuser(cmp, rowParent.table));
         }
         else if (!bRequired)
         {
            nSpacerWidth +=  rlc.getWidth();
         }
         else
         {
            ICell cell = factory.getCell(rlc.getName());
            if (cell == null)
            {
               Debug.log("FAIL - could not find column: " + rlc.getName());
               continue;
            }
            cell.bind(this, row);
            cell.adjust(rlc);
            JComponent cmp = cell.getComponent();
            boxColumns.add(cmp);
            cmp.addKeyListener(new RowFocuser(cmp, rowParent.table));
         }
      }
      // The width is set even when no Part column is visible, in which case the spacer is not in
      // the strip.
      lblSpacer.setPreferredSize(new Dimension(nSpacerWidth, 5));
      pnlShows.add(lblAddShipping);
      lblAddShipping.setVisible(bShowShipping);
      boxShipping.setVisible(bShowShipping);
      if (table.getData().getRowLayout().getShowInvoicing())
      {
         // Only fills an empty box, so repeated rebinds after the constructor do not duplicate
         // invoice rows.
         if (boxInvoices.getComponentCount() == 0)
         {
            for (RowInvoice irow : RowInvoice_Factory.getInstance().getRows(table, rowParent, row))
            {
               boxInvoices.add(irow);
            }
         }
      }
      else
      {
         boxInvoices.removeAll();
      }
      validate();
   }


   /**
    * Re-applies column widths without rebuilding the strip. It pairs visible columns with
    * boxColumns by position, so it must see the same layout rebind used. With the rebind example,
    * Quantity is index 0; Part moves the index past the spacer at 1 to 2, and Price is 3.
    */
   public void updateSizes()
   {
      RowLayout layout = table.getData().getRowLayout();
      int nSpacerWidth = 0;
      boolean bRequired = false;
      int nIndex=0;
      for (RowLayoutColumn rlc : layout.getVisibleColumns())
      {
         if (rlc.getName().equals("Part"))
         {
            bRequired = true;
            nIndex++; // the spacer label
         }
         if (!bRequired && !rlc.getName().equals("Quantity"))
         {
            nSpacerWidth += rlc.getWidth();
         }
         else
         {
            JComponent cmp = (JComponent)boxColumns.getComponent(nIndex);
            if (cmp instanceof ICell)
            {
               ICell cell = (ICell)cmp;
               cell.adjust(rlc);
            }
            nIndex++;
         }
      }
      lblSpacer.setPreferredSize(new Dimension(nSpacerWidth, 5));
      validate();
   }
   /**
    * Update data objects the cells are representing.
    */
   public void updateData(ICell cellReference)
   {
      // Cell values are refreshed first. Then each child in the shipping box is refreshed: nested
      // splits receive cellReference, and shipment rows refresh themselves. Every invoice row is
      // refreshed last.
      updateI(boxColumns);
      for (int nIndex=0; nIndex < boxShipping.getComponentCount(); nIndex++)
      {
         Object o = boxShipping.getComponent(nIndex);
         if (o instanceof RowSplit)
         {
            RowSplit split = (RowSplit)o;
            split.updateData(cellReference);
         }
         if (o instanceof RowShipment)
         {
            RowShipment shipment = (RowShipment)o;
            shipment.updateData();
         }
      }
      for (int nIndex=0; nIndex < boxInvoices.getComponentCount(); nIndex++)
      {
         if (boxInvoices.getComponent(nIndex) instanceof RowInvoice)
         {
            RowInvoice rowInvoice = (RowInvoice)boxInvoices.getComponent(nIndex);
            rowInvoice.updateData();
         }
      }
   }

   void updateI(Container cmpP)
   {
      for (int nIndex=0; nIndex < cmpP.getComponentCount(); nIndex++)
      {
         JComponent cmp = (JComponent)cmpP.getComponent(nIndex);
         if (cmp instanceof ICell)
         {
         ICell cell = (ICell)cmp;
         cell.setValues();
         }
      }
   }

   /**
    * Writes edits back from the cell strip, then has each RowShipment in the shipping box read its
    * values through getValues.
    */
   public void commit()
   {
      commit(boxColumns);
      commit(boxShipping);
   }

   void commit(Container cmpP)
   {
      for (int nIndex=0; nIndex < cmpP.getComponentCount(); nIndex++)
      {
         JComponent cmp = (JComponent)cmpP.getComponent(nIndex);
         if (cmp instanceof ICell)
         {
            ICell cell = (ICell)cmp;
            cell.commit();
         }
         else if (cmp instanceof RowShipment)
         {
            RowShipment ship = (RowShipment)cmp;
            ship.getValues();
         }
      }
   }
   /**
    * Mode 1 falls back to 0 unless the transaction set is an invoice.
    */
   public void setEditable(int n)
   {
      if (n == 1)
      {
         if (!getTable().getData().getTransactionSet().isInvoiceTS())
            n = 0;
      }
      // The chosen mode goes to the cell strip and to every invoice row; shipment rows are not
      // given it.
      setEditable(boxColumns, n);
      for (Component cmp : boxInvoices.getComponents())
      {
         if (cmp instanceof RowInvoice)
         {
            RowInvoice inv = (RowInvoice)cmp;
            inv.setEditable(n);
         }
      }
   }

   void setEditable(Container cmpP, int n)
   {
      for (int nIndex=0; nIndex < cmpP.getComponentCount(); nIndex++)
      {
         JComponent cmp = (JComponent)cmpP.getComponent(nIndex);
         if (cmp instanceof ICell)
         {
            ICell cell = (ICell)cmp;
            cell.setEditable(n);
         }
      }
   }
   public void setSelected(boolean b, ICell cell)
   {
      rowParent.setSelected(b, cell);
   }

   public void setMark(boolean b)
   {
      bMarked = b;
   }
   public boolean isMarked()
   {
      return bMarked;
   }
   public ArrayList<RowShipment> getShipmentRows()
   {
      ArrayList<RowShipment> v = new ArrayList<RowShipment>();
      for (int nIndex=0; nIndex < boxShipping.getComponentCount(); nIndex++)
      {
         Object o = boxShipping.getComponent(nIndex);
         if (o instanceof RowShipment)
         {
            RowShipment shipment = (RowShipment)o;
            v.add(shipment);
         }
      }
      return v;
   }
   /**
    * Appends this split if it is marked, followed by any marked shipment rows in its shipping box.
    * The caller's raw list may therefore mix RowSplit and RowShipment objects.
    */
   @SuppressWarnings("unchecked")
   public void getMarked(ArrayList v)
   {
      if (isMarked())
         v.add(this);
      for (int nIndex=0; nIndex < boxShipping.getComponentCount(); nIndex++)
      {
         Object o = boxShipping.getComponent(nIndex);
         if (o instanceof RowShipment)
         {
            RowShipment shipment = (RowShipment)o;
            if (shipment.isMarked())
            {
               v.add(shipment);
            }
         }
      }
   }

   /**
    * Asks the data row for a new shipment line and wraps it in a RowShipment appended at the
    * bottom of the shipping box. It then revalidates the whole table so the added height is laid
    * out.
    */
   public RowShipment addShippingItem()
   {
      RowShipment row = new RowShipment(table, rowParent, this.row, this.row.getCustomerPOLine(), this.row.newShipment());
      boxShipping.add(row);
      table.validate();
      return row;
   }
   
   /**
    * Applies dropped shipment text. If shipping is shown, it fills the given row, or a newly added
    * one when null, refreshes values through updateData(null) and returns that row. If shipping is
    * hidden, it only turns shipping on in the layout and ensures the data row has a shipment,
    * returning null.
    */
   RowShipment addShippingItem(RowShipment rowShipment, String str)
   {
      if (table.getData().getRowLayout().getShowShipping())
      {
         if (rowShipment == null)
         {
            rowShipment = addShippingItem();
         }
         CHSC_SHIPMENTLINE line = rowShipment.getShipment();
         DropShipment.apply(str, line);
         updateData(null);
      }
      else
      {
         table.getData().getRowLayout().setShowShipping(true);
         if (row.getShipments().size() == 0)
            row.newShipment();
         rowShipment = null;
      }
      return rowShipment;      
   }
   public boolean dropText(RowShipment rowShipment, String str)
   {
      // Text that Shipment.isShipmentDrop rejects is refused. Otherwise the result is the target
      // shipment row's own dropText answer, or false when addShippingItem returned null.
      if (Shipment.isShipmentDrop(str))
      {
         rowShipment = addShippingItem(rowShipment, str);
         if (rowShipment != null)
            return rowShipment.dropText(str);
      }
      return false;
   }
   public void setShipable(boolean b)
   {
      row.setShipable(b);
   }
   public boolean isShipable()
   {
      return row.isShipable();
   }
}
