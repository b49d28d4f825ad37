/*
 * Common base for the order, shipment and invoice column definitions in this package. It adds
 * comparison helpers, one per value type, that pick a highlight colour for changed rows, and a
 * default of no alias.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns;

import ingen.oasis.core.awi.tsview.api.ActionState;
import ingen.oasis.core.awi.tsview.api.ColumnDefinition;
import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.math.BDMath;

public abstract class OrderColumnBaseDefinition  extends ColumnDefinition
{
    /**
     * Each overload returns "yellow" only when the row reports a change and the two values differ;
     * an unchanged row gets null even if the values differ. The result is either a colour name or
     * null. This String version compares through StringExtras.isEqualNULL.
     */
    protected String isDifferentColor(ITransactionSetRow row, String field1, String field2) {
        String background = null;
        if (row.isChange()) {
            if (!StringExtras.isEqualNULL(field1, field2)) {
                background =  "yellow";
            } else {
                background =  null;
            }
        } else {
            background =  null;
        }
        return background;
    }

    /**
     * Plain int comparison: for example, 3 and 4 on a changed row give "yellow".
     */
    protected String isDifferentColor(ITransactionSetRow row, int field1, int field2) {
        String background = null;
        if (row.isChange()) {
            if (field1 != field2) {
                background =  "yellow";
            } else {
                background =  null;
            }
        } else {
            background =  null;
        }
        return background;
    }
    /**
     * Compares through BDMath.equal rather than BigDecimal.equals.
     */
    protected String isDifferentColor(ITransactionSetRow row, BigDecimal field1, BigDecimal field2) {
        String background = null;
        if (row.isChange()) {
            if (!BDMath.equal(field1, field2)) {
                background =  "yellow";
            } else {
                background =  null;
            }
        } else {
            background =  null;
        }
        return background;
    }
    
    
    /**
     * Return the alias to use for this column.  By default there is none.
     */
    public String getAlias(ActionState act) {
        return null;
    }

}
