/*
 * Exposes a transaction-set row's warehouse commission as a right-aligned, editable grid column.
 * getValue formats the stored BigDecimal through the inherited styles formatter. setValue compares
 * the typed text against that formatted value before writing, then lets AutoPLU recompute
 * commission on concrete TransactionSetRow instances. Background and tooltip compare the current
 * value with the row's old value, and a negative value is drawn in the negative-price color.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;

public class WarehouseCommission extends OrderColumnBase {

	/**
	 * @see IColumn#getName()
	 */
	public String getName() {
		return "Warehouse Comm";
	}
	
	/**
	 * @see IColumn#getValue(BOM_data, ITransactionSetRow, DBObject)
	 */
	public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
		return styles.P2Format100(row.getWarehouseCommission());
	}
	/**
	 * @see IColumn#getType()
	 */
	public int getType() {
		return TYPE_TEXT_RIGHT;
	}

	/**
	 * @see IColumn#setValue(BOM_data, ITransactionSetRow, DBObject, String)
	 */
	public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
		// The comparison is text to text: if the user retypes exactly what is displayed, nothing
		// is written and AutoPLU is not called.
		String strOld = this.getValue(data, row, dbo);
		BigDecimal bdNew = BDMath.convert(strNew);
		if(!StringExtras.isEqualNULL(strNew, strOld)) {
			
			row.setWarehouseCommission(bdNew);
			// Other ITransactionSetRow implementations get the new value but no AutoPLU
			// recalculation.
			if(row instanceof TransactionSetRow) {
				AutoPLU.updateCommission(data.getComponent(), (TransactionSetRow)row);
			}			
		}
	}

	/**
	 * @see IColumn#getForeground(ITransactionSetRow, DBObject)
	 */
	public Color getForeground(ITransactionSetRow row, DBObject dbo) {
		Color color = null;

		if (BDMath.isNegative(row.getWarehouseCommission()))
			color = Util.getNegativePriceColor();

		return color;
	}
		
	/**
	 * @see IColumn#getBackground(ITransactionSetRow row, DBObject dbo)
	 */
	public Color getBackground(ITransactionSetRow row, DBObject dbo) {
		Color color = null;

		// Only part rows are tinted for a changed commission; other rows keep a null background.
		if (row.isPart()) {			
			color = Util.isDifferentColor(row, row.getWarehouseCommission(), row.getWarehouseCommissionOld());
		}

		return color;
	}

	/**
	 * @see IColumn#getTooltip(ITransactionSetRow, DBObject)
	 */
	public String getTooltip(ITransactionSetRow row, DBObject dbo) {
		String str = null;
		if (Util.isDifferent(row, row.getWarehouseCommission(), row.getWarehouseCommissionOld())) str = "was " + row.getWarehouseCommissionOld();
		return str;
	}

	/**
	 * @see IColumn#isEditable(ITransactionSetRow, DBObject)
	 */
	public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
		boolean b;
		// Drawings and rebate rows are locked whatever the base class would allow.
		if(row.isDrawings() || row.isRebate()) b = false;
		else b = super.isEditable(row, dbo);
		return b;
	}
	
}
