/*
 * Serves the add-to-spec-project dialog, with the "method" query parameter choosing between two
 * steps. "Load" searches spec-registration quotes by territory and search text and returns them
 * with the territory list as JSON. "Save" copies the chosen quote's project fields, contacts,
 * commission splits and representative opportunities onto the PO or invoice transaction set named
 * by the "uri" query parameter, then saves and commits. The matched quotes and the transaction set
 * are kept in instance fields between calls, so Save only works on an instance that has already
 * served a Load.
 */
package ingen.oasis.invoices.awi.dialogs.api;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.IAssignedRepresentativeProvider;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRoleProvider;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.supervisor.ISalesAccountCreditProvider;
import ingen.oasis.invoices.commissioned.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTECONTACT;
import istad.chs.quotes.CHSC_QUOTESPLIT;
import istad.chs.quotes.CHSC_QUOTE_COMMISSIONOPPORTUNITY;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.sql.DBObject;

import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class AddToSpecProjectData extends BaseAxiosApi {
    /**
     * Results of the most recent Load; Save searches only this array for the selected quote
     * number.
     */
    private CHSC_QUOTE[] quotes;
    private final String METHOD_KEY = "method";

    private final String URI_KEY = "uri";
    /**
     * Set lazily by the first Save from the "uri" query parameter, then reused by every later Save
     * on this instance.
     */
    private ITransactionSet tset = null;
    /**
     * Territory and search key of the form "territory:search", copied into the session only when
     * the client asks for ShowNextTime.
     */
    private String strLast = null;

    /**
     * Any method value other than "Load" or "Save" returns the response unchanged.
     */
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
        String strMethod = getQueryParam(ctx, METHOD_KEY);
        switch ( strMethod )
        {
            case "Load":
            {
                jResponse = loadData(ctx, jResponse, jRequest);
                break;
            }

            case "Save":
            {
                jResponse = saveData(ctx, jResponse, jRequest);
                break;
            }
        }
        return jResponse;
    }

    private JObject loadData(APIContext ctx, JObject jResponse, JObject jRequest) throws Exception {
        String strSearchText = jRequest.getStringForKey("SearchText");
        String strTerritoryID = jRequest.getStringForKey("TerritoryID");

        // The key is rebuilt only when the session's "Last" differs from the value held here; for
        // example, territory "T1" and search "abc" give "T1:abc".
        if ( NString.equals(ctx.getSessionAttribute("Last"), strLast) == false ) {
            strLast = strTerritoryID + ":" + strSearchText;
        }

        String strQuoteNumber = null;
        // A '#' means quote-number search: "#123" becomes "%123%" and clears the text search. A
        // lone "#" leaves the quote number null and passes "#" on unchanged. Plain text such as
        // "abc" becomes "abc%".
        if ( NString.contains(strSearchText, "#") == true ) {
            strQuoteNumber = NString.removeChar(strSearchText, '#');
            if ( strQuoteNumber.length() > 0 ) {
                strQuoteNumber = "%" + strQuoteNumber + "%";
                strSearchText = null;
            }
            else {
                strQuoteNumber = null;
            }
        }
        else if ( NString.isBlank(strSearchText) == false ) {
            strSearchText = strSearchText + "%";
        }
        quotes = CHSC_QUOTE_Factory.getInstance().getSpecRegistration(ctx.getUserContext(), strTerritoryID, strQuoteNumber, strSearchText, true);

        JArray jaQuotes = new JArray();
        CHSC_QUOTE quote;
        JObject jo;
        // Each quote is sent with trimmed fields only; Save later finds the full record again by
        // quote number in the quotes field.
        for ( CHSC_QUOTE tmp : quotes ) {
            quote = tmp;
            jo = new JObject();
            jo.set("QuoteNumber", NString.trim(quote.getQuoteNumber()));
            jo.set("Project", NString.trim(quote.getProject()));
            jo.set("BidName", NString.trim(quote.getBidName()));
            jo.set("Location", NString.trim(quote.getLocation()));
            jo.set("State", NString.trim(quote.getLocationState()));
            jaQuotes.add(jo);
        }
        JArray jaTerritories = new JArray();
        CHSC_TERRITORY trty;
        // Territories are sent as text/value pairs, both holding the trimmed territory ID.
        for ( CHSC_TERRITORY tmp2 : CHSC_TERRITORY.getAllRows(ctx.getUserContext()) ) {
            trty = tmp2;
            jo = new JObject();
            jo.set("text", NString.trim(trty.getTerritoryID()));
            jo.set("value", NString.trim(trty.getTerritoryID()));
            jaTerritories.add(jo);
        }

        jResponse.set("Territories", jaTerritories);
        jResponse.set("Quotes", jaQuotes);

        if ( strLast != null && jRequest.getBooleanForKey("ShowNextTime") == true ) {
            ctx.setSessionAttribute("Last", strLast);
        }

        return jResponse;
    }

    private JObject saveData(APIContext ctx, JObject jResponse, JObject jRequest) throws Exception {
        boolean bSaved = false;
        String strSelectedQuote = jRequest.getStringForKey("SelectedQuote");

        /* Get the selected quote from the loaded collection */
        CHSC_QUOTE quote = null;
        // The quote number must match exactly. If nothing matches, quote stays null, nothing is
        // written and the response gets no "Saved" key.
        for ( CHSC_QUOTE tmp : quotes ) {
            if ( NString.equals(strSelectedQuote, tmp.getQuoteNumber()) ) {
                quote = tmp;
                break;
            }
        }

        /* Ensure TSet is loaded */
        if ( tset == null ) {
            // This runs before the quote check, so a missing or unusable URI throws even when no
            // quote was matched.
            loadTSet(ctx);
        }

        if (quote != null ) {
            /* Update The PO */
            CHSC_PO po = tset.getCustomerPO();
            po.setProject(quote.getProject());
            po.setAgentQuote(quote.getFullQuoteNumber());
            po.setBidName(quote.getBidName());
            // Links the PO back to the quote through the quote's DBID and quote ID.
            po.setParentType(1);
            po.setParentDBID(quote.getDBID());
            po.setParentID(quote.getQuoteID());
            po.setQuoterUserID(quote.getQuoterUserID());
            po.setAutoSplitCalc(quote.getAutoSplitCalc());
            // The order type changes only when a project PO type exists; otherwise the PO keeps
            // its current type.
            CHSC_PO_TYPE type = CHSC_PO_TYPE.getProject(ctx.getConnection());
            if ( type != null ) {
                po.setOrderType(type.getOrderType());
            }

            /* Copy the Project onto the Invoice as well */
            if ( tset instanceof TransactionSet ) {
                // Only the invoices TransactionSet has a customer invoice; a PO-based set gets the
                // project on the PO alone.
                TransactionSet invoiceTSet = (TransactionSet)tset;
                invoiceTSet.getCustomerInvoice().setProject(quote.getProject());
            }

            /* Configure the Specifiers on the TSet */
            ArrayList<ICustomerWithRole> alSpecifiers = new ArrayList<>();
            CustomerWithRole cwr;
            // One specifier is built per quote contact; a quote with no contacts still passes an
            // empty list to setSpecifiers.
            CHSC_QUOTECONTACT[] qcs = CHSC_QUOTECONTACT.getQuoteContacts(ctx.getConnection(), quote.getDBID(), quote.getQuoteID());
            for ( CHSC_QUOTECONTACT qc : qcs ) {
                cwr = new CustomerWithRole(ctx.getUserContext());
                cwr.setContact(qc.getContactDBID(), qc.getContactID());
                cwr.setDistributorID(qc.getDistributorID());
                cwr.setFreeFormDescription(qc.getFreeFormDescription());
                cwr.setRole(qc.getRole());
                cwr.setSalesInfluence(qc.getInfluence());
                cwr.setSalesUserID(qc.getResposibleUserID());
                alSpecifiers.add(cwr);
            }
            ((ICustomerWithRoleProvider)tset).setSpecifiers(alSpecifiers);

            /* Configure the Sales Account Credits on the TSet */
            ArrayList<ISalesAccountCredit> alAccounts = new ArrayList<>();
            SalesAccountCredit sac;
            CHSC_QUOTESPLIT[] qas = CHSC_QUOTESPLIT.getAllForQuote(ctx.getUserContext(), quote.getDBID(), quote.getQuoteID());
            // setSalesAccounts is called only when the quote has splits; with none, the
            // transaction set's accounts are left as they were.
            if ( qas != null && qas.length > 0 ) {
                for ( CHSC_QUOTESPLIT qa : qas ) {
                    sac = new SalesAccountCredit(ctx.getUserContext());
                    sac.setAccountID(qa.getAccountID());
                    sac.setSalesPercentage(qa.getPercentOfCommission());
                    alAccounts.add(sac);
                }
                ((ISalesAccountCreditProvider)tset).setSalesAccounts(po, alAccounts);
            }

            /* Configure the Assigned Representatives on the TSet */
            IAssignedRepresentativeProvider prov = (IAssignedRepresentativeProvider)tset;
            ArrayList<IAssignedRepresentative> alAssignedReps = new ArrayList<>();
            AssignedRepresentative ar;
            // The PO's manufacturer is used unless the PO is a sell. Then a single manufacturer
            // wins outright; with several, the first one marked as parent wins; if none is a
            // parent, the PO's own value stays.
            String strManfuacturerID = NString.trim(po.getManufacturerID());
            if ( po.isSell() == true ) {
                CHSC_MANUFACTURERS[] mfgs = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturers(ctx.getUserContext(), true);
                if ( mfgs.length == 1 ) {
                    strManfuacturerID = NString.trim(mfgs[0].getManufacturerID());
                }
                else if ( mfgs.length > 1 ) {
                    for ( CHSC_MANUFACTURERS mfg : mfgs ) {
                        if ( mfg.isParent() == true ) {
                            strManfuacturerID = NString.trim(mfg.getManufacturerID());
                            break;
                        }
                    }
                }
            }
            // Only opportunities for the chosen manufacturer ID become assigned representatives.
            CHSC_QUOTE_COMMISSIONOPPORTUNITY[] cos = CHSC_QUOTE_COMMISSIONOPPORTUNITY.getQuoteOpportunities(ctx.getConnection(), quote.getDBID(), quote.getQuoteID(), strManfuacturerID);
            for ( CHSC_QUOTE_COMMISSIONOPPORTUNITY co : cos ) {
                ar = new AssignedRepresentative();
                ar.setCommissionPercent(co.getCommissionPercent());
                ar.setOveragePercent(co.getOveragePercent());
                ar.setSalesPercent(co.getSalesPercent());
                ar.setOpportunityID(co.getOpportunityID());
                ar.setRepresentativeID(co.getOtherAgency());
                ar.setThisAgency(co.isThisAgency());
                alAssignedReps.add(ar);
            }
            prov.setRepresentatives(po, alAssignedReps);

            /* Save and commit */
            tset.save();
            // The commit goes through the user context after tset.save(); this is the only path
            // that sets "Saved".
            ctx.getUserContext().commit();
            bSaved = true;
            jResponse.set("Saved", bSaved);
        }
        return jResponse;
    }

    private void loadTSet(APIContext ctx) throws Exception {
        // Resolves the URI to its first transaction object and builds the matching transaction set
        // for it.
        String strURI = getQueryParam(ctx, URI_KEY);
        if ( NString.isBlank(strURI) == false ) {
            URIToObject uto = new URIToObject(strURI);
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
            if ( dbo != null && dbo instanceof CHSC_PO ) {
                CHSC_PO po = (CHSC_PO)dbo;
                // POs use the orders factory and invoices use the invoices factory, which is why
                // the second one is fully qualified.
                tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
            }
            else if ( dbo != null && dbo instanceof CHSC_INVOICE ) {
                CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
                tset = ingen.oasis.invoices.TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, ctx.getUserContext(), invoice);
            }
            else {
                // A null result or any other object type throws here, which aborts Save before any
                // change is made.
                throw new Exception("Cannot load TransactionSet");
            }
        }
        else {
            throw new Exception("Cannot load TransactionSet - no URI");
        }
    }
}
