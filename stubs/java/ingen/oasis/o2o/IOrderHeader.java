// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.util.ArrayList;
import java.util.Date;

/** The order fields a new order and a change order share. */
public interface IOrderHeader extends IDocument {
	void addSpecifier(IParty party);
	ArrayList<IParty> getSpecifiers();
	void setAgentNumber(String number);
	void setTerms(String terms);
	IParty getAlternateShipTo();
	void setAlternateShipTo(IParty party);
	String getAlternateWhenToUse();
	void setAlternateWhenToUse(String when);
	String getStamp();
	void setStamp(String stamp);
	String getMarkings();
	void setMarkings(String markings);
	String getCallAhead();
	void setCallAhead(String callAhead);
	String getFreightType();
	void setFreightType(String type);
	void setFreightAllowed(String allowed);
	String getFreightAccount();
	void setFreightAccount(String account);
	Date getDoNotShipBefore();
	void setDoNotShipBefore(Date date);
	Date getRequiredOnSite();
	void setRequiredOnSite(Date date);
	String getLotPriceOrder();
	void setLotPriceOrder(String yn);
	String getShipTogether();
	void setShipTogether(String yn);
	String getRemarks();
	void setRemarks(String remarks);
	String getShippingInstructions();
	void setShippingInstructions(String instructions);
	String getEndCustomerPONumber();
	void setEndCustomerPONumber(String number);
}
