/*
 * Builds a new commission order to match an invoice being keyed, but only while the editor has no
 * transaction set. It checks the manufacturer and PO number from the invoice controls, asks the
 * user for a distributor, fills a new CHSC_PO with its parties, number, invoiced status, territory
 * and splits, and loads it into the editor. It then offers the spec project dialog. If that
 * returns false, the order gets the EDI type and, when the distributor has a sales user, a full
 * sales account credit. An exception in any step is reported in a message.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.supervisor.Select;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.orders.editor.feature.AddToSpecProject_dialog;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_REPPED_BY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.swing.Message;
import istad.util.StringExtras;

import java.util.ArrayList;

import norian.math.BDMath;

public class CreateMatchingPO extends FeatureWrapper 
{
    InvoiceEditor ed;

    //-----------------------------------------------------------------------------------------
     public CreateMatchingPO(InvoiceEditor ed)
    //-----------------------------------------------------------------------------------------
     {
       super("ingen.oasis.invoices.editor.feature.CreateMatchingPO",
             "Create Matching PO",
             "1.0",
             "Create new order as new invoice is keyed.",
             null);
       this.ed = ed;
     }//end top

     //-----------------------------------------------------------------------------------------
     public void action(FeatureAction action)
     //-----------------------------------------------------------------------------------------
     {
         CHSC_MANUFACTURERS mfg = ed.getInvoiceControls().getManufacturer().getManufacturer();
         // A null PO number is turned into a blank, so the blank check below covers both cases.
         String strPO = StringExtras.blankNULL(ed.getInvoiceControls().getPO().getValue());

         // If a transaction set is already loaded, the action does nothing and shows no message.
         if (ed.getTransactionSet() == null)
         {
           // The checks run in this order: manufacturer, resale-only, PO number. The first one
           // that fails shows its message and stops.
           if (mfg == null)
           {
             Message.msg(action.getComponent(), "Can't create matching order.", "No manufacturer. Please select manufacturer first.");
           }
           else if (mfg.isResaleOnly())
           {
             Message.msg(action.getComponent(), "Can't create matching order.", "Selected manufacturer is resell only.  Create matching PO is only allowed for commission enabled manufacturers.");
           }
           else if (StringExtras.isBlankNULL(strPO))
           {
             Message.msg(action.getComponent(), "Can't create matching order.", "Missing order number");
           }
           else
           {

             try
             {
               UserContext context = UserLogin.getContext(action.getComponent(), 8192, 1);


               CHSC_DISTRIBUTORS dist = Select.getInstance().selectDistributor(context, action.getComponent(), context.getAssignedTerritoryID(), null, Specialization.getApplication().getDirectCustomerConfigured(context), true, 3);

               // A null distributor ends the action with nothing created.
               if (dist != null)
               {
                   CHSC_PO po = CHSC_PO_Factory.getInstance().newCHSC_PO(context, dist, mfg, false);

                   po.setManufacturerID(mfg.getManufacturerID());
                   po.setMFGFreeFormATT(mfg.getManufacturerName());
                   po.setDistributorID(dist.getDistributorID());
                   po.setManufacturerID(context, mfg);
                   po.setDistributorID(context, dist);
                   po.setPONumber(strPO);
                   po.setAction(2);
                   // Auto split calculation stays off while lines are removed and the status is
                   // set. It is turned back on before the splits are built.
                   po.setAutoSplitCalc("N");


                   if (po.getRowCount() > 0)
                   {
                     po.removeLine(0); //get rid of default line
                   }

                   CHSC_PO_STATUS status = CHSC_PO_STATUS.getInvoicedStatus(context.getAnyConnection());
                   if (status != null) po.setStatus(status.getStatusID());

                   // Any lines still present after the status is set are removed, so the order
                   // reaches the editor with no lines.
                   while (po.getRowCount() > 0)
                   {
                     po.removeLine(0); //remove all lines
                   }

                   CHSC_DISTRIBUTORS_REPPED_BY[] bys = CHSC_DISTRIBUTORS_REPPED_BY.getForDistributor(context.getAnyConnection(), dist.getDistributorID());

                   // The territory is copied only when the distributor has exactly one repped-by
                   // record. Zero or several records leave the territory from the factory.
                   if (bys != null && bys.length == 1)
                   {
                     po.setCreateTerritoryID(bys[0].getTerritoryID());
                   }

                   po.setAutoSplitCalc("Y");

                   // A distributor with a sales user gets a distributor or territory split.
                   // Otherwise the splits come from the user's territory.
                   if (!StringExtras.isBlankNULL(dist.getSalesUserID()))
                   {
                     po.createDistributorOrTerritorySplit(context);
                   }
                   else
                   {
                     po.createSplitsFromUserTerritory(context);
                   }

                   po.setTransmitted("Y");

                   ed.setValues(action.getComponent(), po, "");
                   ed.getBaseControls().setEditable(true);

                   // After setValues, po is pointed at the customer PO of the editor's transaction
                   // set, so the later changes act on the PO the editor holds.
                   po = ed.getTransactionSet().getCustomerPO();

                   boolean b = AddToSpecProject_dialog.activateAndReturn(ed, ed.getTransactionSet());

                   // A false result from the spec project dialog is what triggers the EDI type and
                   // the sales credit below.
                   if (!b)
                   {
                     //set EDI order type
                     CHSC_PO_TYPE type = CHSC_PO_TYPE.getEDI(context.getAnyConnection());
                     if (type != null)
                     {
                       po.setOrderType(type.getOrderType());

                       ed.getBaseControls().getControl("OrderType").setValues();
                     }

                     if (!StringExtras.isBlankNULL(dist.getSalesUserID()))
                     {
                       po.createDistributorOrTerritorySplit(context);

                       // The credit of one hundred for the distributor's sales user is added only
                       // when the customer PO has no sales accounts yet. A PO that already has
                       // credits is not given another.
                       if (ed.getTransactionSet().getSalesAccounts(ed.getTransactionSet().getCustomerPO()).isEmpty())
                       {
                         // The cast needs getSalesAccounts to return an ArrayList. Otherwise a
                         // ClassCastException reaches the catch below and is reported.
                         SalesAccountCredit credit = new SalesAccountCredit(context, dist.getSalesUserID(), BDMath.ONE_HUNDRED);
                         ((ArrayList)ed.getTransactionSet().getSalesAccounts(ed.getTransactionSet().getCustomerPO())).add(credit);
                       }
                     }
                   }

                   // The base controls are refreshed last, so they show the order type and splits
                   // set above.
                   ed.getBaseControls().setValues();
               }//end if dist

             }
             catch (Exception ex)
             {
               Message.msg(action.getComponent(), "Error creating order.", ex);
             }
           }//end if ok
         }//end if null
     }
}
