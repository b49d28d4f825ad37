/*
 * Lists the vendor POs of a resell transaction set and applies client edits to them. get returns
 * one summary entry per vendor PO, with empty section objects and hasData false for the client to
 * fill. update passes the request data to updateValues, which walks the posted VendorOrders and
 * finds each PO by its OrderURI. It applies a PO's sections only if that PO belongs to poSet, then
 * validates, saves and commits each changed PO inside one user-context transaction. bNotValid
 * records that a validation failure stopped the loop and is read through isNotValid.
 */
package ingen.oasis.orders.awi.editor.vue.editor.vendororders.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.vue.editor.SaveOrderUpdates;
import ingen.oasis.orders.awi.editor.vue.editor.address.api.AddressData;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.awi.editor.vue.editor.general.api.GeneralData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.ExternalNotesData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.InternalNotesData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.sql.DBObject;

import java.util.Objects;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

/*
 * {
	"VendorOrders" : [
		{
			"Vendor" : "<vendor name>",
			"PONumber" : "<po number>",
			"Transmitted : true,
			"OrderURI" : "<order uri>",
			"GeneralData" : {
				"hasData" : false,			
			},
			"AddressData" : {
				"hasData" : false,			
			},
			"ExternalNotesData" : {
				"hasData" : false,			
			},
			"InternalNotesData" : {
				"hasData" : false,			
			},
			"selected" : false,
			"hasData" : false
		},

	"hasData" : true
	}
 */
public class VendorPOsData extends BaseOrderEditorAxiosApi {
	/**
	 * Set to true when a changed vendor PO fails validation. Nothing in this class sets it back to
	 * false.
	 */
	boolean bNotValid = false;
	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {

		JArray jVendorOrders = new JArray();
		
		// Only a resell transaction set supplies vendor POs. For any other set, "VendorOrders" is
		// an empty array while "hasData" is still true.
		if (poSet instanceof ingen.oasis.orders.resell.TransactionSet) {
			ingen.oasis.orders.resell.TransactionSet resellTset = (ingen.oasis.orders.resell.TransactionSet)poSet;
			
			for (CHSC_PO vPO : resellTset.getVendorPOs()) {
				JObject jOrder = new JObject();

				// A sell PO is labelled "Customer PO" instead of getting a manufacturer name.
				if (vPO.isSell()) {
					jOrder.set("Vendor", "Customer PO");	
				} else {
					jOrder.set("Vendor", CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context.getUserContext(), vPO.getManufacturerID()));
				}
								
				jOrder.set("PONumber", vPO.getPONumber());
				jOrder.set("Transmitted", vPO.isTransmitted());
				// updateValues uses this URI to find the PO again.
				jOrder.set("OrderURI", new URICreator(vPO).getURI());  
				
				// Sections start empty with hasData false. updateValues applies a section only
				// after the client sets its "hasData" to true.
				jOrder.set("GeneralData", new JObject());
				jOrder.set("AddressData", new JObject());
				jOrder.set("ExternalNotesData", new JObject());
				jOrder.set("InternalNotesData", new JObject());
				jOrder.set("selected", false);
				jOrder.set("hasData", false);

				jVendorOrders.add(jOrder);
			}	
			
		}
		
		
		jResponse.set("VendorOrders", jVendorOrders);
		
