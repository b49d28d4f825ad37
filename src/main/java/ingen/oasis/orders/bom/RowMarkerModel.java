/*
 * Keeps a set of marked objects and returns typed lists of them on request. Callers add, remove or
 * clear entries. Each of the four getters filters a snapshot of the set by class, and split
 * transaction rows are told apart from primary ones by isSplit().
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.ArrayList;
import java.util.HashSet;

public class RowMarkerModel
{
   public RowMarkerModel()
   {
   }

   /**
    * Raw set of everything marked. Equal objects are stored once. Entries of a type that no getter
    * recognises stay in the set but never appear in any returned list.
    */
   HashSet hs = new HashSet();
   public void add(Object o)
   {
      hs.add(o);
   }
   public void remove(Object o)
   {
      hs.remove(o);
   }
   public boolean contains(Object o)
   {
      return hs.contains(o);
   }
   public void clear()
   {
      hs.clear();
   }

   public ArrayList<ITransactionSetRow> getSelectedPrimaryRows()
   {
      ArrayList<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
      // Iterates an array copy of the set, so the result order follows the HashSet rather than
      // insertion order.
      Object [] obs = hs.toArray();
      for (Object o : obs)
      {
         if (o instanceof ITransactionSetRow)
         {
            ITransactionSetRow tsr = (ITransactionSetRow)o;
            // Split rows are left to getSelectedSplits, so a row never lands in both lists.
            if (tsr.isSplit())
               continue;
            al.add(tsr);
         }
      }
      return al;
   }
   public ArrayList<ITransactionSetRow> getSelectedSplits()
   {
      ArrayList<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
      Object [] obs = hs.toArray();
      for (Object o : obs)
      {
         if (o instanceof ITransactionSetRow)
         {
            ITransactionSetRow tsr = (ITransactionSetRow)o;
            if (tsr.isSplit())
               al.add(tsr);
         }
      }
      return al;
   }

   public ArrayList<CHSC_INVOICELINE> getSelectedInvoices()
   {
      ArrayList<CHSC_INVOICELINE> al = new ArrayList<CHSC_INVOICELINE>();
      Object [] obs = hs.toArray();
      for (Object o : obs)
      {
         if (o instanceof CHSC_INVOICELINE)
         {
            al.add((CHSC_INVOICELINE)o);
         }
      }
      return al;
   }
   public ArrayList<CHSC_SHIPMENTLINE> getSelectedShipments()
   {
      ArrayList<CHSC_SHIPMENTLINE> al = new ArrayList<CHSC_SHIPMENTLINE>();
      Object [] obs = hs.toArray();
      for (Object o : obs)
      {
         if (o instanceof CHSC_SHIPMENTLINE)
         {
            al.add((CHSC_SHIPMENTLINE)o);
         }
      }
      return al;
   }
}
