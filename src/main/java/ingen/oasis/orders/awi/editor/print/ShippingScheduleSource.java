/*
 * Handles the shipping schedule screen for the editor's current PO. It can download the schedule
 * as a PDF, download the order-status XML as an .o2o file, or email both. The address lives in
 * strEmailAddress. It is seeded from the PO's distributor contact on the first read of the
 * EmailAddress control and replaced by setValue.
 */
package ingen.oasis.orders.awi.editor.print;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.o2o.OrderStatus;
import ingen.oasis.orders.reports.status.ShippingStatus_renderer;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.Vector;

import norian.io.RWFile;
import norian.io.TempFile;
import norian.util.Debug;
import norian.util.NString;

public class ShippingScheduleSource extends PrintSourceBase{

	/**
	 * When both sort flags are true, setSortBy is called twice and fixture type is set last.
	 */
	boolean bSortManufacturer = false;
	boolean bSortType = true;
	/**
	 * Inverted when passed to the renderer: true hides canceled lines.
	 */
	boolean bSuppressCanceled = true;
	/**
	 * Null means not yet initialized; if the distributor contact has no email it stays null, and
	 * each read looks it up again.
	 */
	String strEmailAddress;
	
	public void actionPerformed(ActionEvent e){

		if(e == null || e.getActionCommand() == null)return;
		// Each command runs in its own transaction context, closed when the block exits.
		try(UserContext context = getContext().startTransaction()){

			switch(e.getActionCommand()){
			
				case "Download Shipping Schedule":
					e.getEnvironment().saveFile(createShippingSchedule(context),"ShippingSchedule.pdf");
					break;
				case "Download Shipping Schedule O2O":
					e.getEnvironment().saveFile(createShipingO2O(context),"ShippingSchedule.o2o");
					break;
				case "Send Shipping Schedule":
					// Control values are read only for this command, before the blank-address
					// check.
					e.getEnvironment().getControlRegistry().getValues();
					if(NString.blank(strEmailAddress)){
						setMessage("Email required.");
					}else{
						
						//done we will need both 
						File[] files = {
								createShippingSchedule(context),
								createShipingO2O(context)
								
						};
						
						sendEmail(context, strEmailAddress, getPO(), "ShippingSchedule_email.jsp",files);
						URICreator uric = new URICreator(getPO());
						// The next page uses the PO's encoded URI.
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
					}
					break;
			}
		}catch(Exception ex){
			// Only exceptions push values back to the controls; a blank address just sets the
			// message.
			setMessage(ex.toString());
			Debug.getInstance().log(ex);
			try{
				e.getEnvironment().getControlRegistry().setValues();
			}catch(Exception exT){
				Debug.getInstance().log(exT);
			}
		}
	}
	
	/**
	 * Builds order status for the current PO with the transaction set's distributor and writes its
	 * XML to a temp file that is not deleted here.
	 */
	File createShipingO2O(UserContext context)throws Exception{
		OrderStatus orderStatus = new OrderStatus(context,
				getTransactionSet(),
				getPO(),
				getTransactionSet().getDistributor());//this is the distributor
		
		
		String strXML = orderStatus.getXML();
		File fileTemp = TempFile.createTempFile("ShippingStatus.o2o");
		RWFile.writeString(fileTemp,strXML);
		return fileTemp;
	}
	

	/**
	 * Prints the renderer's documents to a temp PDF through a "file:pdf:" path; the job also
	 * registers a ShippingStatus.pdf attachment on the PO.
	 */
	File createShippingSchedule(UserContext context)throws Exception{
		ShippingStatus_renderer renderer = new ShippingStatus_renderer(context);
		String strSubject = "Shipping Status for PO " + getPO().getPONumber();
		if(bSortManufacturer){
			renderer.setSortBy(ShippingStatus_renderer.SORT_BY_MANUFACTURER);
		}
		if(bSortType){
			renderer.setSortBy(ShippingStatus_renderer.SORT_BY_FIXTURE_TYPE);
		}
		renderer.setShowCanceled(!bSuppressCanceled);
		renderer.add(getPO());
		Vector documents = renderer.getDocuments(strSubject);
		File file = File.createTempFile("ShippingStatus",".pdf");
		String strPrinter = "file:pdf:" + file.getAbsoluteFile();
		PrinterJob job = new PrinterJob(context,null,strPrinter);
		job.setAttachmentFactory(context,"Order-ShippingStatus",getPO(),"ShippingStatus.pdf");
		job.setLaunch(false);
		job.setFrontAndBack(false);
		job.print(documents);
		job.closePrinter();
		return file;		
	}
	
    
    /**
     * EmailAddress triggers the lazy distributor lookup; Message returns the trimmed screen
     * message.
     */
    public Object getValue(String str,int nRow){
        Object value = null;
    	
        
        
        switch(str){	
        	case "EmailAddress":
		    	if(strEmailAddress == null){
		    		initEmailAddress(getPO());
		    	}
		    	value = strEmailAddress;
		    	break;
		    case "Message":
		    	value = NString.trim(getMessage());
		    	break;
		    default:
		    	value = super.getValue(str,nRow);
        }

        return value;    
    }
    
    /**
     * A lookup failure leaves strEmailAddress unchanged and shows the error as the screen message
     * instead of throwing.
     */
    void initEmailAddress(CHSC_PO po){
    	try{
        	strEmailAddress = getDistributorContactEmail(po);
     	}catch(Exception ex){
    		this.setMessage(ex.toString());
    		Debug.getInstance().log(ex);
    	}
    }
    
    public void setValue(String str,int nRow,Object value){
    	
    	switch(str){
    	
	    case "EmailAddress":
	    	// Any value, including null or blank, replaces the address; null makes the next read
	    	// look up the distributor contact again.
	    	strEmailAddress = (String)value;
	    	break;
	    default:
	    	super.setValue(str,nRow,value);

    	}
    }
    
 
}