		jResponse.set("hasData", true);
		return jResponse;
	}
	
	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
		JObject jData = getData(jRequest);
		boolean bUpdated = updateValues(context, jResponse, jData, po, poSet);
		jResponse.set("Updated", bUpdated);
		return jResponse;
	}
	
	public boolean updateValues(APIContext apiContext, JObject jResponse, JObject jData, CHSC_PO po, TransactionSet poSet) throws Exception {
		boolean bUpdated = false;

		// Every posted vendor PO is handled on this one transaction context, which
		// try-with-resources closes. commit is called after each changed PO is saved, not once at
		// the end.
		try (UserContext context = apiContext.getUserContext().startTransaction()) {
			JArray jaVendorOrders = jData.getArrayForKey("VendorOrders");
			
			// If "VendorOrders" is missing, nothing is applied and false is returned.
			if (jaVendorOrders != null) {
				for (int nVendor = 0; nVendor < jaVendorOrders.getSize(); nVendor++) {
					JObject jVendorOrder = jaVendorOrders.getObject(nVendor);

					URIToObject uto = new URIToObject(jVendorOrder.getStringForKey("OrderURI"));
					DBObject dbo = uto.getFirstTransactionDBO(context);
					// The resolved object is edited only if it is a CHSC_PO listed among poSet's
					// vendor POs. Any other entry is skipped without notice.
					if ( (dbo != null) && (dbo instanceof CHSC_PO) && isVendorPOOf(poSet, (CHSC_PO)dbo)) {
						boolean bPOChanged = false;
						CHSC_PO vendorPO = (CHSC_PO)dbo;
						// The PO is loaded into its own transaction set and passed through that
						// set's translate. The translated PO is what the sections edit and what
						// vendorPOSet.save writes.
						TransactionSet vendorPOSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, vendorPO.getDBID(), vendorPO.getPOID());
						vendorPO = vendorPOSet.translate(vendorPO);

						JObject jGeneralData = jVendorOrder.getObjectForKey("GeneralData");
						if (jGeneralData.getBooleanForKey("hasData")) {					
							GeneralData gData = new GeneralData();
							// The general section gets the API context, while the other three
							// sections get the transaction context opened above.
							if (gData.updateValues(apiContext, jGeneralData, vendorPO, vendorPOSet, true)) {
								bPOChanged = true;
								bUpdated = true;
							}
						}
						
						JObject jAddressData = jVendorOrder.getObjectForKey("AddressData");
						if (jAddressData.getBooleanForKey("hasData")) {					
							AddressData aData = new AddressData();
							if (aData.updateValues(context, jAddressData, vendorPO, vendorPOSet)) {
								bPOChanged = true;
								bUpdated = true;
							}
						}
						
						JObject jInternalNotesData = jVendorOrder.getObjectForKey("InternalNotesData");
						if (jInternalNotesData.getBooleanForKey("hasData")) {
							InternalNotesData inData = new InternalNotesData();
							if (inData.updateValues(context, jInternalNotesData, vendorPO, vendorPOSet)) {
								bPOChanged = true;
								bUpdated = true;
							}
						}

						JObject jExternalNotesData = jVendorOrder.getObjectForKey("ExternalNotesData");
						if (jExternalNotesData.getBooleanForKey("hasData")) {
							ExternalNotesData exData = new ExternalNotesData();
							if (exData.updateValues(context, jExternalNotesData, vendorPO, vendorPOSet)) {
								bPOChanged = true;
								bUpdated = true;
							}
						}						
				
						//save
						if (bPOChanged) {
							// If validation fails, processing stops at once and returns false. POs
							// committed earlier in the loop stay committed, and later POs are not
							// touched. For example, with three changed POs where the second is
							// invalid, the first is committed, the third is skipped, and the
							// result is false.
							if (!SaveOrderUpdates.isDataValid(context, vendorPO, vendorPOSet, jResponse)) {
								bNotValid = true;
								return false;
							}
														
							vendorPOSet.save();
							
							context.commit();
						}
					}
				}
			}
		}
		
		return bUpdated;
	}


	/**
	 * Lets a caller tell a validation failure from "nothing changed", because updateValues returns
	 * false in both cases.
	 */
	public boolean isNotValid() {
		return bNotValid;
	}

	/**
	 * Matches on both DBID and POID using Objects.equals. A non-resell poSet has no vendor POs, so
	 * the result is then always false and updateValues changes nothing.
	 */
	private static boolean isVendorPOOf(TransactionSet poSet, CHSC_PO candidate) {
		if (poSet instanceof ingen.oasis.orders.resell.TransactionSet) {
			for (CHSC_PO vPO : ((ingen.oasis.orders.resell.TransactionSet)poSet).getVendorPOs()) {
				if (Objects.equals(vPO.getDBID(), candidate.getDBID()) && Objects.equals(vPO.getPOID(), candidate.getPOID())) {
					return true;
				}
			}
		}
		return false;
	}

}
