/*
 * Checks ahead of time whether an invoice may be printed and returns a JSON answer with CanPrint
 * and a Messages object holding Questions, Notices and hard-stop fields. process reads the "uri"
 * query value, getCanPrint loads the invoice and its transaction set from it, and processCanPrint
 * runs ordered validations that either stop hard or add a question. Only when those pass does
 * getCanPrint add an over-invoiced question for the two resell set types. Questions set
 * HasQuestions and CanPrint false but not HasHardStop, and each carries action "SendInvoice".
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.invoices.Invoice;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.orders.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/** Returns if it thinks we can do a print OR any hard stops which set in the JObject.  Proactively doing
 * this saves round trips to the server when we're trying to build.
 *
 */
public class CanDoPrint extends BaseInvoiceAxiosApi
{
    /**
     * The passed response, request, transaction sets and invoice are not used. Everything is
     * reloaded from the URI, so the answer depends only on that query value.
     */
    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception
    {
        String strURI = this.getURI(ctx);
        return this.getCanPrint(ctx, strURI);
    }
    
    
    /**
     * If the URI is blank, or its first transaction object is not a CHSC_INVOICE, every check is
     * skipped and the response is CanPrint true with empty Questions and Notices.
     */
    public JObject getCanPrint(APIContext ctx, String strURI) throws Exception
    {
        JObject jResponse = new JObject();
        
        boolean bCanPrint = true;
        
        // Questions and Notices are created up front and put into joMessage by reference.
        // processCanPrint and the over-invoice check below then append into the same arrays that
        // end up in the response.
        JObject joMessage = new JObject();
        JArray jaQuestions = new JArray();
        joMessage.set("Questions", jaQuestions);
        
        JArray jaNotices = new JArray();
        joMessage.set("Notices", jaNotices);
        
        if (NString.isBlank(strURI) == false)
        {
            URIToObject uto = new URIToObject(strURI);
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext() );
            
            if ((dbo != null) && (dbo instanceof CHSC_INVOICE))
            {
                CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
                ingen.oasis.invoices.TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, ctx.getUserContext(), invoice);
                
                // Any exception from the validations becomes a hard stop carrying the exception's
                // localized text, rather than failing the request.
                try
                {
                    bCanPrint = this.processCanPrint(ctx.getUserContext(), joMessage, invoice, tset);
                }
                catch (Exception ex)
                {
                    Debug.getInstance().log(ex);
                    joMessage.set("HasHardStop", true);
                    joMessage.set("MessageHeader", "Failed to print");
                    joMessage.set("Message", ex.getLocalizedMessage());
                    bCanPrint = false;
                }

                // Runs only when no hard stop or question came back, so the response holds at most
                // one question. For example, a zero-dollar question suppresses the over-invoiced
                // one.
                if (bCanPrint == true)
                {
                    if (tset instanceof ingen.oasis.invoices.resell.TransactionSet)
                    {
                        BigDecimal bd = null;
                        CHSC_PO po = tset.getCustomerPO();

                        // The remainder is the sell price minus what has already been invoiced on
                        // the customer PO. For example, 1000 - 1250 = -250 is negative, so the
                        // question reports 250 as formatted by CFormat.
                        bd = BDMath.subtract(po.getTotalSellPrice(), tset.getTotalCustomerInvoiced(po));
                        
                        if ((bd != null) && (bd.doubleValue() < 0))
                        {
                            JObject joQuestion = new JObject();

                            joQuestion.set("QuestionHeader", "Over Invoiced?");
                            joQuestion.set("Question", "Order appears to be over invoiced by " + Styles.getInstance().CFormat(bd.negate()) + "\n\nSend invoice anyway?");
                            joQuestion.set("action", "SendInvoice");
                            jaQuestions.add(joQuestion);
                            
                            joMessage.set("HasQuestions", true);
                            bCanPrint = false;
                        }
                    } 
                    else if (tset instanceof ingen.oasis.invoices.resell.customer.TransactionSet)
                    {
                        if (tset.getCustomerInvoice() != null)  // Only check for variance if you're DOING the invoice as the reseller
                        {
                            BigDecimal bd = null;
                            CHSC_PO po = tset.getCustomerPO();

                            bd = BDMath.subtract(po.getTotalSellPrice(), tset.getTotalCustomerInvoiced(po));

                            if ((bd != null) && (bd.doubleValue() < 0))
                            {
                                JObject joQuestion = new JObject();

                                joQuestion.set("QuestionHeader", "Over Invoiced?");
                                joQuestion.set("Question", "Order appears to be over invoiced by " + Styles.getInstance().CFormat(bd.negate()) + "\n\nSend invoice anyway?");
                                joQuestion.set("action", "SendInvoice");
                                jaQuestions.add(joQuestion);

                                joMessage.set("HasQuestions", true);
                                bCanPrint = false;
                            }
                        }
                    }
                    else if (tset instanceof ingen.oasis.invoices.resell.vendor.TransactionSet)
                    {
                    }
                    else if (tset instanceof ingen.oasis.invoices.commissioned.TransactionSet)
                    {
                    }
                }
                
            } // end valid invoice check
        } // end strURI exists check
        
        jResponse.set("Messages", joMessage);
        jResponse.set("CanPrint", bCanPrint);
        return jResponse;
    }
    
    private String getURI(APIContext ctx) {
        return this.getQueryParam(ctx,URI_KEY);
    }


    /**
     * The checks run in a fixed order and each hard stop returns at once, so joMessage holds the
     * header and message of the first failure only. The order is: update access, blank number on a
     * non-sell invoice, blank splits, sales accounts, the literal "NEW INVOICE" number, tax lines
     * without accounts on a sell invoice, order and invoice data validation, and finally the
     * zero-dollar question.
     */
    public boolean processCanPrint(UserContext context, JObject joMessage, CHSC_INVOICE invoice, ingen.oasis.invoices.TransactionSet set) throws Exception
    {
        boolean bCanPrint = true;
        
        
        // Relies on the caller having placed the Questions and Notices arrays in joMessage, as
        // getCanPrint does.
        JArray jaQuestions = joMessage.getArrayForKey("Questions");
        JArray jaNotices = joMessage.getArrayForKey("Notices");
        
        boolean bSave = false;
        
        // 8192 = invoices, 4 = update access
        if (context.hasAccess(8192, 4) == false)
        {
            joMessage.set(KEY_MESSAGE_HEADER, "No Access!");
            joMessage.set(KEY_MESSAGE_BODY, "Not able to save changes to invoice. User does not have 'Update' access to 'Invoices'.");
            joMessage.set("HasHardStop", true);
            return false;
        }
        
        CHSC_PO po = set.getCustomerPO();
        

        // A blank number stops only non-sell invoices; sell invoices pass this check.
        if (NString.isBlank(invoice.getInvoiceNumber()) == true && !invoice.isSell()) 
        {
            joMessage.set(KEY_MESSAGE_HEADER, "Invoice number required.");
            joMessage.set(KEY_MESSAGE_BODY, "Invoice number is required and may not be blank");
            joMessage.set("HasHardStop", true);
            return false;
        }
        
        // hasBlankSplit writes its own hard-stop fields into joMessage, so nothing more is set
        // here.
        if (hasBlankSplit(invoice, joMessage))
        {
            return false;
        }
        
        // The sales account percentages must total exactly 100.
        if (this.isSalesAccountsValid(context, po, set) == false)
        {
            joMessage.set("MessageHeader", "Sales accounts are not 100%.");
            joMessage.set("Message", "Sum of sales account percentages is less than 100%.");
            joMessage.set("HasHardStop", true);
            return false;
        }
        
        if (NString.equals(invoice.getInvoiceNumber(), "NEW INVOICE") == true)
        {
            joMessage.set(KEY_MESSAGE_HEADER, "Invoice number required!");
            joMessage.set(KEY_MESSAGE_BODY, "Replace 'NEW INVOICE' with an invoice number");
            joMessage.set("HasHardStop", true);
            return false;            
        }
        
        
        if (invoice.isSell() && invoice.hasTaxLinesWithoutAccounts()) 
        {
            joMessage.set(KEY_MESSAGE_HEADER, "TAX LINES WITHOUT ACCOUNTS!");
            joMessage.set(KEY_MESSAGE_BODY, "TAX lines on the invoice must have a tax account. Please correct and retry command.");
            joMessage.set("HasHardStop", true);
            return false;   
        }

        if (bCanPrint == true)
        {
            // Both validators receive joMessage and run in sequence, so a failing order check
            // prevents the invoice check.
            bCanPrint = Order.getInstance().isDataValidO4(context,po, set, joMessage);
        }
        
        if (bCanPrint == true) 
        {
            bCanPrint = Invoice.getInstance().isDataValidO4(context, invoice, set, joMessage);
        }
        
        if (bCanPrint == true)
        {
            // For resell.vendor sets the vendor invoice is the one being sent, so its total is
            // checked; otherwise the customer invoice is checked. A null invoice skips the
            // question.
            CHSC_INVOICE tempInv = null;
            //if it's a vendor order using the resell.vendor transaction set the invoice you want is the VendorInvoice, not the CustomerInvoice.
            if (set instanceof ingen.oasis.invoices.resell.vendor.TransactionSet) {
                tempInv = ((ingen.oasis.invoices.resell.vendor.TransactionSet)set).getVendorInvoice();
            }
            else {
                tempInv = set.getCustomerInvoice();
            }

            // Comparing as a double makes 0 and 0.00 both match, whatever the BigDecimal scale.
            if ((tempInv != null) && (tempInv.getTotalPrice().doubleValue() == 0.0))
            {
                JObject joQuestion = new JObject();
                joQuestion.set("QuestionHeader", "Zero dollar invoice!");
                joQuestion.set("Question", "The invoice is for $0. Is this correct?");
                joQuestion.set("action", "SendInvoice");
                jaQuestions.add(joQuestion);

                joMessage.set("HasQuestions", true);
                bCanPrint = false;
            }
        }
        
        return bCanPrint;
    }

    
    
    /**
     * Sums getSalesPercentage over the sales accounts that the transaction set reports for the PO.
     */
    public boolean isSalesAccountsValid(UserContext context, CHSC_PO po, ingen.oasis.invoices.TransactionSet tset) throws Exception
    {
        ArrayList<ISalesAccountCredit> vAccounts=tset.getSalesAccounts(po);
        
        BigDecimal bd = BigDecimal.ZERO;
        
        if ((vAccounts != null) && (vAccounts.isEmpty() == false))
        {
            for (ISalesAccountCredit sac : vAccounts)
            {
                bd = BDMath.add(bd, sac.getSalesPercentage());
            }
        }
        
        // Uses exact double equality: a sum of 100 or 100.00 passes, while 99.5 or 100.5 fails. A
        // null or empty account list sums to 0 and also fails.
        return bd.doubleValue() == 100.00d;
    }
    
    /**
     * True only when ship city, state and zip are all non-blank; a single blank field gives false.
     */
    public boolean hasShipToCityStateZip(UserContext context, CHSC_PO po)
    {
        return !(NString.isBlank(po.getShipCity()) || NString.isBlank(po.getShipState()) || NString.isBlank(po.getShipZip()));
    }
    
    /**
     * Same test, applied to the alternate city, state and zip fields.
     */
    public boolean hasAltCityStateZip(UserContext context, CHSC_PO po)
    {
        return !(NString.isBlank(po.getAltCity()) || NString.isBlank(po.getAltState()) || NString.isBlank(po.getAltZip()));
    }

    /**
     * Checks each line with a nonzero quantity that is blank. A lot line gets "LOT" and an
     * overage line gets "OVERAGE", and checking goes on to later lines. The first other
     * such line is a hard stop. A null invoice returns false.
     */
    boolean hasBlankSplit(CHSC_INVOICE invoice, JObject joMessage)
    {
        boolean bError = false;
        if(invoice != null) {
            for (int nIndex = 0; nIndex < invoice.getRowCount(); ++nIndex) 
            {
                CHSC_INVOICELINE line = invoice.getLine(nIndex);
                // Any nonzero quantity counts, including a negative one; a blank line with zero
                // quantity is skipped.
                if (line.getQuantity() != 0 && line.isBlank()) 
                {
                    if(line.isLot()) 
                     {
                         // The rename writes into the invoice line itself, so the check changes
                         // the invoice in memory even when a later line then causes a hard stop.
                         line.setPartNumber("LOT");
                         continue;
                     }
                     if (line.isOverage())
                     {
                         line.setPartNumber("OVERAGE");
                         continue;
                     }

                     joMessage.set("MessageHeader", "BLANK LINE (SPLIT)?");
                     joMessage.set("Message", "Can not save a blank split - must key a catalog number or "
                                  +"'MATERIAL'\n\nLook for quantity " 
                                  + line.getQuantity());
                     joMessage.set("HasHardStop", true);
                     bError = true;
                     return bError;
                     
                }
            }
        }
        return bError;
    }

}
