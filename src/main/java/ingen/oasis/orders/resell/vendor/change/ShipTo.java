/*
 * Detects whether the customer's current ship-to address differs from the one on the vendor PO.
 * When it does, it registers itself with the vendor order as a pre-checked change, and accept()
 * copies the customer's address fields onto the vendor PO.
 */
package ingen.oasis.orders.resell.vendor.change;

import istad.chs.orders.CHSC_PO;
import istad.util.StringExtras;

import java.sql.SQLException;

public class ShipTo extends Change
{
	public ShipTo(VendorOrder vo) throws SQLException
	{
		super(vo);
		String strCustomerNow = flatten(vo.getCustomerPONow());
		String strVendor = flatten(vo.getVendorPO());
		// The addresses are compared as whole flattened strings, so a difference in any one of the
		// seven fields counts as a change.
		if (!strCustomerNow.equals(strVendor))
		{
			setCustomerDetail("New ship to: " + strCustomerNow);
			setVendorDetail("Vendor order: " + strVendor);
			// The change is added to the order only when the addresses differ. setChecked(true)
			// means accept() will apply it unless it is unchecked first.
			vo.addChange(this);
			setChecked(true);
		}
	}

	/**
		Copies the customer's current ship-to address onto the vendor PO when checked.
	*/
	@Override
	public void accept() throws SQLException
	{
		if (isChecked())
		{
			vo.getVendorPO().setShipName(vo.getCustomerPONow().getShipName());
			vo.getVendorPO().setShipCO(vo.getCustomerPONow().getShipCO());
			vo.getVendorPO().setShipLine1(vo.getCustomerPONow().getShipLine1());
			vo.getVendorPO().setShipLine2(vo.getCustomerPONow().getShipLine2());
			vo.getVendorPO().setShipCity(vo.getCustomerPONow().getShipCity());
			vo.getVendorPO().setShipState(vo.getCustomerPONow().getShipState());
			vo.getVendorPO().setShipZip(vo.getCustomerPONow().getShipZip());
		}
	}

	/**
	 * Joins the seven ship-to fields with ", " in a fixed order, passing each through
	 * StringExtras.blankNULL. Both POs go through this same method, so their strings are
	 * comparable and also serve as the detail text.
	 */
	String flatten(CHSC_PO po)
	{
		return (	StringExtras.blankNULL(po.getShipName()) +
							", " + StringExtras.blankNULL(po.getShipCO()) +
							", " + StringExtras.blankNULL(po.getShipLine1()) +
							", " + StringExtras.blankNULL(po.getShipLine2()) +
							", " + StringExtras.blankNULL(po.getShipCity()) +
							", " + StringExtras.blankNULL(po.getShipState()) +
							", " + StringExtras.blankNULL(po.getShipZip()));
	}

}
