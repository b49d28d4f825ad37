/*
 * Serves and edits the address section of a purchase order for the order editor. get copies the
 * sold-to, bill-to, ship-to and alternate addresses and three shipping notes from the order into
 * the response JSON, along with two global preferences that shape the form. update reads the same
 * shape back from the request and passes it to updateValues, which writes only the fields whose
 * values differ from the order's. The order set is saved and the user context committed only when
 * at least one field changed, and the response's Updated flag reports that outcome.
 */
package ingen.oasis.orders.awi.editor.vue.editor.address.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

/**
 * The class keeps no state of its own, so each call works only from the context, request, order
 * and transaction set passed in.
 */
public class AddressData extends BaseOrderEditorAxiosApi {

	/**
	 * Fills the caller's jResponse in place and returns that same object; jRequest and poSet are
	 * not read here. Each value is taken from the order's getter as it stands, so the client sees
	 * exactly what the order holds.
	 */
	@Override
	public JObject get(APIContext context, final JObject jResponse, final JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {

		// The sold-to block uses the same key set as the ship-to and alternate blocks, and
		// updateValues reads these same keys back.
		JObject jSoldToAddress = new JObject();
		jSoldToAddress.set("Name", po.getSoldName());
		jSoldToAddress.set("CO", po.getSoldCO());
		jSoldToAddress.set("Line1", po.getSoldLine1());
		jSoldToAddress.set("Line2", po.getSoldLine2());
		jSoldToAddress.set("City", po.getSoldCity());
		jSoldToAddress.set("State", po.getSoldState());
		jSoldToAddress.set("Zip", po.getSoldZip());
		jSoldToAddress.set("Country", po.getSoldCountry());
		jSoldToAddress.set("County", po.getSoldCounty());
		jResponse.set("SoldToAddress", jSoldToAddress);

		// Bill-to has no CO key, unlike the other three blocks. updateValues also reads no CO for
		// bill-to, so the two directions match.
		JObject jBillToAddress = new JObject();
		jBillToAddress.set("Name", po.getBillName());
		jBillToAddress.set("Line1", po.getBillLine1());
		jBillToAddress.set("Line2", po.getBillLine2());
		jBillToAddress.set("City", po.getBillCity());
		jBillToAddress.set("State", po.getBillState());
		jBillToAddress.set("Zip", po.getBillZip());
		jBillToAddress.set("Country", po.getBillCountry());
		jBillToAddress.set("County", po.getBillCounty());
		jResponse.set("BillToAddress", jBillToAddress);

		JObject jShipToAddress = new JObject();
		jShipToAddress.set("Name", po.getShipName());
		jShipToAddress.set("CO", po.getShipCO());
		jShipToAddress.set("Line1", po.getShipLine1());
		jShipToAddress.set("Line2", po.getShipLine2());
		jShipToAddress.set("City", po.getShipCity());
		jShipToAddress.set("State", po.getShipState());
		jShipToAddress.set("Zip", po.getShipZip());
		jShipToAddress.set("Country", po.getShipCountry());
		jShipToAddress.set("County", po.getShipCounty());
		jResponse.set("ShipToAddress", jShipToAddress);

		JObject jAlternateAddress = new JObject();
		jAlternateAddress.set("Name", po.getAltName());
		jAlternateAddress.set("CO", po.getAltCO());
		jAlternateAddress.set("Line1", po.getAltLine1());
		jAlternateAddress.set("Line2", po.getAltLine2());
		jAlternateAddress.set("City", po.getAltCity());
		jAlternateAddress.set("State", po.getAltState());
		jAlternateAddress.set("Zip", po.getAltZip());
		jAlternateAddress.set("Country", po.getAltCountry());
		jAlternateAddress.set("County", po.getAltCounty());
		jResponse.set("AlternateAddress", jAlternateAddress);

		// These shipping notes sit at the top level of the response rather than inside the ship-to
		// block, and updateValues reads them from the top level of the request.
		jResponse.set("ShipMark", po.getShipMark());
		jResponse.set("ShipCallAhead", po.getShipCallAhead());

		jResponse.set("AltWhenToUse", po.getAltWhenToUse());

		// The preference is read with a default of false, so when REQUIRE_CSZ is not set the
		// client is told the city, state and zip fields are not required.
		jResponse.set("RequiresCSZ", context.getUserContext().getGlobalPreferences(null).get("REQUIRE_CSZ", false));

		// Address.UseCO is stored as a string and is read with the default "N".
		// NString.convertStringToBoolean turns it into the flag that tells the client whether to
		// show the CO field.
		boolean bShowCO = NString.convertStringToBoolean(context.getUserContext().getGlobalPreferences(null).get("Address.UseCO", "N"));
		jResponse.set("showCOField", bShowCO);

		// Always true on this path, since every block above has been filled.
		jResponse.set("hasData", true);

		return jResponse;
	}

	/**
	 * getData pulls the address payload out of the request. Save and commit run only when
	 * updateValues reports a change, so a request that repeats the current values writes nothing
	 * and answers Updated false.
	 */
	@Override
	public JObject update(APIContext context, final JObject jResponse, final JObject jRequest, final MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception {
		JObject jData = getData(jRequest);

		boolean bUpdated = false;
		if (updateValues(context.getUserContext(), jData, po, poSet)) {
			poSet.save();
			context.getUserContext().commit();
			bUpdated = true;
		}

		jResponse.set("Updated", bUpdated);
		return jResponse;
	}


	/**
	 * Each field follows one pattern: po.isChange compares the current getter value with the
	 * request value, the setter runs only when that reports a change, and bUpdated is latched to
	 * true. The flag is never reset, so one differing field among the 38 checked makes the result
	 * true. For example, if only ShipToAddress.Zip differs, 37 checks do nothing, setShipZip runs
	 * once, and true is returned. Each address block is dereferenced without a check, so the
	 * request must carry all four objects in the shape get produces.
	 */
	public boolean updateValues(final UserContext context, final JObject jData, final CHSC_PO po, final TransactionSet poSet) throws Exception {
		boolean bUpdated = false;

		// The sold-to block has nine fields, CO among them.
		JObject jSoldToAddress = jData.getObjectForKey("SoldToAddress");
		if (po.isChange(po.getSoldName(), jSoldToAddress.getStringForKey("Name"))) {
			po.setSoldName(jSoldToAddress.getStringForKey("Name"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldCO(), jSoldToAddress.getStringForKey("CO"))) {
			po.setSoldCO(jSoldToAddress.getStringForKey("CO"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldLine1(), jSoldToAddress.getStringForKey("Line1"))) {
			po.setSoldLine1(jSoldToAddress.getStringForKey("Line1"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldLine2(), jSoldToAddress.getStringForKey("Line2"))) {
			po.setSoldLine2(jSoldToAddress.getStringForKey("Line2"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldCity(), jSoldToAddress.getStringForKey("City"))) {
			po.setSoldCity(jSoldToAddress.getStringForKey("City"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldState(), jSoldToAddress.getStringForKey("State"))) {
			po.setSoldState(jSoldToAddress.getStringForKey("State"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldZip(), jSoldToAddress.getStringForKey("Zip"))) {
			po.setSoldZip(jSoldToAddress.getStringForKey("Zip"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldCountry(), jSoldToAddress.getStringForKey("Country"))) {
			po.setSoldCountry(jSoldToAddress.getStringForKey("Country"));
			bUpdated = true;
		}
		if (po.isChange(po.getSoldCounty(), jSoldToAddress.getStringForKey("County"))) {
			po.setSoldCounty(jSoldToAddress.getStringForKey("County"));
			bUpdated = true;
		}


		// The bill-to block has eight fields and no CO, matching what get sends.
		JObject jBillToAddress = jData.getObjectForKey("BillToAddress");
		if (po.isChange(po.getBillName(), jBillToAddress.getStringForKey("Name"))) {
			po.setBillName(jBillToAddress.getStringForKey("Name"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillLine1(), jBillToAddress.getStringForKey("Line1"))) {
			po.setBillLine1(jBillToAddress.getStringForKey("Line1"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillLine2(), jBillToAddress.getStringForKey("Line2"))) {
			po.setBillLine2(jBillToAddress.getStringForKey("Line2"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillCity(), jBillToAddress.getStringForKey("City"))) {
			po.setBillCity(jBillToAddress.getStringForKey("City"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillState(), jBillToAddress.getStringForKey("State"))) {
			po.setBillState(jBillToAddress.getStringForKey("State"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillZip(), jBillToAddress.getStringForKey("Zip"))) {
			po.setBillZip(jBillToAddress.getStringForKey("Zip"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillCountry(), jBillToAddress.getStringForKey("Country"))) {
			po.setBillCountry(jBillToAddress.getStringForKey("Country"));
			bUpdated = true;
		}
		if (po.isChange(po.getBillCounty(), jBillToAddress.getStringForKey("County"))) {
			po.setBillCounty(jBillToAddress.getStringForKey("County"));
			bUpdated = true;
		}

		// The ship-to block has nine fields, CO included.
		JObject jShipToAddress = jData.getObjectForKey("ShipToAddress");
		if (po.isChange(po.getShipName(), jShipToAddress.getStringForKey("Name"))) {
			po.setShipName(jShipToAddress.getStringForKey("Name"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipCO(), jShipToAddress.getStringForKey("CO"))) {
			po.setShipCO(jShipToAddress.getStringForKey("CO"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipLine1(), jShipToAddress.getStringForKey("Line1"))) {
			po.setShipLine1(jShipToAddress.getStringForKey("Line1"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipLine2(), jShipToAddress.getStringForKey("Line2"))) {
			po.setShipLine2(jShipToAddress.getStringForKey("Line2"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipCity(), jShipToAddress.getStringForKey("City"))) {
			po.setShipCity(jShipToAddress.getStringForKey("City"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipState(), jShipToAddress.getStringForKey("State"))) {
			po.setShipState(jShipToAddress.getStringForKey("State"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipZip(), jShipToAddress.getStringForKey("Zip"))) {
			po.setShipZip(jShipToAddress.getStringForKey("Zip"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipCountry(), jShipToAddress.getStringForKey("Country"))) {
			po.setShipCountry(jShipToAddress.getStringForKey("Country"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipCounty(), jShipToAddress.getStringForKey("County"))) {
			po.setShipCounty(jShipToAddress.getStringForKey("County"));
			bUpdated = true;
		}

		// The alternate block has nine fields, CO included. Its usage rule, AltWhenToUse, is read
		// separately from the top level below.
		JObject jAlternateAddress = jData.getObjectForKey("AlternateAddress");
		if (po.isChange(po.getAltName(), jAlternateAddress.getStringForKey("Name"))) {
			po.setAltName(jAlternateAddress.getStringForKey("Name"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltCO(), jAlternateAddress.getStringForKey("CO"))) {
			po.setAltCO(jAlternateAddress.getStringForKey("CO"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltLine1(), jAlternateAddress.getStringForKey("Line1"))) {
			po.setAltLine1(jAlternateAddress.getStringForKey("Line1"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltLine2(), jAlternateAddress.getStringForKey("Line2"))) {
			po.setAltLine2(jAlternateAddress.getStringForKey("Line2"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltCity(), jAlternateAddress.getStringForKey("City"))) {
			po.setAltCity(jAlternateAddress.getStringForKey("City"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltState(), jAlternateAddress.getStringForKey("State"))) {
			po.setAltState(jAlternateAddress.getStringForKey("State"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltZip(), jAlternateAddress.getStringForKey("Zip"))) {
			po.setAltZip(jAlternateAddress.getStringForKey("Zip"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltCountry(), jAlternateAddress.getStringForKey("Country"))) {
			po.setAltCountry(jAlternateAddress.getStringForKey("Country"));
			bUpdated = true;
		}
		if (po.isChange(po.getAltCounty(), jAlternateAddress.getStringForKey("County"))) {
			po.setAltCounty(jAlternateAddress.getStringForKey("County"));
			bUpdated = true;
		}

		// ShipMark and ShipCallAhead are read from the top level of jData, not from the ship-to
		// block, mirroring where get writes them.
		if (po.isChange(po.getShipMark(), jData.getStringForKey("ShipMark"))) {
			po.setShipMark(jData.getStringForKey("ShipMark"));
			bUpdated = true;
		}
		if (po.isChange(po.getShipCallAhead(), jData.getStringForKey("ShipCallAhead"))) {
			po.setShipCallAhead(jData.getStringForKey("ShipCallAhead"));
			bUpdated = true;
		}

		// AltWhenToUse also lives at the top level, beside the alternate address rather than
		// inside it.
		if (po.isChange(po.getAltWhenToUse(), jData.getStringForKey("AltWhenToUse"))) {
			po.setAltWhenToUse(jData.getStringForKey("AltWhenToUse"));
			bUpdated = true;
		}

		// The caller treats true as the signal to save and commit. False means the order object
		// was left untouched.
		return bUpdated;
	}

}
