/*
 * Read-only date column showing when the row's customer PO line was released, formatted with
 * Util.DFormat.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

public class ReleasedDate extends OrderColumnBase
	{
	public ReleasedDate()
		{
		}

	public String getName()
		{
		return("Released");
		}

	public int getType()
		{
		return(TYPE_DATE);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = "";
		// Rows without a customer PO line, or whose line has no released date, show an empty
		// string rather than null.
		if (t.getCustomerPOLine() != null)
			{
			if (t.getCustomerPOLine().getReleasedDate() != null)
				{
				str = ingen.oasis.orders.bom.cols2.Util.DFormat(t.getCustomerPOLine().getReleasedDate());
				}
			}
		return(str);
		}

	/**
	 * Does nothing, and both isEditable and alwaysEditable return false, so this column never
	 * changes the line.
	 */
	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		}

	public boolean isEditable(ITransactionSetRow t, DBObject cell)
		{
		return(false);
		}

	public boolean alwaysEditable(ITransactionSetRow t, DBObject cell)
		{
		return(false);
		}

	}
