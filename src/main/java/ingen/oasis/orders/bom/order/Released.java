/*
 * Edits a row's released count the same way as the released-now cell: hidden on profit, lot, note
 * and internal-note rows, read-only on invoices, colored against the old value, and written back
 * only when the parsed number differs.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;

import istad.math.Intenger;

public class Released extends NumberCell {
  public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
    if (rowTS.isProfit() ||
        rowTS.isLot() ||
        rowTS.isNote() ||
        rowTS.isINote()) {
      setVisible(false);
    }
    if (rowTS.getTransactionSet().isInvoiceTS()) {
      setEditable( NEVER_EDITABLE);
    }
  }

  public void setValues() {
    setText("" + row.getReleased());
    setColoring(row.getReleased(), row.getReleasedOld());
  }

  public void getValues() {
    // only update if it has changed
    int nNew = Intenger.parse(getText());
    if (nNew != row.getReleased()) {
      row.setReleased(nNew);
      rowGUI.updateData(this);
    }
  }

}
