/*
 * Holds a copy of a PO's ship-to fields and compares addresses loosely. clean maps null to empty,
 * passes space, hyphen and comma to NString.removeChars and upper-cases the rest, and both
 * isSimilar and getKey work on these cleaned values. The address code stays null until
 * setAddressCode assigns one.
 */
package ingen.oasis.orders.reports.status;

import istad.chs.orders.CHSC_PO;

import norian.util.NString;

public class Address
{
	String strAddressCode, strName, strCO, strLine1, strLine2, strCity, strState, strZip,
			strCountry;

	public Address(CHSC_PO po)
	{
		strName = po.getShipName();
		strCO = po.getShipCO();
		strLine1 = po.getShipLine1();
		strLine2 = po.getShipLine2();
		strCity = po.getShipCity();
		strState = po.getShipState();
		strZip = po.getShipZip();
		strCountry = po.getShipCountry();
	}

	public void setAddressCode(String addressCode)
	{
		strAddressCode = addressCode;
	}

	public boolean isSimilar(Address other)
	{
		return isSimilar(strName, other.strName) && isSimilar(strCO, other.strCO)
				&& isSimilar(strLine1, other.strLine1) && isSimilar(strLine2, other.strLine2)
				&& isSimilar(strCity, other.strCity) && isSimilar(strState, other.strState)
				&& isSimilar(strZip, other.strZip) && isSimilar(strCountry, other.strCountry);
	}

	/**
	 * Joins seven cleaned fields with colons for use as a map key; country is left out here
	 * although isSimilar compares it, so two addresses differing only in country get one key.
	 */
	public String getKey()
	{
		return clean(strName) + ":" + clean(strCO) + ":" + clean(strLine1) + ":" + clean(strLine2)
				+ ":" + clean(strCity) + ":" + clean(strState) + ":" + clean(strZip);
	}

	boolean isSimilar(String first, String second)
	{
		first = clean(first);
		second = clean(second);
		return first.equals(second);
	}

	String clean(String value)
	{
		if (value == null)
			value = "";
		else value = NString.removeChars(value, " -,");
		return value.toUpperCase();
	}

	public String getAddressCode()
	{
		return strAddressCode;
	}

	public String getName()
	{
		return strName;
	}

	public String getCO()
	{
		return strCO;
	}

	public String getLine1()
	{
		return strLine1;
	}

	public String getLine2()
	{
		return strLine2;
	}

	public String getCity()
	{
		return strCity;
	}

	public String getState()
	{
		return strState;
	}

	public String getZip()
	{
		return strZip;
	}

	public String getCountry()
	{
		return strCountry;
	}
}
