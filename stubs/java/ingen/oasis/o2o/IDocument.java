// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.math.BigDecimal;
import java.util.Date;

/** An O2O (agency to agency) XML document: the header every kind shares. */
public interface IDocument {
	IParty getFrom();
	void setFrom(IParty party);
	void setTo(IParty party);
	String getFromDBID();
	void setFromDBID(String dbid);
	String getMyReferenceID();
	Date getDocumentDate();
	void setDocumentDate(Date date);
	void setMyBusinessModel();
	String getProjectName();
	void setProjectName(String name);
	String getPONumber();
	void setPONumber(String number);
	void setMyPODBID(String dbid);
	void setMyPOID(BigDecimal id);
	void setMyQuoteDBID(String dbid);
	void setMyQuoteID(BigDecimal id);
	void setMyQuoteNumber(String number);
	String getYourPODBID();
	BigDecimal getYourPOID();
	String getYourQuoteDBID();
	BigDecimal getYourQuoteID();
	IParty getSoldTo();
	void setSoldTo(IParty party);
	IParty getBillTo();
	void setBillTo(IParty party);
	IParty getShipTo();
	void setShipTo(IParty party);
	Date getEntryDate();
	void setEntryDate(Date date);
	String getNotes();
	void setNotes(String notes);
}
