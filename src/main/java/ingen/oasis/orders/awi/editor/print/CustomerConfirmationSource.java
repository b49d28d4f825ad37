/*
 * Backs the customer confirmation print screen. It renders the order's customer PO to a temporary
 * PDF and either saves it as a download or emails it to an address the form can edit. The address
 * is read lazily from the PO's distributor contact and can be overwritten through setValue.
 * Failures are shown as the screen message and logged.
 */
package ingen.oasis.orders.awi.editor.print;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.PrintRenderer;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.Vector;

import norian.util.Debug;
import norian.util.NString;

/**
 * AWI source dealing with print 
 */
public class CustomerConfirmationSource extends PrintSourceBase {

	String strEmailAddress;
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e == null || e.getActionCommand() == null) return;
    	// Each action runs inside a transaction that try-with-resources closes, whether the action
    	// succeeds or throws.
    	try (UserContext context = getContext().startTransaction()) {
    		switch (e.getActionCommand()) {
    		case "Download Customer Confirmation":
    			e.getEnvironment().saveFile(createCustomerConfirmation(context), "CustomerConfirmation.pdf");
    			break;
    		case "Send Customer Confirmation": {
    			e.getEnvironment().getControlRegistry().getValues();
    			
    			// A blank address stops the send with a message before any PDF is built.
    			if (NString.blank(strEmailAddress)) {
    				setMessage("Email required.");
    				break;
    			}
    			File [] files = new File[1];
				files[0] = createCustomerConfirmation(context);
				sendEmail(context, strEmailAddress, getPO(), "CustomerConfirmation_email.jsp", files);
				URICreator uric = new URICreator(getPO());
				// After a send, the screen moves to the order's BOM view, addressed by the PO's
				// encoded URI.
				e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
				break;
    		}
    		}
    	} catch (Exception ex) {
    		setMessage(ex.toString());
            Debug.getInstance().log(ex);
            // A failure while restoring control values is only logged, so the screen keeps the
            // first error's message.
            try {
	    		e.getEnvironment().getControlRegistry().setValues();
            } catch (Exception exT) {
            	Debug.getInstance().log(exT);
            }
    	} 
	}
	
	/**
	 * The PDF comes from the transaction set's customer PO, not from getPO(). The target file:pdf:
	 * plus the temp file's absolute path sends the printed documents into that file, and the job
	 * also attaches it to the PO as Order-CustomerCopy. The printer is closed before the file is
	 * returned.
	 */
	File createCustomerConfirmation(UserContext context) throws Exception {
		CHSC_PO po = getTransactionSet().getCustomerPO();
		PrintRenderer print = new PrintRenderer(context, po, null);
		print.getControl().setAudiencDistributor(true);
		Vector v = print.getDocuments();
		File file = File.createTempFile("CustomerConfirmation",".pdf");
		String strPrinter = "file:pdf:" + file.getAbsoluteFile();
		PrinterJob job = new PrinterJob(context, null, strPrinter);
		job.setAttachmentFactory(context, "Order-CustomerCopy", po, "CustomerConfirmation.pdf");
		job.setLaunch(false);
		job.setFrontAndBack(false);
		job.print(v);
		job.closePrinter();
		return file;
	}

	/**
	 * Get value from this iSource
	 * @param str
	 * @param nRow
	 */
	@Override
	public Object getValue(String str, int nRow) {
		Object o = null;
	    switch (str) {
	    case "EmailAddress": {
	    		// If the lookup threw, the field stays null, so the next read tries again.
	    		if (strEmailAddress == null) initEmailAddress(getPO());
	    		o = strEmailAddress;
	    	}
	        break;
	    case "Message":
	    	o = NString.trim(getMessage());
	    	break;
	    default:
	         o = super.getValue(str, nRow);

	    }
	    return o;
	}
	
	void initEmailAddress(CHSC_PO po) {
		try {
			strEmailAddress = getDistributorContactEmail(po);
		} catch (Exception ex) {
			setMessage(ex.toString());
            Debug.getInstance().log(ex);
		}
	}
	
	/**
	 * Set value into this iSource
	 */
	@Override
	public void setValue(String str, int nRow, Object o) {
		 switch (str) {
		 case "EmailAddress":
			 // A value that is not a String fails the cast with ClassCastException.
			 strEmailAddress = (String)o;
			 break;
		 default:
			 super.setValue(str, nRow, o);
		 }
		
	}

}
