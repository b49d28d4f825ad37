/*
 * Holds one response row of the RMA editor: the order values kept by Row plus an approve or reject
 * mark and a restock amount in percent or dollars. A row is built fresh from a transaction set row
 * or loaded from an existing RMA line, and newResponseLine later writes a marked row into an RMA
 * line.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;
import istad.print.Styles;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.SQLException;

public class Response_model_row extends Row {
  CHSC_PO_RMA rma;
  CHSC_PO_RMA_LINE lineExisting;//if we are setting preexisting status rows, put it here
  /**
   * Field initializers run after super(tsr) returns, so the setChecked(true) calls made by Row's
   * constructor are overwritten: a fresh row starts unmarked, with restock unit "%".
   */
  Boolean bApproved = false;
  Boolean bRejected = false;
  BigDecimal bdRestock;
  String strRestockPD = "%";
  /** constructor to construct all rows for an RMA */
  public Response_model_row(TransactionSetRow tsr, CHSC_PO_RMA rma){
    super(tsr);
    this.rma = rma;
  }
  /** constructor to construct response of preexistng status */
 public Response_model_row (TransactionSetRow tsr, CHSC_PO_RMA_LINE line){
    super(tsr);
    this.lineExisting = line;
    this.rma = line.getRMA();
      setQuantity(new BigDecimal(line.getQuantity()));
      setPart(line.getPartNumber());
      // setNetPriceI is used so loading the stored net price neither marks the row nor runs
      // updateBuyPrice.
      setNetPriceI(line.getNetPrice());
      setCommission(line.getCommission());
      setOverage(line.getOverage());
      bdRestock = line.getRestock();
      this.strRestockPD = line.getRestockPD();
      // The setters above marked the row approved; these two set the final mark: status 1
      // approved, 2 rejected, any other value neither.
      setApproved(line.getStatus() == 1);
      setRejected(line.getStatus() == 2);
  }
public void setApproved(Object o){
  if (o instanceof Boolean)
    setApproved(((Boolean)o).booleanValue());
}
public void setChecked(boolean b){
  setApproved(b);
}
/**
 * Approving clears a rejection and setRejected does the reverse, so both marks are never true
 * together; passing false clears only its own mark.
 */
public void setApproved (boolean b){
    bApproved = b;
    if (b)
      bRejected = !b;
  }
public Boolean getApprovedObject(){
    return bApproved;
  }
public boolean isApproved(){
    return bApproved == null ? false : bApproved.booleanValue();
  }

public void setRejected(Object o){
  if (o instanceof Boolean)
    setRejected(((Boolean)o).booleanValue());
}
public void setRejected (boolean b){
    bRejected = b;
    if (b)
      bApproved = !b;
  }
public Boolean getRejectedObject(){
    return bRejected;
  }

public boolean isRejected(){
    return bRejected == null ? false : bRejected.booleanValue();
  }

public String getRestockWithPD(){
  if (bdRestock == null)
    return null;
  // Percent is stored as a whole number, so 15 reaches P2Format as 0.15; dollar amounts go to
  // CFormat unchanged.
  if (strRestockPD == null || strRestockPD.equals("%"))
    return Styles.getInstance().P2Format(bdRestock.doubleValue() / 100.);
  return Styles.getInstance().CFormat(bdRestock);
}
/**
 * Text with '$' sets a dollar amount, e.g. "$25" gives 25 in "$". Otherwise '%' is stripped and
 * values with an integer part outside -100..100, e.g. "150", are ignored. Unparseable text changes
 * nothing.
 */
public void setCommsissionWithPD(String str){
  try {
    if (str.indexOf('$') >= 0) {
      strRestockPD = "$";
      bdRestock = new BigDecimal(StringExtras.removeChar(str, '$'));
    }
    else {
      BigDecimal bd = new BigDecimal(StringExtras.removeChar(str, '%'));
      if (bd.intValue() < -100 || bd.intValue() > 100)
        return; //shouldn't happen
      strRestockPD = "%";
      bdRestock = bd;
    }
  }
  catch (Exception ex) {}
}

  /**
   * Returns null for an unmarked row. A row with a transaction set row appends a new line keyed by
   * its customer PO line UID, while the others fill lineExisting. Commission is always written as
   * percent.
   */
  public CHSC_PO_RMA_LINE newResponseLine() throws SQLException {
   CHSC_PO_RMA_LINE line = null;
   if (isApproved() || isRejected()) {
    if (this.tsr != null){//only rows with an original transactionsetrow get the status
      line = rma.addLine(-1);
      line.setLineUID(this.tsr.getCustomerPOLine().getLineUID());
    }
    else
      line = this.lineExisting;
    if (isApproved())
      line.setStatus(1);
    if (isRejected())
      line.setStatus(2);
    line.setQuantity(getQuantity());
    line.setPartNumber(getPart());
    line.setNetPrice(getNetPrice());
    line.setCommissionPD("%");
    line.setCommission(getCommission());
    line.setOverage(getOverage());
    line.setMarkup(getMarkup());
    line.setRestock(bdRestock);
    line.setRestockPD(strRestockPD);
   }
   return line;
  }
}
