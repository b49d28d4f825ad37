/*
 * Builds and manages the rows shown under one Row in a vertical Box. The row gets a RowSplit for
 * each split when its transaction row has any, otherwise a RowShipment for each of its shipments,
 * never both. rebind rebuilds them and tells Row_actions what was found. The other methods walk
 * the box's children by type, so they see whatever the last rebind built. The editable mode is
 * stored so that new splits start in it.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.shipment.RowShipment;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Box;

/**
 * The lines under a Row: one RowSplit per factory item (split), or, for a row without splits,
 * one RowShipment per shipment of the row itself.
 */
public class Row_splits
{
   Row row;
   Box box = Box.createVerticalBox();
   /**
    * Kept so that splits rebuilt by rebind get the current mode.
    */
   int nEditable = 0;

   public Row_splits(Row row)
   {
      this.row = row;
   }

   public Box getBox()
   {
      return box;
   }

   /**
    * Rebuilds the split and shipping rows from the data and tells the action bar what the row
    * now has. Shipping rows show only when the layout shows shipping.
    */
   public void rebind(RowLayout layout, Row_actions actions)
   {
      // Clearing first means each rebind replaces the previous rows rather than adding to them.
      box.removeAll();
      TSBOM table = row.getTable();
      ITransactionSetRow tsr = row.getTransactionSetRow();
      ArrayList<ITransactionSetRow> vSplits = tsr.getSplits();
      // A null split list and an empty one both count as no splits, so shipments are looked at
      // instead.
      boolean bHaveSplits = vSplits != null && !vSplits.isEmpty();
      boolean bHaveShipping = false;
      if (bHaveSplits)
      {
         for (ITransactionSetRow split : vSplits)
         {
            RowSplit rowSplit = new RowSplit(table, row, split);
            rowSplit.setEditable(nEditable);
            box.add(rowSplit);
         }
      }
      else
      {
         // Shipments are read only for a row without splits. A split's shipments belong to its own
         // RowSplit.
         ArrayList<CHSC_SHIPMENTLINE> vShipments = tsr.getShipments();
         if (vShipments != null)
         {
            for (CHSC_SHIPMENTLINE shipment : vShipments)
            {
               RowShipment rowShipment = new RowShipment(table, row, tsr, tsr.getCustomerPOLine(), shipment);
               // Shipping rows are always added and only hidden when the layout hides shipping, so
               // commit and getMarked still reach them.
               rowShipment.setVisible(layout.getShowShipping());
               box.add(rowShipment);
               // bHaveShipping becomes true only once a shipment row is added. An empty list
               // leaves it false.
               bHaveShipping = true;
            }
         }
      }
      // The action bar gets both flags after the box is filled. For example, a row with two splits
      // gives bHaveShipping false and bHaveSplits true.
      actions.rebind(layout, bHaveShipping, bHaveSplits);
      box.validate();
   }

   public int getSplitCount()
   {
      return getRowSplits().size();
   }

   public void requestFocus()
   {
      ArrayList<RowSplit> v = getRowSplits();
      if (!v.isEmpty())
         v.get(0).requestFocus();
   }

   /**
    * sameAs is passed only to splits. Shipment rows refresh without it.
    */
   public void updateData(ICell sameAs)
   {
      for (Component cmp : box.getComponents())
      {
         if (cmp instanceof RowSplit)
            ((RowSplit)cmp).updateData(sameAs);
         else if (cmp instanceof RowShipment)
            ((RowShipment)cmp).updateData();
      }
   }

   /**
    * Splits commit their cells; shipping rows read their fields back.
    */
   public void commit()
   {
      for (Component cmp : box.getComponents())
      {
         if (cmp instanceof RowSplit)
            ((RowSplit)cmp).commit();
         else if (cmp instanceof RowShipment)
            ((RowShipment)cmp).getValues();
      }
   }

   /**
    * The mode reaches split rows only. Shipment rows are not given it.
    */
   public void setEditable(int n)
   {
      nEditable = n;
      for (RowSplit split : getRowSplits())
         split.setEditable(n);
   }

   public ArrayList<RowSplit> getRowSplits()
   {
      ArrayList<RowSplit> v = new ArrayList<RowSplit>();
      for (Component cmp : box.getComponents())
      {
         if (cmp instanceof RowSplit)
            v.add((RowSplit)cmp);
      }
      return v;
   }

   /**
    * The shipping rows of the row itself; a split's shipping rows are the split's.
    */
   public ArrayList<RowShipment> getShipmentRows()
   {
      ArrayList<RowShipment> v = new ArrayList<RowShipment>();
      for (Component cmp : box.getComponents())
      {
         if (cmp instanceof RowShipment)
            v.add((RowShipment)cmp);
      }
      return v;
   }

   /**
    * Appends each marked split (with its marked shipping rows), then the row's marked shipping
    * rows.
    */
   @SuppressWarnings("unchecked")
   public void getMarked(ArrayList v)
   {
      // Splits come first, in box order, then the row's own shipment rows; v is appended to, not
      // cleared. After a rebind the box holds only one of the two kinds, so only one loop adds
      // anything.
      for (RowSplit split : getRowSplits())
         split.getMarked(v);
      for (RowShipment shipment : getShipmentRows())
      {
         if (shipment.isMarked())
            v.add(shipment);
      }
   }
}
