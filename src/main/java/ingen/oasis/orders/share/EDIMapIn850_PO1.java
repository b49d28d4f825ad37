/*
 * Wraps a single PO1 loop and reads line-item values from it by element path. Quantity and unit
 * price are parsed into numbers and throw on missing or non-numeric text; every other getter
 * returns the raw string.
 */
package ingen.oasis.orders.share;

import java.math.BigDecimal;

import norian.edi.documents.Array;

public class EDIMapIn850_PO1
{
	Array segment;
	public EDIMapIn850_PO1(Array segment)
	{
		this.segment = segment;
	}

	public int getQuantity()
	{
		return Integer.parseInt(segment.getStringPath("PO1.PO1[2]"));
	}

	public String getPartQuantity()
	{
		return segment.getStringPath("PO1.PO1[3]");
	}

	public BigDecimal getUnitPrice()
	{
		return new BigDecimal(segment.getStringPath("PO1.PO1[4]"));
	}

	public String getUnitPriceCode()
	{
		return segment.getStringPath("PO1.PO1[5]");
	}

	public String getProductID()
	{
		return segment.getStringPath("PO1.PO1[7]");
	}

	/**
	 * The description comes from PID element 5 and the fixture type from MAN element 2 under SAC.
	 */
	public String getDescription()
	{
		return segment.getStringPath("PID.PID.PID[5]");
	}

	public String getFixtureType()
	{
		return segment.getStringPath("SAC.MAN.MAN[2]");
	}
}
