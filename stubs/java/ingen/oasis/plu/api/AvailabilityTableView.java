// Stand-in for the host platform, written from its callers.
package ingen.oasis.plu.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import norian.json.JObject;
import norian.mime.MimeMessage;

/**
 * Stock of a part in the price lists a workgroup uses (CHSC_MANUFACTURER_PARTS_LIST_WORKGROUP).
 * Request "Search": WorkgroupID, CatalogNumber, ManufacturerID, MaxReturn.
 */
public class AvailabilityTableView extends BaseAxiosApi {
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo = getRequest(jRequest);
		Integer n = jo.getIntegerForKey("WorkgroupID");
		return getMatching(ctx, n == null ? -1 : n, jo.getStringForKey("CatalogNumber"), jo.getStringForKey("ManufacturerID"), PLUTableView.max(jo));
	}

	public JObject getMatching(APIContext ctx, int nWorkgroupID, String strPart, String strManufacturerID, int nMax) throws Exception {
		return PLUTableView.result(PLUTableView.query(ctx, nMax,
				"SELECT d.PARTNUMBER AS CatalogNumber, w.MANUFACTURERID AS ManufacturerID, d.STOCK AS Stock FROM CHSC_MANUFACTURERPARTSLISTDATA d"
						+ " JOIN CHSC_MANUFACTURER_PARTS_LIST_WORKGROUP w ON w.PARTSLISTIDN = d.PARTSLISTIDN"
						+ " WHERE d.PARTNUMBER LIKE ? AND (? < 0 OR w.WORKGROUPID = ?) AND (? IS NULL OR w.MANUFACTURERID = ?) ORDER BY d.PARTNUMBER",
				(strPart == null ? "" : strPart.trim()) + "%", nWorkgroupID, nWorkgroupID, strManufacturerID, strManufacturerID));
	}
}
