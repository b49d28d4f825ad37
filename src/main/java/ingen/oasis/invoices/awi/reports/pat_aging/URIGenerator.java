/*
 * Builds query links back to the PATAging page from the current selections. Each fragment helper
 * returns either an empty string or one or more "&Name=value" pairs. getUrl joins the fragments
 * after the page ID in a fixed order and swaps in a caller-supplied value for the one item it
 * names. getShowURL flips the flag of the section it names.
 */
package ingen.oasis.invoices.awi.reports.pat_aging;

import norian.util.Internet;
import norian.util.NString;

/**
 * Generates page URIs from the current selections.
 */
public class URIGenerator {
	/**
	 * Selections are read live on every call, so links follow any later setURI.
	 */
	protected Selections sel;
	/**
	 * Constructor for URIGenerator.
	 */
	public URIGenerator(Selections sel) {
		this.sel = sel;
	}

	/**
	 * A null ID returns "", which drops the parameter from the link. A non-null ID is URL-encoded
	 * before it is appended.
	 */
	public String getManufacturerIdURL(String strManufacturerID) {
		String strR = "";
		if (strManufacturerID == null) return strR;
		strR = strR + "&" + "ManufacturerID" + "="
		+ Internet.url_encode(strManufacturerID);
		return strR;
	}
	public String getDistributorIdURL(String strDistributorID) {
		String strR = "";
		if (strDistributorID == null) return strR;
		strR = strR + "&" + "DistributorID" + "="
		+ Internet.url_encode(strDistributorID);
		return strR;
	}
	public String getWorkgroupURL(String strTerritoryID) {
		String strR = "";
		if (strTerritoryID == null) return strR;
		strR = strR + "&" + "TerritoryID" + "="
		+ Internet.url_encode(strTerritoryID);
		return strR;
	}
	/**
	 * All four flags are always written, with only the named section negated. For example,
	 * "Orders" with all flags true gives
	 * "&ShowOrders=false&ShowInvoices=true&ShowPayments=true&ShowForecast=true". Any unmatched
	 * name, including "", reproduces the current flags. A null name throws NullPointerException,
	 * as any switch on a null String does.
	 */
	public String getShowURL(String strShow) {
		String query = "";
		switch(strShow) {
			default:
				query = query + "&" + "ShowOrders" + "="
				+ sel.isShowOrders();
				query = query + "&" + "ShowInvoices" + "="
				+ sel.isShowInvoices();
				query = query + "&" + "ShowPayments" + "="
				+ sel.isShowPayments();
				query = query + "&" + "ShowForecast" + "="
				+ sel.isShowForecast();
				break;
			case "Orders": 
				query = query + "&" + "ShowOrders" + "="
				+ !sel.isShowOrders();
				query = query + "&" + "ShowInvoices" + "="
				+ sel.isShowInvoices();
				query = query + "&" + "ShowPayments" + "="
				+ sel.isShowPayments();
				query = query + "&" + "ShowForecast" + "="
				+ sel.isShowForecast();
				break;
			case "Invoices": 
				query = query + "&" + "ShowOrders" + "="
				+ sel.isShowOrders();
				query = query + "&" + "ShowInvoices" + "="
				+ !sel.isShowInvoices();
				query = query + "&" + "ShowPayments" + "="
				+ sel.isShowPayments();
				query = query + "&" + "ShowForecast" + "="
				+ sel.isShowForecast();
				break;
			case "Payments": 
				query = query + "&" + "ShowOrders" + "="
				+ sel.isShowOrders();
				query = query + "&" + "ShowInvoices" + "="
				+ sel.isShowInvoices();
				query = query + "&" + "ShowPayments" + "="
				+ !sel.isShowPayments();
				query = query + "&" + "ShowForecast" + "="
				+ sel.isShowForecast();
				break;
			case "Forecast": 
				query = query + "&" + "ShowOrders" + "="
				+ sel.isShowOrders();
				query = query + "&" + "ShowInvoices" + "="
				+ sel.isShowInvoices();
				query = query + "&" + "ShowPayments" + "="
				+ sel.isShowPayments();
				query = query + "&" + "ShowForecast" + "="
				+ !sel.isShowForecast();
				break;
		}
		return query;
	}
	/**
	 * Only "Resell" and "Commissioned" produce a Kind parameter, and they are written without URL
	 * encoding. Any other kind, including the "Commission" fallback from getSelectedKind, adds
	 * nothing, and a null kind throws NullPointerException.
	 */
	public String getKindURL(String kind) {
		String strR = "";
		switch(kind) {
			case "Resell": case "Commissioned":
				strR = strR + "&" + "Kind" + "="
				+ kind;
			break;
		}
		return strR;
	}
	public String getPageID() {
		return "PATAging";
	}
	/**
	 * The four named presets are written as they are. For example, "2015" yields
	 * "&Timeframe=2015", while "1999" yields "".
	 */
	public String getTimeframeURL(String timeframe) {
		String strR = "";
		switch(timeframe) {
			case "Sliding 12 Months": case "Previous 6 Months":
			case "Previous 12 Months": case "Previous 24 Months":
				strR = strR + "&" + "Timeframe" + "="
				+ timeframe;
			break;
	
			default:
				// a plain year is also accepted
				if (norian.math.Integer.parse(timeframe) > 2000) {
					strR = strR + "&" + "Timeframe" + "="
					+ timeframe;
				}
			break;
		}
		return strR;
	}
	/**
	 * Only the item named by urlItemToSet takes value; every other fragment comes from the current
	 * selections, in a fixed order. The distributor fragment is written only when it is the named
	 * item.
	 */
	public String getUrl(String urlItemToSet, String value) {
		// Item names are matched exactly, including case: "TimeFrame", "ManufacturerId" and
		// "DistributorId" differ from the query parameter names. For example, getUrl("Kind",
		// "Resell") keeps the current period, territory, manufacturer and flags, and appends
		// "&Kind=Resell".
		String url = getPageID();
		if (NString.equals(urlItemToSet, "TimeFrame")) {
			url = url + getTimeframeURL(value);
		} else {
			url = url + getTimeframeURL(sel.getTimeframe().getTimeframeString());
		}
		if (NString.equals(urlItemToSet, "Kind")) {
			url = url + getKindURL(value);
		} else {
			url = url + getKindURL(sel.getSelectedKind());
		}
		if (NString.equals(urlItemToSet, "Workgroup")) {
			url = url + getWorkgroupURL(value);
		} else {
			url = url + getWorkgroupURL(sel.getSelectedTerritoryID());
		}
		if (NString.equals(urlItemToSet, "ManufacturerId")) {
			url = url + getManufacturerIdURL(value);
		} else {
			url = url + getManufacturerIdURL(sel.getSelectedManufacturerID());
		}
		// The selected distributor is not carried into the link, so following it clears that
		// filter unless the caller names DistributorId.
		if (NString.equals(urlItemToSet, "DistributorId")) {
			url = url + getDistributorIdURL(value);
		}
		if (NString.equals(urlItemToSet, "Showing")) {
			url = url + getShowURL(value);
		} else {
			// Passing "" reaches the default branch, which copies the current flags without
			// toggling any.
			url = url + getShowURL("");
		}
		return url;
	}
}
