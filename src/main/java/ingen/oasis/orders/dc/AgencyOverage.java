/*
 * Shows the agency's total overage in dollars for a split PO, meaning one where any agency
 * percentage is set to something other than 100. Unsplit orders get a single-space caption. The
 * splits are updated before they are checked.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.orders.CHSC_PO;

public class AgencyOverage extends Text
	{
	public AgencyOverage()
		{
		setJustifyRight();
		}

	public void setValues()
		{
		if(dbo instanceof CHSC_PO)
			{
			CHSC_PO po = (CHSC_PO)dbo;
			po.updateAgencySplits();
			// Example: sales 100, commission 100, overage 75 gives a split, so the overage total
			// is shown.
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
				setCaptionDollars(po.getAgencyTotalOverage());
				}
			else
				{
				setCaption(" ");
				}
			}
		}
	}
