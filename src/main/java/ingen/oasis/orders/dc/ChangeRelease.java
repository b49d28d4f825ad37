/*
 * Shows "release count / change count" for the bound PO, or for the PO of a bound invoice. A
 * negative change count shows "New Order!" instead, and nothing else is done. A positive change
 * count, or a cancellation, turns the field opaque red; a cancellation also adds " Has Cancelled"
 * to the caption.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.util.Debug;

import java.awt.Color;
import java.sql.SQLException;

public class ChangeRelease extends Text
	{
	public ChangeRelease()
		{
		setJustifyRight();
		}

	public void setValues()
		{
		if(dbo instanceof CHSC_INVOICE)
			{
			CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
			try
				{
				// Replaces the bound invoice with its PO, so later refreshes take the PO branch
				// directly. If the lookup throws, dbo stays the invoice and the caption is not
				// changed.
				dbo = inv.getPO(UserLogin.getContext());
				}
			catch(SQLException ex)
				{
				Debug.log(ex);
				}
			}
		if(dbo instanceof CHSC_PO)
			{
			String strCan = "";
			CHSC_PO po = (CHSC_PO)dbo;
			if( po.getChangeCount() < 0)
				{
				setCaption("New Order!");
				return;
				}
			if( po.getChangeCount() > 0)
				{
				setBackground(Color.red);
				setOpaque(true);
				}
			if(po.hasCanceled())
				{
				setBackground(Color.red);
				setOpaque(true);
				strCan = " Has Cancelled";
				}
			// Example: release 3, change 2 and a cancellation give "3 / 2 Has Cancelled" on red.
			setCaption("" + po.getReleaseCount() + " / " + po.getChangeCount() + strCan);
			}
		}
	}
