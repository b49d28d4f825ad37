/*
 * Serves and saves an order's internal notes and shipment notes for the order editor. get returns
 * the order's internal notes and its shipment's notes, plus the internal notes of the set's
 * customer order and any vendor orders, each with a has-flag. Those related orders are only read,
 * never written. update applies the request data through updateValues, and only when that reports
 * a change does it save the transaction set and commit the user context.
 */
package ingen.oasis.orders.awi.editor.vue.editor.notes.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.shipments.CHSC_SHIPMENT;

import norian.json.JArray;
import norian.json.JDialog;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class InternalNotesData extends BaseOrderEditorAxiosApi
{
	@Override
	public JObject get(final APIContext context, final JObject jResponse, final JObject jRequest, final CHSC_PO po, final TransactionSet poSet) throws Exception
	{
		jResponse.set("InternalNotes", po.getInternalNotes());
		// The flag is true only when the notes hold non-blank text.
		jResponse.set("hasInternalNote", !NString.isBlank(po.getInternalNotes()));
		
		String strShippingNote = "";
		
		// With no shipment, ShippingNotes goes out as an empty string.
		final CHSC_SHIPMENT ship = poSet.getShipment(po);
		if (ship != null)
			strShippingNote = ship.getNotes();
		
		jResponse.set("ShippingNotes", strShippingNote);
		
		boolean bCustomerPONote = false;
		
		final CHSC_PO customerPO = poSet.getCustomerPO();
		if (customerPO != null && !NString.isBlank(customerPO.getInternalNotes()))
		{
			// Customer order notes are wrapped as a dialog message titled with that order's
			// number.
			jResponse.set("CustomerPONotes", JDialog.newMessage(customerPO.getPONumber() + " - Order Notes", customerPO.getInternalNotes()));
			bCustomerPONote = true;
		}
		
		jResponse.set("hasCustomerPONote", bCustomerPONote);
		
		boolean bVendorPONote = false;
		
		if (poSet instanceof ingen.oasis.orders.resell.TransactionSet)
		{
			// Vendor POs are only available on resell transaction sets
			final ingen.oasis.orders.resell.TransactionSet ts = (ingen.oasis.orders.resell.TransactionSet)poSet;
			// VendorPONotes is set whenever vendor orders exist, even as an empty array when all
			// their notes are blank; hasVendorPONotes tells those cases apart.
			if (ts.getVendorPOs() != null && ts.getVendorPOs().length > 0)
			{
				final JArray jaMessages = new JArray();
				
				for (final CHSC_PO vendorPO : ts.getVendorPOs())
				{
					if (!NString.isBlank(vendorPO.getInternalNotes()))
					{
						bVendorPONote = true;
						final JObject jMessage = JDialog.newMessage(vendorPO.getPONumber() + " - Order Notes", vendorPO.getInternalNotes());
						jaMessages.add(jMessage);
					}
				}
				
				jResponse.set("VendorPONotes", jaMessages);
			}			
		}
		
		jResponse.set("hasVendorPONotes", bVendorPONote);
		
		jResponse.set("hasData", true);
		
		return jResponse;
	}
		
	@Override
	public JObject update(final APIContext context, final JObject jResponse, final JObject jRequest, final MimeMessage mm, final CHSC_PO po, final TransactionSet poSet) throws Exception
	{
		final JObject jData = getData(jRequest);
		
		boolean bUpdated = false;
		
		if (updateValues(context.getUserContext(), jData, po, poSet))
		{
			poSet.save();
			context.getUserContext().commit();
			bUpdated = true;
		}
		
		jResponse.set("Updated", bUpdated);
		
		return jResponse;
	}
	
	public boolean updateValues(final UserContext context, final JObject jData, final CHSC_PO po, final TransactionSet poSet) throws Exception
	{
		boolean bUpdated = false;
		
		if (po.isChange(po.getInternalNotes(), jData.getStringForKey("InternalNotes")))
		{
			po.setInternalNotes(jData.getStringForKey("InternalNotes"));
			bUpdated = true;
		}
		
		CHSC_SHIPMENT ship = poSet.getShipment(po);
		
		// A shipment is created only when non-blank shipping notes arrive for an order that has
		// none, so blank notes never create one.
		if (!NString.isBlank(jData.getStringForKey("ShippingNotes")) && ship == null)
		{
			ship = poSet.getNewShipment(po);
		}
		if (ship != null)
		{
			if (po.isChange(ship.getNotes(), jData.getStringForKey("ShippingNotes")))
			{
				ship.setNotes(jData.getStringForKey("ShippingNotes"));
				bUpdated = true;
			}
		}

		// True if the internal notes or the shipment notes changed, which is what makes update
		// save and commit.
		return bUpdated;
	}
}
