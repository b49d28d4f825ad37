/*
 * Maps an inbound 850 EDI document onto a PO data-transfer object. getDataTransfer builds the PO
 * and pulls each value through a getter that reads an element path from the document. Address
 * getters find an N1 loop by qualifier, falling back to "BS". Line items come from one
 * EDIMapIn850_PO1 wrapper per PO1 loop.
 */
package ingen.oasis.orders.share;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.datatransfer.Address;
import istad.chs.datatransfer.PO;
import istad.chs.datatransfer.POLine;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import norian.edi.documents.Array;
import norian.edi.documents.EDIDocument;
import norian.edi.documents.ICompound;

public class EDIMapIn850
{
	EDIDocument doc;
	public EDIMapIn850(EDIDocument doc)
	{
		this.doc = doc;
	}

	public PO getDataTransfer()
	{
		UserContext context = UserLogin.getContext();
		PO po = new PO(context);
		// Keeps the document's full text on the PO as bytes, encoded with the platform default
		// charset.
		po.setBytes(doc.toString().getBytes());

		// Address.
		Address addr;
		addr = new Address();
		// Roles 3 and 1 receive identical bill-to values. Only role 2 below uses the ship-to
		// values.
		addr.setRole(3);
		addr.setName(getBillName());
		addr.setLine1(getBillLine1());
		addr.setLine2(getBillLine2());
		addr.setCity(getBillCity());
		addr.setState(getBillStateProvince());
		addr.setZip(getBillPostal());
		addr.setCountry(getBillCountry());
		po.setAddress(addr);

		addr = new Address();
		addr.setRole(1);
		addr.setName(getBillName());
		addr.setLine1(getBillLine1());
		addr.setLine2(getBillLine2());
		addr.setCity(getBillCity());
		addr.setState(getBillStateProvince());
		addr.setZip(getBillPostal());
		addr.setCountry(getBillCountry());
		po.setAddress(addr);

		addr = new Address();
		addr.setRole(2);
		addr.setName(getShipName());
		addr.setLine1(getShipLine1());
		addr.setLine2(getShipLine2());
		addr.setCity(getShipCity());
		addr.setState(getShipStateProvince());
		addr.setZip(getShipPostal());
		addr.setCountry(getShipCountry());
		po.setAddress(addr);
		po.setOrderType("PO");
		po.setEntryDate(getPurchaseOrderDate());
		po.setPONumber(getPurchaseOrderNumber());
		po.setProject(getProject());
		// The received date is the moment of mapping, not a value from the document.
		po.setReceivedDate(new Date());


		// Each pass calls getPO1Count again, and getPO1 fetches the PO1 array again, so the loop
		// count always matches the document's PO1 loops.
		for (int nIndex=0;nIndex<getPO1Count();nIndex++)
		{
			EDIMapIn850_PO1 po1 = getPO1(nIndex);
			POLine line = po.newLine(-1);
			line.setDescription(po1.getDescription());
			line.setFixtureType(po1.getFixtureType());
			line.setPartNumber(po1.getProductID());
			// getQuantity parses an int, so a fractional quantity such as "2.5" throws
			// NumberFormatException here and stops the whole mapping.
			line.setQuantity(new BigDecimal(po1.getQuantity()));
			line.setNetPrice(po1.getUnitPrice());
		}
		return po;
	}

	public String getPurchaseOrderNumber()
	{
		return doc.getStringPath("BEG.BEG[3]");
	}

	/**
	 * Scans every N9 loop and keeps the MTX[2] text of the last one whose N9[2] equals "PROJECT".
	 * It returns null when none match.
	 */
	public String getProject()
	{
		String strProject = null;
		Array segments = doc.get("N9");
		for (ICompound item : segments.getAll())
		{
			Array entry = (Array)(Object)item;
			String s = entry.getStringPath("N9.N9[2]");
			if (s != null)
			{
				if (s.equals("PROJECT"))
				{
					strProject = entry.getStringPath("MTX.MTX[2]");
				}
			}
		}
		return strProject;
	}

	/**
	 * Reads BEG element 5 in yyyyMMdd form. A missing or unparsable value is caught, and the
	 * method returns null instead of throwing.
	 */
	public Date getPurchaseOrderDate()
	{
		Date date = null;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			date = sdf.parse(doc.getStringPath("BEG.BEG[5]"));
		}
		catch (Exception ex)
		{
		}
		return date;
	}

	/**
	 * Returns the first N1 loop whose N101 equals the code, or null if none does. The whole loop,
	 * including its N3 and N4 segments, is returned so callers can read those paths.
	 */
	Array getAddressN1(String code)
	{
		Array aReturn = null;

		Array segments = doc.get("N1");
		for (ICompound item : segments.getAll())
		{
			Array entry = (Array)(Object)item;
			String strN101 = entry.getStringPath("N1.N1[1]");
			if (strN101!=null&&strN101.equals(code))
			{
				aReturn = entry;
				break;
			}
		}
		return aReturn;
	}
	/**
	 * Each bill-to getter looks up "BT" and falls back to "BS", rescanning the N1 loops on every
	 * call. Name is N1[2], street lines are N3[1] and N3[2], and city, state, postal code and
	 * country are N4[1] to N4[4].
	 */
	public String getBillName()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N1.N1[2]"));
	}

	public String getBillLine1()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N3.N3[1]"));
	}

	public String getBillLine2()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N3.N3[2]"));
	}

	public String getBillCity()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[1]"));
	}

	public String getBillStateProvince()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[2]"));
	}

	public String getBillPostal()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[3]"));
	}

	public String getBillCountry()
	{
		Array address = getAddressN1("BT");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[4]"));
	}
//shipping
	public String getShipName()
	{
		// Ship-to getters use the same element positions as the bill-to ones but look up "ST"
		// first, then fall back to "BS".
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N1.N1[2]"));
	}

	public String getShipLine1()
	{
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N3.N3[1]"));
	}

	public String getShipLine2()
	{
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N3.N3[2]"));
	}

	public String getShipCity()
	{
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[1]"));
	}

	public String getShipStateProvince()
	{
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[2]"));
	}

	public String getShipPostal()
	{
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[3]"));
	}

	public String getShipCountry()
	{
		Array address = getAddressN1("ST");
		if (address == null)
		{
			address = getAddressN1("BS");
		}
		return (address == null ? null : address.getStringPath("N4.N4[4]"));
	}
//PO1
	public int getPO1Count()
	{
		// Counts the PO1 loops; getPO1 takes a zero-based index below this count.
		Array po1s = doc.get("PO1");
		return po1s.getAll().size();
	}

	public EDIMapIn850_PO1 getPO1(int index)
	{
		Array po1s = doc.get("PO1");
		return new EDIMapIn850_PO1((Array)(Object)po1s.get(index));
	}


}
