// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.orders;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A manufacturer's connector for the web editor: sends orders to the manufacturer electronically
 * and keeps its forecast. Connectors register per manufacturer; a manufacturer with a connection
 * (a CHSC_SPECIALIZATION row) that registers none gets one that sends through that connection.
 */
public class SpecializationO4 {
	private static final Map<String, SpecializationO4> registered = new HashMap<>();
	private final istad.chs.orders.Specialization connection;
	private final String mfgID;

	public SpecializationO4() {
		this(null, null);
	}

	SpecializationO4(istad.chs.orders.Specialization connection, String mfgID) {
		this.connection = connection;
		this.mfgID = mfgID;
	}

	public static void add(String strManufacturerID, SpecializationO4 spec) {
		registered.put(strManufacturerID, spec);
	}

	/** The manufacturer's connector, or null when it has none. */
	public static SpecializationO4 getManufacturerSpecialization(UserContext context, String strManufacturerID) {
		SpecializationO4 spec = registered.get(strManufacturerID);
		if (spec == null && strManufacturerID != null && istad.chs.supervisor.Specialization.getForManufacturerID(context, strManufacturerID) != null)
			spec = new SpecializationO4(istad.chs.orders.Specialization.getManufacturerSpecialization(context, strManufacturerID), strManufacturerID);
		return spec;
	}

	/** True when the PO can be sent to the manufacturer electronically. */
	public boolean canESend(CHSC_MANUFACTURERS mfg, CHSC_PO po) {
		return connection != null && connection.canESend(mfg, po);
	}

	/** Sends the set's PO of the manufacturer (a resell set's vendor PO, a commissioned set's own PO) with the files to the manufacturer. */
	public void send(UserContext context, ITransactionSet set, File[] files) throws Exception {
		CHSC_PO po = set.getCustomerPO();
		if (set instanceof ingen.oasis.orders.resell.TransactionSet)
			for (CHSC_PO vendorPO : ((ingen.oasis.orders.resell.TransactionSet) set).getVendorPOs())
				if (vendorPO.getManufacturerID().equals(mfgID))
					po = vendorPO;
		if (connection == null || connection.send(null, po, null, files) != 1)
			throw new IllegalStateException("No electronic sending to this manufacturer.");
	}

	public boolean hasForecast(UserContext context, ITransactionSet set, CHSC_PO po) {
		return false;
	}

	public void updateForecast(UserContext context, ITransactionSet set, CHSC_PO po) throws Exception {
	}
}
