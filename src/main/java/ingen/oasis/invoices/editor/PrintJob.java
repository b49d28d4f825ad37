/*
 * Collects one PrintInstruction per invoice and carries them out together, either as a single
 * hardcopy print job or as a batch of outgoing messages. The add overloads create an instruction
 * with the editor and transaction set, plus optionally a context, file name, copy flags or recap
 * mode. Each one appends the instruction in order and returns it so callers can set more options.
 * print picks messaging or hardcopy from the printer name, and as a PrinterJobProduction the job
 * can also save the editor and print again.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.interapp.messaging.SendMessage;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterJobProduction;
import istad.util.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import norian.email.IMessage;

public class PrintJob implements PrinterJobProduction {

    InvoiceEditor ed;
    TransactionSet set;
    /**
     * Kept in insertion order, which is the page order in hardcopy and the message order in
     * sendMessage.
     */
    Vector<PrintInstruction> vInstructions  = new Vector<>();

    public PrintJob(InvoiceEditor ed, TransactionSet set) {
        this.ed = ed;
        this.set = set;
    }

    public PrintInstruction add(CHSC_INVOICE invoice) {
        PrintInstruction pi = new PrintInstruction(ed, set, invoice);
        vInstructions.add(pi);
        return pi;
    }

    public PrintInstruction add(UserContext context, CHSC_INVOICE invoice) {
        PrintInstruction pi = new PrintInstruction(context, ed, set, invoice);
        vInstructions.add(pi);
        return pi;
    }

    /**
     * Recap instructions get only the recap label and a file, and their copy flags stay false.
     */
    public PrintInstruction addRecap(CHSC_INVOICE invoice, String strFile) {
        PrintInstruction pi = new PrintInstruction(ed, set, invoice);
        pi.setRecap(true);
        pi.setFile(strFile);
        vInstructions.add(pi);
        return pi;
    }

    public PrintInstruction addRecap(UserContext context, CHSC_INVOICE invoice, String strFile) {
        PrintInstruction pi = new PrintInstruction(context, ed, set, invoice);
        pi.setRecap(true);
        pi.setFile(strFile);
        vInstructions.add(pi);
        return pi;
    }

    public PrintInstruction add(CHSC_INVOICE invoice, String strFile, boolean bFileCopy, boolean bCustomerCopy, boolean bDuplicateCopy, boolean bShowLotLines) {
        PrintInstruction pi = add(invoice);
        pi.setFile(strFile);
        pi.setFileCopy(bFileCopy);
        pi.setCustomerCopy(bCustomerCopy);
        pi.setDuplicateCopy(bDuplicateCopy);
        pi.setShowLotLines(bShowLotLines);
        return pi;
    }

    public PrintInstruction add(UserContext context, CHSC_INVOICE invoice, String strFile, boolean bFileCopy, boolean bCustomerCopy, boolean bDuplicateCopy, boolean bShowLotLines) {
        PrintInstruction pi = add(context, invoice);
        pi.setFile(strFile);
        pi.setFileCopy(bFileCopy);
        pi.setCustomerCopy(bCustomerCopy);
        pi.setDuplicateCopy(bDuplicateCopy);
        pi.setShowLotLines(bShowLotLines);
        return pi;
    }

    public void print(String strPrinter) throws Exception {
        if (PrinterJob.isSendMessage(strPrinter)) {
            sendMessage();
        } else {
            hardcopy(strPrinter);
        }
    }

    /**
     * Every instruction renders into the one vector v, so all invoices go out as a single job.
     * strInvoiceNumber ends with the last instruction's number, e.g. invoices 101 then 102 name
     * the attachment "Invoice_102", while an empty job leaves just "Invoice".
     */
    void hardcopy(String strPrinter) throws Exception {
        Vector v = new Vector();
        
        String strInvoiceNumber = "";
        for (PrintInstruction pi : vInstructions) {
            strInvoiceNumber = "_" + pi.invoice.getInvoiceNumber();
            pi.print(v);
        }

        PrinterJob job = new PrinterJob(set.getContext(), ed, strPrinter);
        job.setAttachmentFactory(set.getContext(), "Invoice-Print", set.getCustomerPO(), "Invoice" + strInvoiceNumber);
        job.setFrontAndBack(false);
        job.print(v);
        // Only a preview gets this object as its production, which lets produce later save and
        // reprint the same instructions.
        if (PrinterJob.isPreview(strPrinter)) {
            job.setProduction(this);
        }
        job.closePrinter();
    }

    /**
     * Each instruction yields its main message. A customer invoice (isSell) also yields one
     * message per distinct representative ID on the customer PO; the ID set is new for each
     * instruction, so a representative listed twice still gets one copy per invoice. A failing
     * getMessage throws before anything is sent.
     */
    void sendMessage() throws Exception {
        UserContext context = set.getContext();

        ArrayList<IMessage> v = new ArrayList<>();
        for (PrintInstruction pi : vInstructions) {
            v.add(pi.getMessage());
            if (pi.isCustomerInvoice()) {
                HashSet<String> hs = new HashSet<>();
                for (IAssignedRepresentative rep : set.getRepresentatives(set.getCustomerPO())) {
                    if (!hs.contains(rep.getRepresentativeID())) {
                        v.add(pi.getMessage(rep));
                        hs.add(rep.getRepresentativeID());
                    }
                }
            }
        }

        SendMessage.getInstance().sendMessage(ed, true, context, set, set.getCustomerPO(), v);
    }

    /**
     * Builds the same list as sendMessage but returns it instead of passing it to SendMessage.
     */
    public ArrayList<IMessage> getSendMessages() throws Exception {
        ArrayList<IMessage> v = new ArrayList<>();
        for (PrintInstruction pi : vInstructions) {
            v.add(pi.getMessage());
            if (pi.isCustomerInvoice()) {
                HashSet<String> hs = new HashSet<>();
                for (IAssignedRepresentative rep : set.getRepresentatives(set.getCustomerPO())) {
                    if (!hs.contains(rep.getRepresentativeID())) {
                        v.add(pi.getMessage(rep));
                        hs.add(rep.getRepresentativeID());
                    }
                }
            }
        }
        return v;
    }

    @Override
    public void produce(String strPrinter) {
        try {
            if (ed.save()) {
                hardcopy(strPrinter);
            }
        } catch (Exception ex) {
            Debug.log(ex);
        }
    }
}
