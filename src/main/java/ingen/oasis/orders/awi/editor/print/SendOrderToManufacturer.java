/*
 * Handles the send-to-manufacturer screen for an order. Each vendor PO of the current transaction
 * set is keyed by its URI, and action commands carry that URI after the command name and one
 * separator character. Per URI the screen can download a manufacturer-audience PDF, email it to an
 * editable contact address, or hand it to the manufacturer's specialization for direct sending.
 * The vendor PO index is built lazily on first use. Typed email addresses are kept per URI in a
 * map that getValue and setValue share with the contact lookup that seeds it.
 */
package ingen.oasis.orders.awi.editor.print;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.SpecializationO4;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import norian.util.Debug;
import norian.util.NString;

public class SendOrderToManufacturer extends PrintSourceBase{
	
	/**
	 * Filled lazily by getVendorPOIndex; null means not yet built, and nothing here clears it once
	 * built.
	 */
	HashMap<String,CHSC_PO> hmVendorPOs;
	
	static final String DownloadManufacturerPDF = "Download Manufacturer PDF";
	static final String SendEmailToManufacturer = "Send Email To Manufacturer";
	static final String SendDirectToManufacturer = "Send Direct To Manufacturer";

	/**
	 * Prefix of per-URI email control names; the URI follows with no separator, unlike action
	 * commands.
	 */
	static final String EmailAddressC = "EmailAddress:";

	
	/**
	 * The URI is everything after the command name plus one character. For example, "Send Email To
	 * Manufacturer" is 26 characters, so the URI starts at index 27. Validation failures and
	 * exceptions set bReloadValues, and finally then pushes values back to the controls.
	 */
	public void actionPerformed(ActionEvent e){

		boolean bReloadValues = false;
		if(e == null || e.getActionCommand() == null)return;
		try(UserContext context = getContext().startTransaction()){
			
			String strCMD = e.getActionCommand();
			e.getEnvironment().getControlRegistry().getValues();

			if(strCMD.startsWith(DownloadManufacturerPDF)){
				String strURI = strCMD.substring(DownloadManufacturerPDF.length() + 1);
				CHSC_PO po = getPOFromURI(strURI);
				e.getEnvironment().saveFile(createManufacturerOrder(context,po),"ManufacturerOrder.pdf");
			}else if(strCMD.startsWith(SendEmailToManufacturer)){
				String strURI = strCMD.substring(SendEmailToManufacturer.length() + 1);
				CHSC_PO po = getPOFromURI(strURI); 
				// Uses the on-screen value for this URI, falling back to the manufacturer contact
				// email on first access.
				String strEmail = getVendorPOContactEmailFromURIUpdated(strURI);
				if(po == null){
					setMessage("PO Not found");
					bReloadValues = true;
				}else if(NString.isBlank(strEmail)){
					setMessage("Email required.");
					bReloadValues = true;
				}else{
					
					File[] files = {
							createManufacturerOrder(context,po)};
					sendEmail(context,strEmail,po, "SendOrderToManufacturer_email.jsp",files);
					// The next page is the BOM view of the editor's main PO, not the vendor PO
					// just sent.
					URICreator uric = new URICreator(getPO());
					e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getURI());
				}
				
			}
			
			// A separate if rather than part of the chain above; no command prefix is a prefix of
			// another, so at most one branch runs.
			if(strCMD.startsWith(SendDirectToManufacturer)){
				String strURI = strCMD.substring(SendDirectToManufacturer.length() + 1);
				CHSC_PO po = getPOFromURI(strURI); 
				File[] files = {createManufacturerOrder(context,po)};
				sendDirect(context,po,files);
				URICreator uric = new URICreator(getPO());
				e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getURI());
				
			}
		}catch(Exception ex){
			// Any failure is shown as the exception text and triggers a control reload. This
			// includes one raised by sendEmail after the message went out.
			setMessage(ex.toString());
			bReloadValues = true;
			Debug.getInstance().log(ex);				
		}finally{
			if(bReloadValues){
				try{
					e.getEnvironment().getControlRegistry().setValues();
				}catch(Exception ex){
					Debug.getInstance().log(ex);				
				}
			}				
		}
	}
	
	/**
	 * Order follows the HashMap key set, not the order of the vendor POs.
	 */
	public List<String> getVendorOrderURIs()throws Exception{
		List<String> uris = new ArrayList<String>();
		for(String uri : getVendorPOIndex().keySet()){
			uris.add(uri);
		}
		return uris;
	}
	
	public CHSC_MANUFACTURERS getManufacturerForVendorOrderURI(UserContext context,String strURI)throws Exception{
		CHSC_MANUFACTURERS manufacturer = null;
		// Returns null when the URI is not in the index.
		if(getPOFromURI(strURI) != null){
			manufacturer = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context,getPOFromURI(strURI).getManufacturerID());
		}
		return manufacturer;
	}
	
	public CHSC_PO getPOFromURI(String strURI)throws Exception{
		return getVendorPOIndex().get(strURI);
	}
	/**
	 * A commissioned set gets one entry, the customer PO. Otherwise the set is cast to the resell
	 * TransactionSet, allocated and saved so its vendor POs exist before they are indexed. As a
	 * result, the first call from any getter saves the set.
	 */
	HashMap<String,CHSC_PO> getVendorPOIndex()throws Exception{
		if(hmVendorPOs == null){
			hmVendorPOs = new HashMap<String,CHSC_PO>();
			ITransactionSet tset = getTransactionSet();
			if(tset.isCommissioned()){
				URICreator uric = new URICreator(tset.getCustomerPO());
				hmVendorPOs.put(uric.getURI(),tset.getCustomerPO());
			}else{			
				TransactionSet rtset = (TransactionSet) tset;
				if(!rtset.allocateAll()){//setup the allocations
				}
				rtset.save();//create the PO's
				for(CHSC_PO po : rtset.getVendorPOs()){
					URICreator uric = new URICreator(po);
					hmVendorPOs.put(uric.getURI(),po);
				}
			}
		}
		return hmVendorPOs;
	}
	
	/**
	 * Renders the PO for the manufacturer audience and prints it to a temp PDF through a
	 * "file:pdf:" printer path. The job also registers an attachment named ManufacturerOrder.pdf
	 * on the PO. The temp file is not deleted here.
	 */
	File createManufacturerOrder(UserContext context,CHSC_PO po)throws Exception{
		
		PrintRenderer print = new PrintRenderer(context,po,null);
		print.getControl().setAudienceManufacturer(true);
		Vector documents = print.getDocuments();
		File file = File.createTempFile("ManufacturerOrder",".pdf");
		String strPrinter = "file:pdf:" + file.getAbsoluteFile();
		PrinterJob job = new PrinterJob(context,null,strPrinter);
		job.setAttachmentFactory(context,"Order-ManufacturerCopy",po,"ManufacturerOrder.pdf");
		job.setLaunch(false);
		job.setFrontAndBack(false);
		job.print(documents);
		job.closePrinter();
		return file;					
	}


	/**
	 * Null for POs that are neither commissioned nor buy-of-resell; the lookup uses the
	 * transaction set's context, not the one passed in.
	 */
	public SpecializationO4 getSpecialization(UserContext context,CHSC_PO po)throws Exception{
		SpecializationO4 spec = null;
		if(po.isCommissioned()||po.isBuyOfResell()){
			spec = SpecializationO4.getManufacturerSpecialization(getTransactionSet().getContext(),po.getManufacturerID());
		}
		return spec;
	}
	
	/**
	 * False without a specialization; otherwise the specialization decides for this manufacturer
	 * and PO.
	 */
	public boolean isSendDirectAvailableForVendorPOURI(UserContext context,String strURI)throws Exception{
		boolean available = false;
		CHSC_PO po = getPOFromURI(strURI);
		SpecializationO4 spec = getSpecialization(context,po);
		if(spec != null){
			available = spec.canESend(getManufacturerForVendorOrderURI(context,strURI),po);
		}
		return available;
	}

	void sendDirect(UserContext context,CHSC_PO po,File[] files)throws Exception{
		SpecializationO4 spec = getSpecialization(context,po);
		spec.send(context,getTransactionSet(),files);
	}

	
	public String getVendorPOContactEmailFromURI(String strURI)throws Exception{
		return getManufacturerContactEmail(getPOFromURI(strURI));
	}
	
	/**
	 * Caches per URI. A missing contact email is stored as "" so it is not looked up again. A
	 * lookup exception stores nothing and returns null, so the next call retries.
	 */
	public String getVendorPOContactEmailFromURIUpdated(String strURI){
		String strEmail = hmEmailAddresses.get(strURI);
		if(strEmail == null){
			try{
				strEmail = getVendorPOContactEmailFromURI(strURI);
				if(strEmail == null){
					strEmail = "";
				}
				hmEmailAddresses.put(strURI,strEmail);
			}catch(Exception ex){
				Debug.getInstance().log(ex);
			}
		}
		return strEmail;
	}
	
	void updateForecast(UserContext context,CHSC_PO po)throws Exception{
		SpecializationO4 spec = getSpecialization(context,po);
		// The update runs only when the specialization reports a forecast for this PO.
		if(spec.hasForecast(context,getTransactionSet(),po)){
			spec.updateForecast(context,getTransactionSet(),po);
		}
	}
	
	/**
	 * Holds both typed and contact-seeded addresses; a stored null is looked up again on the next
	 * read.
	 */
	HashMap<String,String> hmEmailAddresses = new HashMap<String,String>();
	
	
    public void setValue(String str,int nRow,Object value){
    	// For example, "EmailAddress:abc" stores the value under key "abc"; any other name goes to
    	// the parent.
    	if(str.startsWith(EmailAddressC)){
        	String strURI = str.substring(EmailAddressC.length());
        	hmEmailAddresses.put(strURI,(String)value);
    	}else{
    		super.setValue(str,nRow,value);
    	}
    }
    
    public Object getValue(String str,int nRow){
        Object value = null;
    	if(str.startsWith(EmailAddressC)){
        	String strURI = str.substring(EmailAddressC.length());
        	value = getVendorPOContactEmailFromURIUpdated(strURI);
    	}else{
    		value = super.getValue(str,nRow);
    	}
        return value;    
    }


}
