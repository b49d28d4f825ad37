/*
 * Wraps one transaction set line for the cancel editor. Type, manufacturer, quantity and UID are
 * read live from that line, while the selection flag and an editable copy of the part number are
 * kept here. getState and the XML constructor round-trip the flag, UID and part number, relinking
 * to the line by its UID.
 */
package ingen.oasis.orders.awi.editor.cancel;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class CancelModelRow
{
	ITransactionSetRow row;
	
	boolean bSelected;
	String strPartNumber;
	
	public CancelModelRow(ITransactionSetRow row)
	{
		this.row = row;
		// Copied once, so setPartNumber changes this copy and not the underlying line.
		strPartNumber  = row.getPartNumber();
	}

	public boolean getSelected()
	{
		return bSelected;
	}
	
	public void setSelected(boolean b)
	{
		this.bSelected = b;
	}
	
	public int getLineUID()
	{
		return row.getLineUID();
	}
	
	public String getType()
	{
		return row.getType();
	}

	public String getManufacturer()
	{
		return row.getManufacturerDisplayID();
	}

	public int getQuantity()
	{
		return row.getQuantity();
	}
	
	public String getPartNumber()
	{
		return strPartNumber;
	}
	
	public void setPartNumber(String strPartNumber)
	{
		this.strPartNumber = strPartNumber;
	}
	
	public IXMLNode getState()
	{
		IXMLNode nRMAModelRow = new XMLNode();
		nRMAModelRow.setNodeName("RMAModelRow");
		
		// Attributes are stored as strings, e.g. Selected="true" and LineUID="1017", and the XML
		// constructor parses them back.
		nRMAModelRow.setAttribute("Selected", "" + bSelected);
		nRMAModelRow.setAttribute("LineUID", "" + row.getLineUID());
		nRMAModelRow.setAttribute("PartNumber", strPartNumber);
		
		return nRMAModelRow;
	}
	
	public CancelModelRow(ITransactionSet tset, IXMLNode nRMAModelRow)
	{		
		bSelected = NString.convertStringToBoolean(nRMAModelRow.getAttributeValue("Selected"));
		
		int nLineUID = norian.math.Integer.parse(nRMAModelRow.getAttributeValue("LineUID"));
		// The line is found again by UID in the given set, so the row depends on that set still
		// holding the line.
		row = tset.getRowByLineUID(nLineUID);
		strPartNumber = nRMAModelRow.getAttributeValue("PartNumber");
	}
}
