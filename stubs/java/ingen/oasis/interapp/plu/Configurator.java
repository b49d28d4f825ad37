// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_POLINE;

import java.awt.Component;

import org.json.JSONObject;

/**
 * Product configuration. The stand-in has no configuration rules: a configured product is a part
 * of the manufacturer's price list, chosen by its number.
 */
public class Configurator {
	private static final Configurator instance = new Configurator();

	public static Configurator getInstance() {
		return instance;
	}

	/** Lets the user pick the configured part among the list's parts that start with the part number. */
	public Part[] configureAnyManufacturer(Component cmp, UserContext context, CHSC_POLINE line, int nQuantity, String strManufacturerID,
			String strPartNumber, boolean bSell) {
		PriceListContext plc = new PriceListContext(context);
		plc.setDBO(line);
		plc.setManufacturerID(strManufacturerID);
		return PLU.pick(cmp, "Configure", PriceList.getInstance().getItemList(plc, (strPartNumber == null ? "" : strPartNumber) + "%"),
				false);
	}

	/**
	 * The web configurator's session of the given state (JSON from the browser); its configured part
	 * is the list's part named by the state's "ConfiguredPartNumber".
	 */
	public IConfiguratorTransaction getConfiguratorSession(UserContext context, String strManufacturerID, String strState, String strURI) {
		String strPart = new JSONObject(strState == null || strState.isBlank() ? "{}" : strState).optString("ConfiguredPartNumber", null);
		return () -> {
			PriceListContext plc = new PriceListContext(context);
			plc.setManufacturerID(strManufacturerID);
			Part part = strPart == null ? null : PriceList.getInstance().getPart(plc, strPart);
			return part == null ? new Part[0] : new Part[] { part };
		};
	}
}
