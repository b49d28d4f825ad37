/*
 * Adapts the RMA response editor's rows to a Swing TableModel and writes the user's approve or
 * reject choices back into a CHSC_PO_RMA. The constructor fills vRows in one of two ways. For a
 * new RMA it builds a row from the RMA child rows of a transaction set; otherwise it loads the
 * lines the RMA already holds. Either way it makes sure a "Restock" line exists. Cell reads and
 * edits go to the Response_model_row at that index, and each edit notifies the listeners.
 * updateRMA writes back: it clears old lines when reloading, asks each row for its line, then
 * restores the restock line.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;
import istad.math.BDMath;
import istad.math.Constants;
import istad.swing.jtable.CenterTextEditor;
import istad.swing.jtable.CheckEditor;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.PercentEditor;
import istad.swing.jtable.RightTextEditor;
import istad.swing.jtable.TextEditor;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class Response_model implements TableModel {
  /**
   * Column indexes used by every switch below; COLS is the column count reported to the table, so
   * a new column needs an index below COLS and a case in each switch.
   */
  public static final int COL_APPROVED = 0, COL_REJECTED = 1, COL_QUANTITY = 2, COL_TYPE = 3, COL_MFG = 4, COL_PART = 5,
      COL_NET = 6,
      COL_COMMISSION = 7,
      COL_OVERAGE = 8,
      COL_MARGIN = 9,
      COL_SELL = 10,
      COL_RESTOCK = 11
      , COLS = 12;
  CHSC_PO_RMA rma;

  public void updateRMA() throws SQLException {
    // Only a new RMA is cleared. Removing index 0 once per line empties the list, since each
    // removal shifts the rest down; existing RMAs keep their lines.
    if (bReload)
    for (int nCount = rma.getRowCount() - 1; nCount >= 0; nCount--) {
      rma.removeLine(0);
    }
    // Rows marked neither approved nor rejected add nothing here; see newResponseLine.
    for (Response_model_row row : vRows) {
      row.newResponseLine();
    }
    // Runs last because the clearing above may have removed the restock line, in which case a new
    // one is added carrying the old amount.
    updateRestockLine();
  }
  /**
   * The line whose part number is "Restock"; it carries the RMA's restock dollar amount and is set
   * by the end of the constructor.
   */
  CHSC_PO_RMA_LINE lineRestock = null;
  /**
   * Returns early while lineRestock is still one of the RMA's lines. Otherwise it adds a "Restock"
   * line in dollars with quantity 1 and status 1, and copies the amount from the previous restock
   * line when there was one. Example: after updateRMA clears a new RMA, the old line object is
   * gone, so a new line is added holding the old restock dollars.
   */
  void updateRestockLine() throws SQLException {
    //see if it already exists
    for (int nIndex = 0; nIndex < rma.getRowCount(); nIndex++) {
    CHSC_PO_RMA_LINE rmaLine = rma.getLine(nIndex);
  // A match needs both the "Restock" part number and the very object held in lineRestock.
  if (StringExtras.isEqualNULL(rmaLine.getPartNumber(),"Restock"))
    if (rmaLine == lineRestock)
      return;//we already have it, no need to create it
    }
    CHSC_PO_RMA_LINE lineNew;//there is none, we'll create it
    try {
      lineNew = rma.addLine(-1);
      lineNew.setQuantity(1);
      lineNew.setPartNumber("Restock");
      lineNew.setRestockPD("$");
      lineNew.setStatus(1);
    }
    catch (SQLException ex) {
      // On failure no line is added and the error is passed on to the caller.
      throw ex;
    }
    //now transfer the old results to the new result, if new
    if (lineRestock != null){
    lineNew.setRestock(lineRestock.getRestock());
    }
    lineRestock = lineNew;
  }
  /**
   * Sums quantity times sell price over every row, approved or not, starting from zero.
   */
  public BigDecimal getMaterialTotal() {
    BigDecimal bd = Constants.bd0;
    for (Response_model_row row : vRows){
      bd = BDMath.add(bd,row.getTotalSellPrice());
    }
    return bd;
  }
  /**
   * Same sum, but rejected and unmarked rows are skipped.
   */
  public BigDecimal getApprovedMaterialTotal() {
    BigDecimal bd = Constants.bd0;
    for (Response_model_row row : vRows){
      if (row.isApproved())
      bd = BDMath.add(bd,row.getTotalSellPrice());
    }
    return bd;
  }
  /**
   * Collects rows marked either way, in table order, into a new Vector; the row objects themselves
   * are shared with the model.
   */
  public Vector<Response_model_row> getSelected(){
      Vector<Response_model_row> v = new Vector<Response_model_row>();
      for (Response_model_row row : vRows){
        if (row.isApproved() || row.isRejected())
        v.add(row);
      }
      return v;
    }

  /**
   * Table rows in display order; nRow in the TableModel methods indexes this Vector.
   */
  Vector<Response_model_row> vRows = new Vector<Response_model_row>();
  /**
   * True only when the RMA was new at construction; tells updateRMA to clear the RMA's lines
   * before writing.
   */
  boolean bReload = false;
  Response_model(TransactionSet set, CHSC_PO_RMA rma) throws SQLException {

    this.rma = rma;
    // A new RMA gets one table row for every RMA child row of every transaction set row.
    if (rma.isNew()){
      bReload = true;//erase the old results since we are reloading
      for (ITransactionSetRow row : set.getRows()) {
        for (ITransactionSetRow rowRMA : row.getRMAs()) {
          TransactionSetRow tsr = (TransactionSetRow) rowRMA;
          vRows.add(new Response_model_row(tsr, rma));
        }
      }
    }
    else{
      //add rows already added into the model
      for (int nIndex = 0; nIndex < rma.getRowCount(); nIndex++) {
        // An existing RMA is shown from its own lines. The "Restock" line becomes lineRestock, and
        // each other line is matched back to its transaction set row by line UID.
        CHSC_PO_RMA_LINE rmaLine = rma.getLine(nIndex);

    if (StringExtras.isEqualNULL(rmaLine.getPartNumber(),"Restock")){
      this.lineRestock = rmaLine;
    }else {
      TransactionSetRow tsr = (TransactionSetRow) set.getRowForLineUID(
          rmaLine.getLineUID());
      vRows.add(new Response_model_row(tsr, rmaLine));
    }
    }
    }
   // Ensures lineRestock exists so getRestockDollars and setRestockDollars can use it.
   if (lineRestock == null)
    updateRestockLine();
  }
  public BigDecimal getRestockDollars(){
    return lineRestock.getRestock();
  }
  public void setRestockDollars(BigDecimal bd){
    this.lineRestock.setRestock(bd);
  }
  /**
   * Maps columns to editor classes from the istad table package; indexes outside the known columns
   * fall back to String.class.
   */
  public Class getColumnClass(int nCol) {
    switch (nCol) {
      case COL_APPROVED:
        return CheckEditor.class;
      case COL_REJECTED:
              return CheckEditor.class;
      case COL_QUANTITY:
        return NumberEditor.class;
      case COL_TYPE:
        return CenterTextEditor.class;
      case COL_MFG:
        return TextEditor.class;
      case COL_PART:
        return TextEditor.class;
      case COL_NET:
      case COL_OVERAGE:
        case COL_MARGIN:
        case COL_SELL:
        return CurrencyEditor.class;
      case COL_COMMISSION:
        return PercentEditor.class;
        case COL_RESTOCK:
          return RightTextEditor.class;
      default:
        return String.class;
    }
  }

  public int getColumnCount() {
    return COLS;
  }

  /**
   * Header labels; COL_RESTOCK and unknown indexes reach the default and return null.
   */
  public String getColumnName(int nCol) {
    switch (nCol) {
      case COL_APPROVED:
        return "Approve";
      case COL_REJECTED:
        return "Reject";
      case COL_QUANTITY:
        return "Qty";
      case COL_TYPE:
        return "Type";
      case COL_MFG:
        return "MFG";
      case COL_PART:
        return "Part";
      case COL_NET:
        return "Net";
      case COL_COMMISSION:
        return "Comm";
      case COL_OVERAGE:
        return "Over";
      case COL_MARGIN:
        return "Profit";
      case COL_SELL:
        return "Sell";
      default:
        return null;
    }
  }

  public int getRowCount() {
    return vRows.size();
  }

  /**
   * Each column reads one getter of the row at nRow; COL_RESTOCK returns formatted text from
   * getRestockWithPD.
   */
  public Object getValueAt(int nRow, int nCol) {
    switch (nCol) {
      case COL_APPROVED:
        return vRows.get(nRow).getApprovedObject();
      case COL_REJECTED:
        return vRows.get(nRow).getRejectedObject();
      case COL_QUANTITY:
        return vRows.get(nRow).getQuantityObject();
      case COL_TYPE:
        return vRows.get(nRow).getType();
      case COL_MFG:
        return vRows.get(nRow).getMFG();
      case COL_PART:
        return vRows.get(nRow).getPart();
      case COL_NET:
        return vRows.get(nRow).getNetPrice();
      case COL_COMMISSION:
        return vRows.get(nRow).getCommission();
      case COL_OVERAGE:
          return vRows.get(nRow).getOverage();
      case COL_MARGIN:
        return vRows.get(nRow).getMarkup();
      case COL_SELL:
        return  vRows.get(nRow).getSellPrice();
      case COL_RESTOCK:
        return vRows.get(nRow).getRestockWithPD();
      default:
        return null;
    }
  }

  /**
   * MFG, margin and restock columns are read-only; the other columns are editable on every row.
   */
  public boolean isCellEditable(int nRow, int nCol) {
    switch (nCol) {
      case COL_APPROVED:
        return true;
      case COL_REJECTED:
        return true;
      case COL_QUANTITY:
        return true;
      case COL_TYPE:
        return true;
      case COL_MFG:
        return false;
      case COL_PART:
        return true;
      case COL_NET:
        return true;
      case COL_COMMISSION:
        return true;
      case COL_OVERAGE:
        return true;
      case COL_SELL:
        return true;
      default:
        return false;
    }
  }

  /**
   * Row setters ignore values of the wrong type, so such an edit leaves the row unchanged, yet
   * listeners are still told on every call.
   */
  public void setValueAt(Object oValue, int nRow, int nCol) {
    switch (nCol) {
      case COL_APPROVED:
        vRows.get(nRow).setApproved(oValue);
        break;
      case COL_REJECTED:
        vRows.get(nRow).setRejected(oValue);
        break;
      case COL_QUANTITY:
        vRows.get(nRow).setQuantity(oValue);
        break;
      case COL_TYPE:
        vRows.get(nRow).setType(oValue);
        break;
      case COL_MFG:
        vRows.get(nRow).setMFG(oValue);
        break;
      case COL_PART:
        vRows.get(nRow).setPart(oValue);
        break;
      case COL_NET:
        vRows.get(nRow).setNetPrice(oValue);
        break;
      case COL_COMMISSION:
        vRows.get(nRow).setCommission(oValue);
        break;
      case COL_OVERAGE:
        vRows.get(nRow).setOverage(oValue);
        break;
      case COL_SELL:
        vRows.get(nRow).setSellPrice(oValue);
        break;
    }
    fireListeners();
  }

  //Listeners
  Vector vListeners = new Vector();

  public void addTableModelListener(TableModelListener l) {
    vListeners.add(l);
  }

  public void removeTableModelListener(TableModelListener l) {
    vListeners.remove(l);
  }

  /**
   * Sends one TableModelEvent(this), which Swing reads as every row possibly changed, to each
   * listener in registration order.
   */
  public void fireListeners() {
    if (vListeners.size() > 0) {
      TableModelEvent e = new TableModelEvent(this);
      for (int nIndex = 0; nIndex < vListeners.size(); nIndex++) {
        TableModelListener tml = (TableModelListener) vListeners.get(nIndex);
        tml.tableChanged(e);
      }
    }
  }

}
