/*
 * Clears the 'Open Sales' (close invoicing) flag on every order selected in the panel listing,
 * after the user confirms twice. Each order is reloaded from the database, its flag is cleared,
 * and its status is moved from closed back to invoiced when it was closed. Each order is saved on
 * its own, and an attachment recording who made the change and when is saved after it. Any
 * exception stops the loop and is shown to the user.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.util.Date;

/**
 * Clears the close invoicing flag of the selected orders. Orders that are
 * in the closed status are moved back to the invoiced status.
 */
public class OpenSales extends FeatureWrapper {

   public OpenSales() {
      super("ingen.oasis.orders.feature.OpenSales", "Open Sales", "1.0", "", null);
   }

   public void action(FeatureAction action) {

      // An empty or null selection ends the action with no prompt at all.
      DBObject[] dbo = action.getPanelListing().getSelected();
      if (dbo != null && dbo.length > 0) {

         try {
            // The context is fetched before any prompt, so a failure here is reported through the
            // catch below and nothing is asked.
            UserContext context = UserLogin.getContext(action.getComponent(), 8192, 32);
            int nCloseStatus;
            int nInvoiceStatus;
            {
               // A status that cannot be found becomes -1, so the status comparison further down
               // never matches a real status ID for it.
               CHSC_PO_STATUS statusClose = CHSC_PO_STATUS.getClosedStatus(context.getAnyConnection());
               nCloseStatus = statusClose == null ? -1 : statusClose.getStatusID();
            }
            {
               CHSC_PO_STATUS statusInvoice = CHSC_PO_STATUS.getInvoicedStatus(context.getAnyConnection());
               nInvoiceStatus = statusInvoice == null ? -1 : statusInvoice.getStatusID();
            }
            int nRC;
            // First confirmation: any answer other than 2 leaves every order untouched.
            nRC = Question.question(action.getComponent(), "Change close flag?", ""
                    + "The selected orders 'Open Sales' flag will be set. This is normally done to move orders on/off backlog when the agency does or does not expect more commissions to be paid on the order.\n\n"
                    + "Yes - Apply changes?\nNo - do nothing.",
                    14);
            if (nRC != 2) {
               return;
            }

            // Display order list and get a confirmation
            String strOrders = "";
            // Builds one line per order, manufacturer ID then PO number, so the user can check the
            // list; a selected row that is not a CHSC_PO fails this cast and ends in the error
            // message.
            for (int nIndex = 0; nIndex < dbo.length; nIndex++) {
               CHSC_PO po = (CHSC_PO) dbo[nIndex];
               strOrders += po.getManufacturerID() + " po " + po.getPONumber() + "\n";
            }
            // Second confirmation, worded the other way round: here only a return of 4 lets the
            // update go ahead.
            nRC = Question.question(action.getComponent(), "Stop now?", ""
                    + "Please be sure you intend to update the selected orders:\n\n"
                    + strOrders + "\n\n"
                    + "YES - do nothing\nNO - update selected orders",
                    14);
            // Returning here after the first answer was accepted still changes nothing, because no
            // order has been saved yet.
            if (nRC != 4) {
               return;
            }

            // Update each selected order and record the change as an attachment
            for (int nIndex = 0; nIndex < dbo.length; nIndex++) {
               CHSC_PO po = (CHSC_PO) dbo[nIndex];
               // Reloads the order by its database and PO IDs so the change is made to the stored
               // record rather than the listing row; an order that can no longer be found is
               // skipped.
               po = CHSC_PO_Factory.getInstance().getPO(context, po.getDBID(), po.getPOID());
               if (po != null) {
                  String strAtt = "'Open Sales' flag updated.";
                  // The flag is cleared before the test below, so the test sees the new value of
                  // the close invoicing flag.
                  po.setCloseInvoicing("N");
                  if (StringExtras.isEqualNULL(po.getCloseCommissions(), "Y") && StringExtras.isEqualNULL(po.getCloseInvoicing(), "Y")) {
                     po.setStatus(nCloseStatus);
                     strAtt += " PO status closed.";
                  } else {
                     // A closed order goes back to the invoiced status, and the note records it;
                     // orders in any other status keep it.
                     if (po.getStatus() == nCloseStatus) {
                        po.setStatus(nInvoiceStatus);
                        strAtt += " PO status set to 'invoiced'.";
                     }
                  }
                  // The order is saved before its attachment, so an order can be saved with no
                  // attachment if the attachment save fails.
                  po.save(context.getAnyConnection());
                  CHSC_PO_ATTACHMENTS att = new CHSC_PO_ATTACHMENTS(context, po);
                  att.setDescription("Open Sales flag manually set.");
                  // The timestamp comes from DBObject.getDBTime rather than the local clock and is
                  // written into the note text.
                  Date now = DBObject.getDBTime(null);
                  att.setNote("Changes made by " + context.getFullName() + " on " + now + ":\n" + strAtt);
                  att.save(context.getAnyConnection());
               }
            }
         } catch (Exception ex) {
            // Orders saved before the failing one stay saved; the ones after it are not processed.
            Message.msg(action.getComponent(), "Error altering transactions.", ex);
         }
      }

   }
}
