/*
 * Creates a new invoice for the order named in the request body, choosing the flow by its "type"
 * field: commissioned, consolidation, customer, vendor or resell. Each branch picks a reference
 * PO, builds a transaction set for it, translates the PO through that set and asks the set for a
 * new invoice. The invoice is then wrapped in an invoice transaction set of the matching kind.
 * When a set results, it is saved and committed, and a NewURI for the invoice page is returned.
 * Any exception is caught and shown as a dialog, and "Created" is set on every path.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JDialog;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class NewInvoiceCreate extends BaseAxiosApi {
    /**
     * Keys read from the request body, not the query string.
     */
    String URI_KEY = "uri";
    String TYPE_KEY = "type";
    String CREDIT_KEY = "credit";
    /**
     * Used to rewrite the invoice URI so the returned page ID points at the new-invoice page.
     */
    private final String NEW_INVOICE_KEY = "newInvoice";
    private final String INVOICE_KEY = "invoice";

    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        JObject jData = getRequest(jRequest);

        String strURI = getURI(jData);
        // Credit only when the "credit" field is exactly "credit"; absent or any other value means
        // false.
        boolean bCredit = getIsCredit(jData);
        String strType = getInvoiceType(jData);

        // Becomes true only after a save and commit succeed.
        boolean bCreated = false;
        try {
            URIToObject uto = new URIToObject(strURI);
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());

            // A URI that resolves to something other than a PO throws ClassCastException here,
            // which the catch turns into an error dialog.
            CHSC_PO po = (CHSC_PO) dbo;
            CHSC_PO poRef = null;

            TransactionSet orderTset = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), po);
            CHSC_INVOICE invoice = null;
            ingen.oasis.invoices.TransactionSet tset = null;
            // Placeholder number; the customer branch overrides it with null.
            String strInvoiceNumber = "new invoice";

            // A missing type makes the String switch throw NullPointerException, which the catch
            // reports; an unknown type matches no case, so nothing is saved and Created is false.
            switch (strType) {
                case "commissioned":
                    // Commissioned flow works from the order's customer PO, re-opened in its own
                    // transaction set and translated through it.
                    poRef = orderTset.getCustomerPO();
                    if (poRef != null) {
                        TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
                        poRef = setPO.translate(poRef);

                        if (poRef != null) {
                            invoice = setPO.newInvoice(poRef, -1, bCredit);

                            // Treated as an e-system invoice when the customer PO has no rows or
                            // any invoice line's parent PO line has entry system 3.
                            boolean bESysInvoice = poRef.getRowCount() == 0;
                            for(int nIndex = invoice.getRowCount()-1 ; nIndex>=0 ; nIndex--){
                                    CHSC_INVOICELINE line =   invoice.getLine(nIndex);
                                    CHSC_POLINE linePO = setPO.getCustomerPO().getLineByUID(line.getParentLineUID());
                                    if(linePO.getEntrySystem()==3)
                                            bESysInvoice = true;
                            }

                            //e-system hack
                            if(bESysInvoice){
                                    // Adds one synthetic PO row (quantity 1, released 1, part
                                    // "Material", entry system 3) and an invoice line copied from
                                    // it, before recalculate so totals include it.
                                    ITransactionSetRow row = setPO.addRow();
                                    CHSC_POLINE linePO = row.getCustomerPOLine();
                                    linePO.setQuantity(1);
                                    linePO.setReleased(1);
                                    linePO.setPartNumber("Material");
                                    linePO.setEntrySystem(3);

                                    CHSC_INVOICELINE line = invoice.addLine(-1);
                                    line.set(linePO);
                            }

                            // Recalculated after all line changes, then numbered, then wrapped;
                            // the vendor invoice is created last from poRef.
                            invoice.recalculate(ctx.getUserContext());
                            invoice.setInvoiceNumber(strInvoiceNumber);
                            tset = new ingen.oasis.invoices.commissioned.TransactionSet(setPO, invoice);				
                            ((ingen.oasis.invoices.commissioned.TransactionSet)tset).newVendorInvoice(poRef, bCredit);
						}
					}
					break;
				case "consolidation":
					poRef = orderTset.getCustomerPO();
					if(poRef!=null) {
						TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
						poRef = setPO.translate(poRef);						
						if(poRef!=null) {
							// Consolidation does not recalculate or set an invoice number here.
							invoice = setPO.newInvoice(poRef, 0, bCredit);
							tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(setPO,invoice);
						}
					}
					break;
				case "customer":					
					// The customer flow leaves the invoice number null on both its buy and sell
					// paths.
					strInvoiceNumber=null;
					poRef = orderTset.getCustomerPO();

						if(poRef!=null) {
							// A buy PO yields a vendor invoice set; a sell PO yields a customer
							// invoice set built from the full order.
							if( poRef.isBuy() ){
								TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
								poRef = setPO.translate(poRef);

								if(poRef!=null){
									invoice = setPO.newInvoice(poRef, 0, bCredit);
									tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(setPO,invoice);

									((ingen.oasis.invoices.resell.vendor.TransactionSet)tset).getVendorInvoice().setInvoiceNumber(strInvoiceNumber);
								}
						}else if(poRef.isSell()) {
								CHSC_PO poFilter = null;
								// A buy-of-resell PO is kept as a filter while the invoice is
								// built from its parent PO.
								if(poRef.isBuyOfResell()){
									poFilter = poRef;
									poRef = poRef.getParentPO(ctx.getUserContext());
								}
								TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
								poRef = setPO.translate(poRef);

								ArrayList<CHSC_INVOICELINE> alFiltered = new ArrayList<>();
								// Every part line starts at quantity 0, and every lot and overage
								// line at net price zero.
								invoice = setPO.newInvoice(poRef, 2, bCredit);
								for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++) {
									CHSC_INVOICELINE line = invoice.getLine(nIndex);
									if(line.isPart()) {
										line.setQuantity(0);
									} else if(line.isLot() ||line.isOverage()) {
										line.setNetPrice(BigDecimal.ZERO);
									}

									// With a filter, part and lot lines whose parent line has no
									// match on the filter PO are dropped, and so is every overage,
									// misc and freight line; a parent with parts A and B and a
									// filter holding only A drops B.
									if(poFilter!=null) {
										if( (line.isPart()||line.isLot()) && poFilter.getLineByParentUID(line.getParentLineUID())==null){
											alFiltered.add(line);
										}
										if(line.isOverage()||line.isMisc()||line.isFreight()) {
											alFiltered.add(line);
										}
									}
								}

								//filter lines
								for (CHSC_INVOICELINE l: alFiltered) {
									// Removal happens after the index loop, so removing lines
									// cannot shift the indices still being read.
									invoice.removeLine(l);
								}
								invoice.recalculate(ctx.getUserContext());
								invoice.setInvoiceNumber(strInvoiceNumber);

								tset = new ingen.oasis.invoices.resell.customer.TransactionSet(setPO, invoice);
							}	
						}
					break;			
				case "vendor":
					
					// A request PO that differs from the order's customer PO in ID or DBID is
					// invoiced directly; otherwise the order must be a resell transaction set with
					// exactly one vendor PO.
					if(po.getPOID()!=orderTset.getCustomerPO().getPOID() || !NString
							.equals(po.getDBID(), orderTset.getCustomerPO().getDBID())) {
						poRef = po;
					} else {
                        ingen.oasis.orders.resell.TransactionSet rts = (ingen.oasis.orders.resell.TransactionSet)orderTset; 
						CHSC_PO[] pos = rts.getVendorPOs();
						if(pos==null || pos.length==0) {
							//no vendor PO
							JDialog.msg(jResponse, "No vendor POs", "No vendor POs to invoice. Consider creating a customer invoice only." );
							// Breaking here leaves tset null, so the response carries this message
							// with Created false.
							break;
						} else if(pos.length!=1) {
							JDialog.msg(jResponse, "No vendor PO selected", "Multiple vendor POs found on this order. Consider creating vendor invoices from the invoice application in OASIS." );
							break;
						} else {
							poRef = pos[0];
						}
					}

					if(poRef!=null) {
						if( poRef.isBuy() ){
							TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
							poRef = setPO.translate(poRef);

							if(poRef!=null){
								invoice = setPO.newInvoice(poRef, 0, bCredit);
								// Unlike the customer flow, the vendor buy path keeps the "new
								// invoice" placeholder number.
								invoice.setInvoiceNumber(strInvoiceNumber);
								tset = new ingen.oasis.invoices.resell.vendor.TransactionSet(setPO,invoice);
							}
						} else if(poRef.isSell()) {

							CHSC_PO poFilter = null;
							if(poRef.isBuyOfResell()){
								poFilter = poRef;
								poRef = poRef.getParentPO(ctx.getUserContext());
							}

							TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
							poRef = setPO.translate(poRef);

							ArrayList<CHSC_INVOICELINE> alFiltered = new ArrayList<>();
							// Same zeroing and filtering as the customer sell path, differing only
							// in the placeholder invoice number.
							invoice = setPO.newInvoice(poRef, 2, bCredit);
							for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++) {
								CHSC_INVOICELINE line = invoice.getLine(nIndex);

								if(line.isPart()) {
									line.setQuantity(0);
								} else if(line.isLot() ||line.isOverage()) {
									line.setNetPrice(BigDecimal.ZERO);
								}

								if(poFilter!=null) {
									if( (line.isPart()||line.isLot()) && poFilter.getLineByParentUID(line.getParentLineUID())==null){
										alFiltered.add(line);
									}
									if(line.isOverage()||line.isMisc()||line.isFreight()) {
										alFiltered.add(line);
									}
								}
							}

							//filter lines
							for (CHSC_INVOICELINE l: alFiltered) {
								invoice.removeLine(l);
							}
							invoice.recalculate(ctx.getUserContext());
							invoice.setInvoiceNumber(strInvoiceNumber);

							tset = new ingen.oasis.invoices.resell.customer.TransactionSet(setPO, invoice);

						}

					}
					break;
				case "resell":
					// PO selection is the same as in the vendor flow, including the two
					// message-and-break outcomes.
					if(po.getPOID()!=orderTset.getCustomerPO().getPOID() || !NString
							.equals(po.getDBID(), orderTset.getCustomerPO().getDBID())) {
						poRef = po;
					} else {
                        ingen.oasis.orders.resell.TransactionSet rts = (ingen.oasis.orders.resell.TransactionSet)orderTset; 
						
						CHSC_PO[] pos = rts.getVendorPOs();

						if(pos==null || pos.length==0) {
							//no vendor PO
							JDialog.msg(jResponse, "No vendor POs", "No vendor POs to invoice. Consider creating a customer invoice only." );
							break;
						} else if(pos.length!=1) {
							JDialog.msg(jResponse, "No vendor PO selected", "Multiple vendor POs found on this order. Consider creating vendor invoices from the invoice application in OASIS." );
							break;
						} else {
							poRef = pos[0];
						}
					}
					//vendor
					if( poRef.isBuy() ){
							TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);							
							poRef = setPO.translate(poRef);

							// The invoice is built against the set's customer PO, and a separate
							// vendor invoice is created from the translated vendor PO and numbered
							// with the placeholder.
							invoice = setPO.newInvoice(setPO.getCustomerPO(), -1, bCredit);
							tset = new ingen.oasis.invoices.resell.TransactionSet(setPO, invoice, null);

							((ingen.oasis.invoices.resell.TransactionSet)tset).newVendorInvoice(poRef, bCredit);
							((ingen.oasis.invoices.resell.TransactionSet)tset).getVendorInvoice().setInvoiceNumber(strInvoiceNumber);
					} else if(poRef.isSell()) {

						CHSC_PO poFilter = null;
						if(poRef.isBuyOfResell()){
							poFilter = poRef;
							poRef = poRef.getParentPO(ctx.getUserContext());
						}

						TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poRef);
						poRef = setPO.translate(poRef);

						ArrayList<CHSC_INVOICELINE> alFiltered = new ArrayList<>();
						// Sell path repeats the customer-flow zeroing and filtering, keeping the
						// placeholder number.
						invoice = setPO.newInvoice(poRef, 2, bCredit);
						for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++) {
							CHSC_INVOICELINE line = invoice.getLine(nIndex);

							if(line.isPart()) {
								line.setQuantity(0);
							} else if(line.isLot() ||line.isOverage()) {
								line.setNetPrice(BigDecimal.ZERO);
							}

							if(poFilter!=null) {
								//parent line on customer PO	
								if( (line.isPart()||line.isLot()) && poFilter.getLineByParentUID(line.getParentLineUID())==null){
									alFiltered.add(line);
								}
								if(line.isOverage()||line.isMisc()||line.isFreight()) {
									alFiltered.add(line);
								}
							}
						}

						//filter lines
						for (CHSC_INVOICELINE l: alFiltered) {
							invoice.removeLine(l);
						}
						invoice.recalculate(ctx.getUserContext());
						invoice.setInvoiceNumber(strInvoiceNumber);

						tset = new ingen.oasis.invoices.resell.customer.TransactionSet(setPO, invoice);

					}
					break;
			}

			// Save runs before commit, so the invoice is persisted before NewURI is built from it.
			if(tset!=null) {
				tset.save();        
				ctx.getUserContext().commit();
				bCreated = true;

				URICreator urc = new URICreator(invoice);
				// The page ID is the invoice's URI with the invoice key replaced by newInvoice.
				jResponse.set("NewURI", "?PageID=" + NString.replace(urc.getURI(),INVOICE_KEY, NEW_INVOICE_KEY));
			}

		} catch (Exception ex) {
            // Any failure, including one from save or commit, leaves Created false and puts the
            // stack trace in the dialog.
            bCreated = false;
            Debug.getInstance().log(ex);
            JDialog.msg(jResponse, "Error occured during invoice creation", Debug.getInstance().getStackTrace(ex));
		}

		// Set on every path, so callers can always read Created.
		jResponse.set("Created", bCreated);
        return jResponse;
    }

	public String getURI(JObject jData){
		return jData.getStringForKey(URI_KEY);
	}
	
	/**
	 * Reads the credit flag from the request-body field.
	 */
	public boolean getIsCredit(JObject jData){
		String strType = jData.getStringForKey(CREDIT_KEY); 
		return NString.equals(strType, "credit");
	}
	
	public String getInvoiceType(JObject jData){
		return jData.getStringForKey(TYPE_KEY);
	}
    
}
