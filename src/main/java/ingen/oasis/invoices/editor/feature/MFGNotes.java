/*
 * Shows a manufacturer's notes for the invoice. A resell set gets a popup that lists each
 * manufacturer ID on its order, and each item shows that manufacturer's notes. Any other set shows
 * the notes of the customer PO's manufacturer at once. The notes are internal notes, customer copy
 * terms and instructions joined with newlines. SQL errors from lookups are logged, not shown.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MFGNotes extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public MFGNotes(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.MFGNotes",
             "Notes",
             "1.0",
             "Show manufacturer notes in OASIS",
             null);
       this.ed = ed;
     }//end top

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
       TransactionSet ts = ed.getTransactionSet();

       if (ts.isResell())
       {
         JPopupMenu menu = new JPopupMenu();

         // The cast relies on isResell being true only for a resell TransactionSet.
         ingen.oasis.invoices.resell.TransactionSet tsRS = (ingen.oasis.invoices.resell.TransactionSet)ts;

         for (String strManufacturerID : tsRS.getOrderTSRS().getManufacturerIDs())
         {
           try
           {
             // An ID whose lookup fails or returns null is skipped, and the other manufacturers
             // are still listed.
             CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ts.getContext(), strManufacturerID);

             if (mfg != null)
             {
               JMenuItem item = new JMenuItem(mfg.getManufacturerName());
               menu.add(item);

               item.addActionListener(new MFGShowNote(mfg));
             }
           }
           catch (SQLException ex)
           {
             Debug.log(ex);
           }
         }

         // The popup opens at the top-left of the component that fired the event, so that source
         // must be a Component.
         menu.show((Component)action.getEvent().getSource(), 0, 0);
       }
       else
       {
         try
         {
           CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ts.getContext(), ts.getCustomerPO().getManufacturerID());

           if (mfg != null)
           {
             show(mfg);
           }
         }
         catch (SQLException ex)
         {
           Debug.log(ex);
         }
       }
     }

     /**
      * Keeps its own manufacturer, so each menu item shows its own notes through the outer show
      * method, parented to the editor.
      */
     class MFGShowNote implements ActionListener
     {
       CHSC_MANUFACTURERS mfg;

       public MFGShowNote(CHSC_MANUFACTURERS mfg)
       {
         this.mfg = mfg;
       }

       @Override
       public void actionPerformed(ActionEvent e)
       {
         show(mfg);
       }
     }

     void show(CHSC_MANUFACTURERS mfg)
     {
         String str = "";

         str = StringExtras.concatNL(str, mfg.getInternalNotes());
         str = StringExtras.concatNL(str, mfg.getCustomerCopyTerms());
         str = StringExtras.concatNL(str, mfg.getMFGInstructions());

         // If all three note fields give a blank result, no dialog is shown.
         if (!StringExtras.isBlankNULL(str))
         {
           Message.msg(ed, "Internal notes for: "+mfg.getManufacturerName(), str);
         }
     }
}//end MFGNotes
