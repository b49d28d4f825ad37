/*
 * Quantity column that also switches the row's type. getCellValue shows the numeric quantity, or a
 * label for profit, lot, rebate, drawings, charge or note rows. When annotations are requested, it
 * checks non-split part rows against their old quantity and against the part's standard carton
 * from the price list. setCellValue either turns a typed keyword into the matching row type, or
 * parses a new quantity and marks the customer PO dirty.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.Intenger;
import istad.util.StringExtras;

import norian.json.JObject;
import norian.util.Debug;

public class Quantity extends OrderColumnDefinition
{
	public Quantity()
		{
	}

	@Override
	public String getName()
		{
		return "Quantity";
		}
	@Override
	public int getDefaultWidth()
		{
		return 100;
		}
	@Override
	public String getColumnType()
		{
		return "Number";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations)
		{
		String str = "" + rowPO.getQuantity();
		// Labels are checked in this order; a profit row shows "Overage" on commissioned sets and
		// "Profit" otherwise.
		if ( rowPO.isProfit() )
			if ( rowPO.getTransactionSet().isCommissioned() )
				str = "Overage";
			else
				str = "Profit";
		else if ( rowPO.isLot() )
			str = "LOT";
		else if ( rowPO.isRebate() )
			str = "REBATE";
		else if ( rowPO.isDrawings() )
			str = "DRAWINGS";
		else if ( rowPO.isCharge() )
			str = "CHARGE";
		else if ( rowPO.isNote() )
			str = "Note";
		else if ( rowPO.isINote() )
			str = "INote";

		jo.set("value", str);
		if (!rowPO.isSplit() && rowPO.getTransactionSet().isCustomerOrderTransmitted())
			{
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
			}

		// Don't let splits affect the background
		//
		if ( bIncludeAnnotations )
			if ( !rowPO.isSplit() && rowPO.isPart() )
				{
				String strBG = isDifferentColor(rowPO, rowPO.getQuantity(), rowPO.getQuantityOld());
				// A null colour means nothing changed, so the tooltip is set only when the
				// quantity differs.
				if ( strBG != null )
					{
					jo.set("background", strBG);
					jo.set("tooltip", "was "+ rowPO.getQuantityOld() );
					}

				// If the standard carton of the part isn't 0 and the quantity isn't a multiple of it then change the foreground
				//
				if ( !rowPO.isBlank() && rowPO.isPart() )
					try {
						// The part is looked up with the row's PO line and manufacturer in
						// no-wait, dirty-ok mode; any failure is only logged, so the cell still
						// renders.
						PriceListContext plc = new PriceListContext(context);
						plc.setDBO(rowPO.getCustomerPOLine());
						plc.setManufacturerID(rowPO.getManufacturerID());
						plc.setNoWaitDirtyOk();
						Part part = PriceList.getInstance().getPart(plc, rowPO.getPartNumber());
						if ( part != null )
							if ( part.getStandardCarton() != null && part.getStandardCarton().intValue() != 0 )
								if ( rowPO.getQuantity() % part.getStandardCarton().intValue() != 0 )
									{
									jo.set("foreground", "red");
									jo.set("tooltip", "Breaking standard carton of "+ part.getStandardCarton());
									}
					} catch ( Exception ex ) {
						Debug.getInstance().log(ex);
						}
				}
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strValue)
		{
		if (row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted())
			{
			String strOld = "" + row.getQuantity();
			String strNew = StringExtras.blankNULL(strValue);
			if ( !StringExtras.isEqualNULL(strOld, strNew) )
				{
				// Keywords match case-insensitively. "OVERAGE" and "PROFIT" both call makeOverage,
				// and each conversion is skipped when the row already has that type.
				String strCMD = strNew.toUpperCase();
				switch (strCMD)
					{
					case "LOT":
						if ( !row.isLot() )
							row.makeLot();
						break;
					case "NOTE":
						if ( !row.isNote() )
							row.makeNote();
						break;
					case "REBATE":
						if ( !row.isRebate() )
							row.makeRebate();
						break;
					case "DRAWINGS":
						if ( !row.isDrawings() )
							row.makeDrawings();
						break;
					case "CHARGE":
						if ( !row.isCharge() )
							row.makeCharge();
						break;
					case "INOTE":
						if ( !row.isINote() )
							row.makeINote();
						break;
					case "OVERAGE":
					case "PROFIT":
						if ( !row.isProfit() )
							row.makeOverage();
						break;
					default: {
						// Any other text is parsed as an integer; only a real change updates the
						// quantity and dirties the customer PO.
						int n = Intenger.parse(strNew);
						if ( n != row.getQuantity() )
							{
							row.setQuantity(n);
							row.getTransactionSet().getCustomerPO().setDirty(true);
							}
						}
						break;
					}
				}
			}
		}
}
