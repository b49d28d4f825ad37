/*
 * Holds one order-pipeline row: a purchase order plus the CSR's full name, the commissioned order
 * earnings and the total sales price. The result-set constructor fills these from columns one to
 * five of the current row. It writes the PO number and manufacturer ID into the PO itself and the
 * other three values into fields. The PO-only constructor leaves those fields null until the
 * setters are called.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

import istad.chs.orders.CHSC_PO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OrderData extends ingen.oasis.invoices.awi.reports.order_column.OrderData{
	/**
	 * Kept here as well as passed to the superclass; the getPO override returns this reference.
	 */
	CHSC_PO po;
	BigDecimal totalCommissionedOrderEarnings;	
	BigDecimal totalSalesPrice;
	String fullNameCSR;
	
	public OrderData(CHSC_PO po) {
		super(po);
		this.po = po;
	}

	/**
	 * Reads the row the result set is currently on, so the caller must already have advanced it
	 * with next().
	 */
	public OrderData(CHSC_PO po, ResultSet rset) throws SQLException {
		super(po);
		this.po = po;
		set(rset);
	}

	public BigDecimal getTotalCommissionedOrderEarnings() {
		return totalCommissionedOrderEarnings;
	}

	public void setTotalCommissionedOrderEarnings(BigDecimal totalMarkupForAgency) {
		this.totalCommissionedOrderEarnings = totalMarkupForAgency;
	}

	public BigDecimal getTotalSalesPrice() {
		return totalSalesPrice;
	}

	public void setTotalSalesPrice(BigDecimal salesCredit) {
		this.totalSalesPrice = salesCredit;
	}

	public String getFullNameCSR(){
		return fullNameCSR;
	}
	
	public void setFullNameCSR(String fullNameCSR){
		this.fullNameCSR = fullNameCSR;
	}

	@Override
	public CHSC_PO getPO() {
		return po;
	}

	private void set(ResultSet rset) throws SQLException {
		// With a null PO no column is read at all, so the name, earnings and sales fields all stay
		// null.
		if(po != null){
			po.setPONumber(rset.getString(1));
			setFullNameCSR(rset.getString(2));
			setTotalCommissionedOrderEarnings(rset.getBigDecimal(3));
			setTotalSalesPrice(rset.getBigDecimal(4));
			po.setManufacturerID(rset.getString(5));
		}
	}
}
