/*
 * Keeps the return lines being approved or rejected for a transaction set, plus the header data
 * for the resulting RMA: notes, numbers, dates, freight and return address. Each requested line is
 * wrapped once in an RMAModelRow and cached by line UID. The caller fetches rows through
 * getRMARecord, sets their flags and the header fields, then calls createResponse. That method
 * validates and hands the cached rows to RMAResponseModelRMASet, which builds and saves one RMA
 * per vendor PO. getStateNode and setState write and read the same element names, so the header
 * fields survive a round trip through XML.
 */
package ingen.oasis.orders.awi.editor.rma.create;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class RMAResponseModel
	extends RMAModel
{
	ArrayList<CHSC_PO> alActiveRMAs = new ArrayList<>();

	String strReturnNotes;

	String strRMANumber;
	String strInvoiceNumber;
	Date dateExpirationDate;
	Date dateManufacturerDate;
	String strFreightType;
	String strFreightAccount;
	String strRestockCharge;

	String strReturnName;
	String strReturnLine1;
	String strReturnLine2;
	String strReturnCity;
	String strReturnState;
	String strReturnZip;
	String strReturnCounty;
	String strReturnCountry;
	String strReturnMark;

	public RMAResponseModel(ITransactionSet tset)
	{
		super(tset);
	}

	/**
	 * Returns the cached row for the line UID, creating it from the matching RMA row on first
	 * request. Later calls return the same object, so flags set on it reach createResponse; only
	 * rows cached here are seen by hasReturns and createResponse.
	 */
	@Override
	public RMAModelRow getRMARecord(int nLineUID)
	{
		RMAModelRow rmr = hmReturns.get(nLineUID);
		if(rmr == null) {
			rmr = new RMAModelRow(getRMARowByLineUID(nLineUID));
			hmReturns.put(nLineUID, rmr);
		}
		return(rmr);
	}

	/**
	 * Flattens the RMA rows of every transaction row into one list in row order, giving an empty
	 * list when no row has RMAs.
	 */
	public List<ITransactionSetRow> getResponseRows()
	{
		List<ITransactionSetRow> al = new ArrayList<>();
		for(ITransactionSetRow row: tset.getRows()) {
			for(ITransactionSetRow rma: row.getRMAs()) {
				al.add(rma);
			}
		}
		return(al);
	}

	/**
	 * Scans every RMA row without stopping at a match, so if two share a line UID the last one
	 * found wins; returns null when none matches.
	 */
	public ITransactionSetRow getRMARowByLineUID(int nLineUID)
	{
		ITransactionSetRow rowR = null;
		for(ITransactionSetRow row: tset.getRows()) {
			for(ITransactionSetRow rma: row.getRMAs()) {
				if(rma.getLineUID() == nLineUID) {
					rowR = rma;
				}
			}
		}
		return(rowR);
	}

	/**
	 * True when the set holds at least one RMA row, whether or not any has been answered.
	 */
	public boolean hasRequests()
	{
		return(!getResponseRows().isEmpty());
	}

	/**
	 * True when some cached row is rejected, or is approved with a positive quantity. An approved
	 * row with quantity 0 alone does not count, and an empty cache gives false.
	 */
	@Override
	public boolean hasReturns()
	{
		boolean b = false;

		for(RMAModelRow rmr: hmReturns.values()) {
			if(rmr.getApproved() && rmr.getQuantity() > 0) {
				b = true;
				break;
			}
			if(rmr.getRejected()) {
				b = true;
				break;
			}
		}

		return(b);
	}

	/**
	 * Returns true only when no validation message was set. The checks run in order, so with no
	 * returns selected the notes are never checked. Exceptions from building or saving propagate
	 * with strMessage left null.
	 */
	public boolean createResponse(UserContext context)
		throws Exception
	{
		strMessage = null;
		if(!hasReturns()) {
			strMessage = "No returns selected.";
		} else if(NString.blank(strReturnNotes)) {
			strMessage = "Return notes are required.";
		} else {
			// Rows of the same vendor PO land on one RMA, whose header is copied from this model
			// when the first such row arrives.
			RMAResponseModelRMASet rmrs = new RMAResponseModelRMASet();
			for(int nLineUID: hmReturns.keySet()) {
				RMAModelRow rmr = hmReturns.get(nLineUID);

				// 1 = approved, 2 = rejected
				int nStatus = 0;
				if(rmr.getApproved()) {
					nStatus = 1;
				} else if(rmr.getRejected()) {
					nStatus = 2;
				}
				// Rows with neither flag are skipped. An approved row with quantity 0 still gets a
				// line here; only the hasReturns gate needs a positive quantity.
				if(nStatus != 0) {
					CHSC_PO_RMA rma = rmrs.getRMAResponse(context, this, rmr);
					CHSC_PO_RMA_LINE line = rma.addLine(-1);
					line.setLineUID(rmr.getVendorPOLine().getLineUID());
					// If both flags are set, nStatus is 1 but the line ends with status 2, because
					// the rejected check runs second.
					if(rmr.getApproved()) {
						line.setStatus(1);
					}
					if(rmr.getRejected()) {
						line.setStatus(2);
					}
					line.setQuantity(rmr.getQuantity());
					line.setPartNumber(rmr.getPartNumber());
					line.setNetPrice(rmr.getNetPrice());
					line.setCommissionPD("%");
					line.setCommission(rmr.getCommission());
					line.setOverage(rmr.getOverage());
					line.setMarkup(rmr.getMarkup());
				}
			}
			// All RMAs are written together, after every row has been added.
			rmrs.save(context);
		}
		return(strMessage == null);
	}

	/**
	 * Each element name here must match the one read in setState. The RMA number is written as
	 * stored, so it holds the placeholder once getRMANumber has been called on a blank value.
	 */
	@Override
	IXMLNode getStateNode()
		throws Exception
	{
		IXMLNode nRoot = super.getStateNode();
		nRoot.addNew("ReturnNotes", strReturnNotes);
		nRoot.addNew("RMANumber", strRMANumber);
		nRoot.addNew("InvoiceNumber", strInvoiceNumber);
		nRoot.addNew("ExpirationDate", dateExpirationDate);
		nRoot.addNew("ManufacturerDate", dateManufacturerDate);
		nRoot.addNew("FreightType", strFreightType);
		nRoot.addNew("FreightAccount", strFreightAccount);
		nRoot.addNew("RestockCharge", strRestockCharge);
		nRoot.addNew("ReturnName", strReturnName);
		nRoot.addNew("ReturnLine1", strReturnLine1);
		nRoot.addNew("ReturnLine2", strReturnLine2);
		nRoot.addNew("ReturnCity", strReturnCity);
		nRoot.addNew("ReturnState", strReturnState);
		nRoot.addNew("ReturnZip", strReturnZip);
		nRoot.addNew("ReturnCounty", strReturnCounty);
		nRoot.addNew("ReturnCountry", strReturnCountry);
		nRoot.addNew("ReturnMark", strReturnMark);
		return(nRoot);
	}

	/**
	 * The parent state is restored first, then the header fields by the names getStateNode writes.
	 */
	@Override
	public void setState(IXMLNode nRoot)
		throws Exception
	{
		super.setState(nRoot);
		strReturnNotes = nRoot.getNodeValueAtPath("ReturnNotes");
		strRMANumber = nRoot.getNodeValueAtPath("RMANumber");
		strInvoiceNumber = nRoot.getNodeValueAtPath("InvoiceNumber");
		dateExpirationDate = nRoot.getNodeDateValueAtPath("ExpirationDate");
		dateManufacturerDate = nRoot.getNodeDateValueAtPath("ManufacturerDate");
		strFreightType = nRoot.getNodeValueAtPath("FreightType");
		strFreightAccount = nRoot.getNodeValueAtPath("FreightAccount");
		strRestockCharge = nRoot.getNodeValueAtPath("RestockCharge");
		strReturnName = nRoot.getNodeValueAtPath("ReturnName");
		strReturnLine1 = nRoot.getNodeValueAtPath("ReturnLine1");
		strReturnLine2 = nRoot.getNodeValueAtPath("ReturnLine2");
		strReturnCity = nRoot.getNodeValueAtPath("ReturnCity");
		strReturnState = nRoot.getNodeValueAtPath("ReturnState");
		strReturnZip = nRoot.getNodeValueAtPath("ReturnZip");
		strReturnCounty = nRoot.getNodeValueAtPath("ReturnCounty");
		strReturnCountry = nRoot.getNodeValueAtPath("ReturnCountry");
		strReturnMark = nRoot.getNodeValueAtPath("ReturnMark");
	}

	public String getReturnNotes()
	{
		return(strReturnNotes);
	}

	public void setReturnNotes(String strReturnNotes)
	{
		this.strReturnNotes = strReturnNotes;
	}

	/**
	 * Stores the placeholder in place of a blank number, so the field is never blank after this
	 * call; RMAResponseModelRMASet treats the placeholder as no number entered.
	 */
	public String getRMANumber()
	{
		if(NString.blank(strRMANumber)) {
			strRMANumber = "(new RMA#)";
		}
		return(strRMANumber);
	}

	public void setRMANumber(String strRMANumber)
	{
		this.strRMANumber = strRMANumber;
	}

	public String getInvoiceNumber()
	{
		return(strInvoiceNumber);
	}

	public void setInvoiceNumber(String strInvoiceNumber)
	{
		this.strInvoiceNumber = strInvoiceNumber;
	}

	public Date getExpirationDate()
	{
		return(dateExpirationDate);
	}

	public void setExpirationDate(Date dateExpirationDate)
	{
		this.dateExpirationDate = dateExpirationDate;
	}

	public Date getManufacturerDate()
	{
		return(dateManufacturerDate);
	}

	public void setManufacturerDate(Date dateManufacturerDate)
	{
		this.dateManufacturerDate = dateManufacturerDate;
	}

	public String getFreightType()
	{
		return(strFreightType);
	}

	public void setFreightType(String strFreightType)
	{
		this.strFreightType = strFreightType;
	}

	public String getFreightAccount()
	{
		return(strFreightAccount);
	}

	public void setFreightAccount(String strFreightAccount)
	{
		this.strFreightAccount = strFreightAccount;
	}

	public String getRestockCharge()
	{
		return(strRestockCharge);
	}

	public void setRestockCharge(String strRestockCharge)
	{
		this.strRestockCharge = strRestockCharge;
	}

	public String getReturnLine1()
	{
		return(strReturnLine1);
	}

	public void setReturnLine1(String strReturnLine1)
	{
		this.strReturnLine1 = strReturnLine1;
	}

	public String getReturnName()
	{
		return(strReturnName);
	}

	public void setReturnName(String strReturnName)
	{
		this.strReturnName = strReturnName;
	}

	public String getReturnLine2()
	{
		return(strReturnLine2);
	}

	public void setReturnLine2(String strReturnLine2)
	{
		this.strReturnLine2 = strReturnLine2;
	}

	public String getReturnCity()
	{
		return(strReturnCity);
	}

	public void setReturnCity(String strReturnCity)
	{
		this.strReturnCity = strReturnCity;
	}

	public String getReturnState()
	{
		return(strReturnState);
	}

	public void setReturnState(String strReturnState)
	{
		this.strReturnState = strReturnState;
	}

	public String getReturnZip()
	{
		return(strReturnZip);
	}

	public void setReturnZip(String strReturnZip)
	{
		this.strReturnZip = strReturnZip;
	}

	public String getReturnCounty()
	{
		return(strReturnCounty);
	}

	public void setReturnCounty(String strReturnCounty)
	{
		this.strReturnCounty = strReturnCounty;
	}

	public String getReturnCountry()
	{
		return(strReturnCountry);
	}

	public void setReturnCountry(String strReturnCountry)
	{
		this.strReturnCountry = strReturnCountry;
	}

	public String getReturnMark()
	{
		return(strReturnMark);
	}

	public void setReturnMark(String strReturnMark)
	{
		this.strReturnMark = strReturnMark;
	}

}
