/*
 * Shows and edits a row's note column: rows of the invoice row type read and write the invoice
 * note, and all other rows use the general note. Change colouring applies only to part rows
 * outside invoice transaction sets, and the tooltip gives the prior note when it changed.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.Util;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;

public class Note extends OrderColumnBase {

  public String getName() {
    return "Note";
  }

  public int getType() {
    return TYPE_TEXT;
  }

  public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
    String note;
    if (row instanceof TransactionSetRow) {
      TransactionSetRow tsri = (TransactionSetRow) row;
      note = tsri.getInvoiceNote();
    }
    else {
      note = row.getNote();
    }
    return note;
  }

  public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo,
      String strNew) {
    if (row instanceof TransactionSetRow) {
      TransactionSetRow tsri = (TransactionSetRow) row;
      String strOld = tsri.getInvoiceNote();
      // Unchanged text is not written back.
      if (!StringExtras.isEqualNULL(strOld, strNew))
        tsri.setInvoiceNote(strNew);
    }
    else {
      String strOld = row.getNote();
      if (!StringExtras.isEqualNULL(strOld, strNew))
        row.setNote(strNew);
    }
  }

  public Color getBackground(ITransactionSetRow row, DBObject dbo) {
    Color color = null;
    if (!row.getTransactionSet().isInvoiceTS() && row.isPart()) {
      color = Util.isDifferentColor(row, row.getNote(), row.getNoteOld());
    }
    return color;
  }

  public String getTooltip(ITransactionSetRow row, DBObject dbo) {
    String tooltip = null;
    // The tooltip compares the general note with its old value even for invoice rows, whose
    // displayed text is the invoice note.
    if (Util.isDifferent(row, row.getNote(), row.getNoteOld())) {
      tooltip = "was " + row.getNoteOld();
    }
    return tooltip;
  }

  /**
   * Unlike the base rules, notes stay editable on transmitted and non-split rows.
   */
  public boolean isEditable(ITransactionSetRow row, DBObject dbo){
    return true;
  }
  
  public boolean alwaysEditable(ITransactionSetRow row, DBObject dbo) {
    return true;
  }

}
