// Stand-in for the host platform, written from its callers.
package ingen.oasis.plu.api;

import java.util.List;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import norian.json.JObject;
import norian.mime.MimeMessage;

/**
 * Where a part was sold before: order lines (CHSC_POLINE with their order) and quote lines of the
 * part, newest first, optionally for one customer. Request "Search": DistributorID,
 * CatalogNumber, ManufacturerID, Quotes, Orders, MaxReturn.
 */
public class PartHistoryTableView extends BaseAxiosApi {
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo = getRequest(jRequest);
		return getMatching(ctx, jo.getStringForKey("DistributorID"), jo.getStringForKey("CatalogNumber"), jo.getStringForKey("ManufacturerID"),
				jo.getBooleanForKey("Quotes"), jo.getBooleanForKey("Orders"), true, true, PLUTableView.max(jo));
	}

	/** bSell / bBuy choose sell-side and buy-side orders. */
	public JObject getMatching(APIContext ctx, String strDistributorID, String strPart, String strManufacturerID, boolean bQuotes,
			boolean bOrders, boolean bSell, boolean bBuy, int nMax) throws Exception {
		String part = strPart == null ? "" : strPart.trim();
		List<JObject> rows = new java.util.ArrayList<>();
		if (bOrders)
			rows.addAll(PLUTableView.query(ctx, nMax, "SELECT 'Order' AS Source, h.PONUMBER AS Number, h.ENTRYDATE AS EntryDate, h.DISTRIBUTORID AS Customer,"
					+ " l.PARTNUMBER AS CatalogNumber, l.QUANTITY AS Quantity, l.SELLPRICE AS SellPrice, l.NETPRICE AS NetPrice"
					+ " FROM CHSC_POLINE l JOIN CHSC_PO h ON h.DBID = l.DBID AND h.POID = l.POID"
					+ " WHERE l.PARTNUMBER = ? AND (? IS NULL OR l.MANUFACTURERID = ?) AND (? IS NULL OR h.DISTRIBUTORID = ?)"
					+ " AND ((? AND COALESCE(h.SELL, 'N') = 'Y') OR (? AND COALESCE(h.SELL, 'N') <> 'Y')) ORDER BY h.ENTRYDATE DESC",
					part, strManufacturerID, strManufacturerID, strDistributorID, strDistributorID, bSell, bBuy));
		if (bQuotes)
			rows.addAll(PLUTableView.query(ctx, nMax - rows.size(), "SELECT 'Quote' AS Source, q.QUOTENUMBER AS Number, q.BIDDATE AS EntryDate,"
					+ " q.DISTRIBUTORID AS Customer, l.PARTNUMBER AS CatalogNumber, l.BASEQUANTITY AS Quantity"
					+ " FROM CHSC_QUOTELINE l JOIN CHSC_QUOTE q ON q.DBID = l.DBID AND q.QUOTEID = l.QUOTEID"
					+ " WHERE l.PARTNUMBER = ? AND (? IS NULL OR l.MANUFACTURERID = ?) AND (? IS NULL OR q.DISTRIBUTORID = ?) ORDER BY q.BIDDATE DESC",
					part, strManufacturerID, strManufacturerID, strDistributorID, strDistributorID));
		return PLUTableView.result(rows);
	}
}
