/*
 * Adapts one purchase order for an order editor that reads values by string key. `setURI` resolves
 * the URI to a PO, loads that order's transaction set and keeps the set's customer PO, then looks
 * up the order's auto-email tag attachment. `setContext` must run before `setURI`, because every
 * lookup uses the stored context. Display getters and `getValue` derive their text from that
 * single PO, and `getRMAs` walks the transaction set. `setAutoEmail` creates or updates the tag
 * attachment and commits it straight away.
 */
package ingen.oasis.orders.awi.editor.vue.editor;

import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.print.Styles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norian.util.Debug;
import norian.util.NString;

public class OrderEditorSource implements IControlDataForEditor
{

  protected final static Styles     styles                 = Styles.getInstance();
  /**
   * Shared by every database lookup and by the save and commit in `setAutoEmail`.
   */
  UserContext            context;
  String                 strURI;
  CHSC_PO                po;
  TransactionSet         poSet;
  boolean                bDirty                 = false;
  /**
   * Tag key used both to find and to create the attachment; a stored tag value of "Y" means auto
   * email is disabled for this order.
   */
  static final String    CFG_DISABLE_ORDER      = "AUTOEMAIL_DISABLE_ORDER";
  /**
   * Set only as a side effect of reading the "EnableDisableOrder" key and empty until then; its
   * two values are the ones `setAutoEmail` acts on.
   */
  String                 strDisable             = "";
  CHSC_PO_ATTACHMENTS    autoEmailAtt;

  @Override
  public void setContext(UserContext context)
  {
    this.context = context;
  }

  @Override
  public UserContext getContext()
  {
    return this.context;
  }

