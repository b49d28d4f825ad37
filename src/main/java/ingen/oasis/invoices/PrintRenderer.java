/*
 * Builds printable invoice documents from a transaction set and one of its invoices. The
 * constructor resolves the user context and the distributor, decides whether prices show the cost
 * side, and reads which copies to produce from the modifier string. print(Vector) adds one
 * Document per requested copy, and each is built by print(String). print(String) opens a
 * transaction, loads a template chosen by invoice kind, and fills in header data such as
 * addresses, manufacturer or buy-sell company details and attachment tags. It then fills the line,
 * freight and tax tables and the totals, using addRow for each line and add for the rounded
 * extended amounts.
 */
package ingen.oasis.invoices;

import ingen.oasis.core.attachments.AttachmentAttributes;
import ingen.oasis.core.exceptions.HardStop;
import ingen.oasis.documents.TerritoryAttachments;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.TaxAccounts;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.swing.PrinterJob;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import norian.util.NString;

public class PrintRenderer {
  /**
   * Column indexes into every DynamicTable made by newTable; TABLE_COLS is the column count passed
   * to the DynamicTable constructor, so a new column needs an index below it and TABLE_COLS
   * raised. TABLE_Maufacturer and TABLE_Manufacturer are both filled with the same manufacturer
   * display ID.
   */
  public static final int TABLE_Number= 0;
  public static final int TABLE_Type= 1;
  public static final int TABLE_Maufacturer= 2;
  public static final int TABLE_Manufacturer= 3;
  public static final int TABLE_PartNumber= 4;
  public static final int TABLE_Description= 5;
  public static final int TABLE_Note= 6;
  public static final int TABLE_Quantity= 7;
  public static final int TABLE_Price= 8;
  public static final int TABLE_ExtendedPrice= 9;
  public static final int TABLE_ExtendedPrice4= 10;
  public static final int TABLE_ShipmentDetails= 11;
  public static final int TABLE_Price_Cost= 12;
  public static final int TABLE_Price_Sell= 13;
  public static final int TABLE_Price_CostExtended= 14;
  public static final int TABLE_Price_SellExtended= 15;
  public static final int TABLE_Taxable= 16;
  public static final int TABLE_COLS= 17;
  Styles styles= Styles.getInstance();
  Component cmp;
  TransactionSet set;
  CHSC_INVOICE invoice;
  CHSC_DISTRIBUTORS dist;
  /**
   * When true, the Price and ExtendedPrice columns, freight amounts and line subtotals use the
   * invoice net price instead of the sell price; TABLE_Price_Cost/Sell columns always carry both.
   */
  boolean bShowCostSide= false;
  String strPrinter;
  String strModifiers;
  /**
   * Recomputed at the start of every print(String), so the value set here or in the constructor
   * never reaches a document; when true, BOM line prices are left blank and a single LOT PRICE row
   * carries the total.
   */
  boolean bLotNet= true;
  /**
   * When false, lot rows are neither rendered nor given prices, but their amounts still count
   * toward the subtotals in print(String).
   */
  boolean bShowLotLines= true;
  UserContext context;
  /**
   * Copy flags read from substrings of strModifiers; when the internal recap marker is present the
   * other three stay false.
   */
  boolean bFileCopy= false;
  boolean bCustomerCopy= false;
  boolean bDuplicateCopy= false;
  boolean bInternalCopy= false;

