/*
 * Holds the pipeline report's selections, adding to the aging-report selections a view (Paid,
 * Shipped or Released) and stock and short-cycle order flags read from the URI. setURI has to run
 * first: it fills these fields and works out which detail pages show. The view then decides which
 * order model, summary and DIR model get built. Each of these is built on first request and kept
 * in a field, so later calls return the same object whatever arguments they pass. getDIRModel
 * builds the summary through getSummaryBase, and the URI generator reads the flags back when it
 * writes links.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.DIRModel;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase;
import ingen.oasis.invoices.awi.reports.pipeline2.quote.QuoteTransactionModel;

import istad.chs.UserContext;

import norian.iui.table2.ITableModel;
import norian.util.NString;
import norian.util.WaitForMeMonitor;

public class Selections extends ingen.oasis.invoices.awi.reports.pat_aging.Selections {
  // "Paid", "Shipped" or "Released"
  String strSelectedView;
  /**
   * Both detail flags are overwritten by setDetailsPageShow whenever setURI runs, so a value given
   * through a setter lasts only until the next URI is applied.
   */
  boolean isInvoiceDetailsShowing =  false;
  boolean isPaymentDetailsShowing =  false;
  /**
   * Both flags start off and stay off when the URI leaves out their element.
   */
  boolean bShowStockOrders = false; 
  boolean bShowShortCycleOrders = false; 
  /**
   * Built once by getQuotesTransactionsModel and reused for the life of this object.
   */
  QuoteTransactionModel quoteTransactionModel;
  
  public String getStrApplicationName() {
    // For view Shipped and kind Resell this gives "Pipeline Projections for  Shipped-Resell", with
    // the two spaces the literal holds.
    return "Pipeline Projections for  " + NString.trim(getSelectedView()) + "-" + NString.trim(getSelectedKind()); 
     
  }

  public boolean getIsInvoiceDetailsShowing() {
    return isInvoiceDetailsShowing;
  }

  public void setIsInvoiceDetailsShowing(boolean isInvoiceDetailsShowing) {
    this.isInvoiceDetailsShowing = isInvoiceDetailsShowing;
  }
  
  public boolean getIsPaymentDetailsShowing() {
    return isPaymentDetailsShowing;
  }

  public void setIsPaymentDetailsShowing(boolean isPaymentDetailsShowing) {
    this.isPaymentDetailsShowing = isPaymentDetailsShowing;
  }
  
  @Override
  public void setURI(String uri) throws Exception {
    // The inherited selections are parsed first; only the pipeline-only elements are read below.
    super.setURI(uri);
    
    URIToObject   uto = new URIToObject(uri);
    // A missing View element becomes Paid, so the field is non-null before the switch in
    // setDetailsPageShow, which would throw on null.
    strSelectedView = uto.getURIElementAfter("View") != null ? uto.getURIElementAfter("View") : "Paid";
    
    // Stock and ShortCycle orders
    bShowStockOrders = conv(uto.getURIElementAfter("ShowStockOrders") == null ? "false" : uto.getURIElementAfter("ShowStockOrders"));
    bShowShortCycleOrders = conv(uto.getURIElementAfter("ShowShortCycleOrders") == null ? "false" : uto.getURIElementAfter("ShowShortCycleOrders"));

    // Must follow the view assignment, because the detail flags are derived from it.
    setDetailsPageShow();
  }
  

  private void setDetailsPageShow() {
    // Released shows neither detail page, Shipped shows invoices only, and Paid or any other value
    // shows both invoices and payments.
    switch (strSelectedView) {
    case "Released":
      isInvoiceDetailsShowing =  false;
      isPaymentDetailsShowing =  false;
      break;
      
    case "Shipped":
      isInvoiceDetailsShowing =  true;
      isPaymentDetailsShowing =  false;
      break;

    case "Paid":
    default:
      isInvoiceDetailsShowing =  true;
      isPaymentDetailsShowing =  true;
      break;
    }
  }

  @Override
  public ITableModel getOrdersTransactionsModel(UserContext   context, 
                                                WaitForMeMonitor mon, 
                                                boolean bExtendedFields, 
                                                boolean bShowAllOrders) throws Exception {
    // Paid uses the inherited aging order model unchanged.
    if (NString.equals(getSelectedView(), "Paid")) {
      return super.getOrdersTransactionsModel(context, mon, bExtendedFields, bShowAllOrders);
      
    } else if (NString.equals(getSelectedView(), "Shipped")) {
      // The cached model ignores later arguments, so the extended-fields and show-all values of
      // the first call stay in force.
      if (modelOrders == null) { // it was not done yet
        ingen.oasis.invoices.awi.reports.pipeline2.ship.Pipeline2Model pipe2Model = new ingen.oasis.invoices.awi.reports.pipeline2.ship.Pipeline2Model(context, getTimeframe());
        pipe2Model.setDistributorID(getSelectedDistributorID());
        pipe2Model.setTerritoryID(getSelectedTerritoryID());
        pipe2Model.setManufacturerID(getSelectedManufacturerID());
        pipe2Model.setShowAllOrders(bShowAllOrders);
        pipe2Model.setExtendedFields(bExtendedFields);
        pipe2Model.setMonitor(mon);
        pipe2Model.update();
        modelOrders = pipe2Model; 
      }
      return modelOrders;
      
    } else {
      // Every view other than Paid or Shipped lands here, including unrecognised non-blank values,
      // even though getSummaryBase gives those values the Paid summary.
      if (modelOrders == null) { // it was not done yet
        ingen.oasis.invoices.awi.reports.pipeline2.release.Pipeline2Model pipe2Model = new ingen.oasis.invoices.awi.reports.pipeline2.release.Pipeline2Model(context, getTimeframe());
        pipe2Model.setDistributorID(getSelectedDistributorID());
        pipe2Model.setTerritoryID(getSelectedTerritoryID());
        pipe2Model.setManufacturerID(getSelectedManufacturerID());
        pipe2Model.setShowAllOrders(bShowAllOrders);
        pipe2Model.setExtendedFields(bExtendedFields);
        pipe2Model.setMonitor(mon);
        pipe2Model.update();
        modelOrders = pipe2Model; 
      }
      return modelOrders;
    }
  }
  
  public QuoteTransactionModel getQuotesTransactionsModel(UserContext context, WaitForMeMonitor mon, boolean bExtendedFields, boolean bShowAllOrders) throws Exception {
    if (quoteTransactionModel == null) { // it was not done yet
      // Built once from the timeframe, the current view and the manufacturer filter, then kept in
      // quoteTransactionModel.
      QuoteTransactionModel quoteTModel = new QuoteTransactionModel(context, getTimeframe(), getSelectedView());
      quoteTModel.setManufacturerID(getSelectedManufacturerID());
      quoteTModel.update();
      quoteTransactionModel = quoteTModel;
    }
    return quoteTransactionModel;
  }
  
  public String getSelectedView() {
    // A blank view is replaced with Paid and stored, so later reads of the field also see Paid.
    if (NString.blank(strSelectedView)) {
      strSelectedView = "Paid";
    }
    return strSelectedView;
  }

  @Override
  public SummaryBase getSummaryBase(UserContext context) throws Exception {
    // Built once per object. An unrecognised view gets the Paid summary.
    if (sb == null) {
      SummaryBase sbp2;
      switch (getSelectedView()) {
      case "Shipped":
        sbp2 = new ingen.oasis.invoices.awi.reports.pipeline2.ship.SummaryBase();
        sbp2.setView(SummaryBase.VIEW_SHIPPED);
        sb = setShippedSummaryBase(sbp2, context);
        break;

      case "Released":
        sbp2 = new ingen.oasis.invoices.awi.reports.pipeline2.release.SummaryBase();
        sbp2.setView(SummaryBase.VIEW_RELEASED);
        sb = setReleaseSummaryBase(sbp2, context);
        break;

      default:
        sbp2 = new ingen.oasis.invoices.awi.reports.pipeline2.sum.SummaryBase();
        sbp2.setView(SummaryBase.VIEW_PAID);
        sb = setPaidSummaryBase(sbp2, context);
        break;
      }
    }
    return sb;
  }

  /**
   * Kind is KIND_SELL for "Resell" and KIND_COMMISSION otherwise. addOrders and addInvoices
   * receive true only for KIND_SELL. Sections are added as quotes, stock, short-cycle, orders,
   * invoices, forecast, then payments.
   */
  private SummaryBase setPaidSummaryBase(SummaryBase sbp2, UserContext context) throws Exception {
    sbp2.setTimeframe(getTimeframe());
    sbp2.setContent(getSelectedContent());
    sbp2.setDistributorID(getSelectedDistributorID());
    sbp2.setManufacturerID(getSelectedManufacturerID());
    if (NString.equals(getSelectedKind(), "Resell")  ) {
      sbp2.setKind(SummaryBase.KIND_SELL);
      
    } else {
      sbp2.setKind(SummaryBase.KIND_COMMISSION);

    }

    // Quotes
    sbp2.addQuoteVolume(context);
    sbp2.addQuotes(context);

       
    // Released certain orders
    if (isShowStockOrders())  {sbp2.addStockOrders(context);  }
    if (isShowShortCycleOrders())  {sbp2.addShortCycleOrders(context); }

    if (isShowOrders()) { 
      if (sbp2.getKind() == SummaryBase.KIND_COMMISSION) { 
        sbp2.addOrders(context, false);
      } else {
        sbp2.addOrders(context, true);
      }
    }
    
    // Shipped invoices
    if (isShowInvoices()) {
      if (sbp2.getKind() == SummaryBase.KIND_COMMISSION) { 
        sbp2. addInvoices(context, false);
      } else {
        sbp2. addInvoices(context, true);
      }
    }

    // Forcasts
    if (isShowForecast())   { sbp2.addForecast();  }
    
    // Paid
    if (isShowPayments())  { sbp2.addPayments(context);  }

    return sbp2;
  }
  
  /**
   * Same setup as the Paid summary, but forecast comes before invoices and payments are never
   * added.
   */
  private SummaryBase setShippedSummaryBase(SummaryBase sbp2, UserContext context) throws Exception {
    sbp2.setTimeframe(getTimeframe());
    sbp2.setContent(getSelectedContent());
    sbp2.setDistributorID(getSelectedDistributorID());
    sbp2.setManufacturerID(getSelectedManufacturerID());
    if (NString.equals(getSelectedKind(), "Resell")) {
      sbp2.setKind(SummaryBase.KIND_SELL);
      
    } else {
      sbp2.setKind(SummaryBase.KIND_COMMISSION);
    }
    
    // Quotes
    sbp2.addQuoteVolume(context);
    sbp2.addQuotes(context);

    // Released certain orders
    if (isShowStockOrders())   {sbp2.addStockOrders(context);  }
    if (isShowShortCycleOrders())  {sbp2.addShortCycleOrders(context); }

    if (isShowOrders()) { 
      if (sbp2.getKind() == SummaryBase.KIND_COMMISSION) { 
      sbp2.addOrders(context, false);
      } else {
        sbp2.addOrders(context, true);
      }
    }
    // Forcasts
    if (isShowForecast())   { sbp2.addForecast(); }
     
    // Shipped
    if (isShowInvoices()) {
      if (sbp2.getKind() == SummaryBase.KIND_COMMISSION) { 
        sbp2. addInvoices(context, false);
      } else {
        sbp2. addInvoices(context, true); 
      }
    }
    return sbp2;
  }
  
  /**
   * Same setup again, but invoices and payments are left out, and addOrders is called without the
   * flag for both kinds.
   */
  private SummaryBase setReleaseSummaryBase(SummaryBase sbp2, UserContext context) throws Exception {
    sbp2.setTimeframe(getTimeframe());
    sbp2.setContent(getSelectedContent());
    sbp2.setDistributorID(getSelectedDistributorID());
    sbp2.setManufacturerID(getSelectedManufacturerID());
    if (NString.equals(getSelectedKind(), "Resell")) {
      sbp2.setKind(SummaryBase.KIND_SELL);
      
    } else {
      sbp2.setKind(SummaryBase.KIND_COMMISSION);
    }
    
    // Quotes
    sbp2.addQuoteVolume(context);
    sbp2.addQuotes(context);
    
    // Released certain orders
    if (isShowStockOrders())   {sbp2.addStockOrders(context);  }
    if (isShowShortCycleOrders())  {sbp2.addShortCycleOrders(context); }
    // Forcasts
    if (isShowForecast())   { sbp2.addForecast(); }
    
    // Released
    if (isShowOrders()) { 
      if (sbp2.getKind() == SummaryBase.KIND_COMMISSION) { 
        sbp2.addOrders(context);
      } else {
        sbp2.addOrders(context); 
      }
    }

    return sbp2;
  }
  
  @Override
  public ingen.oasis.invoices.awi.reports.pat_aging.URIGenerator getURIGenerator() {
    // Created once so that every link is built from this same Selections object.
    if (urigP == null) {
      urigP = new URIGenerator(this);
    }
    return urigP;
  }

  
  @Override
  public DIRModel getDIRModel(UserContext context) throws Exception {
    if (modelDIR == null) { 
      // Reads the field directly rather than getSelectedView; the summary passed in is built, or
      // reused, by getSummaryBase before the DIR model exists.
      if (NString.equals(strSelectedView, "Released")) {
        modelDIR = new ingen.oasis.invoices.awi.reports.pipeline2.release.DIRModel(getSummaryBase(context), getURIGenerator(), context);
      } else if (NString.equals(strSelectedView, "Shipped")) {
        modelDIR = new ingen.oasis.invoices.awi.reports.pipeline2.ship.DIRModel(getSummaryBase(context), getURIGenerator(), context);
      } else {
        modelDIR = new ingen.oasis.invoices.awi.reports.pipeline2.sum.DIRModel(getSummaryBase(context), getURIGenerator(), context);
      }
    }
    return modelDIR;
  }


 
  /**
   * Read by URIGenerator to carry the current state into every link.
   */
  public boolean isShowStockOrders() {
    return bShowStockOrders;
  }

  public boolean isShowShortCycleOrders() {
    return bShowShortCycleOrders;
  }
}
