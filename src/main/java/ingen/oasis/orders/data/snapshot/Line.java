/*
 * Holds one order line's quantity, identity (fixture type, manufacturer, part number) and pricing
 * figures as a snapshot, taken either from a transaction-set row or from a saved Line XML element.
 * addXMLNode writes each field as a same-named child element that the XML constructor reads back
 * by name, so the names in both places must stay the same. isBlank lets the caller drop lines that
 * name neither a part nor a manufacturer.
 */
package ingen.oasis.orders.data.snapshot;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import java.math.BigDecimal;

import norian.util.NString;
import norian.xml.doc.IXMLNode;

public class Line {
	BigDecimal bdQuantity = null;
	String strFixtureType = null;
	String strManufacturerID = null;
	String strPartNumber = null;
	BigDecimal bdSell = null;
	BigDecimal bdNet = null;
	BigDecimal bdCommission = null;
	BigDecimal bdOverage = null;
	BigDecimal bdOveragePercent = null;
	BigDecimal bdMargin = null;
	
	public Line(ITransactionSetRow tsr) throws Exception {
		// The row's integer quantity is converted to BigDecimal so it is stored and written in the
		// same type the XML constructor reads back.
		bdQuantity = new BigDecimal(tsr.getQuantity());
		strFixtureType = tsr.getType();
		strManufacturerID = tsr.getManufacturerID();
		strPartNumber = tsr.getPartNumber();
		// Price and amount figures are copied from the row as they are; unlike Manufacturer,
		// nothing here scales them by quantity.
		bdSell = tsr.getSellPrice();
		bdNet = tsr.getNetPrice();
		bdCommission = tsr.getCommission();
		bdOverage = tsr.getOverage();
		bdOveragePercent = tsr.getOveragePercent();
		bdMargin = tsr.getMargin();
		
		
	}
	
	public Line(IXMLNode nLine) {
		this.bdQuantity = nLine.getNodeBigDecimalValueAtPath("Quantity");
		this.strFixtureType = nLine.getNodeValueAtPath("FixtureType");
		this.strManufacturerID = nLine.getNodeValueAtPath("ManufacturerID");
		this.strPartNumber = nLine.getNodeValueAtPath("PartNumber");
		this.bdSell = nLine.getNodeBigDecimalValueAtPath("Sell");
		this.bdNet = nLine.getNodeBigDecimalValueAtPath("Net");
		this.bdCommission = nLine.getNodeBigDecimalValueAtPath("Commission");
		this.bdOverage = nLine.getNodeBigDecimalValueAtPath("Overage");
		this.bdOveragePercent = nLine.getNodeBigDecimalValueAtPath("OveragePercent");
		this.bdMargin = nLine.getNodeBigDecimalValueAtPath("Margin");
	}
	
	/**
	 * Children are written in a fixed order, but the reader looks each one up by name, so order
	 * does not matter when reading back.
	 */
	public IXMLNode addXMLNode(IXMLNode nRoot) {
		IXMLNode n = nRoot.addNew();
		n.setNodeName("Line");
		n.addNew("Quantity", bdQuantity);
		n.addNew("FixtureType", strFixtureType);
		n.addNew("ManufacturerID", strManufacturerID);
		n.addNew("PartNumber", strPartNumber);
		n.addNew("Sell", bdSell);
		n.addNew("Net", bdNet);
		n.addNew("Commission", bdCommission);
		n.addNew("Overage", bdOverage);
		n.addNew("OveragePercent", bdOveragePercent);
		n.addNew("Margin", bdMargin);
		return n;
	}


	/**
	 * Blank only when both part number and manufacturer are blank; either one alone keeps the
	 * line. Quantity and prices are not checked, so a priced line with neither ID is still dropped
	 * by POSnapshot.
	 */
	public boolean isBlank() {
		return(	NString.blank(strPartNumber) &&
				NString.blank(strManufacturerID));
	}

	public BigDecimal getQuantity() { return(bdQuantity); }
	public String getFixtureType() { return(strFixtureType); }
	public String getManufacturerID() { return(strManufacturerID); }
	public String getPartNumber() { return(strPartNumber); }
	public BigDecimal getSell() { return(bdSell); }
	public BigDecimal getNet() { return(bdNet); }
	public BigDecimal getCommission() { return(bdCommission); }
	public BigDecimal getOverage() { return(bdOverage); }
	public BigDecimal getOveragePercent() { return(bdOveragePercent); }
	public BigDecimal getMargin() { return(bdMargin); }
}
