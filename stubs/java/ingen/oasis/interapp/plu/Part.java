// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

import istad.chs.supervisor.CHSC_MANUFACTURERPARTSLISTDATA;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Date;

/**
 * A part of a manufacturer's price list: a row of CHSC_MANUFACTURERPARTSLISTDATA. Its price is
 * SELLPRICE and its cost NETPRICE; its prices by level are the columns LEVELnPRICE,
 * LEVELnCOMMISSION, LEVELnCOST and LEVELnQUOTE (levels 1 to 14, named by the list); level 0 is the
 * book price (BOOKPRICE), -4 the price, -5 the base price (BASEPRICE) and -6 the cost.
 */
public class Part {
	private final String strManufacturerID;
	private final CHSC_MANUFACTURERPARTSLISTDATA row;
	private int nLevelHint;

	public Part(String strManufacturerID, CHSC_MANUFACTURERPARTSLISTDATA row) {
		this.strManufacturerID = strManufacturerID;
		this.row = row;
	}

	private String str(String strColumn) {
		return row.getString(strColumn);
	}

	private BigDecimal bd(String strColumn) {
		return row.getBigDecimal(strColumn);
	}

	public String getManufacturerID() {
		String s = str("MANUFACTURERID");
		return s != null ? s : strManufacturerID;
	}

	public String getPartNumber() {
		return row.getPartNumber();
	}

	public String getDescription() {
		return str("DESCRIPTION");
	}

	/** The brand (manufacturer) the part is sold under, when not the list's own. */
	public String getMFGBrand() {
		return str("MFGBRAND");
	}

	/** The manufacturer's own part number. */
	public String getMFGPart() {
		return str("MFGPART");
	}

	public String getUPC() {
		return str("UPC");
	}

	public String getStock() {
		return str("STOCK");
	}

	public String getSubstitutionNotes() {
		return str("SUBSTITUTIONNOTES");
	}

	public String getBuildAttributes() {
		return str("BUILDATTRIBUTES");
	}

	public String getAdderCodes() {
		return str("ADDERCODES");
	}

	public String getPartQuantity() {
		return str("PARTQUANTITY");
	}

	public String getUnitQuantity() {
		return str("UNITQUANTITY");
	}

	public BigDecimal getUnitWeight() {
		return bd("UNITWEIGHT");
	}

	public BigDecimal getStandardCarton() {
		return bd("STANDARDCARTON");
	}

	/** The last day the list's prices hold. */
	public Date getEffectiveEnd() {
		return row.getDate("EFFECTIVEEND");
	}

	public BigDecimal getCost() {
		return bd("NETPRICE");
	}

	/** The price, its commission and its level. */
	public BigDecimal getOPrice() {
		return bd("SELLPRICE");
	}

	public BigDecimal getOCommission() {
		return bd("OCOMMISSION");
	}

	public int getOPriceLevel() {
		return row.getInt("OPRICELEVEL");
	}

	/** The lowest price (and commission) sold without a manufacturer's quote. */
	public BigDecimal getAALPrice() {
		return bd("AALPRICE");
	}

	public BigDecimal getAALCommission() {
		return bd("AALCOMMISSION");
	}

	public BigDecimal getExceptionPrice() {
		return bd("EXCEPTIONPRICE");
	}

	/** The price above which the difference is overage, and its commission. */
	public BigDecimal getOverageablePrice() {
		return bd("OVERAGEABLEPRICE");
	}

	public BigDecimal getOverageableCommission() {
		return bd("OVERAGEABLECOMMISSION");
	}

	public BigDecimal getOverageSplit() {
		return bd("OVERAGESPLIT");
	}

	/**
	 * True when price and commission can be worked out from each other: the list gives two points,
	 * the AAL price with its commission and the price (SELLPRICE) with its, and commission moves in a
	 * straight line with price between them.
	 */
	public boolean canInfer() {
		BigDecimal p0 = getAALPrice(), c0 = getAALCommission(), p1 = getOPrice(), c1 = getOCommission();
		return p0 != null && c0 != null && p1 != null && c1 != null && p0.compareTo(p1) != 0 && c0.compareTo(c1) != 0;
	}

	/** The price that earns the commission (on the line through the two points); null when not inferable. */
	public BigDecimal getPrice(BigDecimal bdCommission) {
		if (!canInfer() || bdCommission == null)
			return null;
		return along(getAALCommission(), getAALPrice(), getOCommission(), getOPrice(), bdCommission).setScale(2, RoundingMode.HALF_UP);
	}

	/** The commission the price earns; null when not inferable. */
	public BigDecimal getCommission(BigDecimal bdPrice) {
		if (!canInfer() || bdPrice == null)
			return null;
		return along(getAALPrice(), getAALCommission(), getOPrice(), getOCommission(), bdPrice).setScale(4, RoundingMode.HALF_UP);
	}

	/** y at x on the line through (x0, y0) and (x1, y1). */
	private static BigDecimal along(BigDecimal x0, BigDecimal y0, BigDecimal x1, BigDecimal y1, BigDecimal x) {
		return y0.add(x.subtract(x0).multiply(y1.subtract(y0)).divide(x1.subtract(x0), MathContext.DECIMAL64));
	}

	/** The level the price was asked at; 0 or less means the part's own (OPRICELEVEL). */
	public int getLevelHint() {
		return nLevelHint;
	}

	public void setLevelHint(int nLevel) {
		nLevelHint = nLevel;
	}

	public BigDecimal getPriceAtLevel(int nLevel) {
		switch (nLevel) {
		case 0:
			return bd("BOOKPRICE");
		case -4:
			return getOPrice();
		case -5:
			return bd("BASEPRICE");
		case -6:
			return getCost();
		default:
			return nLevel > 0 ? bd("LEVEL" + nLevel + "PRICE") : null;
		}
	}

	public BigDecimal getCommissionAtLevel(int nLevel) {
		return nLevel > 0 ? bd("LEVEL" + nLevel + "COMMISSION") : nLevel == -4 ? getOCommission() : null;
	}

	public BigDecimal getCostAtLevel(int nLevel) {
		return nLevel > 0 ? bd("LEVEL" + nLevel + "COST") : getCost();
	}

	/** The manufacturer's quote number that the level's price needs. */
	public String getQuoteAtLevel(int nLevel) {
		return nLevel > 0 ? str("LEVEL" + nLevel + "QUOTE") : null;
	}
}
