/*
 * Part-number column that shows and edits a row's part number and colours it from price-list
 * checks. setValue upper-cases new input and, on a real change to a TransactionSetRow, runs that
 * row's lookup with the BOM's component. getForeground and getTooltip run the same price-list
 * check for untransmitted part rows that have a number, one turning the result into a colour and
 * the other into text. getBackground and the first tooltip branch compare the number with its old
 * value. The menu methods return null, so no menu items are built.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class Part extends OrderColumnBase
	{
	public Part()
		{
		}

	public String getName()
		{
		return("Part");
		}

	public int getType()
		{
		return(TYPE_PART);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = t.getPartNumber();
		return(str);
		}

	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		String strOld = t.getPartNumber();

		// Input passes through blankNULL and is then upper-cased, so when the old number is
		// "ABC-1", typing "abc-1" counts as the same value and nothing is written.
		strNew = istad.util.StringExtras.blankNULL(strNew);
		strNew = strNew.toUpperCase();

		if (!istad.util.StringExtras.isEqualNULL(strOld, strNew))
			{
			t.setPartNumber(strNew);
			if (t instanceof ingen.oasis.orders.TransactionSetRow)
				{
				ingen.oasis.orders.TransactionSetRow tsr = (ingen.oasis.orders.TransactionSetRow)t;
				// The lookup runs only for the concrete TransactionSetRow type; other
				// ITransactionSetRow implementations just get the new number.
				tsr.doLookup(d.getComponent());
				}
			}
		}

	public Color getBackground(ITransactionSetRow t, istad.sql.DBObject cell)
		{
		Color color = null;
		if (t.isPart())
			{
			color = ingen.oasis.orders.bom.cols2.Util.isDifferentColor(t, t.getPartNumber(), t.getPartNumberOld());
			}
		return(color);
		}

	public Color getForeground(ITransactionSetRow t, DBObject cell)
		{
		Color color = null;
		if (t.isPart())
			{
			if (t.isTransmitted() == false)
				{
				if (!istad.util.StringExtras.isBlankNULL(t.getPartNumber()))
					{
					try
						{
						ingen.oasis.interapp.plu.PriceListContext plc = new ingen.oasis.interapp.plu.PriceListContext(t.getContext());
						plc.setDBO(t.getCustomerPOLine().getPO());
						plc.setManufacturerID(t.getManufacturerID());
						plc.setNoWaitDirtyOk();
						ingen.oasis.interapp.plu.ICheckResult cr = ingen.oasis.interapp.plu.PriceList.getInstance().checkItem(plc, t.getPartNumber());
						if (cr != null)
							{
							if (cr.getItemMessage() != null)
								{
								color = cr.getItemMessageColor();
								}
							else if (cr.exists())
								{
								color = cr.getAllGoodColor();
								}
							}
						// The context is committed after the check; if anything throws, the
						// exception is logged, the commit is skipped and any colour already chosen
						// is kept.
						t.getContext().commit();
						}
					catch (Exception ex)
						{
						norian.util.Debug.getInstance().log(ex);
						}
					}
				}
			}
		if (t.getBuildAttributeView().hasBuildAttributes())
			{
			color = ingen.oasis.orders.bom.cols2.Util.getHasBuildAttributesColor();
			}
		return(color);
		}

	public String getTooltip(ITransactionSetRow t, DBObject cell)
		{
		String str = null;
		if (ingen.oasis.orders.bom.cols2.Util.isDifferent(t, t.getPartNumber(), t.getPartNumberOld()))
			{
			// A changed number takes precedence: the tooltip names the old value and no price-list
			// check is made.
			str = "was " + t.getPartNumberOld();
			}
		else if (t.isPart())
			{
			if (t.isTransmitted() == false)
				{
				if (!istad.util.StringExtras.isBlankNULL(t.getPartNumber()))
					{
					ingen.oasis.interapp.plu.PriceListContext plc = new ingen.oasis.interapp.plu.PriceListContext(t.getContext());
					plc.setDBO(t.getCustomerPOLine().getPO());
					plc.setManufacturerID(t.getManufacturerID());
					plc.setNoWaitDirtyOk();
					ingen.oasis.interapp.plu.ICheckResult cr = ingen.oasis.interapp.plu.PriceList.getInstance().checkItem(plc, t.getPartNumber());
					if (cr != null)
						{
						if (cr.getItemMessage() != null)
							{
							str = cr.getItemMessage();
							}
						}
					if (!istad.util.StringExtras.isBlankNULL(t.getCustomerPOLine().getBuildAttributes()))
						{
						// For these rows this text replaces any price-list message found above.
						str = "Has build attributes.";
						}
					}
				}
			}
		return(str);
		}

	public ArrayList getMenuList(ITransactionSetRow t, DBObject cell) throws SQLException
		{
		return(null);
		}

	public JMenuItem createMenuItem(Object val, String str, boolean bButton)
		{
		return(null);
		}

	public String getMenuText(ITransactionSetRow t, DBObject cell, Object val)
		{
		return(null);
		}

	}
