/*
 * Shows and edits the part-number ("Catalog") column of an order grid. getCellValue writes the
 * part number and locks the cell once the customer order is transmitted, unless the row is split.
 * With annotations on, it adds a change highlight, a price-list check color and a build-attribute
 * marker. It always attaches a searchVariables array carrying the manufacturer ID, used alongside
 * the dropdown class named in getDropdownClass. setCellValue writes only under the same editable
 * rule, then runs a lookup on order rows.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.ICheckResult;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.util.StringExtras;

import norian.json.JArray;
import norian.json.JObject;
import norian.util.Debug;

public class Catalog extends OrderColumnDefinition
{
	public Catalog() {
		super();
	}
	public String getName() {
		return "Catalog";
	}

	public int getDefaultWidth() {
		return 275;
	}

	public String getColumnType() {
		return "Text";
	}

	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		jo.set("value", rowPO.getPartNumber());
		if (!rowPO.isSplit() && rowPO.getTransactionSet().isCustomerOrderTransmitted()) {
			jo.set("editable", "N");
			jo.set("background", "#F4F4F4");
		}

		if (bIncludeAnnotations) {
			// A non-null result from isDifferentColor replaces the background, including the gray
			// set on a locked cell.
			String strBG = isDifferentColor(rowPO, rowPO.getPartNumber(), rowPO.getPartNumberOld());
			if (strBG != null) {
				jo.set("background", strBG);
			}

			if (rowPO.isPart()) {
				// The price list is checked only for untransmitted parts with a non-blank number,
				// using a dirty-ok context built from the customer PO. An item message takes
				// precedence over the all-good color. Only IllegalStateException is caught here.
				if (!rowPO.isTransmitted() && !StringExtras.isBlankNULL(rowPO.getPartNumber())) {
					try {
						PriceListContext plc = new PriceListContext(context);
						plc.setDBO(rowPO.getCustomerPOLine().getPO());
						plc.setManufacturerID(rowPO.getManufacturerID());
						plc.setNoWaitDirtyOk();

						ICheckResult cr = PriceList.getInstance().checkItem(plc, rowPO.getPartNumber());
						if (cr != null) {
							if (cr.getItemMessage() != null) {
								jo.set("foreground", convert(cr.getItemMessageColor()));
								jo.set("tooltip", cr.getItemMessage());
							} else if (cr.exists()) {
								jo.set("foreground", convert(cr.getAllGoodColor()));
							}
						}
					} catch (IllegalStateException ex) {
						Debug.getInstance().log(ex);
					}
				}
			}

			try {
				// This runs after the price-list check, so its blue foreground and tooltip
				// overwrite any set there; exceptions from it are ignored.
				if( rowPO.getBuildAttributeView() != null && rowPO.getBuildAttributeView().hasBuildAttributes() ) {
					jo.set("foreground", "blue");
					jo.set("tooltip", "Item has build attributes");
				}
			} catch (Exception e) {
			}
		}

		// This array is attached whether or not annotations are requested.
		JArray jSearchVariables = new JArray();
		JObject jMFG = new JObject();
		jMFG.set("name", "mfg");
		jMFG.set("value", rowPO.getManufacturerID());
		jSearchVariables.add(jMFG);
		jo.set("searchVariables", jSearchVariables);
	}

	public void setCellValue(ITransactionSetRow rowPO, String strValue) {
		if (rowPO.isSplit() || !rowPO.getTransactionSet().isCustomerOrderTransmitted()) {
			rowPO.setPartNumber(strValue);
			if (rowPO instanceof TransactionSetRow) {
				TransactionSetRow tsr = (TransactionSetRow)rowPO;
				// The lookup runs only on order TransactionSetRow rows, right after the new part
				// number is stored.
				tsr.doLookup(null);
			}
		}
	}
	public String getDropdownClass() {
		return "ingen.oasis.orders.awi.editor.bom.api.dropdown.CatalogDropdown";
	}
}
