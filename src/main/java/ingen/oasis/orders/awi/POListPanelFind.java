/*
 * Runs one named purchase-order search and keeps its result for the list panel. refresh must come
 * first. It stores the user context, reads filter values from the control registry and picks a
 * factory query by search name. It then sets both pos and a status message, and writes that
 * message to the "Search:" control. didFind, hasData, getData, getTableModel and getContent only
 * read this state afterwards. An unknown name, a "go" search with neither field filled, or a
 * negative day count leaves pos untouched, so on a fresh instance didFind reports false.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.orders.POListPanel_TableModel;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.Util;
import istad.math.Intenger;
import istad.util.StringExtras;

import norian.util.NString;

// -------------------------------------------------------------------
public class POListPanelFind
  {
  /**
   * Set by refresh and handed to the table model.
   */
  UserContext             context;
  /**
   * Status text, empty until a matching case sets it.
   */
  String                  strContent = "";
  /**
   * Null means no query ran; an empty array means a query ran and matched nothing.
   */
  CHSC_PO[]               pos = null;

  // -------------------------------------------------------------------
  public CHSC_PO[] getData()
    {
    // An empty array also yields null here, so use didFind to tell "ran, found none" from "not
    // run".
    if (!hasData())
      return null;
    else
      return pos;
    }

  // -------------------------------------------------------------------
  public boolean didFind()
    {
    return pos != null;
    }

  // -------------------------------------------------------------------
  public boolean hasData()
    {
    return pos != null && pos.length > 0;
    }

  // -------------------------------------------------------------------
  public Object getTableModel() throws Exception
    {
    // Called before refresh, this passes a null context and null orders to the model.
    return new POListPanel_TableModel(context, pos);
    }

  // -------------------------------------------------------------------
  public String getContent()
    {
    // With results, the count is appended, for example "Showing today's orders (3)". Otherwise
    // "(nothing found)" is appended directly, with no space.
    String str;
    if (hasData())
      str = strContent + " (" + pos.length + ")";
    else
      str = strContent + "(nothing found)";
    return str;
    }

  // -------------------------------------------------------------------
  public void refresh(UserContext context, IControlRegistry cr, String strSearch) throws Exception
    {
    this.context = context;
    // PO number and project are read twice: the str copies are rewritten into LIKE patterns below,
    // and the original copies stay as typed for the messages.
    String strPONumber = NString.trim(cr.getControlValueString("PONumber"));
    String originalPONumber = NString.trim(cr.getControlValueString("PONumber"));
    String strProject = NString.trim(cr.getControlValueString("Project"));
    String originalProject = NString.trim(cr.getControlValueString("Project"));
    String strStatus = NString.trim(cr.getControlValueString("Status"));
    String strType = NString.trim(cr.getControlValueString("Type"));
    String strNDays = NString.trim(cr.getControlValueString("NDays"));

    // True only when MyOrdersOnly holds exactly "Y"; passed to every factory query except the "go"
    // search.
    boolean bMeOnly = NString.equals(cr.getControlValueString("MyOrdersOnly"), "Y");


    // A null search name makes this switch throw NullPointerException.
    switch (strSearch)
      {
      case "go":
        {
        String strQuote = "";
        // The query runs only if a PO number or a project was entered; otherwise pos keeps its
        // prior value.
        if (!StringExtras.isBlankNULL(strPONumber) || !StringExtras.isBlankNULL(strProject))
          {
          strPONumber = StringExtras.blankNULL(strPONumber);
          // Each "*" becomes "%" and a trailing "%" is added, so "12*4" becomes "12%4%" and a
          // blank number becomes "%" before Util.conditionPONP.
          strPONumber = strPONumber.replace('*', '%');
          strPONumber += "%";
          strPONumber = Util.conditionPONP(strPONumber);

          strProject = StringExtras.blankNULL(strProject);
          // Project wildcards are added only when a project was given.
          if (!StringExtras.isBlankNULL(strProject))
            {
            strProject = strProject.replace('*', '%');
            strProject += "%";
            }
          // A project starting with "#" is moved, wildcards included, into strQuote with a leading
          // "%". Spaces, commas and "#" are passed to removeChars, and the project filter is
          // cleared.
          if (strProject.startsWith("#"))
            {
            strQuote = "%" + StringExtras.removeChars(strProject, " ,#");
            strProject = "";
            }

          // Only the PO number, project and quote patterns are passed; the other filter slots get
          // null and -1.
          pos = CHSC_PO_Factory.getInstance().getMatchingPOs(context, strPONumber,
                  null, null, null, null, null, null, -1, strProject, strQuote);
          }
        // When neither field was entered, no branch below sets a message, so strContent keeps its
        // earlier value.
        if (pos != null && pos.length > 0)
          {
          if (!StringExtras.isBlankNULL(strProject))
            {
            if (!StringExtras.isBlankNULL(strPONumber))
              strContent = "Showing search results for " + originalPONumber + " in " + originalProject;
            else
              strContent = "Showing search results for " + originalProject;
            }
          else
            if (!StringExtras.isBlankNULL(strQuote))
              {
              if (!StringExtras.isBlankNULL(strPONumber))
                strContent = "Showing search results for " + originalPONumber + " in " + originalProject;
              else
                strContent = "Showing search results for " + originalProject;
              }
            else if (!StringExtras.isBlankNULL(strPONumber))
              strContent = "Showing search results for " + originalPONumber;
          }
        else if (!StringExtras.isBlankNULL(strProject))
          if (!StringExtras.isBlankNULL(strPONumber))
            strContent = "No search results for " + originalPONumber + " in " + originalProject;
          else
            strContent = "No search results for " + originalProject;
        else if (!StringExtras.isBlankNULL(strQuote))
          if (!StringExtras.isBlankNULL(strPONumber))
            strContent = "No search results for " + originalPONumber + " in " + originalProject;
          else
            strContent = "No search results for " + originalProject;
        else if (!StringExtras.isBlankNULL(strPONumber))
            strContent = "No search results for " + originalPONumber;
        break;
        }

      // The fixed windows pass day counts 1, 2 and 7, along with the Status and Type controls
      // converted into filters.
      case "Today":
        pos = CHSC_PO_Factory.getInstance().getForDays(context, 1, bMeOnly,
                OrderStatus_model.getStatusFilter(context, strStatus),
                OrderKind_model.getTransactionFilter(strType));
        if (pos.length > 0)
          strContent = "Showing today's orders";
        else
          strContent = "No orders today";
        break;

      // Both spellings run the same two-day query.
      case "2 days":
      case "2days":
        pos = CHSC_PO_Factory.getInstance().getForDays(context, 2, bMeOnly,
                OrderStatus_model.getStatusFilter(context, strStatus),
                OrderKind_model.getTransactionFilter(strType));
        if (pos.length > 0)
          strContent = "Showing past 2 day's orders";
        else
          strContent = "No orders in past 2 days";
        break;

      case "7 days":
      case "7days":
        pos = CHSC_PO_Factory.getInstance().getForDays(context, 7, bMeOnly,
                OrderStatus_model.getStatusFilter(context, strStatus),
                OrderKind_model.getTransactionFilter(strType));
        if (pos.length > 0)
          strContent = "Showing past 7 day's orders";
        else
          strContent = "No orders in past 7 days";
        break;

      case "days":
        {
        // A count below zero skips the query, leaving pos and the message unchanged.
        int n = Intenger.parse(strNDays);
        if (n >= 0)
          {
          pos = CHSC_PO_Factory.getInstance().getForDays(context, n, bMeOnly,
                  OrderStatus_model.getStatusFilter(context, strStatus),
                  OrderKind_model.getTransactionFilter(strType));
          if (pos.length > 0)
            strContent = "Showing past " + n + " day's orders";
          else
            strContent = "No orders in past " + n + " days";
          }
        break;
        }

      case "Hold and Partial":
        // This and the cases below ignore the Status, Type and NDays controls and take only
        // bMeOnly plus fixed arguments.
        pos = CHSC_PO_Factory.getInstance().getHoldOrders(context, bMeOnly, -1);
        if (pos.length > 0)
          strContent = "Showing Hold and Partial orders";
        else
          strContent = "No Hold and Partial orders";
        break;

      case "Non Transmitted":
        pos = CHSC_PO_Factory.getInstance().getNonTransmitted(context, bMeOnly);
        if (pos.length > 0)
          strContent = "Showing Non-Transmitted orders";
        else
          strContent = "No Non-Transmitted orders";
        break;

      case "Problem Orders":
        pos = CHSC_PO_Factory.getInstance().getProblems(context, bMeOnly);
        if (pos.length > 0)
          strContent = "Showing Problem orders";
        else
          strContent = "No Problem orders";
        break;

      case "Disputed Orders":
        pos = CHSC_PO_Factory.getInstance().getDisputedPOs(context, bMeOnly, false);
        if (pos.length > 0)
          strContent = "Showing Disputed orders";
        else
          strContent = "No Disputed orders";
        break;

      case "Requested":
        // The boolean selects between the two RMA searches: false here for Requested, true below
        // for MFG Responded.
        pos = CHSC_PO_Factory.getInstance().getRMAs(context, false, bMeOnly);
        if (pos.length > 0)
          strContent = "Showing orders with Requested RMAs";
        else
          strContent = "No orders with Requested RMAs";
        break;

      case "MFG Responded":
        pos = CHSC_PO_Factory.getInstance().getRMAs(context, true, bMeOnly);
        if (pos.length > 0)
          strContent = "Showing orders with RMA responses";
        else
          strContent = "No orders with RMA responses";
        break;

      case "Unacknowledged":
        pos = CHSC_PO_Factory.getInstance().getUnacknowledged(context, null, null, null, bMeOnly);
        if (pos.length > 0)
          strContent = "Showing orders with Unacknowledged Shipments";
        else
          strContent = "No orders with Unacknowledged Shipments";
        break;

      case "Unscheduled":
        pos = CHSC_PO_Factory.getInstance().getUnscheduled(context, null, null, null, bMeOnly, null);
        if (pos.length > 0)
          strContent = "Showing orders with Unscheduled Shipments";
        else
          strContent = "No orders with Unscheduled Shipments";
        break;

      case "Unshipped":
        pos = CHSC_PO_Factory.getInstance().getUnshipped(context, null, null, null, -1, bMeOnly, null);
        if (pos.length > 0)
          strContent = "Showing Unshipped orders";
        else
          strContent = "No Unshipped orders";
        break;

      case "Missed Shipping Dates":
        pos = CHSC_PO_Factory.getInstance().getMissedShippingDates(context, null, null, null, bMeOnly, null);
        if (pos.length > 0)
          strContent = "Showing orders with missed shipping dates";
        else
          strContent = "No orders with missed shipping dates";
        break;
      }

    // The message is written in double quotes even when no case matched, in which case it is the
    // earlier or empty text.
    cr.setControlValue("Search:", "\"" + strContent + "\"");
    }

  } // end of class POListPanelFind
