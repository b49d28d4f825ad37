/*
 * Turns one invoice plus its print options into rendered pages or into outgoing messages. Setters
 * record copy labels, recap mode, lot-line display and a file name. print passes those choices to
 * PrintRenderer, which appends the invoice's pages to the caller's vector. The getMessage
 * overloads open a transaction and address a message to the distributor's contact or to an
 * assigned representative. They attach lazily rendered items that call back into this
 * instruction's print, set and file name.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.interapp.messaging.Message;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.invoices.PrintRenderer;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_REPRESENTATIVES;
import istad.chs.supervisor.CHSC_REPRESENTATIVES_Factory;

import java.util.Vector;

import norian.email.IMessageItem;
import norian.util.NString;

public class PrintInstruction             
{
   /**
    * Context used for rendering, taken from the editor by the first constructor or passed in by
    * the second; the message builders instead open a transaction from the set's context.
    */
   UserContext ctx;
   InvoiceEditor ed;
   /**
    * Each copy flag adds one label to the modifier string in print, and several may be set at
    * once.
    */
   boolean bFileCopy;
   boolean bCustomerCopy;
   boolean bDuplicateCopy;
   boolean bShowLotLines;
   boolean bRecap;
   TransactionSet set;
   CHSC_INVOICE invoice;
   /**
    * Prefix of the temp files the attachment items create and base of their getFileName values;
    * PrintJob's plain add overloads leave it null.
    */
   String strFile;
   
   public PrintInstruction(InvoiceEditor ed, TransactionSet set, CHSC_INVOICE invoice)
   {
      this.ed = ed;
      this.ctx = ed.getContext();
      this.set = set;
      this.invoice = invoice;
   }

   public PrintInstruction(UserContext context, InvoiceEditor ed, TransactionSet set, CHSC_INVOICE invoice)
   {
      this.ctx = context;
      this.ed = ed;
      this.set = set;
      this.invoice = invoice;
   }
   
   public void setFileCopy(boolean enabled)
   {
      this.bFileCopy = enabled;
   }

   public void setCustomerCopy(boolean enabled)
   {
      this.bCustomerCopy = enabled;
   }

   public void setDuplicateCopy(boolean enabled)
   {
      this.bDuplicateCopy = enabled;
   }
   
   public void setShowLotLines(boolean enabled)
   {
      this.bShowLotLines = enabled;
   }
   
   public void setRecap(boolean enabled)
   {
      this.bRecap = enabled;
   }

   public void setFile(String strFileName)
   {
      this.strFile = strFileName;
   }

   /**
    * Appends this invoice's pages to the caller's vector v rather than printing, so several
    * instructions can share one job or one attachment file. Each label ends with a colon, e.g.
    * file plus duplicate copy gives "FILE COPY:DUPLICATE COPY:", and no flags give an empty
    * string.
    */
   public void print(Vector v) throws Exception
   {
      String strModifiers  = ("");
      if (bFileCopy)       strModifiers += ("FILE COPY:");
      if (bCustomerCopy)   strModifiers += ("CUSTOMER COPY:");
      if (bDuplicateCopy)  strModifiers += ("DUPLICATE COPY:");
      if (bRecap)          strModifiers += ("INTERNAL RECAP:");

      PrintRenderer pr     = new PrintRenderer(ed, ctx, null, set, invoice, strModifiers);
      pr.setShowLotLines(bShowLotLines);
      pr.print(v);
   }

   public Message getMessage() throws Exception
   {
      Message xmlm = null;

      // The transaction comes from the set's context, not ctx, and try-with-resources closes it
      // however the block exits.
      try (UserContext contextT = set.getContext().startTransaction())
      {

         CHSC_PO po           = invoice.getPO(contextT);
         CHSC_DISTRIBUTORS dist  = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(contextT, po.getDistributorID());
         // A missing distributor throws, so PrintJob.sendMessage sends nothing for the whole
         // batch.
         if (dist == null)
         {
            throw new Exception("Customer not found");
         }

         xmlm              = new Message(contextT, invoice);
         String strTo      = "";
         String strFor     = "";
         strFor            = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(contextT, po.getManufacturerID());
         strFor            = NString.trim(strFor);

         // Recipient falls back in order: the distributor's accounting contact, then the parent
         // company's accounting contact, then the PO's distributor contact, and finally the
         // distributor record itself when no contact is found.
         CHSC_CONTACTS cnt       = CHSC_CONTACTS_Factory.getInstance().getContact(contextT, dist.getAccountingContactDBID(), dist.getAccountingContactID());
         CHSC_DISTRIBUTORS distP = null;
         if (cnt == null)
         {
            distP = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(contextT, dist.getParentCompany());
            if (distP != null)
            {
               cnt = CHSC_CONTACTS_Factory.getInstance().getContact(contextT, distP.getAccountingContactDBID(), distP.getAccountingContactID());
            }
         }
         if (cnt == null)
         {
            cnt = CHSC_CONTACTS_Factory.getInstance().getContact(contextT, po.getDSTContactDBID(), po.getDSTContactID());
         }
         if (cnt != null)
         {
            xmlm.addTo(cnt);
         }
         else
         {
            xmlm.addTo(dist);
         }
         // The To line of the reference block always names the distributor, even when the message
         // goes to a contact.
         strTo  = dist.getDistributorName();

         xmlm.setFrom(contextT.getUser());

         // The signature is a user preference that defaults to empty, and a blank one is left out
         // instead of adding bare newlines.
         String strSignature  = contextT.getUserPreferences(null).get("istad_swing_Message_Signature", "");
         String strMessage    = "";
         if (!NString.isBlank(strSignature))
         {
            strMessage       += "\n\n" + strSignature;
         }
         strMessage          += "\n\n\nReference: " +
                              "\n  Project: " + po.getProject() +
                              "\n  PO# " + po.getPONumber() +
                              "\n  Invoice# " + invoice.getInvoiceNumber() +
                              "\n  To: " + strTo;
         xmlm.setContent("text/plain", strMessage);   
         // Example: manufacturer name M, PO 123 and invoice 456 give "M PO# 123  INV# 456", with
         // two spaces before INV.
         xmlm.setSubject(strFor + " PO# " + po.getPONumber() + "  INV# " + invoice.getInvoiceNumber());


         // The PDF is always attached and shown first. These names go to the items as their
         // subject, while their getFileName uses strFile. Items render only when their content is
         // fetched.
         IMessageItem mi   = new SendMessageInvoice(this, "Invoice" + invoice.getInvoiceNumber() + ".pdf");   
         xmlm.addItem(mi);
         xmlm.setIntialViewItem(mi);

         // Optional attachments follow the distributor's settings: the o2o export when isSendNOF,
         // the spreadsheet when isSendExcel.
         if (dist.isSendNOF())
         {
            xmlm.addItem(new SendMessage_O2O(this, dist, "Invoice" + invoice.getInvoiceNumber() + ".o2o"));
         }

         if (dist.isSendExcel())
         {
            xmlm.addItem(new SendMessage_XLS(this, "Invoice" + invoice.getInvoiceNumber() + ".xls"));
         }
      }
      return xmlm;
   }

   public boolean isCustomerInvoice()
   {
      return invoice.isSell();
   }

   /**
    * Builds a copy of the invoice message addressed to one assigned representative. It returns
    * null when the representative record is not found and never attaches a spreadsheet. The o2o
    * file is added only when the representative has isSendRaw set.
    */
   public Message getMessage(IAssignedRepresentative arep) throws Exception
   {
      Message xmlm = null;

      try (UserContext contextT = set.getContext().startTransaction())
      {

         CHSC_PO po     = invoice.getPO(contextT);

         CHSC_REPRESENTATIVES rep  = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative(contextT, arep.getRepresentativeID());
         if (rep != null)
         {
            xmlm              = new Message(contextT, invoice);


            String strTo      = "";
            String strFor     = "";
            strFor            = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(contextT, po.getManufacturerID());

            // The representative is the only recipient, and its name fills the To line.
            xmlm.addTo(rep);
            strTo  = rep.getRepresentativeName();

            xmlm.setFrom(contextT.getUser());

            String strSignature  = contextT.getUserPreferences(null).get("istad_swing_Message_Signature", "");
            String strMessage    = "";
            if (!NString.isBlank(strSignature))
            {
               strMessage       += "\n\n" + strSignature;
            }
            strMessage          += "\n\n\nReference: " +
                                   "\n  Project: " + po.getProject() +
                                   "\n  PO# " + po.getPONumber() +
                                   "\n  Invoice# " + invoice.getInvoiceNumber() +
                                   "\n  To: " + strTo;
            xmlm.setContent("text/plain", strMessage);   
            xmlm.setSubject(strFor + " PO# " + po.getPONumber() + "  INV# " + invoice.getInvoiceNumber());


            IMessageItem mi   = new SendMessageInvoice(this, "Invoice" + invoice.getInvoiceNumber() + ".pdf");   
            xmlm.addItem(mi);
            xmlm.setIntialViewItem(mi);

            if (rep.isSendRaw())
            {
               xmlm.addItem(new SendMessage_O2O(this, rep, "Invoice" + invoice.getInvoiceNumber() + ".o2o"));
            }
         }
      }

      return xmlm;
   }
}
