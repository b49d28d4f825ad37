/*
 * Handles an order-editor save request. `update` takes each section's JSON from the request
 * (general, address, vendor POs for resell orders only, external notes, internal notes) and hands
 * it to that section's data class, which applies it to the shared PO and transaction set and
 * reports whether anything changed. Only when something changed and `isDataValid` passes does it
 * add warnings, save the set, commit, bump the stored per-section update counters and report the
 * transmitted state. Validation and warning text goes into the response through `JDialog`, and
 * "Saved" tells the client whether a commit happened.
 */
package ingen.oasis.orders.awi.editor.vue.editor;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.address.api.AddressData;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.awi.editor.vue.editor.api.OrderEditorHandler;
import ingen.oasis.orders.awi.editor.vue.editor.general.api.GeneralData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.ExternalNotesData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.InternalNotesData;
import ingen.oasis.orders.awi.editor.vue.editor.vendororders.api.VendorPOsData;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.supervisor.CHSC_DISTRIBUTORACCOUNTS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.util.StringExtras;

import java.util.HashSet;

import norian.json.JDialog;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class SaveOrderUpdates extends BaseOrderEditorAxiosApi
{

  @Override
  public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception
  {
    // Only `update` is supported; read requests throw.
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet) throws Exception
  {
    // `bUpdated` records that any section changed; `bSaved` becomes true only after the commit.
    boolean bUpdated = false;
    boolean bSaved = false;
    // Names gathered here are the keys whose counters `incrementUpdateID` raises, so they must
    // match the key names stored there.
    HashSet<String> hsChangedAPIs = new HashSet<>();
    JObject jOrderUpdates = getData(jRequest);
    JObject jGeneralData = jOrderUpdates.getObjectForKey("GeneralData");
    GeneralData gData = new GeneralData();
    // Every section receives the same `po` and `poSet` objects, so their changes pile up in memory
    // until the single save below.
    if (gData.updateValues(context, jGeneralData, po, poSet, false))
    {
      hsChangedAPIs.add("GeneralData");
      bUpdated = true;
    }
    JObject jAddressData = jOrderUpdates.getObjectForKey("AddressData");
    AddressData aData = new AddressData();
    if (aData.updateValues(context.getUserContext(), jAddressData, po, poSet))
    {
      hsChangedAPIs.add("AddressData");
      bUpdated = true;
    }

    // Vendor PO data is handled only for resell orders. If it reports no change and is invalid,
    // the call returns "Saved" false at once: the notes sections are skipped and nothing is saved.
    if (po.isResell())
    {
      JObject jVendorOrdersData = jOrderUpdates.getObjectForKey("VendorPOsData");
      VendorPOsData vData = new VendorPOsData();
      if (vData.updateValues(context, jResponse, jVendorOrdersData, po, poSet))
      {
        hsChangedAPIs.add("VendorPOsData");
        bUpdated = true;
      }
      else if(vData.isNotValid())
      {
        jResponse.set("Saved", false);
        return jResponse;
      }
    }
    JObject jExternalNotesData = jOrderUpdates.getObjectForKey("ExternalNotesData");
    ExternalNotesData eData = new ExternalNotesData();
    if (eData.updateValues(context.getUserContext(), jExternalNotesData, po, poSet))
    {
      hsChangedAPIs.add("ExternalNotesData");
      bUpdated = true;
    }
    JObject jInternalNotesData = jOrderUpdates.getObjectForKey("InternalNotesData");
    InternalNotesData iData = new InternalNotesData();
    if (iData.updateValues(context.getUserContext(), jInternalNotesData, po, poSet))
    {
      hsChangedAPIs.add("InternalNotesData");
      bUpdated = true;
    }

    // The `&&` skips validation when nothing changed, and then "Saved" is false.
    if (bUpdated && isDataValid(context.getUserContext(), po, poSet, jResponse))
    {
      getWarnings(context.getUserContext(), po, poSet, jResponse);
      // Validation and warnings may have changed the PO (its action or cleared contacts) just
      // before the whole set is written.
      poSet.getCustomerPO().setDirty(true);
      poSet.save();
      context.getUserContext().commit();
      bSaved = true;
      // Counters and transmitted state are returned only after a successful commit.
      jResponse.set("UpdateIDs", incrementUpdateID(context.getUserContext(), po, hsChangedAPIs));
      jResponse.set("transmittedState", getTransmittedState(context.getUserContext(), po));
    }
    jResponse.set("Saved", bSaved);
    return jResponse;
  }

  /**
   * Checks run in a fixed order; the first failing check writes a dialog message to `jResponse`
   * and returns false. An untransmitted order with action 1 is moved to action 2 before any check,
   * even if a later check fails.
   */
  public static boolean isDataValid(UserContext context, CHSC_PO po, TransactionSet tset, JObject jResponse) throws Exception
  {
    try (UserContext contexT = context.startTransaction())
    {
      if (!po.isTransmitted() && po.getAction() == 1)
      {
        po.setAction(2);
      }
      if (po.getPONumber() == null || po.getPONumber().trim().length() == 0)
      {
        JDialog.msg(jResponse, "Invalid PO number", "PO number may not be 'blank'. Please enter a non-blank number before saving PO");
        return false;
      }
      if (!po.isSell() && (po.getManufacturerID() == null || po.getManufacturerID().trim().length() == 0))
      {
        JDialog.msg(jResponse, "No Manufacturer", "No manufacturer selected. Please select a manufacturer before saving PO");
        return false;
      }
      if (NString.isBlank(po.getDistributorID()))
      {
        JDialog.msg(jResponse, "No distributor", "No distributor selected. Please select a distributor before saving PO");
        return false;
      }
      if (po.hasBlankParts())
      {
        JDialog.msg(jResponse, "Blank fixture numbers", "One or more fixture lines do not have fixture numbers. Please ensure the 'Part' column is filled in for all lines on the order");
        return false;
      }
      if (NString.isBlank(po.getCSRUserID()))
      {
        JDialog.msg(jResponse, "No CSR", "Must assign a CSR to the order");
        return false;
      }
      // The preference defaults to "Y", so a quoter is required only when it is set to "N".
      if (contexT.getGlobalPreferences(null).get("ALLOW_BLANK_QUOTERS", "Y").equals("N") && NString.isBlank(po.getQuoterUserID()))
      {
        JDialog.msg(jResponse, "No Quoter", "Must assign a Quoter to the order");
        return false;
      }
      // The message is always added, but it blocks only new orders; existing orders go on with the
      // message in the response.
      if (po.has1LOT())
      {
        JDialog.msg(jResponse, "BAD LOT LINE", "Do not use QTY=1 PartNumber=LOT.\n\nType 'LOT' in the quantity column of the lot line instead.\n\nThis will transfer data to manufacturers properly and report properly in OASIS.");
        if (po.isNewOrder())
        {
          return false;
        }
      }

      CHSC_MANUFACTURERS mfg;

      // Distributor checks run only when the set has a distributor record; a blank distributor ID
      // was already rejected above.
      CHSC_DISTRIBUTORS dist = tset.getDistributor();
      if (dist != null)
      {
        if (!dist.isActive())
        {
          JDialog.msg(jResponse, "Inactive Customer", "Customer entry is not active - orders not allowed");
          return false;
        }
        if (dist.isCreditHoldStop())
        {
          JDialog.msg(jResponse, "CREDIT HOLD!", "Customer is on credit hold - orders not allowed");
          return false;
        }
        if (po.isResell())
        {
          if (!dist.isResellOk())
          {
            JDialog.msg(jResponse, "Not authorized for resell", "Customer is not setup for resell orders. Please identify tax terms and configure as required.");
            return false;
          }
        }
      }
      // Commissioned orders need a manufacturer that exists, is active when the PO is new, and is
      // not resale-only.
      if (po.isCommissioned())
      {
        mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(contexT, po.getManufacturerID());
        if (mfg == null)
        {
          JDialog.msg(jResponse, "Manufacturer not found", "The manufacturer entry was not found. Was the manufacturer deleted?");
          return false;
        }
        else
        {
          if (!mfg.isActive() && po.isNew())
          {
            JDialog.msg(jResponse, "Manufacturer not active", "Not able to save new order with inactive manfuacturer.");
            return false;
          }
          if (mfg.isResaleOnly())
          {
            JDialog.msg(jResponse, "Invalid manfuacturer", "Manufacturer is for resell only - commissioned orders not allowed");
            return false;
          }
          if (dist != null)
          {
            CHSC_DISTRIBUTORACCOUNTS acct = null;
            // Any error in the account lookup is swallowed and treated as having no account.
            try
            {
              acct = CHSC_DISTRIBUTORACCOUNTS.getAccount(context, dist.getDistributorID(), mfg.getManufacturerID());
            }
            catch (Exception ex)
            {

            }

            if (acct == null)
            {
              // An AccountRequired of "Y" blocks the save, "X" suppresses the note, and any other
              // value, including null, adds a non-blocking note for new orders only.
              if (mfg.getAccountRequired() != null && mfg.getAccountRequired().equals("Y"))
              {
                JDialog.msg(jResponse, "CAN NOT CONTINUE:", "Manufacturer requires an account to be created before an order is placed. This distributor does not have an account with the selected manufacturer (or is not setup in OASIS).");
                return false;
              }
              if (mfg.getAccountRequired() != null && mfg.getAccountRequired().equals("X"))
              {
              }
              else
              {
                if (tset.getCustomerPO().isNewOrder())
                {
                  JDialog.addMessage(jResponse, "NOTE:", "Customer does not have an account with the selected manufacturer. Please confirm order with manufacturer before continuing.");
                }
              }
            }
          }
        }
      }
      else if (po.isConsolidation())
      {
        // For consolidation orders, a PO whose order type equals the sample type's skips the
        // manufacturer checks; a missing manufacturer is allowed, but one that is found must allow
        // resale and be active.
        CHSC_MANUFACTURERS_Factory mfgFactory = CHSC_MANUFACTURERS_Factory.getInstance();
        //manfuacturer record may be optional for consolidated orders
        boolean bSample = false;
        mfg = mfgFactory.getManufacturer(contexT, po.getManufacturerID());
        CHSC_PO_TYPE type = CHSC_PO_TYPE.getSample(context.getAnyConnection());
        if (type != null)
        {
          bSample = type.getOrderType() == tset.getCustomerPO().getOrderType();
        }
        if (!bSample)
        {
          if (mfg != null)
          {
            if (mfg.isResaleOk())
            {
              if (!mfg.isActive())
              {
                JDialog.msg(jResponse, "Inactive Manufacturer", "Manufacturer entry is not active - orders not allowed");
                return false;
              }
            }
            else
            {
              JDialog.msg(jResponse, "Invalid manfuacturer", "Manufacturer does not allow resell.");
              return false;
            }
          }
        }
      }
      // Order types other than commissioned and consolidation pass once the common checks succeed.
      return true;
    }
  }

  /**
   * Never blocks the save: it only adds messages and clears stale contacts in memory, which the
   * `poSet.save` that follows in `update` then stores. Exceptions are logged.
   */
  private void getWarnings(UserContext context, CHSC_PO po, TransactionSet tset, JObject jResponse)
  {
    try
    {
      try (UserContext contexT = context.startTransaction())
      {
        //Have a contact on the order. Is the contact still with the distributor?
        CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(contexT, po.getDSTContactDBID(), po.getDSTContactID());
        if (cnt != null)
        {
          boolean bFound = false;
          //need ALL related distributors
          for (CHSC_DISTRIBUTORS dist : CHSC_DISTRIBUTORS_Factory.getInstance().getRelatedDistributors(contexT, po.getDistributorID()))
          {
            // The contact counts as current if its distributor matches any distributor related to
            // the order's distributor, not only the exact one.
            if (NString.equals(cnt.getDistributorID(), dist.getDistributorID()))
            {
              bFound = true;
              break;
            }
          }
          if (!bFound)
          {
            JDialog.addMessage(jResponse, "Customer contact is no longer with company", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the customer contact.");
            //contact is no longer with company. User will see message
            po.setDSTContactDBID(null);
            // Example: a contact whose distributor is not in the related list has its DB ID set to
            // null and its ID set to 0 on the PO.
            po.setDSTContactID(0);
          }
        }
        if (!StringExtras.isBlankNULL(po.getManufacturerID()))
        {
          CHSC_CONTACTS mfgContact = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getMFGContactDBID(), po.getMFGContactID());//for contacting the manufacturer
          if (mfgContact != null)
          {
            boolean bFound = false;
            //Get related manufacturers
            for (CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getRelatedManufacturers(context, po.getManufacturerID()))
            {
              if (StringExtras.isEqualNULL(mfgContact.getManufacturerID(), mfg.getManufacturerID()))
              {
                bFound = true;
                break;
              }
            }
            if (!bFound)
            {
              //contact no longer with manufacturer
              JDialog.addMessage(jResponse, "Manufacturer contact is no longer with company", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the manufacturer contact.");
              //contact is no longer with company. User will see message
              po.setMFGContactDBID(null);
              po.setMFGContactID(0);
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      Debug.getInstance().log(ex);
    }
  }

  /**
   * Counters live in the "OrderEditor" global preferences under "po:<dbid>:<poid>". The first call
   * stores every counter at 0 with the current revision and does not count this save's changes.
   * Later calls add one per changed section, e.g. a stored GeneralData of 2 becomes 3 when that
   * section changed. Keys that `update` never adds keep their stored values.
   */
  private JObject incrementUpdateID(UserContext context, CHSC_PO po, HashSet<String> hsChangedAPIs) throws Exception
  {
    String strPOKey = "po:" + po.getDBID() + ":" + po.getPOID();
    JObject jUpdateObject;
    String strResult = context.getGlobalPreferences("OrderEditor").get(strPOKey, "");
    if (NString.isBlank(strResult))
    {
      jUpdateObject = new JObject();
      jUpdateObject.set("Revision", po.getRevision());
      jUpdateObject.set("GeneralData", 0);
      jUpdateObject.set("AddressData", 0);
      jUpdateObject.set("AccountingData", 0);
      jUpdateObject.set("ExternalNotesData", 0);
      jUpdateObject.set("InternalNotesData", 0);
      jUpdateObject.set("VendorPOsData", 0);
      jUpdateObject.set("ProblemsData", 0);
      jUpdateObject.set("RevisionsData", 0);
      context.getGlobalPreferences("OrderEditor").set(strPOKey, jUpdateObject.getJSON());
    }
    else
    {
      jUpdateObject = new JObject(strResult);
      for (String strAPI : hsChangedAPIs)
      {
        jUpdateObject.set(strAPI, jUpdateObject.getIntegerForKey(strAPI) + 1);
      }
      jUpdateObject.set("Revision", po.getRevision());
      context.getGlobalPreferences("OrderEditor").set(strPOKey, jUpdateObject.getJSON());
    }
    return jUpdateObject;
  }

  /**
   * The first match wins: new orders come first; hold, release and partial apply only when the
   * order is not transmitted; a canceled order reports CANCEL even if transmitted. The result is
   * an empty string when nothing matches.
   */
  public String getTransmittedState(UserContext context, CHSC_PO po)
  {
    String strTransmittedState = "";
    if (po.isNewOrder())
    {
      strTransmittedState = OrderEditorHandler.NEW;
    }
    else if (po.isHoldOrder() && !po.isTransmitted())
    {
      strTransmittedState = OrderEditorHandler.HOLD;
    }
    else if (po.isReleasedOrder() && !po.isTransmitted())
    {
      strTransmittedState = OrderEditorHandler.RELEASE;
    }
    else if (po.isPartialRelease() && !po.isTransmitted())
    {
      strTransmittedState = OrderEditorHandler.PARTIAL;
    }
    else if (po.isCanceledOrder())
    {
      strTransmittedState = OrderEditorHandler.CANCEL;
    }
    else if (po.isTransmitted())
    {
      strTransmittedState = OrderEditorHandler.TRANSMITTED;
    }
    return strTransmittedState;
  }
}
