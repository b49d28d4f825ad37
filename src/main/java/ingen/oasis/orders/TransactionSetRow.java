/*
 * Keeps one customer purchase-order line (lineCustomer) in a TransactionSet together with the
 * shipment lines, invoice lines, split rows and RMA rows tied to it, plus the earlier line it
 * replaces (lineCustomerOld) while the PO is untransmitted. Reads report on that bundle: invoice
 * pairs and quantities, invoiced totals, messages, and shipping and validity checks that also walk
 * the splits. The make methods change the line's quantity code only when allocation or
 * transmission state allows it. Part lookups go through the price list, and the result comes back
 * through CallBack into setInteractive and then set(Part), which fills pricing according to
 * whether the set is resell or commissioned. Removal deletes PO lines and asks the owning set to
 * rebuild its rows.
 */
package ingen.oasis.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Item;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.interapp.plu.SyncCallback;
import ingen.oasis.interapp.quotes.BuildAttributeView;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.plu.PartNotFound;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERPARTSLISTDATA;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_PO_TYPE;
import istad.chs.supervisor.CHSC_MANUFACTURER_PARTS_LIST;
import istad.chs.supervisor.CHSC_MANUFACTURER_STOCKINGPROGRAM;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Date;
import istad.util.Debug;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import norian.util.NString;

public abstract class TransactionSetRow implements ITransactionSetRow {

  /**
   * Display labels for the five source codes; convertSourceToStringVase maps codes 1 to 5 onto
   * them and convertStringToSource maps them back, so the pairs in both switches must stay in step
   * for a round trip.
   */
  public static final String D_SRC_CONSOLIDATION_VENDORPO = "Consolidation PO";
  public static final String D_SRC_NEW_VENDORPO = "New Vendor PO";
  public static final String D_SRC_VENDORPO = "Existing Vendor PO";
  public static final String D_SRC_WAREHOUSE = "Warehouse Pick";
  public static final String D_SRC_HOLD = "Hold";
  /**
   * Owning set; it supplies the context, the connection and the invoice lines, and it rebuilds its
   * rows after a removal.
   */
  TransactionSet set;
  /**
   * Set only by the constructor, to a line on the same untransmitted PO whose split line UID
   * points at lineCustomer; isChange reports whether it is set and endChanges clears it.
   */
  protected CHSC_POLINE lineCustomerOld;
  protected CHSC_POLINE lineCustomer;
  /**
   * Shipment lines tied to this row; isValid, hasShipping and getTotalShipmentQuantity each walk
   * this list.
   */
  ArrayList<CHSC_SHIPMENTLINE> vShipments = new ArrayList();
  /**
   * Holds both sell-side and buy-side invoice lines; the two quantity totals separate them with
   * isBuy.
   */
  ArrayList<CHSC_INVOICELINE> vCustomerInvoices;
  // a message can be associated with this row.
  String strMessage = null;
  /**
   * Child rows; validity, shipping, invoiced totals, the invoice block and both remove methods all
   * recurse into or through them.
   */
  ArrayList<ITransactionSetRow> vSplits = new ArrayList();
  ArrayList<ITransactionSetRow> vRMAs = new ArrayList();
  /**
   * Built lazily by getBuildAttributeView and set back to null by setBuildAttributes so that the
   * view is rebuilt from the new string.
   */
  BuildAttributeView bav = null;

  public String convertSourceToString(int nSource) {
    return convertSourceToStringVase(nSource);
  }

  /**
   * Any code outside 1 to 5 falls back to the existing vendor PO label, so 0 and 9 both give
   * "Existing Vendor PO". The case order 1, 2, 5, 3, 4 has no effect on the result.
   */
  public static String convertSourceToStringVase(int nSource) {
    switch (nSource) {
      case 1:
        return D_SRC_VENDORPO;
      case 2:
        return D_SRC_NEW_VENDORPO;
      case 5:
        return D_SRC_HOLD;
      case 3:
        return D_SRC_WAREHOUSE;
      case 4:
        return D_SRC_CONSOLIDATION_VENDORPO;
      default:
        return D_SRC_VENDORPO;
    }

  }

  /**
   * Unknown labels map back to 1. strSource must not be null, because a switch on a String throws
   * NullPointerException for null.
   */
  public static int convertStringToSource(String strSource) {

    switch (strSource) {
      case D_SRC_VENDORPO:
        return 1;
      case D_SRC_NEW_VENDORPO:
        return 2;
      case D_SRC_HOLD:
        return 5;
      case D_SRC_WAREHOUSE:
        return 3;
      case D_SRC_CONSOLIDATION_VENDORPO:
        return 4;
      default:
        return 1;
    }

  }

  /**
   * Starts from Object's default text and replaces it with "PO <number>" when the set and its
   * customer PO exist. Fixture type, manufacturer ID and part number are appended when a line is
   * present.
   */
  public String toString() {
    String str = super.toString();
    if (set != null && set.getCustomerPO() != null) {
      str = "PO " + set.getCustomerPO().getPONumber();
    }
    if (lineCustomer != null) {
      str = str + " " + lineCustomer.getFixtureType() + " " + lineCustomer.getManufacturerID() + " " + lineCustomer.getPartNumber();
    }
    return str;
  }

  /**
   * Needs a customer line; with a null lineCustomer this call fails on the dereference.
   */
  public int getLineUID() {
    return getCustomerPOLine().getLineUID();
  }

