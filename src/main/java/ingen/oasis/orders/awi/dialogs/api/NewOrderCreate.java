/*
 * Creates a new customer order from a JSON request and reports whether it was made, along with a
 * page link to it. When a source order URI and PO number are given, it copies that order.
 * Otherwise, with a workgroup and PO number, it starts an empty commissioned or resell transaction
 * set chosen by the "type" field. In every path the order is put in held or released state, may
 * take the workgroup's territory and its commission splits as sales accounts, and is stamped with
 * PO number, distributor, manufacturer and CSR before being saved and committed. "Created" and
 * "NewURI" are written at the end unless an early return for a duplicate PO number skips them.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_TERRITORYSPLIT;
import istad.sql.DBObject;

import java.util.ArrayList;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class NewOrderCreate extends BaseAxiosApi {

  public NewOrderCreate() {
  }

  /**
   * Returns the same jResponse it was given. A duplicate PO number returns early without Created
   * or NewURI. Exceptions caught inside the type branches fall through and report Created false
   * with an ErrorMessage.
   */
  public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
    JObject jData = getRequest(jRequest);
    boolean bCreated = false;
    String strNewURI = "";
    CHSC_PO poNEW = null;

    if (jData != null) {
      String strURI = jData.getStringForKey("uri");
      String strType = jData.getStringForKey("type");
      String strPONumber = jData.getStringForKey("poNumber");
      String workgroupID = jData.getStringForKey("workgroup");
      String customerID = jData.getStringForKey("customer");
      String manufacturerID = jData.getStringForKey("manufacturer");
      String csrID = jData.getStringForKey("csr");
      String strOrderRelease = jData.getStringForKey("orderRelease");

      // A URI takes precedence: when both uri and poNumber are present only the copy path is
      // tried. If the URI does not resolve to an order, nothing is created and the workgroup
      // branch below is not reached.
      if (!NString.blank(strURI) && !NString.blank(strPONumber)) {
        URIToObject uto = new URIToObject(strURI);
        DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
        if (dbo != null && (dbo instanceof CHSC_PO)) {
          CHSC_PO order = (CHSC_PO) dbo;

          if ( order.isCommissioned() ) {
            // The new order is built from the source order by the factory. Internal notes and PO
            // notes are then cleared and freight allowed is set to N, overriding whatever the copy
            // carried.
            poNEW = CHSC_PO_Factory.getInstance().newCHSC_PO(ctx.getUserContext(), null, order, true);
            poNEW.setInternalNotes("");
            poNEW.setPONotes("");
            poNEW.setFreightAllowed("N");

          } else {
            poNEW = CHSC_PO_Factory.getInstance().newCHSC_PO(ctx.getUserContext(), null, order, true);
            poNEW.setInternalNotes("");
            poNEW.setPONotes("");
            poNEW.setFreightAllowed("N");
          }

          // Wraps the new order in a transaction set. Later edits are made on the set's customer
          // PO, and set.save() persists them.
          TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), poNEW);

          // 2 = released, 1 = held
          if (strOrderRelease == null || strOrderRelease.equals("R")) {
            // A missing orderRelease counts as "R", so released is the default. Each line's
            // released quantity is set to its full quantity, e.g. 10 ordered gives 10 released.
            set.getCustomerPO().setAction(2);

            for (int nIndex = 0; nIndex < poNEW.getRowCount(); nIndex++) {
              CHSC_POLINE line = set.getCustomerPO().getLine(nIndex);
              line.setReleased(line.getQuantity());
            }
          } else {
            // Any other orderRelease value, such as "H", holds the order and sets every line's
            // released quantity to 0.
            set.getCustomerPO().setAction(1);

            for (int nIndex = 0; nIndex < poNEW.getRowCount(); nIndex++) {
              CHSC_POLINE line = set.getCustomerPO().getLine(nIndex);
              line.setReleased(0);
            }
          }

          // default territory for new order
          if (NString.equals(order.getCreateTerritoryID(), workgroupID) == false) {
            // Territory and sales accounts are only changed when the requested workgroup differs
            // from the source order's create territory; otherwise the copied values stand. An
            // unknown workgroup also leaves them unchanged.
            CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), workgroupID);
            if ( null != trty ) {
              // A failure here is logged and written to ErrorMessage but does not stop the save
              // below. The order can therefore be created while the response still carries this
              // message.
              try {
                set.getCustomerPO().setCreateTerritoryID(trty.getTerritoryID());

                // Each territory split becomes one sales account credit carrying its account and
                // commission percentage. For example, two splits at 60 and 40 give two credits,
                // and the list is passed to setSalesAccounts for the customer PO.
                CHSC_TERRITORYSPLIT[] splits = CHSC_TERRITORYSPLIT.getAllForTerritory(set.getConnection(), trty.getTerritoryID());
                ArrayList<ISalesAccountCredit> salesAccounts = new ArrayList<>();
                for (CHSC_TERRITORYSPLIT split : splits) 
                {
                  SalesAccountCredit sac = new SalesAccountCredit(set.getContext(), split.getAccountID(), split.getPercentOfCommission());
                  salesAccounts.add(sac);
                }
                set.setSalesAccounts(set.getCustomerPO(), salesAccounts);
              } catch (Exception ex) {
                Debug.getInstance().log(ex);
                jResponse.set("ErrorMessage","Error creating order, check sales accounts.");
              }
            }              
          }

          // Counts existing POs with this PO number for the same manufacturer and customer. The
          // check runs before the new PO number is set, and any count above zero returns the error
          // without saving.
          int nDupCount = CHSC_PO_Factory.getInstance().countPOs(ctx.getUserContext(), manufacturerID, customerID, strPONumber);
          if (nDupCount > 0)
          {
            jResponse.set("ErrorMessage", "Error creating order.\nFound " + nDupCount + " other Pos with the same PO Number ('" + strPONumber + "') for Manufacturer: '" + manufacturerID + "' and Distributor: '" + customerID + "'.");
            return jResponse;
          }

          set.getCustomerPO().setPONumber(strPONumber);
          set.getCustomerPO().setDistributorID(customerID);
          set.getCustomerPO().setManufacturerID(manufacturerID);
          set.getCustomerPO().setCSRUserID(csrID);
          // Save and then commit on the user context make the order durable. The URI built
          // afterwards from poNEW is returned as a PageID query string.
          set.save();
          ctx.getUserContext().commit();

          bCreated = true;
          URICreator urc = new URICreator(poNEW);
          strNewURI = "?PageID=" + urc.getURI();
        }
      } else if (!NString.blank(workgroupID) && !NString.blank(strPONumber)) {
        // A null type is mapped to an empty string so the string switch does not throw. Unknown
        // types fall to default and create nothing.
        switch (strType == null ? "" : strType) 
        {
          case "Commissioned":
          // try-with-resources closes the transaction context on every exit, including the
          // duplicate-PO return. Any exception inside is logged and reported as a generic "Error
          // creating order."
          try (UserContext context = ctx.getUserContext().startTransaction()) {
            TransactionSet set = TransactionSet_Factory.getInstance().newCommissionedTransactionSet(null, context);
            // A null set skips all work and leaves Created false.
            if ( null != set )
            {
              // default territory for new order
              CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), workgroupID);
              if ( null != trty )
              {
                try {
                  set.getCustomerPO().setCreateTerritoryID(trty.getTerritoryID());

                  CHSC_TERRITORYSPLIT[] splits = CHSC_TERRITORYSPLIT.getAllForTerritory(set.getConnection(), trty.getTerritoryID());
                  ArrayList<ISalesAccountCredit> salesAccounts = new ArrayList<>();
                  for (CHSC_TERRITORYSPLIT split : splits) 
                  {
                    SalesAccountCredit sac = new SalesAccountCredit(set.getContext(), split.getAccountID(), split.getPercentOfCommission());
                    salesAccounts.add(sac);
                  }
                  set.setSalesAccounts(set.getCustomerPO(), salesAccounts);
                } catch (Exception ex) {
                  Debug.getInstance().log(ex);
                  jResponse.set("ErrorMessage","Error creating order, check sales accounts.");
                }
              }              
              if (set instanceof TransactionSet) {
                TransactionSet orderSet = set;
                orderSet.updateEstimated();
              }
              if (strOrderRelease == null || strOrderRelease.equals("R")) {
                set.getCustomerPO().setAction(2);

                for (int nIndex = 0; nIndex < set.getReferencedPO().getRowCount(); nIndex++) {
                  CHSC_POLINE line = set.getCustomerPO().getLine(nIndex);
                  line.setReleased(line.getQuantity());
                }
              } else {
                set.getCustomerPO().setAction(1); 
                for (int nIndex = 0; nIndex < set.getReferencedPO().getRowCount(); nIndex++) 
                {
                  CHSC_POLINE line = set.getCustomerPO().getLine(nIndex);
                  line.setReleased(0);
                }
              }
              // Here the duplicate check runs after the territory and release changes, but still
              // before anything is saved or the PO number is set.
              int nDupCount = CHSC_PO_Factory.getInstance().countPOs(ctx.getUserContext(), manufacturerID, customerID, strPONumber);
              
              if (nDupCount <= 0) {
                set.getCustomerPO().setPONumber(strPONumber);
                set.getCustomerPO().setDistributorID(customerID);
                set.getCustomerPO().setManufacturerID(manufacturerID);
                set.getCustomerPO().setCSRUserID(csrID);
                set.save();
                ctx.getUserContext().commit();

                bCreated = true;
                URICreator urc = new URICreator(set.getCustomerPO());
                strNewURI = "?PageID=" + urc.getURI();
              } else {
                // This message has a blank line after the first sentence, while the copy path's
                // has a single line break.
                jResponse.set("ErrorMessage", "Error creating order.\n\nFound " + nDupCount + " other Pos with the same PO Number ('" + strPONumber + "') for Manufacturer: '" + manufacturerID + "' and Distributor: '" + customerID + "'.");
                return jResponse;
              }
            } 
          } catch (Exception ex) {
            Debug.getInstance().log(ex);               
            jResponse.set("ErrorMessage", "Error creating order.");
          } 
          break;

          case "Resell":
            try (UserContext context = ctx.getUserContext().startTransaction()) {
              // Resell follows the commissioned steps on a resell transaction set, but it saves
              // without counting duplicate PO numbers.
              TransactionSet set = TransactionSet_Factory.getInstance().newResellTransactionSet(null, context);
              if (set != null) 
              {
                // default territory for new order
                CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), workgroupID);
                if ( null != trty )
                {
                  try {
                    set.getCustomerPO().setCreateTerritoryID(trty.getTerritoryID());

                    CHSC_TERRITORYSPLIT[] splits = CHSC_TERRITORYSPLIT.getAllForTerritory(set.getConnection(), trty.getTerritoryID());
                    ArrayList<ISalesAccountCredit> salesAccounts = new ArrayList<>();
                    for (CHSC_TERRITORYSPLIT split : splits) 
                    {
                      SalesAccountCredit sac = new SalesAccountCredit(set.getContext(), split.getAccountID(), split.getPercentOfCommission());
                      salesAccounts.add(sac);
                    }
                    set.setSalesAccounts(set.getCustomerPO(), salesAccounts);
                  } catch (Exception ex) {
                    Debug.getInstance().log(ex);
                    jResponse.set("ErrorMessage","Error creating order, check sales accounts.");
                  }
                }              
                if (set instanceof TransactionSet) {
                  TransactionSet orderSet = set;
                  orderSet.updateEstimated();
                }
                if (strOrderRelease == null || strOrderRelease.equals("R")) {
                  set.getCustomerPO().setAction(2);

                  for (int nIndex = 0; nIndex < set.getReferencedPO().getRowCount(); nIndex++) {
                    CHSC_POLINE line = set.getCustomerPO().getLine(nIndex);
                    line.setReleased(line.getQuantity());
                  }
                } else {
                  set.getCustomerPO().setAction(1); 
                  for (int nIndex = 0; nIndex < set.getReferencedPO().getRowCount(); nIndex++) 
                  {
                    CHSC_POLINE line = set.getCustomerPO().getLine(nIndex);
                    line.setReleased(0);
                  }
                }

                set.getCustomerPO().setPONumber(strPONumber);
                set.getCustomerPO().setDistributorID(customerID);
                set.getCustomerPO().setManufacturerID(manufacturerID);
                set.getCustomerPO().setCSRUserID(csrID);
                set.save();
                ctx.getUserContext().commit();

                bCreated = true;
                URICreator urc = new URICreator(set.getCustomerPO());
                strNewURI = "?PageID=" + urc.getURI();

              }
            } catch (Exception ex) {
              Debug.getInstance().log(ex);               
              jResponse.set("ErrorMessage", "Error creating order.");
            } 
            break;

          default:
            break;
        }
      }
    }

    // Reached on success, on caught errors and when no branch applied. Created stays false and
    // NewURI stays empty unless a save and commit completed.
    jResponse.set("Created", bCreated);
    jResponse.set("NewURI", strNewURI);

    return jResponse;
  }

}
