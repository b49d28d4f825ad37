/*
 * Wraps the JSON object of a listing search request and reads typed values from it under fixed
 * keys; the search classes in this package call these getters to choose and parameterize a query.
 * Each date getter flattens a nested object holding startDate and endDate into one "start:end"
 * string. The column getter turns an array into table column objects. The wrapped object is set
 * once in the constructor and only read afterwards.
 */
package ingen.oasis.invoices.awi.listing;

import ingen.oasis.interapp.table.TableColumnJson;

import java.util.ArrayList;
import java.util.List;

import norian.json.JObject;
import norian.util.NString;

public class ListingSearchModel
{
  private static final String INVOICE_NUMBER_KEY = "InvoiceNumber";
  private static final String PO_NUMBER_KEY = "PONumber";
  private static final String MY_INVOICES_ONLY_KEY = "myInvoicesOnly";
  private static final String DAYS_KEY = "days";
  private static final String PO_TYPE_KEY = "poType";
  /**
   * Holds "dataFields", the key getDataFields reads for column definitions.
   */
  private static final String DATE_FIELDS_KEY = "dataFields";
  private static final String FILTER_KEY = "filterKey";
  private static final String LIMIT_KEY = "limit";
  private static final String FILTER_FIELD_KEY = "filterField";;
  
  /**
   * These five strings are also the control names AdvancedInvoicesSearch sets the date ranges
   * under.
   */
  private static final String INVOICE_DATE_KEY = "InvoiceDate";
  private static final String UPDATE_DATE_KEY = "UpdateDate";
  private static final String PAYMENT_DATE_KEY = "PaymentReceived";
  private static final String INVOICE_ENTRY_DATE_KEY = "InvoiceEntry";
  private static final String ORDER_ENTRY_DATE_KEY = "POEntry";
  
  private JObject json;
  
  public ListingSearchModel(JObject json)
  {
    this.json = json;
  }
  
  public String getInvoiceNumber()
  {
    return json.getStringForKey(INVOICE_NUMBER_KEY);
  }
  
  public String getPONumber()
  {
    return json.getStringForKey(PO_NUMBER_KEY);
  }
  
  public int getLimit()
  {
    return json.getIntegerForKey(LIMIT_KEY);
  }
  
  public String getFilterKey()
  {
    return json.getStringForKey(FILTER_KEY);
  }
  
  public int getType()
  {
    return json.getIntegerForKey(PO_TYPE_KEY);
  }
  
  /**
   * Reads the value as a string and parses it, so "14" gives 14 and a non-numeric string throws
   * NumberFormatException.
   */
  public Integer getDays()
  {
    return Integer.parseInt(json.getStringForKey(DAYS_KEY));
  }
  
  public boolean myInvoicesOnly()
  {
    return json.getBooleanForKey(MY_INVOICES_ONLY_KEY);
  }
  
  /**
   * Builds "start:end" from the InvoiceDate object, with a blank side becoming empty: only an end
   * value "B" gives ":B", and both sides blank give ":". The colon is always present.
   */
  public String getInvoiceDate()
  {
    JObject dateJson = json.getObjectForKey(INVOICE_DATE_KEY);
    StringBuilder originalBidDate = new StringBuilder();
    String startDate = (NString.isBlank(dateJson.getStringForKey("startDate"))) ? "" : dateJson.getStringForKey("startDate");
    originalBidDate.append(startDate);
    originalBidDate.append(":");
    String endDate = (NString.isBlank(dateJson.getStringForKey("endDate"))) ? "" : dateJson.getStringForKey("endDate");
    originalBidDate.append(endDate);
    return originalBidDate.toString();
  }
  
  /**
   * Same "start:end" form, built from the PaymentReceived object.
   */
  public String getPaymentDate()
  {
    JObject dateJson = json.getObjectForKey(PAYMENT_DATE_KEY);
    StringBuilder originalBidDate = new StringBuilder();
    String startDate = (NString.isBlank(dateJson.getStringForKey("startDate"))) ? "" : dateJson.getStringForKey("startDate");
    originalBidDate.append(startDate);
    originalBidDate.append(":");
    String endDate = (NString.isBlank(dateJson.getStringForKey("endDate"))) ? "" : dateJson.getStringForKey("endDate");
    originalBidDate.append(endDate);
    return originalBidDate.toString();
  }
  
  /**
   * Same "start:end" form, built from the UpdateDate object.
   */
  public String getUpdateDate()
  {
    JObject dateJson = json.getObjectForKey(UPDATE_DATE_KEY);
    StringBuilder updateDate = new StringBuilder();
    String startDate = (NString.isBlank(dateJson.getStringForKey("startDate"))) ? "" : dateJson.getStringForKey("startDate");
    updateDate.append(startDate);
    updateDate.append(":");
    String endDate = (NString.isBlank(dateJson.getStringForKey("endDate"))) ? "" : dateJson.getStringForKey("endDate");
    updateDate.append(endDate);
    return updateDate.toString();
  }
  
  /**
   * Same "start:end" form, built from the InvoiceEntry object.
   */
  public String getInvoiceEntryDate()
  {
    JObject bidDateJson = json.getObjectForKey(INVOICE_ENTRY_DATE_KEY);
    StringBuilder biddate = new StringBuilder();
    String startDate = (NString.isBlank(bidDateJson.getStringForKey("startDate"))) ? "" : bidDateJson.getStringForKey("startDate");
    biddate.append(startDate);
    biddate.append(":");
    String endDate = (NString.isBlank(bidDateJson.getStringForKey("endDate"))) ? "" : bidDateJson.getStringForKey("endDate");
    biddate.append(endDate);
    return biddate.toString();
  }
  
  /**
   * Same "start:end" form, built from the POEntry object.
   */
  public String getOrderEntryDate()
  {
    JObject dateJson = json.getObjectForKey(ORDER_ENTRY_DATE_KEY);
    StringBuilder originalBidDate = new StringBuilder();
    String startDate = (NString.isBlank(dateJson.getStringForKey("startDate"))) ? "" : dateJson.getStringForKey("startDate");
    originalBidDate.append(startDate);
    originalBidDate.append(":");
    String endDate = (NString.isBlank(dateJson.getStringForKey("endDate"))) ? "" : dateJson.getStringForKey("endDate");
    originalBidDate.append(endDate);
    return originalBidDate.toString();
  }
  
  /**
   * Wraps each object of the "dataFields" array in a TableColumnJson, keeping array order; the
   * array is looked up again on every pass and for every element.
   */
  public List<TableColumnJson> getDataFields()
  {
    List<TableColumnJson> dataFields = new ArrayList<>();
    for(int idx = 0; idx < json.getArrayForKey(DATE_FIELDS_KEY).getSize() ; ++idx)
    {
      dataFields.add(new TableColumnJson(json.getArrayForKey(DATE_FIELDS_KEY).getObject(idx)));
    }
    return dataFields;
  }
  
  /**
   * Returns a new JObject built from the wrapped object's JSON text rather than the wrapped
   * instance itself.
   */
  public JObject json() throws Exception
  {
    return new JObject(json.getJSON());
  }
}
