// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.inventory;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A stock-status enquiry to manufacturers: the parts (quantity, type, manufacturer, part) for a territory. */
public class MFGStockStatusContext {
	/** One part asked about. */
	public static class Request {
		public final BigDecimal bdQuantity;
		public final String strType;
		public final String strManufacturerID;
		public final String strPartNumber;

		Request(BigDecimal bdQuantity, String strType, String strManufacturerID, String strPartNumber) {
			this.bdQuantity = bdQuantity;
			this.strType = strType;
			this.strManufacturerID = strManufacturerID;
			this.strPartNumber = strPartNumber;
		}
	}

	private final UserContext context;
	private final int nTerritoryID;
	private final List<Request> requests = new ArrayList<>();

	public MFGStockStatusContext(UserContext context, int nTerritoryID) {
		this.context = context;
		this.nTerritoryID = nTerritoryID;
	}

	public void addRequest(BigDecimal bdQuantity, String strType, String strManufacturerID, String strPartNumber) {
		requests.add(new Request(bdQuantity, strType, strManufacturerID, strPartNumber));
	}

	public UserContext getContext() {
		return context;
	}

	public int getTerritoryID() {
		return nTerritoryID;
	}

	public List<Request> getRequests() {
		return requests;
	}
}
