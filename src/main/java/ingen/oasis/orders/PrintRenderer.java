/*
 * Chooses and builds the printable form for a purchase order. The constructor wraps the context,
 * order and attachments in a Data object, and getPRD picks one form from FormFactory based on the
 * audience, the requested action and the order's hold, partial, new, cancel and sell flags,
 * caching the result. Each factory call receives the shared vDocuments vector, and getDocuments
 * later asks the chosen form to build into it once. getDocumentName and getAttachmentSource need
 * getPRD to have found a form.
 */
package ingen.oasis.orders;

import ingen.oasis.orders.printrenderer.Data;
import ingen.oasis.orders.printrenderer.Document;
import ingen.oasis.orders.printrenderer.FormFactory;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.Vector;

public class PrintRenderer {
    Data data;
    Document dpo;
    /**
     * Handed to whichever form is chosen; that form fills it when buildDocuments runs.
     */
    Vector vDocuments = new Vector();

    /**
     * Set only after a non-null form builds, so documents are built at most once.
     */
    boolean bDidBuild = false;

    public PrintRenderer(UserContext context, CHSC_PO po, IAttachment[] atts) throws Exception {
        data = new Data(context, po, atts);
    }
    
    public Data getControl() {
        return data;
    }

    /**
     * The choice is cached in dpo, but a null result, such as an office copy of a non-sell order,
     * is worked out again on each call.
     */
    protected Document getPRD() throws Exception {
        CHSC_PO po = data.getPO();
        if(dpo == null) {
            //  対	Get the printer renderer
            if(data.isAudienceDistriburor()) {
                dpo = FormFactory.getInstance().getCustomerCopy(vDocuments, data);
            } else if(data.isAudienceManufacturer()) {
                //	対	Get either a sales or a release
                int nAction = data.getAction();
                //	対	As-new and transmitted orders use the default form
                if(data.isAsNewOrder())
                    nAction = 99;
                // As-new and transmitted orders get action 99, which no case matches, so the
                // default branch decides.
                if(po.isTransmitted())
                    nAction = 99;
                switch(nAction) {
                case 1: 
                    // For a hold order, a new order prints as a hold and any other prints as a
                    // change order.
                    if(po.isHoldOrder()) {
                        if(po.isNewOrder())
                            dpo = FormFactory.getInstance().getHoldOrder(vDocuments, data);
                        else
                            dpo = FormFactory.getInstance().getChangeOrder(vDocuments, data);
                    } else if(po.isPartialRelease()) {
                        dpo = FormFactory.getInstance().getPartialOrder(vDocuments, data);
                    } else {
                        dpo = FormFactory.getInstance().getSalesOrder(vDocuments, data);
                    }
                    break;
                case 2:
                    // Hold and partial forms are used only for new orders; any other non-new order
                    // prints as a release.
                    if(po.isHoldOrder() && po.isNewOrder()) {
                        dpo = FormFactory.getInstance().getHoldOrder(vDocuments, data);
                    } else if(po.isPartialRelease() && po.isNewOrder()) {
                        dpo = FormFactory.getInstance().getPartialOrder(vDocuments, data);
                    } else {
                        if(po.isNewOrder()) {
                            // When the manufacturer rolls up types, new orders print grouped by
                            // part.
                            if(data.getManufacturer() != null && data.getManufacturer().isRollupTypes())
                                dpo = FormFactory.getInstance().getSalesOrderByPart(vDocuments, data, false);
                            else
                                dpo = FormFactory.getInstance().getSalesOrder(vDocuments, data);
                        } else {
                            dpo = FormFactory.getInstance().getRelease(vDocuments, data);
                        }
                    }
                    break;
                case 3: 
                    // The change action prints a cancelled form if the order is already cancelled.
                    if(po.isCanceledOrder()) {
                        //	対	Maybe this is a cancel action
                        dpo = FormFactory.getInstance().getCancelledOrder(vDocuments, data);
                    } else {
                        dpo = FormFactory.getInstance().getChangeOrder(vDocuments, data);
                    }
                    break;
                case 4: 
                    dpo = FormFactory.getInstance().getCancelledOrder(vDocuments, data);
                    break;
                case 5: 
                    dpo = FormFactory.getInstance().getRMA(vDocuments, data);
                    break;
                default:
                    // Checks run in order: cancelled, hold, partial release, then rollup by part,
                    // sell order, plain sales order. Hold with rollup passes true to the by-part
                    // form, while the final rollup branch passes false.
                    if(po.isCanceledOrder()) {
                        //  対   Maybe this is a cancel action
                        dpo = FormFactory.getInstance().getCancelledOrder(vDocuments, data);
                    } else if(po.isHoldOrder()) {
                        if(data.getManufacturer() != null && data.getManufacturer().isRollupTypes())
                            dpo = FormFactory.getInstance().getSalesOrderByPart(vDocuments, data, true);
                        else
                            dpo = FormFactory.getInstance().getHoldOrder(vDocuments, data);
                    } else if(po.isPartialRelease()) {
                        dpo = FormFactory.getInstance().getPartialOrder(vDocuments, data);
                    } else {
                        //  Might be a sell order
                        if(data.getManufacturer() != null && data.getManufacturer().isRollupTypes())
                            dpo = FormFactory.getInstance().getSalesOrderByPart(vDocuments, data, false);
                        else if(po.isSell())
                            dpo = FormFactory.getInstance().getResellOfficeCopy(vDocuments, data);
                        else
                            dpo = FormFactory.getInstance().getSalesOrder(vDocuments, data);
                    }
                }
            } else if(data.isOfficeCopy() && po.isSell()) {
                dpo = FormFactory.getInstance().getResellOfficeCopy(vDocuments, data);
            }
        }
        return dpo;
    }

    /**
     * Get the name of the document
     */
    public String getDocumentName() throws Exception {
        return getPRD().getDocumentName();
    }

    /**
     * Get a string describing the source of what we are building
     */
    public String getAttachmentSource() throws Exception {
        return getPRD().getAttachmentSource();
    }

    /**
     * Get the array of documents
     */
    public Vector getDocuments() throws Exception {
        // If no form is chosen the flag stays false and the empty vector is returned.
        if(!bDidBuild) {
            Document dpo = getPRD();
            if(dpo != null) {
                dpo.buildDocuments();
                bDidBuild = true;
            }
        }
        return vDocuments;
    }
}
