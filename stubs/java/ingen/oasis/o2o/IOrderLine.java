// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.math.BigDecimal;

public interface IOrderLine {
	BigDecimal getMyLineUID();
	void setMyLineUID(BigDecimal uid);
	BigDecimal getYourLineUID();
	String getOrderLineCode();
	void setOrderLineCode(String code);
	String getFixtureType();
	void setFixtureType(String type);
	String getMyManufacturerID();
	void setMyManufacturerID(String id);
	String getMFGQuote();
	void setMFGQuote(String quote);
	String getCatalogNumber();
	void setCatalogNumber(String number);
	String getDescription();
	void setDescription(String description);
	String getNotes();
	void setNotes(String notes);
	String getPartQuantity();
	void setPartQuantity(String quantity);
	BigDecimal getQuantity();
	void setQuantity(BigDecimal quantity);
	BigDecimal getReleaseQuantity();
	void setReleaseQuantity(BigDecimal quantity);
	BigDecimal getNetPrice();
	void setNetPrice(BigDecimal price);
	BigDecimal getSellPrice();
	void setSellPrice(BigDecimal price);
	BigDecimal getOverage();
	void setOverage(BigDecimal overage);
	BigDecimal getCommissionRate();
	void setCommissionRate(BigDecimal rate);
	BigDecimal getOverageSplit();
	void setOverageSplit(BigDecimal split);
}
