// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.taxes;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The company's tax accounts, read from table TAX_ACCOUNT (made empty when missing). A sale is
 * taxed when its customer is taxable, it is not exempt, and accounts apply to its ship-to.
 */
public class TaxAccounts {
	static final String DDL = "CREATE TABLE IF NOT EXISTS TAX_ACCOUNT(ACCOUNTID VARCHAR(64), DESCRIPTION VARCHAR(255),"
			+ " TAXRATE DECIMAL(19,6), TAXFREIGHT CHAR(1), CITY VARCHAR(255), STATE VARCHAR(64), ZIP VARCHAR(32), COUNTRY VARCHAR(64))";

	private final ArrayList<TaxAccount> accounts = new ArrayList<>();

	private TaxAccounts(Connection con) throws SQLException {
		try (Statement st = con.createStatement()) {
			st.execute(DDL);
			try (ResultSet rs = st.executeQuery("SELECT ACCOUNTID, DESCRIPTION, TAXRATE, TAXFREIGHT, CITY, STATE, ZIP, COUNTRY FROM TAX_ACCOUNT ORDER BY ACCOUNTID")) {
				while (rs.next())
					accounts.add(new TaxAccount(rs.getString(1), rs.getString(2), rs.getBigDecimal(3), "Y".equals(rs.getString(4)),
							rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8)));
			}
		}
	}

	/** The accounts as they are in the database of the user's connection now. */
	public static TaxAccounts getInstance(UserContext context) throws SQLException {
		return new TaxAccounts(context.getAnyConnection());
	}

	public ArrayList<TaxAccount> getTaxAccounts(UserContext context) {
		return accounts;
	}

	/** The account of that ID, or null. */
	public TaxAccount getByAccountID(UserContext context, String strAccountID) {
		for (TaxAccount a : accounts) {
			if (a.getAccountID().equals(strAccountID))
				return a;
		}
		return null;
	}

	/** A calculator of the accounts that apply to the ship-to (none when the customer is not taxable). */
	public Calculator newCalculator(UserContext context, CHSC_DISTRIBUTORS dist, String strCity, String strState, String strZip,
			String strCountry) {
		List<TaxAccount> list = new ArrayList<>();
		if (dist == null || dist.isTaxable()) {
			for (TaxAccount a : accounts) {
				if (a.appliesTo(strCity, strState, strZip, strCountry))
					list.add(a);
			}
		}
		return new Calculator(list);
	}

	/** True when a line of this amount (freight or not) is taxed for the sale. */
	public static boolean isTaxable(UserContext context, boolean bExempt, CHSC_DISTRIBUTORS dist, String strCity, String strState,
			String strZip, String strCountry, String strManufacturerID, BigDecimal bdAmount, boolean bFreight) throws SQLException {
		return !getTaxAccountString(context, bExempt, dist, strCity, strState, strZip, strCountry, strManufacturerID, bdAmount, bFreight).isEmpty();
	}

	/** The IDs of the accounts that charge tax on the bill for the ship-to, joined by ", " ("" when none). */
	public static String getTaxAccountString(UserContext context, CHSC_DISTRIBUTORS dist, String strCity, String strState, String strZip,
			String strCountry, TaxableBOM bom, boolean bTaxable) throws SQLException {
		Calculator calc = getInstance(context).newCalculator(context, dist, strCity, strState, strZip, strCountry);
		calc.calculate(bom, !bTaxable);
		StringBuilder sb = new StringBuilder();
		for (String strAccount : calc.getTaxAccounts()) {
			if (calc.getTaxCharge(strAccount).getTaxAmount().signum() != 0)
				sb.append(sb.length() == 0 ? "" : ", ").append(strAccount);
		}
		return sb.toString();
	}

	/** The IDs of the accounts that tax such a line, joined by ", " ("" when none). */
	public static String getTaxAccountString(UserContext context, boolean bExempt, CHSC_DISTRIBUTORS dist, String strCity,
			String strState, String strZip, String strCountry, String strManufacturerID, BigDecimal bdAmount, boolean bFreight)
			throws SQLException {
		if (bExempt)
			return "";
		Calculator calc = getInstance(context).newCalculator(context, dist, strCity, strState, strZip, strCountry);
		StringBuilder sb = new StringBuilder();
		for (TaxAccount a : calc.accounts()) {
			if (bFreight && !a.isTaxFreight())
				continue;
			sb.append(sb.length() == 0 ? "" : ", ").append(a.getAccountID());
		}
		return sb.toString();
	}
}