  @Override
  public void setURI(String uri)throws Exception
  {
    strURI = uri;
    // Loading happens only once, so later calls replace the URI string but keep the PO loaded from
    // the first URI.
    if(po==null)
    {
      URIToObject uto = new URIToObject(strURI);
      // The cast requires the URI's first transaction object to be a PO.
      po = (CHSC_PO) uto.getFirstTransactionDBO(context);
      poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po.getDBID(), po.getPOID());
      // Swaps in the transaction set's own customer PO, so this class and the set work on the same
      // instance.
      po = poSet.getCustomerPO();
      // Stays null when the order has no such tag; `getHeaderValue` and `setAutoEmail` both handle
      // that.
      autoEmailAtt = CHSC_PO_ATTACHMENTS.getTagAttachment(context, po.getDBID(), po.getPOID(), CFG_DISABLE_ORDER);
    }
  }

  @Override
  public String getURI()
  {
    return strURI;
  }

  public CHSC_PO getPO()
  {
    return this.po;
  }

  public String getOrderColor()
  {
    // Checks run in order and the first match wins, so a canceled buy order gets the canceled
    // colour; returns null with no PO or no matching category.
    if (po != null)
    {
      if (po.isCanceledOrder())
      {
        return "#ED2124";
      }
      else if (po.isBuy() || po.isSell())
      {
        return "#F6CB19";
      }
      else if (po.isCommissioned())
      {
        return "#FF8929";
      }
      else if (po.isConsolidation())
      {
        return "#87BC81";
      }
      else if (po.isCanceledOrder())
      {
        return "#ED2124";
      }
    }
    return null;
  }

  public String getOrderType()
  {
    if (po != null)
    {
      if (po.isBuy())
      {
        return "Buy";
      }
      else if (po.isSell())
      {
        return "Sell";
      }
      else if (po.isCommissioned())
      {
        return "Commissioned";
      }
      else if (po.isConsolidation())
      {
        return "Consolidation";
      }
    }
    return null;
  }

  public String getPONumber()
  {
    // Returns fixed placeholder text when `setURI` found no PO.
    return po == null ? "*** PO NOT FOUND ***" : getEditingPO().getPONumber();
  }

  /**
   * Keys not matched below fall through to the PO's generic `get`; `nRow` is not used.
   */
  Object getHeaderValue(String key, int nRow) throws Exception
  {
    Object value = null;
    switch (key)
    {
      case "Workgroup":
        value = getEditingPO().getCreateTerritoryID();
        break;
      case "OrderTransmissionStatus":
        if (NString.equals("Y", getEditingPO().getTransmitted()))
        {
          value = "Transmitted";
        }
        else
        {
          value = "Non-Transmitted";
        }
        break;
      case "OrderTransmissionBannerStatus":
        // Goes back through `getValue`, so it yields the same text as "OrderTransmissionStatus",
        // or null if that lookup fails.
        value = getValue("OrderTransmissionStatus", 0);
        break;
      case "OrderTransmissionReleaseChangeCount":
        value = "";
        // Example: release count 2 and change count 3 give "2/3"; if either count is negative the
        // value is "New".
        if (getEditingPO().getReleaseCount() >= 0 && getEditingPO().getChangeCount() >= 0)
        {
          value += getEditingPO().getReleaseCount() + "/" + getEditingPO().getChangeCount();
        }
        else
        {
          value += "New";
        }
        break;
      case "TransmittedTooltip":
        value = "Releases/Changes";
        break;
      case "OrderReleaseType":
        value = getEditingPO().getReleaseStatusText();
        break;
      case "EnableDisableOrder":
        // A tag value of "Y" means auto email is currently off, so the label offers the opposite
        // action and `strDisable` records it.
        if (autoEmailAtt != null
            && autoEmailAtt.getTagValue() != null
            && autoEmailAtt.getTagValue().equals("Y"))
        {
          value = "Enable Auto Email";
          strDisable = "enableAE";
        }
        else
        {
          value = "Disable Auto Email";
          strDisable = "disableAE";
        }
        break;
      default:
        value = getEditingPO().get(key);
    }
    return value;
  }

  public CHSC_PO getEditingPO()
  {
    return po;
  }

  @Override
  public Object getValue(String key, int nRow)
  {
    Object value = null;
    try
    {
      // Gives null without a lookup when no PO is loaded or the key is null; trimming lets "
      // Workgroup " match.
      if (po != null && key != null)
      {
        key = NString.trim(key);
        value = getHeaderValue(key, nRow);
      }
    }
    catch (Exception ex)
    {
      Debug.getInstance().log(ex);
    }
    return value;
  }

  @Override
  public void setValue(String key, int nRow, Object value)
  {
  }

  @Override
  public String isDataValid()
  {
    return null;
  }

  @Override
  public boolean isDirty()
  {
    return bDirty;
  }

  @Override
  public void startChanges()
  {
  }

  @Override
  public void endChanges()
  {
  }

  @Override
  public boolean save() throws Exception
  {
    return false;
  }

  public String getQuoteURI()
  {
    // Returns null unless the parent type is 1 and the quote is found; lookup errors are logged
    // rather than thrown, but a null `po` is not checked.
    String quoteURI = null;
    // parent type 1 is a quote
    if (po.getParentType() == 1)
    {
      try
      {
        CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
        if (q != null)
        {
          URICreator uric = new URICreator(q);
          quoteURI = uric.getURI();
        }
      }
      catch (Exception ex)
      {
        Debug.getInstance().log(ex);
      }
    }
    return quoteURI;
  }

  public boolean hasRMAs(UserContext context) throws SQLException
  {
    return !getRMAs(context).isEmpty();
  }

  List<CHSC_PO_RMA> alRMAs = new ArrayList<>();

  /**
   * Rebuilds the list on each call; for resell sets it gathers RMAs from every vendor PO (the loop
   * variable shadows the field), otherwise from the customer PO only, and it is empty when no set
   * is loaded.
   */
  public List<CHSC_PO_RMA> getRMAs(UserContext context) throws SQLException
  {
    alRMAs = new ArrayList<>();
    if (poSet != null)
    {
      if (poSet.isResell() && poSet instanceof ingen.oasis.orders.resell.TransactionSet)
      {
        ingen.oasis.orders.resell.TransactionSet tsetR = (ingen.oasis.orders.resell.TransactionSet) poSet;
        CHSC_PO_RMA[] rmas;
        for (CHSC_PO po : tsetR.getVendorPOs())
        {
          rmas = CHSC_PO_RMA.getPORMAs(context, po.getDBID(), po.getPOID());
          alRMAs.addAll(Arrays.asList(rmas));
        }
      }
      else
      {
        CHSC_PO_RMA[] rmas = CHSC_PO_RMA.getPORMAs(context, poSet.getCustomerPO().getDBID(), poSet.getCustomerPO().getPOID());
        alRMAs.addAll(Arrays.asList(rmas));
      }
    }
    return alRMAs;
  }

  public String getDisableAction()
  {
    return strDisable;
  }

  public CHSC_PO_ATTACHMENTS getAutoEmailAttachment()
  {
    return autoEmailAtt;
  }

  /**
   * "enableAE" stores "N" and "disableAE" stores "Y"; any other string does nothing. Failures,
   * including a null argument, are logged and not rethrown, so callers cannot tell whether the
   * change was saved.
   */
  public void setAutoEmail(String strType)
  {
    try
    {

    if (strType.equals("enableAE"))
    {
      if (autoEmailAtt == null)
      {
        // The description is set only when the attachment is created, so later toggles keep the
        // first description.
        autoEmailAtt = new CHSC_PO_ATTACHMENTS(context, po);
        autoEmailAtt.setTagKey(CFG_DISABLE_ORDER);
        autoEmailAtt.setFileName(CFG_DISABLE_ORDER);
        autoEmailAtt.setDescription("AutoEmail Disabled Order = 'N'");
      }
      autoEmailAtt.setTagValue("N");
      autoEmailAtt.save(context.getAnyConnection());
      context.commit();
    }
    else if (strType.equals("disableAE"))
    {
      if (autoEmailAtt == null)
      {
        autoEmailAtt = new CHSC_PO_ATTACHMENTS(context, po);
        autoEmailAtt.setTagKey(CFG_DISABLE_ORDER);
        autoEmailAtt.setFileName(CFG_DISABLE_ORDER);
        autoEmailAtt.setDescription("AutoEmail Disabled Order = 'Y'");

      }
      autoEmailAtt.setTagValue("Y");
      autoEmailAtt.save(context.getAnyConnection());
      context.commit();
    }
    }
    catch(Exception ex)
    {
      Debug.getInstance().log(ex);
    }
  }

}
