// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.math.BigDecimal;
import java.util.Date;

/** A shipment of a status line; date type 0 estimated, 1 scheduled, 2 shipped. */
public interface IOrderStatusShipment {
	BigDecimal getDateType();
	void setDateType(BigDecimal type);
	Date getDate();
	void setDate(Date date);
	BigDecimal getQuantity();
	void setQuantity(BigDecimal quantity);
	String getMFGSalesOrder();
	void setMFGSalesOrder(String so);
	String getMFGWarehouseID();
	void setMFGWarehouseID(String id);
	String getSCAC();
	void setSCAC(String scac);
	String getPRONumber();
	void setPRONumber(String number);
}
