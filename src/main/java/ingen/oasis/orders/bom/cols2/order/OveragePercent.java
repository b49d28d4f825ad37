/*
 * Shows a row's overage percent through styles.P2Format100 and stores a parsed edit only when it
 * differs from the current value. Part rows whose value changed get the change colour, and any row
 * Util.isDifferent reports as changed gets a tooltip with the old value.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.math.BDMath;
import istad.sql.DBObject;

import java.awt.Color;
import java.math.BigDecimal;

public class OveragePercent extends OrderColumnBase {

  public String getName() {
    return "%Over";
  }

  public int getType() {
    return TYPE_TEXT_RIGHT;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    return styles.P2Format100(row.getOveragePercent());
  }

  public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo,
      String strNew) {
    BigDecimal bdOld = row.getOveragePercent();
    BigDecimal bdNew = BDMath.convert(strNew);
    // Input is parsed with BDMath.convert; equal old and new values skip the setter.
    if (!BDMath.equal(bdOld, bdNew))
      row.setOveragePercent(bdNew);
  }

  public Color getBackground(ITransactionSetRow row, DBObject dbo) {
    Color color = null;
    if (row.isPart()) {
      color = Util.isDifferentColor(row, row.getOveragePercent(),
          row.getOveragePercentOld());
    }
    return color;
  }

  public String getTooltip(ITransactionSetRow row, DBObject dbo) {
    String tooltip = null;
    if (Util.isDifferent(row, row.getOveragePercent(), row.getOveragePercentOld())) {
      tooltip = "was " + row.getOveragePercentOld();
    }
    return tooltip;
  }

  public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
    // Drawings and rebate rows are read-only here; all others defer to the base edit rules.
    return !row.isDrawings() && !row.isRebate() ? super.isEditable(row, dbo) : false;
  }

}