  /**
   * The invoice lines are fetched before the null check, so the set is asked for lines even when
   * no customer line is given. The search for an older line runs only while the PO is
   * untransmitted. The first line whose positive split UID equals this line's UID wins, so a line
   * with split UID 0 never matches.
   */
  public TransactionSetRow(TransactionSet set, CHSC_POLINE lineCustomer) throws SQLException {
    this.set = set;
    this.lineCustomer = lineCustomer;
    this.vCustomerInvoices = set.getCustomerInvoiceLines(lineCustomer);
    if (lineCustomer != null) {
      CHSC_PO po = lineCustomer.getPO();
      if (po.isTransmitted() == false) {
        for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
          CHSC_POLINE line = po.getLine(nIndex);
          if (line.getSplitLineUID() > 0
                  && line.getSplitLineUID() == lineCustomer.getLineUID()) {
            this.lineCustomerOld = line;
            return;
          }
        }
      }
    }
  }

  /**
   * Refreshes only the invoice list; pairs already cached in vInvoicePairs stay as they were.
   */
  public void updateInvoices() {
    this.vCustomerInvoices = set.getCustomerInvoiceLines(lineCustomer);
  }

  public ArrayList<CHSC_INVOICELINE> getInvoices() {
    return vCustomerInvoices;
  }

  /**
   * The base row pairs no vendor line, so each sell line ends up with an empty second slot.
   */
  public CHSC_INVOICELINE getVendorInvoice(CHSC_INVOICELINE inv) {
    return null;
  }

  /**
   * Cache for getInvoicePairs; it stays null until the first call.
   */
  ArrayList<CHSC_INVOICELINE[]> vInvoicePairs = null;

  /**
   * Built on the first call and kept for later calls. In pass one, commissioned invoices give
   * [line, null] and sell invoices give [line, vendor]; each line used is keyed as
   * DBID:InvoiceID:LineUID. Commissioned is tested first, so an invoice that is both is treated as
   * commissioned. Pass two adds each unkeyed line as [null, line]. Example: sell line A and buy
   * line B with getVendorInvoice(A) returning B gives one pair [A, B]; with the base null it gives
   * [A, null] and [null, B].
   */
  public ArrayList<CHSC_INVOICELINE[]> getInvoicePairs() {
    if (vInvoicePairs == null) {
      vInvoicePairs = new ArrayList();
      HashSet<String> hsAddedILID = new HashSet();
      for (CHSC_INVOICELINE line : getInvoices()) {
        if (line.getInvoice().isCommissioned()) {
          CHSC_INVOICELINE[] pair = new CHSC_INVOICELINE[2];
          pair[0] = line;
          vInvoicePairs.add(pair);
          hsAddedILID.add(line.getDBID() + ":" + line.getInvoiceID() + ":" + line.getLineUID());
        } else if (line.getInvoice().isSell()) {
          CHSC_INVOICELINE[] pair = new CHSC_INVOICELINE[2];
          pair[0] = line;
          pair[1] = getVendorInvoice(line);
          vInvoicePairs.add(pair);
          hsAddedILID.add(line.getDBID() + ":" + line.getInvoiceID() + ":" + line.getLineUID());
          if (pair[1] != null) {
            hsAddedILID.add(pair[1].getDBID() + ":" + pair[1].getInvoiceID() + ":" + pair[1].getLineUID());
          }
        }
      }
      for (CHSC_INVOICELINE line : getInvoices()) {
        if (!hsAddedILID.contains(line.getDBID() + ":" + line.getInvoiceID() + ":" + line.getLineUID())) {
          CHSC_INVOICELINE[] pair = new CHSC_INVOICELINE[2];
          pair[1] = line;
          vInvoicePairs.add(pair);
        }
      }
    }
    return vInvoicePairs;
  }

  /**
   * Adds up the quantities of lines that are neither credits nor buys. Example: sell 10, credit 3,
   * buy 10 gives 10.
   */
  public int getTotalCustomerInvoiceQuantity() {
    int n = 0;
    for (CHSC_INVOICELINE line : getInvoices()) {
      CHSC_INVOICE invoiceT = line.getInvoice();
      if (invoiceT.isCredit() == false) {
        if (line.getInvoice().isBuy() == false) {
          n = n + line.getQuantity();
        }
      }
    }
    return n;
  }

  /**
   * Counterpart of the customer total: it adds up non-credit buy lines only, so the same example
   * gives 10 from the buy line.
   */
  public int getTotalVendorInvoiceQuantity() {
    int n = 0;
    for (CHSC_INVOICELINE line : getInvoices()) {
      CHSC_INVOICE invoiceT = line.getInvoice();
      if (invoiceT.isCredit() == false) {
        if (line.getInvoice().isBuy() == true) {
          n = n + line.getQuantity();
        }
      }
    }
    return n;
  }

  public TransactionSet getTransactionSet() {
    return set;
  }

  public UserContext getContext() {
    return set.getContext();
  }

  public Connection getConnection() {
    return set.getConnection();
  }

  public CHSC_POLINE getCustomerPOLine() {
    return lineCustomer;
  }

  public CHSC_POLINE getCustomerPOLineOld() {
    return lineCustomerOld;
  }

  public boolean isPart() {
    return lineCustomer.isPart();
  }

  public boolean isLot() {
    return lineCustomer.isLot();
  }

  public boolean isCancelled() {
    return lineCustomer.isCancelled();
  }

  public boolean isRebate() {
    return lineCustomer.isRebate();
  }

  public boolean isDrawings() {
    return lineCustomer.isDrawings();
  }

  public boolean isCharge() {
    return lineCustomer.isCharge();
  }

  public boolean isProfit() {
    return lineCustomer.isOverage();
  }

  public boolean isNote() {
    return lineCustomer.isNote();
  }

  public boolean isINote() {
    return lineCustomer.isINote();
  }

  /**
   * True from construction until endChanges, and only when the constructor found a superseded
   * line.
   */
  public boolean isChange() {
    return lineCustomerOld != null ? true : false;
  }

  /**
   * A pro number without a carrier code only records a message and does not make the row invalid.
   * The result turns false only through an invalid split. Every split is checked, with no early
   * exit, so each split can still set its own message.
   */
  public boolean isValid() {
    boolean bValid = true;

    if (vShipments != null) {
      for (CHSC_SHIPMENTLINE ship : vShipments) {
        if (ship != null
                && ((StringExtras.isBlankNULL(ship.getSCAC())
                && StringExtras.isBlankNULL(ship.getProNumber()) == false))) {
          setMessage("Pro number '" + ship.getProNumber() + "' provided, but no carrier code.");
        }
      }
    }
    if (vSplits != null) {
      for (ITransactionSetRow split : vSplits) {
        if (split != null) {
          if (split.isValid() == false) {
            bValid = false;
          }
        }
      }
    }
    return bValid;
  }

  public void addSplit(ITransactionSetRow tsSplit) {
    vSplits.add(tsSplit);
  }

  public ITransactionSetRow getParentRow() {
    return null;
  }

  public void addRMA(ITransactionSetRow tsRMA) {
    vRMAs.add(tsRMA);
  }

  public ArrayList<ITransactionSetRow> getSplits() {
    return vSplits;
  }

  public ArrayList<ITransactionSetRow> getRMAs() {
    return vRMAs;
  }

  /**
   * Each RMA line is removed from its own PO and the list is then emptied; the set is not rebuilt
   * here, unlike in remove.
   */
  public void dropRMAs() {
    for (ITransactionSetRow rowRMA : vRMAs) {
      CHSC_POLINE line = rowRMA.getCustomerPOLine();
      CHSC_PO po = line.getPO();
      po.removeLine(line);
    }
    vRMAs.clear();
  }

  /**
   * Split rows delete only their own line, with no rebuild. RMA rows delete and rebuild. Any other
   * row deletes only when it is neither transmitted nor allocated, or when it is a note, internal
   * note or overage line. Its splits go first, then its own line, then the set rebuilds and fires
   * "RemoveRow". Otherwise it returns false and nothing changes, for example for a transmitted
   * part line.
   */
  public boolean remove() throws SQLException {
    boolean bDeleted = false;
    if (isSplit()) {
      getCustomerPOLine().getPO().removeLine(getCustomerPOLine());
      bDeleted = true;
    } else if (getCustomerPOLine().isRMA()) {
      getCustomerPOLine().getPO().removeLine(getCustomerPOLine());
      set.rebuildTransactionSetRows();
      bDeleted = true;
    } else {
      if (((isTransmitted() == false) && (isAllocated() == false)) || isNote() || isINote() || isProfit()) {
        for (ITransactionSetRow split : getSplits()) {
          split.remove();
        }
        getCustomerPOLine().getPO().removeLine(getCustomerPOLine());
        set.rebuildTransactionSetRows();
        bDeleted = true;
        set.fireAction(set, "RemoveRow");
      }
    }
    return bDeleted;
  }

  /**
   * The split leaves the list only if its own remove reported a deletion, so a refused split stays
   * attached.
   */
  public void removeSplit(ITransactionSetRow tsRow) throws SQLException {
    if (tsRow.remove()) {
      vSplits.remove(tsRow);
    }
  }

  /**
   * Subclasses create the shipment and RMA records that belong to their kind of row.
   */
  public abstract CHSC_SHIPMENTLINE newShipment();

  public abstract ITransactionSetRow newRMA();

  /**
   * The parameter hides the field of the same name: the loop walks the argument and addShipment
   * appends each item to the field.
   */
  public void addShipments(ArrayList<CHSC_SHIPMENTLINE> vShipments) {
    for (CHSC_SHIPMENTLINE ship : vShipments) {
      addShipment(ship);
    }
  }

  public void addShipment(CHSC_SHIPMENTLINE ship) {
    vShipments.add(ship);
  }

  public ArrayList<CHSC_SHIPMENTLINE> getShipments() {
    return vShipments;
  }

  /**
   * The line is detached from its shipment only when it was actually in this row's list, so a
   * foreign line leaves both untouched.
   */
  public void removeShipment(CHSC_SHIPMENTLINE ship) {
    if (vShipments.remove(ship)) {
      ship.getShipment().removeLine(ship);
    }
  }

  /**
   * Subclasses supply the source choices and the allocation state, which the remove and make
   * methods consult.
   */
  public abstract int[] getAvailableSources();

  public abstract boolean setSource(int nValue);

  public abstract int getSource();

  public abstract boolean doAllocation() throws SQLException;

  public abstract boolean isAllocated();

  /**
   * A row with no customer line counts as blank, which lets getMessage skip the cancellation
   * check.
   */
  public boolean isBlank() {
    return (lineCustomer == null || lineCustomer.isBlank());
  }

  public abstract String getSourceString();

  public void setMessage(String str) {
    this.strMessage = str;
  }

  /**
   * Builds the text on each call and never stores it. A cancelled, non-blank row gets a prefix, so
   * "X" becomes "LINE CANCELLED. X" and null becomes "LINE CANCELLED.". isBlank is checked first
   * because isCancelled dereferences the line.
   */
  public String getMessage() {
    String str = strMessage;

    if (isBlank() == false) {
      if (isCancelled()) {
        if (str == null) {
          str = "LINE CANCELLED.";
        } else {
          str = "LINE CANCELLED. " + str;
        }
      }
    }
    return str;
  }

  /**
   * Looks only at the stored text, so a cancelled row with no stored message returns false even
   * though getMessage returns text.
   */
  public boolean hasMessage() {
    return StringExtras.isBlankNULL(strMessage) == false;
  }

  /**
   * An empty or null shipment list counts as shipped. Any shipment with zero quantity, no ship
   * date, or a blank carrier code or pro number fails and records the message. Every shipment and
   * every split is checked, with no early exit.
   */
  public boolean hasShipping() {
    boolean bHasShipping = true;
    ArrayList<CHSC_SHIPMENTLINE> vShipmentsT = getShipments();
    if (vShipmentsT != null) {
      for (CHSC_SHIPMENTLINE ship : vShipmentsT) {
        if (ship.getQuantityShipped() == 0
                || ship.getDateShipped() == null
                || StringExtras.isBlankNULL(ship.getSCAC())
                || StringExtras.isBlankNULL(ship.getProNumber())) {
          setMessage("Missing shiping information.");
          bHasShipping = false;
        }
      }
    }

    for (ITransactionSetRow split : vSplits) {
      if (split.hasShipping() == false) {
        bHasShipping = false;
      }
    }

    return bHasShipping;
  }

  /**
   * After this call isChange reports false.
   */
  public void endChanges() throws SQLException {
    lineCustomerOld = null;
  }

  /**
   * Accepts the line only when its invoice's parent ID equals this line's PO ID. The cached
   * invoice pairs are not rebuilt.
   */
  public boolean addInvoice(CHSC_INVOICELINE invL) {
    if (lineCustomer != null && invL.getInvoice().getParentID() == this.lineCustomer.getPOID()) {
      vCustomerInvoices.add(invL);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Defaults that subclasses may override; the base row is always a BOM and never a split.
   */
  public boolean isBOM() {
    return true;
  }

  public boolean isSplit() {
    return false;
  }

  /**
   * An unallocated row becomes quantity 1 with code L. For an allocated row, a part line on an
   * untransmitted PO calls beginLineChanges(false) before the same edit, and a charge line gets
   * the code but keeps its quantity. The return value is isLot, so callers learn whether the
   * change took effect.
   */
  public boolean makeLot() {
    boolean b = false;
    if (isAllocated() == false) {
      lineCustomer.setQuantity(1);
      lineCustomer.setQuantityCode("L");
    } else if (lineCustomer != null) {
      if (lineCustomer.getPO().isTransmitted() == false && lineCustomer.isPart()) {
        this.beginLineChanges(false);
        lineCustomer.setQuantity(1);
        lineCustomer.setQuantityCode("L");
      } else if (lineCustomer.isCharge()) {
        lineCustomer.setQuantityCode("L");
      }
    }
    return lineCustomer.isLot();
  }

  /**
   * Allowed only before allocation; the return value tells whether the line now reports overage.
   */
  public boolean makeOverage() {
    boolean b = false;
    if (isAllocated() == false) {
      lineCustomer.setQuantityCode("V");
    }
    return lineCustomer.isOverage();
  }

  /**
   * Same allocation gate as makeOverage; the return value is isRebate after the attempt.
   */
  public boolean makeRebate() {
    boolean b = false;
    if (isAllocated() == false) {
      lineCustomer.setQuantityCode("3");
    }
    return lineCustomer.isRebate();
  }

  /**
   * Gated on transmission, not on allocation, unlike the lot, overage and rebate changes.
   */
  public boolean makeDrawings() {
    boolean b = false;
    if (isTransmitted() == false) {
      lineCustomer.setQuantityCode("2");
    }
    return lineCustomer.isDrawings();
  }

  /**
   * Before transmission the code is set directly. After transmission the line must already be a
   * lot or become one through makeLot. If makeLot refuses, the code stays unchanged and the method
   * returns false.
   */
  public boolean makeCharge() {
    boolean b = false;
    if (isTransmitted() == false) {
      lineCustomer.setQuantityCode("4");
    } else {
      if (lineCustomer.isLot()) {
        lineCustomer.setQuantityCode("4");
      } else {
        makeLot();
        if (lineCustomer.isLot()) {
          lineCustomer.setQuantityCode("4");
        }
      }
    }
    return lineCustomer.isCharge();
  }

  /**
   * Switching between note and internal note is allowed even after allocation; any other change
   * needs an unallocated row.
   */
  public boolean makeNote() {
    boolean b = false;
    if (isAllocated() == false || isINote()) {
      lineCustomer.setQuantityCode("N");
    }
    return lineCustomer.isNote();
  }

  public boolean makeINote() {
    boolean b = false;
    if (isAllocated() == false || isNote()) {
      lineCustomer.setQuantityCode("I");
    }
    return lineCustomer.isINote();
  }

  /**
   * A PO matches by POID and DBID against the customer line. An invoice matches by invoice ID and
   * DBID against this row's own invoice lines, not its splits. Any other type gives false.
   */
  public boolean contains(DBObject dbo) {
    if (dbo instanceof CHSC_PO) {
      CHSC_PO po = (CHSC_PO) dbo;
      return (po.getPOID() == lineCustomer.getPOID()
              && po.getDBID().equals(lineCustomer.getDBID()));
    } else if (dbo instanceof CHSC_INVOICE) {
      CHSC_INVOICE invoice = (CHSC_INVOICE) dbo;
      for (CHSC_INVOICELINE invoiceT : vCustomerInvoices) {
        if (invoice.getInvoiceID() == invoiceT.getInvoiceID()
                && invoice.getDBID().equals(invoiceT.getDBID())) {
          return true;
        }
      }
    }
    return false;
  }

  public int getTotalShipmentQuantity() {

    int nCount = 0;
    for (CHSC_SHIPMENTLINE line : vShipments) {
      nCount = nCount + line.getQuantityShipped();
    }
    return nCount;

  }

  /**
   * If the lookup throws, the exception is logged and the raw manufacturer ID is returned instead.
   */
  public String getManufacturerDisplayID() {
    String str = getManufacturerID();

    try {
      str = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(getTransactionSet().getContext(), str);
    } catch (SQLException ex) {
      Debug.log(ex);
    }

    return str;
  }

  /**
   * Same fallback as the display ID: the raw manufacturer ID is returned when the name lookup
   * throws.
   */
  public String getManufacturerName() {
    String str = getManufacturerID();

    try {
      str = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(getTransactionSet().getContext(), str);
    } catch (SQLException ex) {
      Debug.log(ex);
    }

    return str;
  }

  /**
   * Returns null when the lookup throws as well as when no manufacturer is found.
   */
  public CHSC_MANUFACTURERS getManufacturer() {
    CHSC_MANUFACTURERS mfg = null;

    try {
      mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getTransactionSet().getContext(), getManufacturerID());
    } catch (SQLException ex) {
      Debug.log(ex);
    }

    return mfg;
  }

  /**
   * An unknown display ID, or a failed lookup, leaves the manufacturer unchanged.
   */
  public void setManufacturerDisplayID(String strDisplayID) {
    try {
      CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerByDisplayID(getTransactionSet().getContext(), strDisplayID);
      if (mfg != null) {
        setManufacturerID(mfg.getManufacturerID());
      }
    } catch (SQLException ex) {
      Debug.log(ex);
    }
  }

  /**
   * Runs only when the global preference ENABLE_SKU_LOOKUP is "Y" (default "N") and a part number
   * is present. Zero or several SKU matches leave the line untouched. The manufacturer comes from
   * the match's parts list, and the part number from the SKU record.
   */
  public void doSKULookup() throws Exception {
    // if the SKU matches a single part, set the manufacturer and
    // part number from it.
    if (getContext().getGlobalPreferences(null).get("ENABLE_SKU_LOOKUP", "N").equals("Y")) {
      if (StringExtras.isBlankNULL(getPartNumber()) == false) {
        CHSC_MANUFACTURERPARTSLISTDATA partSKU = null;
        ArrayList<CHSC_MANUFACTURERPARTSLISTDATA> al = CHSC_MANUFACTURERPARTSLISTDATA.getPartBySKU(getTransactionSet().getContext(),
                getManufacturerID(),
                StringExtras.blankNULL(getPartNumber()));
        if (al.size() == 1) {
          partSKU = al.get(0);
        }
        if (partSKU != null) {
          CHSC_MANUFACTURER_PARTS_LIST list = CHSC_MANUFACTURER_PARTS_LIST.getList(getTransactionSet().getContext(),
                  partSKU.getDBID(),
                  partSKU.getPartsListIDN());
          if (list != null) {
            setManufacturerID(list.getManufacturerID());
            setPartNumber(partSKU.getPartNumber());
          }
        }
      }
    }
  }

  /**
   * Stops silently when the current manufacturer is unknown. With PART_USE_MFGPART set to "Y", a
   * no-wait lookup first switches the manufacturer to the part's brand. The second lookup adds the
   * distributor as customer and hands the result to CallBack. The callback keeps mfg as found
   * before any brand switch. The context is committed after each lookup.
   */
  public void doValidatePart(final java.awt.Component cmp) throws Exception {

    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(this.set.getContext(), getManufacturerID());
    if (mfg == null) {
      return;
    }

    // When manufacturer parts are used, look up the part first
    // and take its manufacturer brand.
    if (getContext().getGlobalPreferences(null).get("PART_USE_MFGPART", "N").equals("Y")) {
      PriceListContext plcB = new PriceListContext(getContext());
      plcB.setDBO(this.getTransactionSet().getCustomerPO());
      plcB.setManufacturerID(getManufacturerID());
      plcB.setNoWaitDirtyOk();
      Part part = PriceList.getInstance().getPart(plcB, getPartNumber());
      getContext().commit();
      if (part != null) {
        setManufacturerID(part.getMFGBrand());
      }
    }

    // The found part is applied through the callback.
    PriceListContext plc = new PriceListContext(getContext());
    plc.setDBO(this.getTransactionSet().getCustomerPO());
    plc.setManufacturerID(getManufacturerID());
    plc.setCustomerID(getTransactionSet().getCustomerPO().getDistributorID());
    plc.setStandardWaitTime();
    plc.setCallback(new CallBack(cmp, mfg), PriceListContext.getDefaultWaitTime());
    PriceList.getInstance().getPart(plc, getPartNumber());
    getContext().commit();
  }

  static long nCallBackTime = 0;

  /**
   * Inner class, so its calls run against the enclosing row. strLastPart suppresses a repeated
   * delivery of the same part number to one instance; doValidatePart creates a new instance for
   * each lookup.
   */
  public class CallBack implements SyncCallback {

    java.awt.Component cmp;
    CHSC_MANUFACTURERS mfg;
    String strLastPart = null;

    public CallBack(java.awt.Component cmp, CHSC_MANUFACTURERS mfg) {
      this.cmp = cmp;
      this.mfg = mfg;
    }

    /**
     * Item arrays are ignored; only single-part results are applied.
     */
    public void found(Item[] items) {
    }

    /**
     * A null part and a repeat of the last part number are both dropped. Under an O4 login the
     * part is applied on the calling thread; otherwise it is queued on the Swing event thread,
     * because setInteractive can show dialogs and repaint.
     */
    public void found(final Part part) {
      if (part == null) {
        return;
      }
      long nThisTime = System.currentTimeMillis();

      String strThisPart = part.getPartNumber();
      if (strLastPart != null && StringExtras.isEqualNULL(strLastPart, strThisPart)) {
        System.out.print("Ignoring Race");
        return;
      }
      strLastPart = strThisPart;

      if (DBLogin.isO4()) {
        foundI(part);
      } else {
        SwingUtilities.invokeLater(new Runnable() {

          public void run() {
            foundI(part);
          }
        });
      }
    }

    /**
     * Any failure in applying the part is logged and not rethrown; the commit runs only after
     * setInteractive returns normally.
     */
    public void foundI(Part part) {
      try {
        setInteractive(cmp, mfg, part);
        getContext().commit();
      } catch (Exception ex) {
        Debug.log(ex);
      }
    }
  }

  /**
   * Three gates come before anything is applied. If Date.compareTo ranks the part's effective end
   * before the database time, the part is refused: a warning appears only when the hint level has
   * a nonzero price, notes still show, and it returns. If a component is given and the line
   * already has a nonzero net price, any answer other than "Update", including none, keeps the
   * line. A null part opens PartNotFound only when the manufacturer has a positive orders parts
   * list ID and the AutoDialog preference is on (default true).
   */
  protected void setInteractive(java.awt.Component cmp, final CHSC_MANUFACTURERS mfg, Part part) throws Exception {

    if (part != null
            && Date.compareTo(part.getEffectiveEnd(), getContext().getDBTime()) < 0) {
      BigDecimal bd = part.getPriceAtLevel(part.getLevelHint());
      if (bd != null && bd.doubleValue() != 0.00) {
        Message.msg(cmp, "Pricing expired for item.",
                "Unable to use price for '" + part.getPartNumber() + "'. The pricing expired on "
                + Styles.getInstance().DFormat(part.getEffectiveEnd())
                + ".\n\nPlease contact the factory for updated pricing."
                + "\nYou may manually select the priced from the price"
                + " lookup screen for now, but do have an OASIS "
                + "administrator validate and update the pricing for this manufacturer.");
      }
      if (!StringExtras.isBlankNULL(part.getSubstitutionNotes())) {
        Message.msg(cmp, "Note:", part.getSubstitutionNotes());
      }
      return;
    } else if (cmp != null
            && part != null
            && getNetPrice() != null
            && getNetPrice().doubleValue() != 0.0) {
      String strRC = Question.question(cmp,
              "Update pricing?",
              "Pricing found on line - update anyway?\n\nUpdate - change price and description to match price file.\nCancel - do not change price.",
              "Update", "Cancel");
      if (strRC == null || strRC.equals("Update") == false) {
        return;
      }
    }

    if (part == null) {
      if (mfg != null && mfg.getOrdersPartsListIDN(getContext()) > 0
              && Preferences.get("istad.chs.orders.PODetail.AutoDialog", true)) {
        PartNotFound.activate(cmp, mfg,
                getTransactionSet().getDistributor(),
                getTransactionSet().getCustomerPO(),
                getCustomerPOLine());
      }
    } else {
      if (!StringExtras.isBlankNULL(part.getSubstitutionNotes())) {
        Message.msg(cmp, "Note:", part.getSubstitutionNotes());
      }
      set(part);
    }
    if (cmp != null) {
      cmp.repaint();
    }
  }

  /**
   * Only part rows are looked up. The SKU lookup runs first so that validation uses the
   * manufacturer and part number it may set; any exception from either step is logged.
   */
  public void doLookup(java.awt.Component cmp) {
    try {
      if (isPart()) {
        doSKULookup();
        doValidatePart(cmp);
      }
    } catch (Exception ex) {
      Debug.log(ex);
    }
  }

  /**
   * With "$" the stored commission is already an amount. Otherwise it is a percentage of net,
   * worked as net times commission divided by 100 at scale 4. Example: net 200 at 5 gives 1000 /
   * 100 = 10.0000. The null check guards the division.
   */
  public BigDecimal getCommissionDollars() {
    BigDecimal bd = null;

    if (getCommissionPD() != null && getCommissionPD().equals("$")) {
      bd = getCommission();
    } else {
      bd = BDMath.multiply(getNetPrice(), getCommission());
      if (bd != null) {
        bd = BDMath.divide(bd, Constants.bd100, 4);
      }
    }

    return bd;
  }

  /**
   * The inverse of getCommissionDollars. With "$" it works out commission / net * 100 in doubles,
   * rounded half up to 2 places, and a null or zero net gives 0.00. Example: 10 on a net of 200
   * gives 5.00. Otherwise the stored percentage is returned as is.
   */
  public BigDecimal getCommissionPercentage() {
    BigDecimal bd = null;
    if (getCommissionPD() != null && getCommissionPD().equals("$")) {
      BigDecimal bdNet = getNetPrice();
      bdNet = (bdNet == null) ? BigDecimal.ZERO : bdNet;
      BigDecimal bdCommission = getCommission();
      bdCommission = (bdCommission == null) ? BigDecimal.ZERO : bdCommission;
      double d = 0.;
      double dNet = bdNet.doubleValue();
      double dCommission = bdCommission.doubleValue();
      if (dNet != 0.) {
        d = (dCommission / dNet) * 100.0;
      }
      bd = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
    } else {
      bd = getCommission();
    }
    return bd;
  }

  /**
   * Notes, internal notes and null parts are skipped. mfg is read before the manufacturer ID is
   * overwritten, so the imported and give-back checks use the row's previous manufacturer. The MFG
   * quote is cleared, and only the resell-manufacturer, resell-non-manufacturer and commissioned
   * branches set it again. The price level is the part's hint, or its O price level when the hint
   * is 0 or less. A set that is neither resell nor commissioned gets descriptive fields only, with
   * no prices.
   */
  public void set(Part part) throws Exception {

    if (isNote() == false && isINote() == false && part != null) {

      CHSC_MANUFACTURERS mfg = getManufacturer();

      setManufacturerID(part.getManufacturerID());
      if (getContext().getGlobalPreferences(null).get("PART_USE_MFGPART", "N").equals("Y") && !StringExtras.isBlankNULL(part.getMFGBrand())) {
        setManufacturerID(part.getMFGBrand());
      }
      setPartNumber(part.getPartNumber());

      setDescription(part.getDescription());

      if (part.getAdderCodes() != null && part.getAdderCodes().startsWith("!build=")) {
        lineCustomer.setBuildAttributes(NString.replaceAll(part.getAdderCodes(), "!build=", ""));
      }
      getCustomerPOLine().setBuildAttributes(part.getBuildAttributes());

      setPartQuantity(part.getPartQuantity());
      setMFGQuote("");
      setUnitQuantity(part.getUnitQuantity());
      setUnitWeight(part.getUnitWeight());
      setStandardCarton(part.getStandardCarton());

      if (part.getOverageSplit() != null && part.getOverageSplit().doubleValue() > 0.0) {
        setOveragePercent(part.getOverageSplit());
      }

      int nLevel = part.getLevelHint();
      if (nLevel <= 0) {
        nLevel = part.getOPriceLevel();
      }
      // For resell with an imported manufacturer, net comes from cost at the level, or from base
      // cost when that is null or zero. With give-back, the commission is taken off net and
      // zeroed. Example: cost 100.00 at 8 gives 100 * 8 = 800.00, / 100 = 8.00, so net is 92.00
      // and commission 0.
      if (getTransactionSet().isResell() && mfg != null && mfg.isImported()) {

        BigDecimal bdComm = part.getCommissionAtLevel(nLevel);
        BigDecimal bdNetPrice = part.getCostAtLevel(nLevel);
        bdNetPrice = (bdNetPrice == null || bdNetPrice.doubleValue() == 0.0) ? part.getCost() : bdNetPrice;
        if (mfg.isGiveBackCommission() && bdComm != null && bdComm.doubleValue() > 0.0 && bdNetPrice != null) {
          // we need to modify the net price by the amount of the commission.
          BigDecimal bd = BDMath.multiply(bdNetPrice, bdComm, 2);
          bd = BDMath.divide(bd, Constants.bd100, 2);
          bdNetPrice = BDMath.subtract(bdNetPrice, bd);
          bdComm = BigDecimal.ZERO;
        }

        setNetPrice(bdNetPrice);
        setOverage(BigDecimal.ZERO);
        if (getManufacturer() != null && getManufacturer().isImported()) {
        }
        setSellPrice(part.getPriceAtLevel(nLevel));
        setCommission(bdComm);
        setCommissionPD("%");
      } else {
        if (getTransactionSet().isResell()) {
          // When the application is a manufacturer, net is the level price and cost becomes the
          // buy price. If the overageable price is positive and below net, the difference moves to
          // overage. Example: net 120 with an overageable price of 100 gives overage 20, net 100
          // and the overageable commission.
          if (Specialization.getApplication().isManufacturer()) {
            setBuyPrice(part.getCost());
            setNetPrice(part.getPriceAtLevel(nLevel));
            setOverage(BigDecimal.ZERO);
            setMFGQuote(part.getQuoteAtLevel(nLevel));
            setCommission(part.getCommissionAtLevel(nLevel));
            setCommissionPD("%");
            // now consider the overageable price.
            if (part.getOverageablePrice() != null && getNetPrice() != null && part.getOverageablePrice().doubleValue() > 0.0) {
              if (part.getOverageablePrice().compareTo(getNetPrice()) < 0) {
                setOverage(getNetPrice().subtract(part.getOverageablePrice()));
                setNetPrice(part.getOverageablePrice());
                setCommission(part.getOverageableCommission());
                setCommissionPD("%");
              }
            }
          } else {
            // A resell set in a non-manufacturer application prices net from cost at the level,
            // falling back to base cost, and sell from the level price.
            BigDecimal bd = part.getCostAtLevel(nLevel);
            bd = (bd == null || bd.doubleValue() == 0.0) ? part.getCost() : bd;
            setNetPrice(bd);
            setOverage(BigDecimal.ZERO);

            setSellPrice(part.getPriceAtLevel(nLevel));
            setMFGQuote(part.getQuoteAtLevel(nLevel));
            setCommission(part.getCommissionAtLevel(nLevel));
            setCommissionPD("%");
          }
        } else {
          // A commissioned, non-resell set uses the level price as net and applies the same
          // overageable-price split as the manufacturer branch, without a buy price.
          if (getTransactionSet().isCommissioned()) {
            setNetPrice(part.getPriceAtLevel(nLevel));
            setOverage(BigDecimal.ZERO);
            setMFGQuote(part.getQuoteAtLevel(nLevel));
            setCommission(part.getCommissionAtLevel(nLevel));
            setCommissionPD("%");
            // now consider the overageable price.
            if (part.getOverageablePrice() != null && getNetPrice() != null && part.getOverageablePrice().doubleValue() > 0.0) {
              if (part.getOverageablePrice().compareTo(getNetPrice()) < 0) {
                setOverage(getNetPrice().subtract(part.getOverageablePrice()));
                setNetPrice(part.getOverageablePrice());
                setCommission(part.getOverageableCommission());
                setCommissionPD("%");
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds the total price of the row's own invoice lines and of its splits' lines, with no filter
   * on credit or buy. Splits alone are used when the row has none; the own lines alone are used
   * only when getSplits is null. The result stays null when no line exists.
   */
  public BigDecimal getTotalCustomerInvoiced() {
    BigDecimal bd = null;

    if (vCustomerInvoices.isEmpty() && getSplits() != null) {
      for (ITransactionSetRow split : getSplits()) {
        if (split.getInvoices() != null) {
          for (CHSC_INVOICELINE line : split.getInvoices()) {
            bd = BDMath.add(bd, line.getTotalPrice());
          }
        }
      }
    } else if (vCustomerInvoices.size() > 0 && getSplits() != null) {
      for (ITransactionSetRow split : getSplits()) {
        if (split.getInvoices() != null) {
          for (CHSC_INVOICELINE line : split.getInvoices()) {
            bd = BDMath.add(bd, line.getTotalPrice());
          }
        }
      }
      for (CHSC_INVOICELINE line : vCustomerInvoices) {
        bd = BDMath.add(bd, line.getTotalPrice());
      }
    } else {
      for (CHSC_INVOICELINE line : vCustomerInvoices) {
        bd = BDMath.add(bd, line.getTotalPrice());
      }
    }
    return bd;
  }

  /**
   * the PO this row ships against; by default the customer PO.
   */
  public CHSC_PO getShippingPO() {
    // getLeadTime calls this and, for resell sets, falls back to the customer PO itself when this
    // returns null.
    return getTransactionSet().getCustomerPO();
  }

  /**
   * Base rows ship against their own customer line; this pairs with getShippingPO.
   */
  public CHSC_POLINE getShippingPOLine() {
    return getCustomerPOLine();
  }

  /**
   * Returns 1 when the row has no customer line.
   */
  public int getEntrySystem() {
    if (getCustomerPOLine() != null) {
      return getCustomerPOLine().getEntrySystem();
    }
    return 1;
  }

  /**
   * lead time in days.
   */
  public int getLeadTime()
          throws Exception {
    // Zero when there is no shipping PO. Otherwise the manufacturer's lead time for the PO's order
    // type is used, replaced by the stocking program's lead time when the part has a non-blank
    // stock code with a matching program. Example: order type 10 days and stocking program 3 gives
    // 3. The part lookup waits the standard time and uses no callback.
    int nLeadTime = 0;

    CHSC_PO poShip = getShippingPO();
    if (poShip == null && getTransactionSet().isResell()) {
      poShip = getTransactionSet().getCustomerPO();
    }
    if (poShip != null) {
      CHSC_MANUFACTURERS_PO_TYPE mtype = CHSC_MANUFACTURERS_PO_TYPE.getForManufacturerPOType(getTransactionSet().getConnection(),
              getManufacturerID(),
              poShip.getOrderType());

      if (mtype != null) {
        nLeadTime = mtype.getLeadTime();
      }

      PriceListContext plcB = new PriceListContext(getContext());
      plcB.setDBO(this.getTransactionSet().getCustomerPO());
      plcB.setManufacturerID(getManufacturerID());
      plcB.setStandardWaitTime();
      Part part = PriceList.getInstance().getPart(plcB, getPartNumber());
      if (part != null && NString.blank(part.getStock()) == false) {
        CHSC_MANUFACTURER_STOCKINGPROGRAM sp = CHSC_MANUFACTURER_STOCKINGPROGRAM.getForManufacturerStockingType(getTransactionSet().getConnection(), getManufacturerID(), part.getStock());
        if (sp != null) {
          nLeadTime = sp.getLeadTime();
        }
      }
    }

    return nLeadTime;
  }

  /**
   * Empty in the base row, so calling it has no effect here.
   */
  public void checkWarehouse() {
  }

  /**
   * update the estimated date from the lead time and the don't ship before date.
   */
  public void updateEstimated() {
    boolean bHaveSplits = false;
    // only for lines not yet transmitted.
    if (this.isTransmitted() == false) {
      try {
        CHSC_POLINE line = getCustomerPOLine();

        // clear the released date when nothing is released.
        if (getReleased() == 0) {
          line.setReleasedDate(null);
        } else {
          // A new estimate is made only when the lead time is positive and no estimate exists. A
          // missing released date is stamped with database time when the line has released
          // quantity and a part number. The estimate is then the released date plus the lead days,
          // pushed forward to the don't-ship-before date. Example: released on day 0 with a 14-day
          // lead gives day 14; don't-ship-before on day 20 gives day 20.
          int nLeadTime = getLeadTime();

          if (nLeadTime > 0 && line.getEstimatedDate() == null) {
            if (line.getReleasedDate() == null
                    && line.getReleased() > 0
                    && isTransmitted() == false
                    && NString.blank(line.getPartNumber()) == false) {
              line.setReleasedDate(getTransactionSet().getContext().getDBTime());
            }

            Calendar cal = Calendar.getInstance();
            if (line.getReleasedDate() != null) {
              cal.setTime(line.getReleasedDate());
              cal.add(Calendar.DAY_OF_YEAR, nLeadTime);
              java.util.Date date = cal.getTime();

              // now apply don't ship before.
              java.util.Date dateDNSB4 = getTransactionSet().getCustomerPO().getDoNotShipBefore();
              if (dateDNSB4 != null && date.before(dateDNSB4)) {
                date = dateDNSB4;
              }
              setEstimatedDate(date);

            }
          } else if (line.getEstimatedDate() != null) {
            // An existing estimate is only re-checked against don't-ship-before; adding zero days
            // leaves it as it was. With a lead time of 0 and no estimate, nothing is set.
            Calendar cal = Calendar.getInstance();
            cal.setTime(line.getEstimatedDate());
            cal.add(Calendar.DAY_OF_YEAR, 0);
            java.util.Date date = cal.getTime();

            // now apply don't ship before.
            java.util.Date dateDNSB4 = getTransactionSet().getCustomerPO().getDoNotShipBefore();
            if (dateDNSB4 != null && date.before(dateDNSB4)) {
              date = dateDNSB4;
            }
            setEstimatedDate(date);

          }
        }
      } catch (Exception e) {
        Debug.log(e);
      }
    }

  }

  /**
   * Gathers RMA response lines from every RMA in the set whose line UID equals this line's; the
   * result is empty when none match.
   */
  public ArrayList<CHSC_PO_RMA_LINE> getRMAResponses() throws SQLException {
    ArrayList<CHSC_PO_RMA_LINE> vLines = new ArrayList();

    CHSC_POLINE linePO = getCustomerPOLine();

    for (CHSC_PO_RMA rma : getTransactionSet().getRMAResponses()) {
      for (int nIndex = 0; nIndex < rma.getRowCount(); nIndex++) {
        CHSC_PO_RMA_LINE line = rma.getLine(nIndex);
        if (line.getLineUID() == linePO.getLineUID()) {
          vLines.add(line);
        }
      }
    }

    return vLines;
  }

  /**
   * The base row has no warehouse picks and returns a new empty list on each call.
   */
  public ArrayList<CHSC_WHSE_PICKLINE> getPicks() {
    return new ArrayList();
  }

  /**
   * return true if this line was invoiced and has the block flipped.
   */
  public boolean wasInvoicedWithBlock() {
    // Applies only when the preference POLINE_NO_CHANGE_IF_INVOICED is on (default off). A user
    // who passes the hasAccess check is never blocked. Otherwise any invoice on the row or on one
    // of its splits blocks it. Errors are logged and give false.
    boolean b = false;
    try {
      if (getContext().getGlobalPreferences(null).get("POLINE_NO_CHANGE_IF_INVOICED", false)) {
        if (getContext().hasAccess(1048576, 32)) {
          b = false;
        } else if (this.getInvoices().size() > 0) {
          b = true;
        } else {
          for (ITransactionSetRow rsplit : this.getSplits()) {
            if (rsplit.getInvoices().size() > 0) {
              b = true;
              break;
            }
          }
        }
      }
    } catch (Exception ex) {
      norian.util.Debug.getInstance().log(ex);
    }
    return b;
  }

  /**
   * The view is built once from this row and reused until setBuildAttributes clears it.
   */
  public BuildAttributeView getBuildAttributeView() {
    if (this.bav == null) {
      this.bav = new BuildAttributeView(this);
    }
    return this.bav;
  }

  public String getBuildAttributes() {
    return lineCustomer.getBuildAttributes();
  }

  public void setBuildAttributes(String str) {
    this.bav = null;
    lineCustomer.setBuildAttributes(str);
  }

  /**
   * Like remove, but with no transmission or allocation gate. Each split must be a
   * TransactionSetRow, or the cast throws ClassCastException. Its shipment list is cloned before
   * the loop because removeShipment deletes from that same list, and iterating it directly would
   * throw ConcurrentModificationException. Splits are force-removed before the parent's line, and
   * the set then rebuilds and fires "RemoveRow".
   */
  public boolean removeForce() throws SQLException {
    boolean bDeleted = false;
    if (isSplit()) {
      getCustomerPOLine().getPO().removeLineForce(getCustomerPOLine());
      bDeleted = true;
    } else if (getCustomerPOLine().isRMA()) {
      getCustomerPOLine().getPO().removeLineForce(getCustomerPOLine());
      set.rebuildTransactionSetRows();
      bDeleted = true;
    } else {
      for (ITransactionSetRow split : getSplits()) {
        TransactionSetRow tSplit = (TransactionSetRow) split;
        ArrayList<CHSC_SHIPMENTLINE> alLines = (ArrayList) tSplit.getShipments().clone();
        for (CHSC_SHIPMENTLINE shipment : alLines) {
          tSplit.removeShipment(shipment);
        }
        tSplit.removeForce();
      }
      getCustomerPOLine().getPO().removeLine(getCustomerPOLine());
      set.rebuildTransactionSetRows();
      bDeleted = true;
      set.fireAction(set, "RemoveRow");

    }
    return bDeleted;
  }
}
