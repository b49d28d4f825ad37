/*
 * Computes a read-only tax account string for resell orders. It passes the line's ship-to address,
 * manufacturer, total sell price, freight flag and distributor, plus a tax-exempt flag, to
 * TaxAccounts inside a transaction started from the user context. Rebate lines, non-resell orders
 * and rows without a PO line show an empty string.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.util.Debug;

import java.math.BigDecimal;

import norian.json.JObject;
import norian.util.NString;

public class TaxAccount extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Account";
	}

	@Override
	public int getDefaultWidth() {
		return 75;
	}


	@Override
	public String getColumnType() {
		return "Text";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow rowPO, boolean bIncludeAnnotations) {
		String strValue = "";
		if (rowPO.getTransactionSet().isResell()) {
			if (rowPO.getCustomerPOLine() != null) {
				CHSC_POLINE line = rowPO.getCustomerPOLine();
				// try-with-resources closes the transaction even when the lookup throws.
				try (UserContext contextT = context.startTransaction()) {
					if (line.isRebate()) {
						// rebates show no account
						strValue = "";
					} else {
						
						CHSC_PO po = line.getPO();
						CHSC_DISTRIBUTORS dist = rowPO.getTransactionSet().getDistributor();
						BigDecimal bdTotalPrice = line.getTotalSellPrice();

						// The tax-exempt flag is true when the customer PO has a non-blank
						// exemption number.
						strValue = TaxAccounts.getTaxAccountString(contextT,
								!NString.isBlank(rowPO.getTransactionSet().getCustomerPO().getTaxExemptionNumber()), // taxExempt
								dist, 
								po.getShipCity(),
								po.getShipState(), 
								po.getShipZip(), 
								po.getShipCountry(), 
								line.getManufacturerID(),
								bdTotalPrice, line.isFreight());
					}
				} catch (Exception ex) {
					// Any failure is logged and leaves strValue as the empty string, so the cell
					// still renders.
					Debug.log(ex);
				}
			}
		}

		jo.set("value", strValue);
		jo.set("editable", "N");
		jo.set("background", "#F4F4F4");
	}

	@Override
	public void setCellValue(ITransactionSetRow rowPO, String strNew) {
	}


}
