// Stand-in for the host platform, written from its callers.
package ingen.oasis.payments2.data;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

/**
 * One sales account's share of a paycheck for an invoice (table PMT_PAYCHECKLINK, keyed to the
 * invoice by INVOICEDBID and INVOICEID): what was taken, estimated, credited and received.
 */
public class PMT_PAYCHECKLINK {
	final Map<String, Object> values = new HashMap<>();

	/** The links of an invoice, in the order they were made. */
	public static ArrayList<PMT_PAYCHECKLINK> getMatchingRows(UserContext context, CHSC_INVOICE invoice) throws SQLException {
		ArrayList<PMT_PAYCHECKLINK> l = new ArrayList<>();
		try (PreparedStatement ps = context.getConnection().prepareStatement(
				"SELECT * FROM PMT_PAYCHECKLINK WHERE INVOICEDBID=? AND INVOICEID=? ORDER BY PAYCHECKID, ACCOUNTID")) {
			ps.setString(1, invoice.getDBID());
			ps.setInt(2, invoice.getInvoiceID());
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					PMT_PAYCHECKLINK link = new PMT_PAYCHECKLINK();
					for (int i = 1; i <= md.getColumnCount(); i++)
						link.values.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
					l.add(link);
				}
			}
		}
		return l;
	}

	public String getAccountID() {
		return (String) values.get("ACCOUNTID");
	}

	public String getNotes() {
		return (String) values.get("NOTES");
	}

	public BigDecimal getCommissionTake() {
		return (BigDecimal) values.get("COMMISSIONTAKE");
	}

	public BigDecimal getOverageTake() {
		return (BigDecimal) values.get("OVERAGETAKE");
	}

	public BigDecimal getMarginTake() {
		return (BigDecimal) values.get("MARGINTAKE");
	}

	public BigDecimal getEstCommission() {
		return (BigDecimal) values.get("ESTCOMMISSION");
	}

	public BigDecimal getEstOverage() {
		return (BigDecimal) values.get("ESTOVERAGE");
	}

	public BigDecimal getMaterialCost() {
		return (BigDecimal) values.get("MATERIALCOST");
	}

	public BigDecimal getMaterialSell() {
		return (BigDecimal) values.get("MATERIALSELL");
	}

	public BigDecimal getFreightCost() {
		return (BigDecimal) values.get("FREIGHTCOST");
	}

	public BigDecimal getFreightSell() {
		return (BigDecimal) values.get("FREIGHTSELL");
	}

	public BigDecimal getRestockCost() {
		return (BigDecimal) values.get("RESTOCKCOST");
	}

	public BigDecimal getRestockSell() {
		return (BigDecimal) values.get("RESTOCKSELL");
	}

	public BigDecimal getMiscCost() {
		return (BigDecimal) values.get("MISCCOST");
	}

	public BigDecimal getMiscSell() {
		return (BigDecimal) values.get("MISCSELL");
	}

	public BigDecimal getTax() {
		return (BigDecimal) values.get("TAX");
	}

	public BigDecimal getOrderSplit() {
		return (BigDecimal) values.get("ORDERSPLIT");
	}

	public BigDecimal getSalesCredit() {
		return (BigDecimal) values.get("SALESCREDIT");
	}

	public BigDecimal getCommissionCredit() {
		return (BigDecimal) values.get("COMMISSIONCREDIT");
	}

	public BigDecimal getOverageCredit() {
		return (BigDecimal) values.get("OVERAGECREDIT");
	}

	public BigDecimal getMarginCredit() {
		return (BigDecimal) values.get("MARGINCREDIT");
	}

	public BigDecimal getCommissionPercent() {
		return (BigDecimal) values.get("COMMISSIONPERCENT");
	}

	public BigDecimal getOveragePercent() {
		return (BigDecimal) values.get("OVERAGEPERCENT");
	}

	public BigDecimal getMarginPercent() {
		return (BigDecimal) values.get("MARGINPERCENT");
	}

	public BigDecimal getReceived() {
		return (BigDecimal) values.get("RECEIVED");
	}

	public BigDecimal getReceivedNow() {
		return (BigDecimal) values.get("RECEIVEDNOW");
	}

	public BigDecimal getReceivable() {
		return (BigDecimal) values.get("RECEIVABLE");
	}
}
