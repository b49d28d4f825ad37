/*
 * Right-justified text field that shows the program name of the distributor account linked to the
 * bound PO, prefixed by two spaces, or blank if there is none. The account is looked up only once
 * per instance; later refreshes reuse it even if a different PO is bound.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORACCOUNTS;
import istad.util.Debug;

public class AccountTerms extends Text
	{
	CHSC_DISTRIBUTORACCOUNTS acct;

	public AccountTerms()
		{
		setJustifyRight();
		}

	boolean bInit = false;

	void init(CHSC_PO po)
		{
		if(!bInit)
			{
			// Set before the lookup, so a lookup that throws is not tried again; acct then stays
			// null and the caption stays blank.
			bInit = true;
			try
				{
				acct = CHSC_DISTRIBUTORACCOUNTS.getAccount(
					getControlFactory().getTS().getContext(), po.getDistributorID(), po.getManufacturerID());
				}
			catch(Exception ex)
				{
				setCaption("");
				Debug.log(ex);
				}
			}
		}


	public void setValues()
		{
		if(dbo instanceof CHSC_PO)
			{
			CHSC_PO po = (CHSC_PO)dbo;
			init(po);
			if((acct != null) && (acct.getProgramName() != null))
				{
				setCaption("  " + acct.getProgramName());
				}
			else
				{
				setCaption("");
				}
			}
		}
	}