  /**
   * Must be called before print to take effect; it also overrides the true value the constructor
   * forces for an internal recap.
   */
  public void setShowLotLines(boolean show){bShowLotLines= show;}
  public PrintRenderer(Component cmp, UserContext context, String strPrinter, TransactionSet set, CHSC_INVOICE invoice, String strModifiers) throws Exception {
    this.cmp= cmp;
    this.set= set;
    this.invoice= invoice;
    this.strPrinter= strPrinter;
    this.strModifiers= strModifiers;
    // An explicit context wins even when a component is given; a login context is fetched only
    // when context is null and cmp is not.
    if (context == null && cmp != null) this.context= UserLogin.getContext(cmp, 1048576, 2);
    else {
      if (context == null) throw new Exception("UserContext and Component can't both be null");
      this.context= context;
    }
    // print(String) checks dist for null before using it for the customer fields, so a missing
    // distributor only leaves those fields unset.
    dist= CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(this.context, invoice.getDistributorID());
    // Cost side is shown only when the set is one of the two resell set types and its vendor
    // invoice is this same object (reference comparison, not equals).
    if (set instanceof ingen.oasis.invoices.resell.TransactionSet) bShowCostSide= ((ingen.oasis.invoices.resell.TransactionSet) set).getVendorInvoice() == invoice;
    else if (set instanceof ingen.oasis.invoices.resell.vendor.TransactionSet)
      bShowCostSide= ((ingen.oasis.invoices.resell.vendor.TransactionSet) set).getVendorInvoice() == invoice;
    // strModifiers must be non-null. Matching is by substring, so one modifier string can request
    // several copies, e.g. "CUSTOMER COPY: FILE COPY:" sets two flags.
    bInternalCopy= strModifiers.contains("INTERNAL RECAP:");
    if (!bInternalCopy) {
      bFileCopy= strModifiers.contains("FILE COPY:");
      bCustomerCopy= strModifiers.contains("CUSTOMER COPY:");
      bDuplicateCopy= strModifiers.contains("DUPLICATE COPY:");
    } else {
      // An internal recap shows all lot lines with sell-side prices; bLotNet is set to false again
      // in print(String) for the same reason.
      bLotNet= false;
      bShowLotLines= true;
      bShowCostSide= false;
    }
  }
  /**
   * Every line, freight and tax table shares this 17-column layout; cells are later filled by the
   * TABLE_ indexes, and unset cells stay as DynamicTable leaves them.
   */
  DynamicTable newTable() {
    DynamicTable dt= new DynamicTable(TABLE_COLS);
    dt.setHeader(TABLE_Number, "Number");
    dt.setHeader(TABLE_Type, "Type");
    dt.setHeader(TABLE_Maufacturer, "Maufacturer");
    dt.setHeader(TABLE_Manufacturer, "Manufacturer");
    dt.setHeader(TABLE_PartNumber, "PartNumber");
    dt.setHeader(TABLE_Description, "Description");
    dt.setHeader(TABLE_Note, "LineNote");
    dt.setHeader(TABLE_Quantity, "Quantity");
    dt.setHeader(TABLE_Price, "Price");
    dt.setHeader(TABLE_ExtendedPrice, "ExtendedPrice");
    dt.setHeader(TABLE_ExtendedPrice4, "ExtendedPrice4");
    dt.setHeader(TABLE_ShipmentDetails, "ShipmentDetails");
    dt.setHeader(TABLE_Price_Cost, "PriceCost");
    dt.setHeader(TABLE_Price_Sell, "PriceSell");
    dt.setHeader(TABLE_Price_CostExtended, "PriceCostExtended");
    dt.setHeader(TABLE_Price_SellExtended, "PriceSellExtended");
    dt.setHeader(TABLE_Taxable, "Taxable");
    return dt;
  }
  /**
   * Does nothing without a set; otherwise the documents are sent together as one job to the named
   * printer and the context is committed afterwards.
   */
  public void print() throws Exception {
    if (set != null) {
      Vector docs= new Vector<>();
      print(docs);
      PrinterJob.print(context, cmp, strPrinter, docs, false);
      context.commit();
    }
  }
  /**
   * For resell sets the copies are added in a fixed order (Customer, Duplicate, File), or only the
   * Internal Recap; if no copy marker is present, nothing is added. Non-resell sets always get one
   * "Not Original" document, whatever the flags say. The commit runs even when set is null.
   */
  public void print(Vector docs) throws Exception {
    if (set != null) {
      if (set.isResell()) {
        if (bInternalCopy) docs.addElement(print("Internal Recap"));
        else {
          if (bCustomerCopy) docs.addElement(print("Customer Copy"));
          if (bDuplicateCopy) docs.addElement(print("Duplicate Copy"));
          if (bFileCopy) docs.addElement(print("File Copy"));
        }
      } else
        docs.addElement(print("Not Original"));
    }
    context.commit();
  }
  /**
   * Queries the company through getACompany on every call; nothing is cached, so print(String)
   * looks the same company up as many as three times.
   */
  CHSC_BUYSELL_COMPANY getCompany(String strID) throws SQLException {
    CHSC_BUYSELL_COMPANY co= null;
    if (co == null) co= CHSC_BUYSELL_COMPANY.getACompany(context, strID);
    return co;
  }
  /**
   * Returns bdAdd plus this row's extended amount: net or sell price, depending on bShowCostSide,
   * times the net quantity of the invoice quantity, rounded to 2 places HALF_UP. Tax and freight
   * rows add nothing of their own. Example: sell price 12.345 with quantity 3 gives 37.035, which
   * rounds to 37.04.
   */
  BigDecimal add(BigDecimal bdAdd, TransactionSetRow tsr) {
    BigDecimal bd= null;
    if (!tsr.isTax() && !tsr.isFreight()) {
      if (bShowCostSide) bd= BDMath.multiply(tsr.getInvoiceNetPrice(), tsr.getNetQuantity(tsr.getInvoiceQuantity()));
      else bd= BDMath.multiply(tsr.getInvoiceSellPrice(), tsr.getNetQuantity(tsr.getInvoiceQuantity()));
      if (bd != null) {
        bd= bd.setScale(2, RoundingMode.HALF_UP);
      }
    }
    return BDMath.add(bdAdd, bd);
  }
  /**
   * Builds one document labelled strCopy. All lookups use a transaction context that the
   * try-with-resources block closes on exit; nothing is printed here.
   */
  public Document print(String strCopy) throws Exception {
    Document doc= null;
    try (UserContext contextT= context.startTransaction()) {
      // subTotal takes rounded line amounts plus unrounded freight prices; subTotalNF takes the
      // same line amounts without freight; subTotalCost takes unrounded net price times net
      // quantity.
      BigDecimal subTotal= Constants.bd0;
      BigDecimal subTotalNF= Constants.bd0;
      BigDecimal subTotalCost= Constants.bd0;
      BigDecimal subTotalCostNF= Constants.bd0;
      String strXML;
      // Template priority: internal recap first, then deposit invoice, then credit memo, then the
      // standard invoice.
      if (bInternalCopy) strXML= "InternalInvoicePrint.xml";
      else {
        if (invoice.isDepositInvoice()) strXML= "DepositInvoicePrint.xml";
        else if (invoice.isCredit()) strXML= "CreditMemo.xml";
        else strXML= "InvoicePrint.xml";
      }
      // The template is looked up for the territory that created the PO, not for the user's
      // territory.
      doc= ingen.oasis.documents.Document.getDocumentOld(contextT, invoice.getPO(contextT).getCreateTerritoryID(), strXML);
      if (bInternalCopy) doc.setWatermark("INTERNAL");
      CHSC_TERRITORY trty= null;
      // Lot-net applies when the invoice's lot price flag is exactly "Y" or it has any lot or
      // overage; an internal recap always turns it off.
      bLotNet= invoice.getLotPriceOrder() != null && invoice.getLotPriceOrder().equals("Y");
      if (invoice.hasLotOrOverage()) bLotNet= true;
      if (bInternalCopy) bLotNet= false;
      CHSC_PO po= invoice.getPO(contextT);
      CHSC_MANUFACTURERS mfg= CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(contextT, invoice.getManufacturerID());
      trty= CHSC_TERRITORY.getTerritory(contextT, invoice.getCreateTerritoryID());
      doc.setData("today", styles.DFormat(DBObject.getDBTime(null)));
      doc.setData("user", contextT.getUser());
      doc.setData("territory", contextT.getAssignedTerritory());
      // Set only for buy-sell invoices whose company resolves.
      if (invoice.isBuySell() && getCompany(invoice.getBSID()) != null) {
        doc.setData("ResellCompany", getCompany(invoice.getBSID()));
        doc.setData("TaxID", getCompany(invoice.getBSID()).getTaxID());
      }
      // Must come before the following lines, which dereference the assigned territory; the
      // "territory" value set above is replaced two lines below.
      if (contextT.getAssignedTerritory() == null)
        throw new HardStop("User's workgroup was deleted or renamed! Re-assign user to an existing workgroup and relogin to OASIS");
      // Uses the territory that created the invoice, and falls back to the user's assigned
      // territory when it is missing.
      if (trty == null) trty= contextT.getAssignedTerritory();
      doc.setData("territory", trty);
      // Header and footer text always come from the user's assigned territory, even when trty is
      // the invoice's territory.
      doc.setData("OutputFooter", contextT.getAssignedTerritory().getOutputFooter());
      doc.setData("OutputHeader", contextT.getAssignedTerritory().getOutputHeader());
      doc.setData("WorkgroupAttachments", new TerritoryAttachments(contextT, trty));
      doc.setData("Copy", strCopy);
      doc.setData("InvNum", invoice.getInvoiceNumber());
      doc.setData("Invoice", invoice);
      doc.setData("po", po);
      doc.setData("OrderTotalPrice", styles.CFormat(po.getTotalSellPrice()));
      if (invoice.isDepositInvoice()) { doc.setData("PercentDeposit", styles.PFormat(invoice.getTotalDeposit(), po.getTotalSellPrice())); }
      String strSoldCityStateZip= StringExtras.blankNULL(invoice.getBillCity()) + ",  " + StringExtras.blankNULL(invoice.getBillState()) + "   " + StringExtras.blankNULL(invoice.getBillZip());
      doc.setData("SoldToName", invoice.getBillName());
      doc.setData("SoldToLine1", invoice.getBillLine1());
      doc.setData("SoldToLine2", invoice.getBillLine2());
      doc.setData("SoldCityStateZip", strSoldCityStateZip);
      int nSoldAuto= 1;
      if (!StringExtras.isBlankNULL(invoice.getBillLine1())) {
        doc.setData("SoldToAuto" + nSoldAuto, invoice.getBillLine1());
        ++nSoldAuto;
      }
      if (!StringExtras.isBlankNULL(invoice.getBillLine2())) {
        doc.setData("SoldToAuto" + nSoldAuto, invoice.getBillLine2());
        ++nSoldAuto;
      }
      if (!StringExtras.isBlankNULL(strSoldCityStateZip)) {
        doc.setData("SoldToAuto" + nSoldAuto, strSoldCityStateZip);
        ++nSoldAuto;
      }
      if (dist != null) {
        doc.setData("customer", dist);
        doc.setData("SoldPhoneNumber", dist.getPhoneNumber());
        doc.setData("SoldFax", dist.getFAXNumber());
      }
      // Exact match, unlike the substring checks in the constructor.
      if (strModifiers.equals("COMM")) {
        doc.setData("InvoiceComm", po.getTotalCommission());
      }
      // Only the resell set type (not the vendor set type) supplies a vendor invoice number.
      if (set instanceof ingen.oasis.invoices.resell.TransactionSet) {
        ingen.oasis.invoices.resell.TransactionSet tsr= (ingen.oasis.invoices.resell.TransactionSet) set;
        doc.setData("VendorInvoiceNumber", tsr.getVendorInvoice().getInvoiceNumber());
      }
      String strShipCityStateZip= StringExtras.blankNULL(invoice.getShipCity()) + ",  " + StringExtras.blankNULL(invoice.getShipState()) + "   " + StringExtras.blankNULL(invoice.getShipZip());
      doc.setData("ShipToName", invoice.getShipName());
      doc.setData("ShipToCO", invoice.getShipCO());
      doc.setData("ShipToLine1", invoice.getShipLine1());
      doc.setData("ShipToLine2", invoice.getShipLine2());
      doc.setData("ShipCityStateZip", strShipCityStateZip);
      // Same packing as SoldToAuto, with the care-of line first.
      int nShipAuto= 1;
      if (!StringExtras.isBlankNULL(invoice.getShipCO())) {
        doc.setData("ShipToAuto" + nShipAuto, invoice.getShipCO());
        ++nShipAuto;
      }
      if (!StringExtras.isBlankNULL(invoice.getShipLine1())) {
        doc.setData("ShipToAuto" + nShipAuto, invoice.getShipLine1());
        ++nShipAuto;
      }
      if (!StringExtras.isBlankNULL(invoice.getShipLine2())) {
        doc.setData("ShipToAuto" + nShipAuto, invoice.getShipLine2());
        ++nShipAuto;
      }
      if (!StringExtras.isBlankNULL(strShipCityStateZip)) {
        doc.setData("ShipToAuto" + nShipAuto, strShipCityStateZip);
        ++nShipAuto;
      }
      doc.setData("Shipped", styles.DFormat(invoice.getInvoiceDate()));
      doc.setData("JobName", invoice.getProject());
      doc.setData("InvNum", invoice.getInvoiceNumber());
      doc.setData("InvDate", styles.DFormat(invoice.getInvoiceDate()));
      doc.setData("DueDate", styles.DFormat(invoice.getDueDate()));
      doc.setData("Reps", po.getRepSplitsString(contextT));
      doc.setData("Agents", po.getAgenciesString(contextT.getAnyConnection()));
      doc.setData("PONum", invoice.getRelatedOrder());
      if (!invoice.isSell()) {
        doc.setData("MFGLogo", mfg.getLogo());
        doc.setData("Phone", mfg.getPhoneNumber());
        doc.setData("Fax", mfg.getFAXNumber());
        if (!StringExtras.isBlankNULL(mfg.getRemitLine1()) && !StringExtras.isBlankNULL(mfg.getRemitCity())) {
          doc.setData("ManufacturerManufacturerName", mfg.getManufacturerName());
          doc.setData("ManufacturerMailLine1", mfg.getRemitLine1());
          doc.setData("ManufacturerMailLine2", mfg.getRemitLine2());
          doc.setData("ManufacturerMailCity", mfg.getRemitCity());
          doc.setData("ManufacturerMailState", mfg.getRemitState());
          doc.setData("ManufacturerMailZip", mfg.getRemitZip());
        } else {
          doc.setData("ManufacturerManufacturerName", mfg.getManufacturerName());
          doc.setData("ManufacturerMailLine1", mfg.getMailLine1());
          doc.setData("ManufacturerMailLine2", mfg.getMailLine2());
          doc.setData("ManufacturerMailCity", mfg.getMailCity());
          doc.setData("ManufacturerMailState", mfg.getMailState());
          doc.setData("ManufacturerMailZip", mfg.getMailZip());
        }
        doc.setData("ManufacturerPhone", mfg.getPhoneNumber());
        doc.setData("ManufacturerFax", mfg.getFAXNumber());
      } else {
        // Sell invoices take the header and terms from the PO's buy-sell company; if none
        // resolves, these fields stay unset.
        CHSC_BUYSELL_COMPANY bs= CHSC_BUYSELL_COMPANY.getACompany(contextT, invoice.getPO(contextT).getBSID());
        if (bs != null) {
          doc.setData("MFGLogo", bs.getLogo());
          doc.setData("Terms", invoice.getTerms());
          doc.setData("ManufacturerManufacturerName", bs.getCompanyName());
          doc.setData("ManufacturerMailLine1", bs.getBillLine1());
          doc.setData("ManufacturerMailLine2", bs.getBillLine2());
          doc.setData("ManufacturerMailCity", bs.getBillCity());
          doc.setData("ManufacturerMailState", bs.getBillState());
          doc.setData("ManufacturerMailZip", bs.getBillZip());
          doc.setData("ManufacturerPhone", bs.getPhoneNumber());
          doc.setData("ManufacturerFax", bs.getFAXNumber());
        }
      }
      // Each tag attachment becomes a template field named "KEY_" plus its tag key.
      CHSC_PO_ATTACHMENTS[] atts= CHSC_PO_ATTACHMENTS.getKeys(contextT, po.getDBID(), po.getPOID());
      String strKeys= null;
      for (CHSC_PO_ATTACHMENTS att: atts) {
        AttachmentAttributes aa= new AttachmentAttributes(att);
        if (aa.isTag()) {
          doc.setData("KEY_" + att.getTagKey(), att.getTagValue());
          if (strKeys == null) strKeys= att.getTagKey() + ": " + att.getTagValue();
          else strKeys+= "    " + att.getTagKey() + ": " + att.getTagValue();
        }
      }
      if (po != null) {
        doc.setData("QuoteNum", po.getAgentQuote());
        doc.setData("Rep", po.getQuoterUserID());
        if (po.isSell()) doc.setData("ASO", "ASO: " + po.getPOID());
      }
      // Uses the distributor display ID rather than the raw distributor ID stored on the invoice.
      doc.setData("AcctID", CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorDisplayID(contextT, invoice.getDistributorID()));
      doc.setData("JobName", invoice.getProject());
      doc.setData("OrderDate", styles.DFormat(invoice.getOrderDate()));
      // Every row first gets its own rounded amount in bd, and a rendered row's splits are added
      // to it. Freight rows add their price only to subTotal and clear bd, so they stay out of
      // subTotalNF. Profit rows and hidden lot rows are not rendered but still count. Deposit rows
      // never count. Example: parent 10.00 × 2 with one split 5.00 × 1 adds 25.00 to subTotal and
      // subTotalNF, but subTotalCost uses only the parent's net price and quantity.
      DynamicTable dt= newTable();
      for (ITransactionSetRow row : set.getRows()) {
        TransactionSetRow tsr= (TransactionSetRow) row;
        BigDecimal bd= add(null, tsr);
        if (bShowLotLines || !tsr.isLot()) {
          if (tsr.isFreight()) {
            if (bShowCostSide) subTotal= BDMath.add(subTotal, tsr.getInvoiceNetPrice());
            else subTotal= BDMath.add(subTotal, tsr.getInvoiceSellPrice());
            bd= null;
          } else {
            if (!tsr.isProfit()) {
              addRow(dt, tsr);
              for (ITransactionSetRow rowSplit : tsr.getSplits()) {
                TransactionSetRow tsrSplit= (TransactionSetRow) rowSplit;
                addRow(dt, tsrSplit);
                bd= add(bd, tsrSplit);
              }
            }
          }
        }
        if (bd != null && !tsr.isDeposit()) {
          BigDecimal bdCost= BDMath.multiply(tsr.getInvoiceNetPrice(), tsr.getNetQuantity(tsr.getInvoiceQuantity()));
          subTotalCost= BDMath.add(subTotalCost, bdCost);
          subTotal= BDMath.add(subTotal, bd);
          subTotalNF= BDMath.add(subTotalNF, bd);
        }
      }
      // In lot-net mode addRow leaves BOM prices blank, so this trailing row carries the combined
      // non-freight amount.
      if (bLotNet) {
        dt.addRow();
        dt.set(TABLE_PartNumber, "LOT PRICE: ");
        dt.set(TABLE_ExtendedPrice, styles.CFormat(subTotalNF));
      }

      // Lists freight rows whose sell or net price is non-zero; both extended columns are filled
      // so a template can show either side.
      DynamicTable dtFreight= newTable();
      for (ITransactionSetRow row : set.getRows()) {
        TransactionSetRow tsr= (TransactionSetRow) row;
        if (tsr.isFreight()) {
          if ((tsr.getInvoiceSellPrice() != null && tsr.getInvoiceSellPrice().doubleValue() != 0) ||
                  (tsr.getInvoiceNetPrice() != null && tsr.getInvoiceNetPrice().doubleValue() != 0)) {
            dtFreight.addRow("");
            dtFreight.set(TABLE_PartNumber, tsr.getInvoicePartNumber());
            if (bShowCostSide) dtFreight.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceNetPrice()));
            else dtFreight.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceSellPrice()));
            dtFreight.set(TABLE_Price_CostExtended, styles.CFormat(tsr.getInvoiceNetPrice()));
            dtFreight.set(TABLE_Price_SellExtended, styles.CFormat(tsr.getInvoiceSellPrice()));
          }
        }
      }
      // Lists only tax rows with a non-zero sell price, in both the CFormat and CFormat4 styles.
      DynamicTable dtTax= newTable();
      for (ITransactionSetRow row : set.getRows()) {
        TransactionSetRow tsr= (TransactionSetRow) row;
        if (tsr.isTax() && tsr.getInvoiceSellPrice() != null && tsr.getInvoiceSellPrice().doubleValue() != 0) {
          dtTax.addRow();
          dtTax.set(TABLE_PartNumber, tsr.getInvoicePartNumber());
          dtTax.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceSellPrice()));
          dtTax.set(TABLE_ExtendedPrice4, styles.CFormat4(tsr.getInvoiceSellPrice()));
        }
      }

      // SubTotals is replaced by the deposit total below when the invoice has a non-zero deposit.
      doc.setData("SubTotals", styles.CFormat(subTotal));
      doc.setData("SubTotalsCost", styles.CFormat(subTotalCost));
      doc.setData("SubTotalsNF", styles.CFormat(subTotalNF));
      doc.setData("TotalMaterialCost", styles.CFormat(set.getTotalMaterialBuyPrice(invoice)));
      doc.setData("TotalMaterialSell", styles.CFormat(set.getTotalMaterialSellPrice(invoice)));
      doc.setData("TotalFreightCost", styles.CFormat(set.getTotalFreightCost(invoice)));
      doc.setData("TotalFreightSellPrice", styles.CFormat(set.getTotalFreightSellPrice(invoice)));
      doc.setData("TotalTax", styles.CFormat4(set.getTotalTax(invoice)));
      doc.setData("Taxes", styles.CFormat4(invoice.getTotalTax()));
      // Total without deposit plus tax; the total without deposit must be non-null for the add
      // call.
      doc.setData("NetAmtDue", styles.CFormat(invoice.getTotalPriceOfInvoiceWODeposit().add(invoice.getTotalTax())));
      BigDecimal bdDeposits= invoice.getTotalDeposit();
      if (bdDeposits != null && bdDeposits.doubleValue() != 0) {
        doc.setData("SubTotals", styles.CFormat(bdDeposits));
        doc.setData("Deposit", styles.CFormat(bdDeposits));
      }
      BigDecimal bdTotalPrice= invoice.getTotalPrice();
      doc.setData("TotalDue", styles.CFormat(bdTotalPrice));
      doc.setData("Tables", dt);
      doc.setData("TaxTables", dtTax);
      if (dtFreight.getRowCount() > 0) doc.setData("FreightTables", dtFreight);
      // Payment data only for sell invoices with a positive total.
      if (invoice.isSell() && bdTotalPrice != null && bdTotalPrice.doubleValue() > 0) {
        BigDecimal bdAmountPaid= invoice.getAmountPaid(contextT.getAnyConnection(), true);
        BigDecimal bdAmountDue= invoice.getAmountDue(contextT, true);
        // The else binds to the inner if, so no PaidNote is set unless the paid amount is
        // positive; it reads "Paid." when nothing is still due, otherwise it shows both figures.
        if (bdAmountPaid != null && bdAmountDue != null && bdAmountPaid.doubleValue() > 0)
        if (bdAmountDue.doubleValue() <= 0) doc.setData("PaidNote", "Paid.");
        else doc.setData("PaidNote", "Paid: " + styles.CFormat(bdAmountPaid) + ", amount due: " + styles.CFormat(bdAmountDue));
        BigDecimal bdCashDiscount= invoice.getCashDiscount(contextT.getAnyConnection(), true);
        BigDecimal bdMiscDiscount= invoice.getMiscDiscount(contextT.getAnyConnection(), true);
        if (bdCashDiscount != null && bdCashDiscount.doubleValue() != 0) doc.setData("CashDiscount", styles.CFormat(bdCashDiscount));
        if (bdMiscDiscount != null && bdMiscDiscount.doubleValue() != 0) doc.setData("MiscDiscount", styles.CFormat(bdMiscDiscount));
      }
      // Deposit invoices also carry the whole order's bill of materials from the order transaction
      // set. It has its own 11-column layout at sell prices, numbered from 1, and skips blank,
      // lot, cancelled and profit rows.
      if (invoice.isDepositInvoice()) {
        DynamicTable dtFBOM= new DynamicTable(11);
        dtFBOM.setHeader(0, "Number");
        dtFBOM.setHeader(1, "Quantity");
        dtFBOM.setHeader(2, "Type");
        dtFBOM.setHeader(3, "Maufacturer");
        dtFBOM.setHeader(4, "Manufacturer");
        dtFBOM.setHeader(5, "PartNumber");
        dtFBOM.setHeader(6, "Description");
        dtFBOM.setHeader(7, "LineNote");
        dtFBOM.setHeader(8, "Price");
        dtFBOM.setHeader(9, "ExtendedPrice");
        dtFBOM.setHeader(10, "line");
        int nLine= 1;
        for (ITransactionSetRow row : set.getOrderTS().getRows()) {
          if (row.isBOM() && !row.isBlank() && !row.isLot() && !row.isCancelled() && !row.isProfit()) {
            dtFBOM.addRow();
            dtFBOM.set(0, "" + nLine);
            dtFBOM.set(1, "" + row.getQuantity());
            dtFBOM.set(2, row.getType());
            dtFBOM.set(3, row.getManufacturerDisplayID());
            dtFBOM.set(4, row.getManufacturerDisplayID());
            dtFBOM.set(5, row.getPartNumber());
            dtFBOM.set(6, row.getDescription());
            dtFBOM.set(7, row.getNote());
            dtFBOM.set(8, styles.CFormat(row.getSellPrice()));
            BigDecimal bd= BDMath.multiply(row.getSellPrice(), row.getNetQuantity(row.getQuantity()));
            dtFBOM.set(9, styles.CFormat(bd));
            // The customer PO line is set by header name "line", which is column 10.
            dtFBOM.set("line", row.getCustomerPOLine());
            ++nLine;
          }
        }
        doc.setData("FullBOM", dtFBOM);
      }
    }
    return doc;
  }
  /**
   * Unit price times the row's net quantity for nCount, unrounded, unlike the amounts from add.
   */
  BigDecimal extend(TransactionSetRow tsr, BigDecimal bdUnit, int nCount) { return BDMath.multiply(bdUnit, tsr.getNetQuantity(nCount)); }
  /**
   * Appends at most one row. Restock rows get a "RESTOCKING CHARGE" row, misc rows get their part
   * number, and BOM rows (or lot rows while lot lines are shown) get a full row if the invoice
   * quantity is non-zero. Blank rows and every other kind add nothing. On sell invoices the
   * Taxable cell is "T" when TaxAccounts says the amount is taxable, with tax exemption taken from
   * a non-blank exemption number on the customer PO.
   */
  void addRow(DynamicTable dt, TransactionSetRow tsr) throws Exception {
    if (!tsr.isBlank()) {
      if (tsr.isRestock()) {
        dt.addRow();
        dt.set(TABLE_Number, "");
        dt.set(TABLE_Type, "");
        dt.set(TABLE_Maufacturer, "");
        dt.set(TABLE_Manufacturer, "");
        dt.set(TABLE_PartNumber, "RESTOCKING CHARGE");
        dt.set(TABLE_Description, "");
        dt.set(TABLE_Note, "");
        dt.set(TABLE_Quantity, "");
        dt.set(TABLE_Price, "");
        if (bShowCostSide) dt.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceNetPrice()));
        else dt.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceSellPrice()));
        dt.set(TABLE_Price_CostExtended, styles.CFormat(tsr.getInvoiceNetPrice()));
        dt.set(TABLE_Price_SellExtended, styles.CFormat(tsr.getInvoiceSellPrice()));
        if (invoice.isSell()) {
          boolean taxable= TaxAccounts.isTaxable(context, !NString.isBlank(tsr.getTransactionSet().getCustomerPO().getTaxExemptionNumber()), dist, invoice.getShipCity(),
          invoice.getShipState(), invoice.getShipZip(), invoice.getShipCountry(), tsr.getManufacturerID(), tsr.getInvoiceSellPrice(), tsr.isFreight());
          dt.set(TABLE_Taxable, taxable ? "T" : "");
        }
      } else if (tsr.isMisc()) {
        dt.addRow();
        dt.set(TABLE_Number, "");
        dt.set(TABLE_Type, "");
        dt.set(TABLE_Maufacturer, "");
        dt.set(TABLE_Manufacturer, "");
        dt.set(TABLE_PartNumber, tsr.getInvoicePartNumber());
        dt.set(TABLE_Description, "");
        dt.set(TABLE_Note, "");
        dt.set(TABLE_Quantity, "");
        dt.set(TABLE_Price, "");
        if (bShowCostSide) dt.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceNetPrice()));
        else dt.set(TABLE_ExtendedPrice, styles.CFormat(tsr.getInvoiceSellPrice()));
        dt.set(TABLE_Price_CostExtended, styles.CFormat(tsr.getInvoiceNetPrice()));
        dt.set(TABLE_Price_SellExtended, styles.CFormat(tsr.getInvoiceSellPrice()));
      if (invoice.isSell()) {
          boolean taxable= TaxAccounts.isTaxable(context, !NString.isBlank(tsr.getTransactionSet().getCustomerPO().getTaxExemptionNumber()), dist, invoice.getShipCity(),
          invoice.getShipState(), invoice.getShipZip(), invoice.getShipCountry(), tsr.getManufacturerID(), tsr.getInvoiceSellPrice(), tsr.isFreight());
          dt.set(TABLE_Taxable, taxable ? "T" : "");
        }
      } else if ((tsr.isBOM() || tsr.isLot() && bShowLotLines) && tsr.getInvoiceQuantity() != 0) {
        dt.addRow();
        // The row count after adding, so the numbering counts every row already in the table,
        // splits and restock or misc rows included; e.g. after one misc row the first BOM row is
        // numbered 2.
        dt.set(TABLE_Number, "" + dt.getRowCount());
        dt.set(TABLE_Type, tsr.getType());
        dt.set(TABLE_Maufacturer, tsr.getManufacturerDisplayID());
        dt.set(TABLE_Manufacturer, tsr.getManufacturerDisplayID());
        dt.set(TABLE_PartNumber, tsr.getInvoicePartNumber());
        dt.set(TABLE_Description, tsr.getInvoiceDescription());
        dt.set(TABLE_Note, tsr.getInvoiceNote());
        dt.set(TABLE_Quantity, "" + tsr.getInvoiceQuantity());
        // Prices are shown when lot-net is off, or for lot rows while lot lines are shown; BOM
        // rows under lot-net keep blank price cells.
        if (!bLotNet || (bShowLotLines && tsr.isLot())) {
          BigDecimal bdUnit;
          if (bShowCostSide) bdUnit= tsr.getInvoiceNetPrice();
          else bdUnit= tsr.getInvoiceSellPrice();
          dt.set(TABLE_Price, styles.CFormat(bdUnit));
          dt.set(TABLE_ExtendedPrice, styles.CFormat(extend(tsr, bdUnit, tsr.getInvoiceQuantity())));
          dt.set(TABLE_Price_Cost, styles.CFormat(tsr.getInvoiceNetPrice()));
          dt.set(TABLE_Price_Sell, styles.CFormat(tsr.getInvoiceSellPrice()));
          dt.set(TABLE_Price_CostExtended, styles.CFormat(extend(tsr, tsr.getInvoiceNetPrice(), tsr.getInvoiceQuantity())));
          dt.set(TABLE_Price_SellExtended, styles.CFormat(extend(tsr, tsr.getInvoiceSellPrice(), tsr.getInvoiceQuantity())));
        }
        if (invoice.isSell()) {
          boolean taxable= TaxAccounts.isTaxable(context, !NString.isBlank(tsr.getTransactionSet().getCustomerPO().getTaxExemptionNumber()), dist, invoice.getShipCity(),
          invoice.getShipState(), invoice.getShipZip(), invoice.getShipCountry(), tsr.getManufacturerID(), tsr.getInvoiceSellPrice(), tsr.isFreight());
          dt.set(TABLE_Taxable, taxable ? "T" : "");
        }
        // Shipment references are filled unless the global preference NO_RESELL_INV_SHIPPING is
        // set to something other than "N", which is also its default.
        if (context.getGlobalPreferences(null).get("NO_RESELL_INV_SHIPPING", "N").equals("N")) {
          String shipRefs= null;
          ArrayList<CHSC_SHIPMENTLINE> vShips= tsr.getShipments();
          if (vShips != null) {
            for (CHSC_SHIPMENTLINE ship: vShips) {
              // only list tracking numbers that have both a SCAC and a PRO number
              if (StringExtras.isBlankNULL(ship.getSCAC()) || StringExtras.isBlankNULL(ship.getProNumber())) continue;
              // Starting from an empty string on the first match puts the "; " separator only
              // between entries, e.g. "X=1; Y=2".
              if (shipRefs == null) shipRefs= "";
              else
                shipRefs+= "; ";
              shipRefs+= ship.getSCAC() + "=" + ship.getProNumber();
            }
          }
          // Rows without a qualifying shipment get an empty cell rather than none.
          if (shipRefs == null)
            dt.set(TABLE_ShipmentDetails, "");
          else
            dt.set(TABLE_ShipmentDetails, shipRefs);
        }
      }
    }
  }
}
