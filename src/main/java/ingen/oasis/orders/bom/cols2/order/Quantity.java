/*
 * Quantity column that is also where a row's kind is shown and changed. getValue prints the
 * numeric quantity unless the row is a special kind, and setValue treats certain typed words as
 * commands that convert the row while any other text becomes a new quantity. The colour and
 * tooltip methods flag changes from the old quantity and quantities that break the part's standard
 * carton from the price list. The menu methods supply the command words offered for a row.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.sql.DBObject;

import java.awt.Color;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public class Quantity extends OrderColumnBase
	{
	public Quantity()
		{
		}

	public String getName()
		{
		return("Quantity");
		}

	public int getType()
		{
		return(TYPE_TEXT_RIGHT);
		}

	public String getValue(ingen.oasis.orders.bom.BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = t.getQuantity() + "";
		// Kinds are tested in this order and the first match wins; a profit row reads "Overage"
		// when its transaction set is commissioned and "Profit" otherwise.
		if (t.isProfit())
			{
			if (t.getTransactionSet().isCommissioned())
				{
				str = "Overage";
				}
			else
				{
				str = "Profit";
				}
			}
		else if (t.isLot())
			{
			str = "LOT";
			}
		else if (t.isRebate())
			{
			str = "REBATE";
			}
		else if (t.isDrawings())
			{
			str = "DRAWINGS";
			}
		else if (t.isCharge())
			{
			str = "CHARGE";
			}
		else if (t.isNote())
			{
			str = "Note";
			}
		else if (t.isINote())
			{
			str = "INote";
			}
		return(str);
		}

	public void setValue(ingen.oasis.orders.bom.BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		String strOld = t.getQuantity() + "";
		strNew = istad.util.StringExtras.blankNULL(strNew);
		// Compared as text against the current quantity, so typing "5" on a row whose quantity is
		// 5 does nothing.
		if (!istad.util.StringExtras.isEqualNULL(strOld, strNew))
			{
			// Commands match in any case, so "lot", "Lot" and "LOT" all convert the row; a row
			// already of that kind is left alone.
			String strCMD = strNew.toUpperCase();
			switch (strCMD)
				{
				case "LOT":
					if (!t.isLot())
						{
						t.makeLot();
						}
					break;

				case "NOTE":
					if (!t.isNote())
						{
						t.makeNote();
						}
					break;

				case "REBATE":
					if (!t.isRebate())
						{
						t.makeRebate();
						}
					break;

				case "DRAWINGS":
					if (!t.isDrawings())
						{
						t.makeDrawings();
						}
					break;

				case "CHARGE":
					if (!t.isCharge())
						{
						t.makeCharge();
						}
					break;

				case "INOTE":
					if (!t.isINote())
						{
						t.makeINote();
						}
					break;

				case "OVERAGE":
				// Both words call makeOverage, in line with getValue, which shows either label for
				// a profit row depending on the commissioned flag.
				case "PROFIT":
					if (!t.isProfit())
						{
						t.makeOverage();
						}
					break;

				default:
					// Any text that is not a command word goes to Intenger.parse, and the result
					// is stored only if it differs from the current quantity.
					int qty = istad.math.Intenger.parse(strNew);
					if (qty != t.getQuantity())
						{
						t.setQuantity(qty);
						}
					break;
				}
			}
		}

	public Color getForeground(ITransactionSetRow t, DBObject cell)
		{
		Color color = null;
		// Only non-blank part rows are checked against the price list; every other row gets the
		// default colour.
		if (!t.isBlank() && t.isPart())
			{
			try
				{
				ingen.oasis.interapp.plu.PriceListContext plc = new ingen.oasis.interapp.plu.PriceListContext(t.getTransactionSet().getContext());
				plc.setDBO(t.getCustomerPOLine());
				plc.setManufacturerID(t.getManufacturerID());
				plc.setNoWaitDirtyOk();
				ingen.oasis.interapp.plu.Part part = ingen.oasis.interapp.plu.PriceList.getInstance().getPart(plc, t.getPartNumber());
				if (part != null)
					{
					if (part.getStandardCarton() != null)
						{
						if (part.getStandardCarton().intValue() != 0)
							{
							// With a standard carton of 12, a quantity of 25 leaves 25 % 12 = 1
							// and is shown red, while 24 leaves 0 and is not.
							if ((t.getQuantity() % part.getStandardCarton().intValue()) != 0)
								{
								color = Color.red;
								}
							}
						}
					}
				}
			catch (Exception ex)
				{
				norian.util.Debug.getInstance().log(ex);
				}
			}
		return(color);
		}

	public Color getBackground(ITransactionSetRow t, DBObject cell)
		{
		Color color = null;
		// Split rows never get the changed-value highlight.
		if (!t.isSplit())
			{
			if (t.isPart())
				{
				color = ingen.oasis.orders.bom.cols2.Util.isDifferentColor(t, t.getQuantity(), t.getQuantityOld());
				}
			}
		return(color);
		}

	public String getTooltip(ITransactionSetRow t, DBObject cell)
		{
		String str = null;
		if (!t.isSplit())
			{
			if (ingen.oasis.orders.bom.cols2.Util.isDifferent(t, t.getQuantity(), t.getQuantityOld()))
				{
				str = "was " + t.getQuantityOld();
				}
			else
				{
				try
					{
					ingen.oasis.interapp.plu.PriceListContext plc = new ingen.oasis.interapp.plu.PriceListContext(t.getTransactionSet().getContext());
					plc.setDBO(t.getCustomerPOLine());
					plc.setManufacturerID(t.getManufacturerID());
					plc.setNoWaitDirtyOk();
					ingen.oasis.interapp.plu.Part part = ingen.oasis.interapp.plu.PriceList.getInstance().getPart(plc, t.getPartNumber());
					if (part != null)
						{
						if (part.getStandardCarton() != null)
							{
							// The tooltip needs a positive carton size, while getForeground only
							// excludes zero.
							if (part.getStandardCarton().intValue() > 0)
								{
								if ((t.getQuantity() % part.getStandardCarton().intValue()) != 0)
									{
									str = "Breaking standard carton of " + part.getStandardCarton().intValue();
									}
								}
							}
						}
					}
				catch (Exception ex)
					{
					norian.util.Debug.getInstance().log(ex);
					}
				}
			}
		return(str);
		}

	public boolean hasMenu(ITransactionSetRow t, DBObject cell)
		{
		return(false);
		}

	public ArrayList getMenuList(ITransactionSetRow t, DBObject cell) throws SQLException
		{
		ArrayList al = new ArrayList();
		al.add("Note");
		al.add("INote");
		al.add("Overage");
		// Profit is offered only when the transaction set is a resell set; Note, INote and Overage
		// are offered for every row.
		if (t.getTransactionSet().isResell())
			{
			al.add("Profit");
			}
		return(al);
		}

	public JMenuItem createMenuItem(Object val, String str, boolean bButton)
		{
		String strO = (String)val;
		// Case-insensitive prefix match on the typed text, so "in" matches "INote"; bButton
		// returns an item for every entry.
		if (strO.toUpperCase().startsWith(str.toUpperCase()) || strO.toUpperCase().startsWith(str.toUpperCase()) || bButton)
			{
			return(new JMenuItem(strO));
			}
		return(null);
		}

	public String getMenuText(ITransactionSetRow t, DBObject cell, Object val)
		{
		String str = null;
		if (val instanceof String)
			{
			String strO = (String)val;
			str = strO;
			return(str);
			}
		return(str);
		}

	}
