/*
 * Opens the invoice editor on a new invoice modelled on this order, picking the source by the
 * action's parameter text. The default or customer label uses the customer PO, and the vendor and
 * resell labels use the PO returned by selectPO. The order editor is saved and closed first. If no
 * invoice editor was activated, the order editor is centred and shown again, and any exception is
 * reported in a message box.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.invoices.InvoiceEditor;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.swing.GUI;
import istad.swing.Message;

public class NewInvoiceLike extends FeatureWrapper {
	
	OrderEditor ed;
	/**
	 * These four labels are both the texts getText returns and the parameter values action
	 * compares against, so renaming one changes which branch runs.
	 */
	public static String INV_DEFAULT = "New Invoice Like";
	public static String INV_CUSTOMER = "New Customer Invoice Like";
	public static String INV_VENDOR = "New Vendor Invoice Like";
	public static String INV_RESELL = "New Resell Invoice Like";
	
	public NewInvoiceLike(OrderEditor ed) {
		super(
				"ingen.oasis.orders.editor.feature.NewInvoiceLike",
				INV_DEFAULT,
				"1.0",
				"Create a new Invoice from this PO.",
				null);
		this.ed = ed;
	}
	
	/**
	 * Returns the parameter string itself as the label, falling back to INV_DEFAULT when it is
	 * null.
	 */
	public String getText(String strParameters) {
		if ( strParameters == null )
			return INV_DEFAULT;
		else return strParameters;
	}	
	
	@Override
	public void action(FeatureAction action) {		
				
		boolean bActivated = false;
		UserContext context = ed.getTransactionSet().getContext();
		try {
			if ( action.getParameters() == null ||
					action.getParameters().equals(INV_DEFAULT) ||
					action.getParameters().equals(INV_CUSTOMER)) {											
				
				// Because of short-circuiting, the window closes only after a successful save, and
				// a failed save leaves bActivated false.
				if ( ed.save() && ed.closeWindow() )
					bActivated = InvoiceEditor.getInstance().editNewInvoiceLike(
							ed, context, ed.getTransactionSet().getCustomerPO());
					
			} else if ( action.getParameters().equals(INV_VENDOR)) {				
				
				CHSC_PO po = selectPO();
				if ( po != null && ed.save() && ed.closeWindow() ) {
					bActivated = InvoiceEditor.getInstance().editNewInvoiceLike(
							ed, context, po);
				}
					
			} else if ( action.getParameters().equals(INV_RESELL) ) {				
				
				CHSC_PO po = selectPO();
				if ( po != null && ed.save() && ed.closeWindow() ) {
					bActivated = InvoiceEditor.getInstance().editNewResellInvoiceLike(
							ed, context, po, false);
				}
			}
			
			// Also reached when save, close or PO selection fails, or when the parameter matches
			// no label, so the editor is redisplayed in each of those cases.
			if ( ! bActivated ) {
				GUI.centerWindowOnScreen(ed);
				ed.setVisible(true);
			}
			
		} catch(Exception ex) {
			Message.msg(ed, "Error creating new invoice like",ex);
		}
	}	
	
	/**
	 * Prefers the PO the BOM is filtered to. Otherwise it takes the transaction set's vendor PO
	 * when there is exactly one, and returns null after showing a message when there are none or
	 * several.
	 */
	CHSC_PO selectPO() {
		CHSC_PO po = null;
		if ( ed.getControls().getBOM().getData().getFilterTransaction() instanceof CHSC_PO ) {
			po = (CHSC_PO)ed.getControls().getBOM().getData().getFilterTransaction();
		} else {
			TransactionSet tsRS = (TransactionSet)ed.getTransactionSet();
			
			CHSC_PO[] pos = tsRS.getVendorPOs();
			if ( pos == null || pos.length == 0 ) {				
				Message.msg(ed,"No vendor POs","No vendor POs to invoice. " +
						"Consider creating a customer invoice only.");
			} else if ( pos.length == 1 ) {
				po = pos[0];
			} else {
				Message.msg(ed,"No vendor PO selected","Multiple vendor POs found on this order. " +
						"Consider creating vendor invoices from the invoice application in OASIS.");
			}
		}
		return po;
	}

}
