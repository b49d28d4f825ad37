/*
 * Shows the agency earnings of the PO in dollars when the order has an agency split. A split means
 * the sales, commission or overage percentage is present and is not 100. Otherwise the caption is
 * left as a single space. updateAgencySplits is called before the test.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

public class AgencyEarnings extends Text
	{
	public AgencyEarnings()
		{
		setJustifyRight();
		}

	public void setValues()
		{
		getControlFactory().getTS();
		if(dbo instanceof CHSC_PO)
			{
			CHSC_PO po = (CHSC_PO)dbo;
			po.updateAgencySplits();
			// A null percentage counts as unsplit. Example: null, null and 100 give a blank
			// caption, while 100, 100 and 50 show the earnings.
			if(
				(
				(po.getAgencySalesPercentage() != null) &&
				(po.getAgencySalesPercentage().doubleValue() != 100.0)
				)
				||
				(
				(po.getAgencyCommissionPercentage() != null) &&
				(po.getAgencyCommissionPercentage().doubleValue() != 100.0)
				)
				||
				(
				(po.getAgencyOveragePercentage() != null) &&
				(po.getAgencyOveragePercentage().doubleValue() != 100.0)
				)
			  )
				{
				setCaptionDollars(po.getAgencyEarnings());
				}
			else
				{
				setCaption(" ");
				}

			}
		}
	}
