/*
 * Shows and edits a row's quantity; profit, lot, note and internal-note rows show a label instead
 * of a number. Typing a keyword converts the row's type as the part cell does, but only when the
 * row is not already that type. A numeric entry is stored with the transaction set's actions
 * muted, then the GUI is updated and a single SetRowUpdate action is fired.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.orders.bom.NumberCell;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.Util;

import istad.math.Intenger;
import istad.util.StringExtras;

public class Quantity
    extends NumberCell
{
  public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
    super.bind(rowGUI, rowTS);
    // On an invoice shown in a Row, the cell is read-only unless a customer PO line exists with
    // entry system 3.
    if (rowTS.getTransactionSet().isInvoiceTS() && rowGUI instanceof Row &&
        (rowTS.getCustomerPOLine() == null || rowTS.getCustomerPOLine().getEntrySystem() != 3)) {
      setEditable( NEVER_EDITABLE);
    }
  }

  public void setValues() {
    // The number is written first and then replaced by a label on the special row types below;
    // internal notes also read Note.
    setText("" + row.getQuantity());

    if (row.isProfit()) {
      // Profit rows read Overage when the set is commissioned, otherwise Profit.
      if (row.getTransactionSet().isCommissioned()) {
        getField().setBackground(Util.getSameColor());
        setText("Overage");
      }
      else {
        getField().setBackground(Util.getSameColor());
        setText("Profit");
      }
    }
    else if (row.isLot()) {
      getField().setBackground(Util.getSameColor());
      setText("LOT");
    } else if (row.isNote()) {
      getField().setBackground(Util.getSameColor());
      setText("Note");
    } else if (row.isINote()) {
      getField().setBackground(Util.getSameColor());
      setText("Note");
    }
    else {
      setColoring(row.getQuantity(), row.getQuantityOld());
    }
  }

  public void getValues() {
    String strOld = "" + row.getQuantity();
    String strNew = getText();
    if (!StringExtras.isEqualNULL(strOld, strNew)) {
      String strCMD = strNew.toUpperCase();
      if (strCMD.equals("LOT")) {
        if (!row.isLot()) {
          row.makeLot();
          rowGUI.rebind();
          if (rowGUI instanceof Row) {
            ( (Row) rowGUI).requestFocusPartColumn();
          }
        }
      }
      else if (strCMD.equals("NOTE")) {
        // NOTE typed on an internal-note row leaves it unchanged, since both note types are
        // checked.
        if (!row.isNote() && !row.isINote()) {
          row.makeNote();
          rowGUI.rebind();
          if (rowGUI instanceof Row) {
            ( (Row) rowGUI).requestFocusPartColumn();
          }
        }
      }
      else if (strCMD.equals("INOTE")) {
        if (!row.isINote()) {
          row.makeINote();
          rowGUI.rebind();
          if (rowGUI instanceof Row) {
            ( (Row) rowGUI).requestFocusPartColumn();
          }
        }
      }
      else if (strCMD.equals("OVERAGE") || strCMD.equals("PROFIT")) {
        if (!row.isProfit()) {
          row.makeOverage();
          rowGUI.rebind();
          if (rowGUI instanceof Row) {
            ( (Row) rowGUI).requestFocusPartColumn();
          }
        }
      } else {
			// only update if it has changed
		  int n = Intenger.parse(getText());
		  // Text that differs but parses to the same number changes nothing: with quantity 5,
		  // entering "05" passes the string test, and if Intenger.parse reads it as 5, nothing is
		  // written.
		  if (n != row.getQuantity()) {
			  row.getTransactionSet().setNoActions(true);
			  row.setQuantity( n);
			  row.getTransactionSet().setNoActions(false);
			  rowGUI.updateData(this);
			  ITransactionSet itsx = row.getTransactionSet();
			  ITransactionSetRow row2 = row;
			  itsx.fireAction(row2,
							  "SetRowUpdate");
		  }
      }
    }
  }
}
