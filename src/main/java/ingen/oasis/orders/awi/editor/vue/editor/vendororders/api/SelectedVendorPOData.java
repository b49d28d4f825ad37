/*
 * Combines the general, address, internal notes and external notes editor sections into one
 * request for a single order. get calls each section's get with its own empty JObject and nests
 * the result under the section's name. update reads the same four keys from the request data and
 * hands each object to its section. Only the general and address results set the "Updated" flag.
 */
package ingen.oasis.orders.awi.editor.vue.editor.vendororders.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.address.api.AddressData;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.awi.editor.vue.editor.general.api.GeneralData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.ExternalNotesData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.InternalNotesData;

import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;

public class SelectedVendorPOData extends BaseOrderEditorAxiosApi {
	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {

		JObject jGeneralData = new JObject();
		GeneralData gData = new GeneralData();
		// Each section fills a separate object, so keys of one section cannot overwrite another's
		// in jResponse. The key names match those that update reads back.
		jResponse.set("GeneralData", gData.get(context, jGeneralData, jRequest, po, poSet));
		
		JObject jAddressData = new JObject();
		AddressData aData = new AddressData();
		jResponse.set("AddressData", aData.get(context, jAddressData, jRequest, po, poSet));
		
		JObject jInternalNotesData = new JObject();
		InternalNotesData inData = new InternalNotesData();
		jResponse.set("InternalNotesData", inData.get(context, jInternalNotesData, jRequest, po, poSet));
		
		JObject jExternalNotesData = new JObject();
		ExternalNotesData exData = new ExternalNotesData();
		jResponse.set("ExternalNotesData", exData.get(context, jExternalNotesData, jRequest, po, poSet));

		
		jResponse.set("hasData", true);
		return jResponse;
	}
	
	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
		JObject jData = getData(jRequest);

		boolean bUpdated = false;
		
		JObject jGeneralData = jData.getObjectForKey("GeneralData");		
		GeneralData gData = new GeneralData();
		// bUpdated becomes true if either the general or the address section reports a change.
		if (gData.updateValues(context, jGeneralData, po, poSet, true)) {
			bUpdated = true;
		}
		
		JObject jAddressData = jData.getObjectForKey("AddressData");
		AddressData aData = new AddressData();
		if (aData.updateValues(context.getUserContext(), jAddressData, po, poSet)) {
			bUpdated = true;
		}
		
		JObject jInternalNotesData = jData.getObjectForKey("InternalNotesData");
		InternalNotesData inData = new InternalNotesData();
		// The return values of the two notes updates are not used, so a change to notes alone
		// leaves "Updated" false.
		inData.update(context, jInternalNotesData, jRequest, mm, po, poSet);

		JObject jExternalNotesData = jData.getObjectForKey("ExternalNotesData");
		ExternalNotesData exData = new ExternalNotesData();
		exData.update(context, jExternalNotesData, jRequest, mm, po, poSet);
		
		jResponse.set("Updated", bUpdated);
		return jResponse;
	}
	
	
}
