/*
 * Keeps the invoice line rows shown under one Row in a vertical Box. rebind discards the old rows
 * and asks RowInvoice_Factory for new ones. update, setEditable and getMarked then reach those
 * rows by scanning the box's components. The editable mode is stored so that rows made later start
 * in it.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.orders.bom.invoice.RowInvoice;
import ingen.oasis.orders.bom.invoice.RowInvoice_Factory;
import ingen.oasis.swing.bom.RowLayout;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Box;

/**
 * The invoice lines under a Row, one RowInvoice each, as RowInvoice_Factory builds them.
 */
public class Row_invoice
{
   Row row;
   Box box = Box.createVerticalBox();
   /**
    * Kept so that rows rebuilt by rebind get the current mode.
    */
   int nEditable = 0;

   public Row_invoice(Row row)
   {
      this.row = row;
   }

   public Box getBox()
   {
      return box;
   }

   /**
    * Rebuilds the invoice rows from the data when invoicing is shown (always on an invoice set),
    * and drops them when it is hidden.
    */
   public void rebind(RowLayout layout)
   {
      // Old rows are removed first, so repeated rebinds never stack duplicates.
      box.removeAll();
      if (row.getTable().getData().isShowInvoices())
      {
         for (RowInvoice ri : RowInvoice_Factory.getInstance().getRows(row.getTable(), row, row.getTransactionSetRow()))
         {
            ri.setEditable(nEditable);
            box.add(ri);
         }
      }
      // An empty box is hidden so it takes no space under the row.
      box.setVisible(box.getComponentCount() > 0);
      box.validate();
   }

   public void requestFocus()
   {
      // Does nothing when there are no invoice rows.
      if (box.getComponentCount() > 0)
         box.getComponent(0).requestFocus();
   }

   public void update()
   {
      for (RowInvoice ri : getInvoiceRows())
         ri.updateData();
   }

   public void setEditable(int n)
   {
      nEditable = n;
      for (RowInvoice ri : getInvoiceRows())
         ri.setEditable(n);
   }

   /**
    * Adds the marked rows to the end of v, in box order. v is not cleared first.
    */
   @SuppressWarnings("unchecked")
   public void getMarked(ArrayList v)
   {
      for (RowInvoice ri : getInvoiceRows())
      {
         if (ri.isMarked())
            v.add(ri);
      }
   }

   public ArrayList<RowInvoice> getInvoiceRows()
   {
      ArrayList<RowInvoice> v = new ArrayList<RowInvoice>();
      // Only RowInvoice children are returned, in a new list on each call.
      for (Component cmp : box.getComponents())
      {
         if (cmp instanceof RowInvoice)
            v.add((RowInvoice)cmp);
      }
      return v;
   }
}
