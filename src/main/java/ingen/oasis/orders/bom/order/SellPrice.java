/*
 * Shows a row's sell price through the currency formatter; hidden on note rows, and read-only on
 * invoices in a Row unless their entry system is 3.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;

import istad.math.BDMath;

import java.math.BigDecimal;

public
    class SellPrice
    extends NumberCell {

  public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
    if (rowTS.isNote() || rowTS.isINote()) {
      setVisible(false);
    }
    if (rowTS.getTransactionSet().isInvoiceTS() && rowGUI instanceof Row &&
        rowTS.getEntrySystem() != 3
        ) {
		  setEditable( NEVER_EDITABLE);
	  }
  }

  public void setValues() {
    setText(styles.CFormat(row.getSellPrice()));
    setColoring(row.getSellPrice(), row.getSellPriceOld());
  }

  public void getValues() {
    BigDecimal bdOld = row.getSellPrice();
    BigDecimal bdNew = BDMath.convert(getText());
    // Values are compared rather than strings, so committing the formatted text unchanged writes
    // nothing if BDMath.convert reads it back to the same value.
    if (!BDMath.equal(bdNew, bdOld)) {
      row.setSellPrice(BDMath.convert(getText()));
      rowGUI.updateData(this);
    }
  }
}
