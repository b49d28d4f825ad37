// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.math.BigDecimal;

public interface IInvoiceLine {
	BigDecimal getYourLineUID();
	void setMyLineUID(BigDecimal uid);
	String getInvoiceLineCode();
	void setInvoiceLineCode(String code);
	String getFixtureType();
	void setFixtureType(String type);
	String getMyManufacturerID();
	void setMyManufacturerID(String id);
	String getCatalogNumber();
	void setCatalogNumber(String number);
	void setDescription(String description);
	void setNotes(String notes);
	void setPartQuantity(String quantity);
	BigDecimal getQuantity();
	void setQuantity(BigDecimal quantity);
	BigDecimal getSellPrice();
	void setSellPrice(BigDecimal price);
}
