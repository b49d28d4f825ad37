package ingen.oasis.invoices.awi.api;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.api.APIListing;
import ingen.oasis.core.awi.nww.controls.LabeledTimeframe;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.invoices.InvoiceListPanel_TableModel;
import ingen.oasis.invoices.awi.InvoiceFind;
import ingen.oasis.invoices.awi.InvoiceFindPanel;

import istad.chs.payments.CHSC_INVOICE;

import java.util.Date;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.NString;
import norian.xml.doc.XMLNode;

/**
 * Same as InvoiceListing, except that searches need a key search field or a date timeframe that
 * passes the two-year check.
 */
public class InvoiceListing_V2 extends APIListing
{
  /**
   * Checks for key search options or a valid timeframe search
   */
  boolean bHasTimeframe = false;
  /**
   * setFromJSON only ever sets these flags to true, and process reads them right after it.
   */
  boolean bHasValidDate = false;
  boolean bHasKeySearch = false;
  /**
   * Only reported to the client on error. Parsing below goes through DateUtil.parseDate.
   */
  String[] aDateFormats = {
      "MM/dd/yyyy",
      "MM/dd/yy",
      "yyyy-MM-dd",
      "MM-dd-yyyy",
      "MM-dd-yy",
      "MMddyyyy",
      "MMddyy",
      "MMM dd, yyyy"
  };
  /**
   * Request keys in this list are treated as timeframe controls in setFromJSON.
   */
  String[] aDateOptions = {
      "InvoiceDate",
      "CreateDate",
      "UpdateDate",
      "PaymentReceived",
      "InvoiceEntry",
      "POEntry"
  };
  /**
   * A non-blank value in one of these keys skips all timeframe checks.
   */
  String[] aKeySearchOptions = {
      "InvoiceNumber",
      "PO#",
      "ASO",
      "MFGOrder",
      "Project"
  };
  //==========================================================================
  // APIProcess Methods
  //==========================================================================
  /**
   * Implementation of APIProcess
   * @param   ctx         APIContext
   * @param   mon         IMonitor
   * @param   jResponse   Response specification
   * @param   jRequest    Request
   * @param   mm          Mime Messaging instance
   * @return  JObject
   * @throws  Exception
   */
  public JObject process (APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
  {
    JObject jo;
    if (jRequest.getStringForKey ("help") != null)
    {
      CHSC_INVOICE objs[] = new CHSC_INVOICE[0];
      InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel (ctx.getUserContext (), objs);
      InvoiceFindPanel pnl = new InvoiceFindPanel ();
      jo = getHelp (ctx.getUserContext (), jResponse, (IControlNWW) pnl.getNWWComponent (), model);
    }
    else
    {
      InvoiceFindPanel pnl = new InvoiceFindPanel ();
      IControlNWW ctrlFind = (IControlNWW) pnl.getNWWComponent ();
      ContentFactory cf = new ContentFactory
          (new ControlSuppression (ctx.getUserContext (), null), new XMLNode ());

      ControlRegistry cr = new ControlRegistry ();
      cr.setUserContext (ctx.getUserContext ());
      ctrlFind.initControl (cf, cr, new OCSS_StyleSet ());
      // Import JSON Request
      setFromJSON (ctrlFind.getControlRegistry (), jRequest);

      // Only applies when not doing key search
      if(!bHasKeySearch){
        // If no timeframe, definitely have to fail
        if(!bHasTimeframe){
          // Errors come back in jResponse together with the accepted formats and keys, and no
          // search runs.
          jResponse.set("Error", "Must provide a valid Date timeframe or Key Search field in Find Object. Date timeframe must be within a 2 year timeframe and format must NOT include time and must be Start:End");
          jResponse.set("ValidDateFormats", getDateFormats());
          jResponse.set("ValidDateOptions", getDateOptions());
          jResponse.set("ValidKeySearchOptions", getKeySearchOptions());
          return jResponse;
        }
        // Timeframe was not within 2 years
        else if(!bHasValidDate){
          // A timeframe key was present, but no value passed the two-year check.
          jResponse.set("Error", "Date timeframe must be within a 2 year timeframe.");
          return jResponse;
        }
      }

      // Apply to invoice search
      InvoiceFind find = new InvoiceFind (ctx.getDBContext ());
      InvoiceListPanel_TableModel model = new InvoiceListPanel_TableModel
          (ctx.getUserContext (), find.doSearch (ctrlFind, ctx.getUserContext ()));
      jo = getJSON (mon, jResponse, jRequest, model);
    }
    return jo;
  }

  /**
   * Set Controls from the supplied JSON specification
   * @param   cr        IControlRegistry
   * @param   jRequest  JObject
   */
  @Override
  protected void setFromJSON (IControlRegistry cr, JObject jRequest)
  {
    JObject jFind;
    // Find object containing search elements
    if (jRequest.getForKey ("Find") instanceof JObject){
      // Search fields may sit in a nested "Find" object. Otherwise the whole request is read as
      // the search.
      jFind = (JObject)jRequest.getForKey ("Find");
    }else{
      jFind = jRequest;
    }
    // Check for key search options
    bHasKeySearch = hasKeyOptionSearch(jFind);
    // bHasKeySearch is already known here, so date checks are skipped for key searches.
    for(String str : jFind.getKeys())
    {
      // Valid Date setter
      if(isValidDate(str)){
        // The key alone marks a timeframe, even if its value never parses.
        bHasTimeframe = true;
        // Attempt to set
        cr.setControlValue (str, jFind.getStringForKey (str));
        // Only applies to searches without keys
        if(bHasKeySearch || bHasValidDate) continue;
        // Check validity
        LabeledTimeframe tf = (LabeledTimeframe)cr.getControl (str);
        // The cast assumes every date option key names a LabeledTimeframe control. The control is
        // null when the panel has none of that name.
        if(tf != null){
          // Timeframe value
          String strDates = tf.getStringValue ();
          // Dates must be provided
          if(!NString.blank (strDates))
          {
            // delineated by a colon
            String[] dates = NString.splitBy (strDates, ':');
            // only applies to explicit selection
            if (dates != null && dates.length == 2)
            {
              // Only a value with exactly one ':' is checked. A value holding a time such as hh:mm
              // splits into more parts and never sets bHasValidDate.
              Date startDate = DateUtil.parseDate (dates[0]);
              Date endDate = DateUtil.parseDate (dates[1]);
              // Set if within 2 years
              if (DateUtil.withinYears (2, startDate, endDate)){
                // Once one timeframe passes, the remaining date keys are only set, not checked.
                bHasValidDate = true;
              }
            }
          }
        }
      }
      // All other setter
      else{
        cr.setControlValue (str, jFind.getStringForKey (str));
      }
    }
  }

  /**
   * Checks JSON Request for any keys that indicate key search possible
   * @param jFind
   * @return true/false has key options
   */
  public boolean hasKeyOptionSearch(JObject jFind){
    // Any key search field with a non-blank value makes this a key search.
    for(String str : jFind.getKeys()){
      if(isKeySearchField (str)){
        String strValue = jFind.getStringForKey (str);
        // Stars are removed first, so a value of only wildcards, such as "**", does not count as a
        // key search.
        strValue = NString.replaceAll (strValue, "*", "");
        if(!NString.blank (strValue)) return true;
      }
    }
    return false;
  }

  /**
   * Checks if a key is a valid date option
   * @param strDate - possible key
   * @return true/false if key is a valid date object
   */
  public boolean isValidDate(String strDate){
    // Exact match against aDateOptions.
    for(String strOption : aDateOptions){
      if(NString.equals (strOption, strDate)){
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if a key is a key search field
   * @param strDate - possible key
   * @return true/false if key is a key search field
   */
  public boolean isKeySearchField(String strDate){
    for(String strOption : aKeySearchOptions){
      if(NString.equals (strOption, strDate)){
        return true;
      }
    }
    return false;
  }

  /**
   * Get a client-friendly display of valid timeframes
   */
  public JArray getDateOptions(){
    // Cycle through time options
    JArray jDates = new JArray ();
    for(String strOption : aDateOptions){
      jDates.add (strOption);
    }
    return jDates;
  }

  /**
   * Get a client-friendly display of date formats
   */
  public JArray getDateFormats(){
    // Cycle through date formats
    JArray jDates = new JArray ();
    for(String strOption : aDateFormats){
      jDates.add (strOption);
    }
    return jDates;
  }

  /**
   * Get a client-friendly display of Key Search options
   */
  public JArray getKeySearchOptions(){
    // Cycle through key search options
    JArray jDates = new JArray ();
    for(String strOption : aKeySearchOptions){
      jDates.add (strOption);
    }
    return jDates;
  }
}
