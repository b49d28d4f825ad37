/*
 * Gathers the unpaid invoices a tile should show and wraps each one as an InvoiceData bound to its
 * per-invoice JSON state. The constructor does all the loading. It queries unpaid invoices, either
 * once or once per selected customer, with a reseller subquery as the filter. It keeps an invoice
 * only when its distributor is found and isSelected accepts it. isSelected applies, in order, four
 * assigned-to filters, a workgroup filter and two amount thresholds. Each filter passes everything
 * when its parameter is empty. After construction the list is read through getInvoiceCount,
 * getInvoice and getInvoiceData.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.invoices;

import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.invoices.awi.tile.agedinvoice.Parameters;
import ingen.oasis.invoices.awi.tile.agedinvoice.TileState;
import ingen.oasis.invoices.grp.SalesAccount;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import norian.calendar.FromToTimeframe;
import norian.json.JObject;
import norian.sql.Quote;
import norian.util.Debug;
import norian.util.NString;

public class ActiveInvoiceSource {

	/**
	 * Filled only by the constructor, in query order. Callers index it positionally through
	 * getInvoice.
	 */
	List<InvoiceData> alInvoices = new ArrayList<InvoiceData>();
	Parameters parameters;
	/**
	 * Quotes values for the SQL fragments built by getResellCompany and conditionallyAddList.
	 */
	Quote q;


	public ActiveInvoiceSource(UserContext context, TileState state, Parameters parms) throws Exception {
		parameters = parms;
		q = Quote.getInstance(context.getAnyConnection());

		CHSC_INVOICE[] invoices = null;

		// Either an empty string or a COUNT subquery condition on the invoice's parent PO. The
		// same filter is used for every query below.
		String strFilter = getResellCompany(parms);
		// With no customers chosen, a single query covers all unpaid invoices. Otherwise each
		// chosen customer is queried by distributor ID and the results are appended.
		if (parameters.getCustomerIDs().isEmpty()) {
			invoices = CHSC_INVOICE_Factory.getInstance().getUnpaidInvoices(context, strFilter, null, null, false, true, false);
			addInvoices(context, parms, invoices, state);
		} else {
			for (CHSC_DISTRIBUTORS customer : parms.getCustomers(context)) {
				// The flag is true for a customer that is a parent or is its own parent company.
				// hasChild is false whenever hasAtom is true.
				CHSC_INVOICE[] invs = CHSC_INVOICE_Factory.getInstance().getUnpaidInvoices(context, strFilter, null, customer.getDistributorID(), (hasAtom(customer) && !hasChild(customer)),
						true, false);
				addInvoices(context, parms, invs, state);
			}
		}

	}

	/**
	 * A null or empty array adds nothing. Invoices whose distributor lookup returns null are
	 * dropped before any filter runs.
	 */
	private void addInvoices(UserContext context, Parameters parms, CHSC_INVOICE[] invoices, TileState state) throws SQLException {		
		if ((invoices != null) && (invoices.length > 0)) {
			for (CHSC_INVOICE inv : invoices) {
				CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, inv.getDistributorID());
				if ((dist != null) && (isSelected(context, parms, inv))) {
					// Reuses the tile's stored state for this DBID and invoice ID, or creates it,
					// so the state persists across loads.
					JObject jo = state.getOrCreateInvoiceState(inv.getDBID(), inv.getInvoiceID());

					InvoiceData invoiceData = new InvoiceData(inv.getDBID(), inv.getInvoiceID(), jo);
					alInvoices.add(invoiceData);
				}
			}
		}
	}


	/**
	 * The checks stop at the first failure, so the paid and due amount lookups run only for
	 * invoices that pass every assigned-to and workgroup filter.
	 */
	private boolean isSelected(UserContext context, Parameters parms, CHSC_INVOICE dboInvoice) throws SQLException {
		if (!isAssignedToSelected(context, parms, dboInvoice, "orderAssignedToFilter")) return false;
		if (!isAssignedToSelected(context, parms, dboInvoice, "contractorAssignedToFilter")) return false;
		if (!isAssignedToSelected(context, parms, dboInvoice, "distributorAssignedToFilter")) return false;
		if (!isAssignedToSelected(context, parms, dboInvoice, "specifierAssignedToFilter")) return false;
		if (!isWorkgroupSelected(parms, dboInvoice)) return false;
		if (!inMaxPaidPercent(context, parms, dboInvoice)) return false;
		if (!inMinDuePercent(context, parms, dboInvoice)) return false;
		return true;
	}

	/**
	 * An empty ID list for the filter type accepts every invoice. Otherwise one shared ID between
	 * the filter and the invoice's sales IDs is enough.
	 */
	private boolean isAssignedToSelected(UserContext context, Parameters parms, CHSC_INVOICE dboInvoice, String strFilterType) {

		boolean bIsSelected = false;

		if (!parms.getAssignedToIDs(strFilterType).isEmpty()) {
			ArrayList<String> alInvoiceSalesIDs = getSalesIDsForFilter(context, dboInvoice, strFilterType);
			for (String strFilterAssignedToID : parms.getAssignedToIDs(strFilterType)) {
				if (alInvoiceSalesIDs.contains(strFilterAssignedToID)) {
					bIsSelected = true;
					break;
				}
			} 
		} else {
			bIsSelected = true;
		}

		return bIsSelected;

	}

	/**
	 * The filter type picks the source of sales IDs. Orders use the SalesAccount field.
	 * Contractors keep specifiers whose role matches the configured indirect customer, and
	 * distributors keep the direct one. Specifiers drop both roles. An unknown type, a null
	 * transaction set or any exception gives an empty list, so an active filter then rejects the
	 * invoice.
	 */
	public ArrayList<String> getSalesIDsForFilter(UserContext context, CHSC_INVOICE dboInvoice, String strFilterType) {

		ArrayList<String> alSalesIDs = new ArrayList<>();

		try {

			TransactionSet invSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context, dboInvoice);
			if (invSet != null) {

				switch (strFilterType) {

				case "orderAssignedToFilter":
					SalesAccount ifldSalesAccount = new SalesAccount();
					String strSalesIDs = (String)ifldSalesAccount.getValue(context, invSet);

					if (!NString.isBlank(strSalesIDs)) {

						// A semicolon-separated value is split and deduplicated. Any other
						// non-blank value is used whole as one ID.
						if(NString.contains(strSalesIDs, ";")) {

							for (String strID : NString.splitBySemiColon(strSalesIDs)) {
								if (!alSalesIDs.contains(strID)) {
									alSalesIDs.add(strID);
								}
							}

						} else {
							alSalesIDs.add(strSalesIDs);
						}
					}

					break;

				case "contractorAssignedToFilter":
					// Configured roles are upper-cased here because getSalesIDsForInvoice compares
					// against the upper-cased specifier role.
					String strIndirectCustomer = Specialization.getApplication().getIndirectCustomerConfigured(context).toUpperCase();
					alSalesIDs = getSalesIDsForInvoice(context, invSet, "", strIndirectCustomer, "", "");

					break;

				case "distributorAssignedToFilter":
					String strDirectCustomer = Specialization.getApplication().getDirectCustomerConfigured(context).toUpperCase();
					alSalesIDs = getSalesIDsForInvoice(context, invSet, strDirectCustomer, "", "", "");


					break;

				case "specifierAssignedToFilter":

					strDirectCustomer = Specialization.getApplication().getDirectCustomerConfigured(context).toUpperCase();
					strIndirectCustomer = Specialization.getApplication().getIndirectCustomerConfigured(context).toUpperCase();
					alSalesIDs = getSalesIDsForInvoice(context, invSet, "", "", strDirectCustomer, strIndirectCustomer);

					break;				}
			}
		} catch (Exception ex) {
			Debug.getInstance().log("Customer Aged Invoice Tile");
			Debug.getInstance().log("Filter evaluation for an invoice encountered an error");
			Debug.getInstance().log("Invoice DBID: " + dboInvoice.getDBID() + " ID: " + dboInvoice.getInvoiceID() + " Number: " + dboInvoice.getInvoiceNumber());
			Debug.getInstance().log(ex);

			alSalesIDs = new ArrayList<>();

		} 


		return alSalesIDs;

	}


	// Collects the sales user IDs of the invoice's specifiers, keeping or skipping them by role
	public ArrayList<String> getSalesIDsForInvoice(UserContext context, TransactionSet tset, String strUseDirectCustomer,
			String strUseIndirectCustomer, String strIgnoreDirectCustomer, String strIgnoreIndirectCustomer) throws Exception {

		ArrayList<ICustomerWithRole> alSpecifiers = tset.getSpecifiers();


		ArrayList<String> alSalesIDs = new ArrayList<>();
		if (alSpecifiers != null && !alSpecifiers.isEmpty()) {

			for (ICustomerWithRole customer : alSpecifiers) {

				// Specifiers with neither a customer name nor a free-form description are skipped
				// entirely.
				if (NString.isBlank(customer.getCustomerName()) && NString.isBlank(customer.getFreeFormDescription())) continue;

				// A blank argument is inactive. A non-blank use argument drops any specifier whose
				// role differs, and a non-blank ignore argument drops any whose role matches. For
				// example, with ignore arguments DIRECT and INDIRECT, a specifier with role
				// indirect is dropped.
				boolean bIgnore = false;
				if (!NString.isBlank(strUseDirectCustomer)) {

					if (!NString.equals(customer.getRole().toUpperCase(), strUseDirectCustomer)) {
						bIgnore = true;
					}
				}

				if (!NString.isBlank(strUseIndirectCustomer)) {

					if (!NString.equals(customer.getRole().toUpperCase(), strUseIndirectCustomer)) {
						bIgnore = true;
					}
				}

				if (!NString.isBlank(strIgnoreDirectCustomer)) {

					if (NString.equals(customer.getRole().toUpperCase(), strIgnoreDirectCustomer)) {
						bIgnore = true;
					}
				}				

				if (!NString.isBlank(strIgnoreIndirectCustomer)) {

					if (NString.equals(customer.getRole().toUpperCase(), strIgnoreIndirectCustomer)) {
						bIgnore = true;
					}
				}
				
				// Blank sales user IDs are never added, and duplicates are added once.
				if ((!bIgnore) && (!NString.isBlank(customer.getSalesUserID()))) {
					if (!alSalesIDs.contains(customer.getSalesUserID())) {
						alSalesIDs.add(customer.getSalesUserID());
					}
				}



			}


		}

		return alSalesIDs;

	}

	/**
	 * An empty workgroup list accepts all. Otherwise the invoice's create territory ID must equal
	 * one listed workgroup.
	 */
	private boolean isWorkgroupSelected(Parameters parms, CHSC_INVOICE dboInvoice) {
		boolean bIsSelected = false;

		if (!(parms.getWorkgroups().isEmpty())) {
			for (String strTerritory : parms.getWorkgroups()) {
				if (NString.equals(strTerritory, dboInvoice.getCreateTerritoryID())) {
					bIsSelected = true;
					break;
				}
			}
		} else {
			bIsSelected = true;
		}
		return bIsSelected;
	}

	/**
	 * A null or non-positive maximum disables this check. Otherwise the paid share must stay below
	 * it. For example, with a maximum of 50, 100 paid on 200 is 50%, so the invoice is rejected,
	 * while 90 paid on 200 is 45% and is kept. A zero invoice total is always rejected when the
	 * check is active.
	 */
	boolean inMaxPaidPercent(UserContext context, Parameters parms, CHSC_INVOICE dboInvoice) throws SQLException {
		BigDecimal bdMaxPaid = parms.getMaxPaidPercentage();
		if ((bdMaxPaid == null) || (bdMaxPaid.doubleValue() <= 0)) return true;
		BigDecimal bdInvoiceAmount = dboInvoice.getTotalPriceOfMaterial();
		double nInvoiceAmount = bdInvoiceAmount.doubleValue();
		if (nInvoiceAmount == 0) return false;
		BigDecimal bdAmountPaid = dboInvoice.getAmountPaid(context.getAnyConnection(), true);
		double nPercent = (bdAmountPaid.doubleValue()/nInvoiceAmount) * 100d;
		if (nPercent >= bdMaxPaid.doubleValue()) return false;
		return true;
	}


	/**
	 * Passes when either active threshold is met, and passes outright when neither is set. For
	 * example, with a 25% minimum, 120 due on 400 is 30% and passes even if a 150 dollar minimum
	 * is also set.
	 */
	boolean inMinDuePercent(UserContext context, Parameters parms, CHSC_INVOICE dboInvoice) throws SQLException {
	  BigDecimal bdMinDuePercent = parms.geMinAmountDuePercentage();
	  BigDecimal bdMinDueAmount = parms.getMinAmountDueDollars();
	  
		if ((bdMinDuePercent == null || bdMinDuePercent.doubleValue() <= 0) && (bdMinDueAmount == null || bdMinDueAmount.doubleValue() <= 0)) {
		  return true;
		}
		BigDecimal bdInvoiceAmount = dboInvoice.getTotalPriceOfMaterial();
		double nInvoiceAmount = bdInvoiceAmount.doubleValue();
		if (nInvoiceAmount == 0) {
		  return false;
		}
		BigDecimal bdAmountPaid = dboInvoice.getAmountDue(context,true);
		double nDue = bdAmountPaid.doubleValue();
		double nPercent = (nDue/nInvoiceAmount) * 100d;
    
    // Each threshold counts only when it is set and positive, so a missing percentage cannot fail
    // an invoice that meets the dollar minimum.
    if (bdMinDuePercent != null && bdMinDuePercent.doubleValue() > 0 && nPercent >= bdMinDuePercent.doubleValue()) {
      return true;
    }
    if (bdMinDueAmount != null && bdMinDueAmount.doubleValue() > 0 && bdMinDueAmount.doubleValue() <= nDue) {
      return true;
    }
    
    return false;    
	}

	/**
	 * Appends an IN clause built from the non-blank values. For example, the values a, an empty
	 * string and b give " AND field IN (quoted a, quoted b) ". A null array, an empty array or
	 * all-blank values leave the query unchanged.
	 */
	final String conditionallyAddList(String strQuery, String strField, String[] astr) {
		if ((astr != null) && (astr.length > 0)) {

			boolean bFirst = true;
			for (String str : astr) {
				if (NString.isBlank(str)) continue;
				if (bFirst) {
					bFirst = false;
					strQuery += " AND " + strField + " IN (";
				} else {
					strQuery += ", ";
				}
				strQuery += q.quote(str);
			}
			if (!bFirst) {
				strQuery += ") ";
			}
		}
		return strQuery;
	}


	public int getInvoiceCount() {
		return alInvoices.size();
	}

	public InvoiceData getInvoice(int n) {
		return alInvoices.get(n);
	}

	/**
	 * Linear search by DBID and invoice ID that returns the first match, or null when none
	 * matches. strDBID must be non-null because equals is called on it.
	 */
	public InvoiceData getInvoiceData(String strDBID, int nInvID) {
		InvoiceData invoiceData = null;
		for (InvoiceData idT : alInvoices) {
			if ((strDBID.equals(idT.getDBID())) && (nInvID == idT.getInvoiceID())) {
				invoiceData = idT;
				break;
			}
		}
		return invoiceData;
	}

	/**
	 * With resellers r1 and r2, this gives a COUNT(*) subquery for POs matching the invoice's
	 * parent DBID and ID whose BSID is in the quoted r1 and r2, followed by > 0. With no resellers
	 * it returns an empty string.
	 */
	public String getResellCompany(Parameters parms) {
		String strQuery = "";

		if (!parms.getResellCompany().isEmpty()) {
			for (String strResellCompany : parms.getResellCompany()) {
				if (NString.isBlank(strQuery)) {
					strQuery = "(SELECT COUNT(*) FROM CHSC_PO po WHERE po.DBID = inv.PARENTDBID  AND po.POID = inv.PARENTID  AND po.BSID IN (";
				} else {
					strQuery += ",";
				}
				strQuery += q.quote(strResellCompany);
			}
			strQuery += ")) > 0";
		}

		return strQuery;

	}

	public String getAssignedToOrderQuery(Parameters parms) {
		String strQuery = "";

		if (!parms.getResellCompany().isEmpty()) {
			for (String strResellCompany : parms.getResellCompany()) {
				if (NString.isBlank(strQuery)) {
					strQuery = "(SELECT COUNT(*) FROM CHSC_POSPLIT sp WHERE sp.DBID = inv.PARENTDBID  AND sp.POID = inv.PARENTID  AND sp.AccountID IN (";
				} else {
					strQuery += ",";
				}
				strQuery += q.quote(strResellCompany);
			}
			strQuery += ")) > 0";
		}

		return strQuery;

	}

	private String getTimeFrameQuery(UserContext context, Parameters parms) {

		String strQuery = "";
		if (!NString.isBlank(parms.getStringParameter("timeFrame"))) {
			FromToTimeframe timeFrame = new FromToTimeframe();
			timeFrame.setValue(parms.getStringParameter("timeFrame"));
			//Need to use DB Time
			Connection conn = context.getAnyConnection();
			Date dateNow = DBObject.getDBTime(conn);
			strQuery = timeFrame.getQuery(context.getAnyConnection(), "inv.InvoiceDate", dateNow);
		}

		return strQuery;

	}

	/**
	 * True when the customer is a parent or its distributor ID equals its parent company.
	 */
	public boolean hasAtom(CHSC_DISTRIBUTORS customer) {

		boolean bHasAtom = false;
		if (customer.isParent() || (NString.equals(customer.getDistributorID(), customer.getParentCompany()))) bHasAtom = true;
		return bHasAtom;
	}

	public boolean hasChild(CHSC_DISTRIBUTORS customer) {

		boolean bHasChild = false;
		// True only for a non-parent whose parent company is non-blank and differs from its own
		// ID.
		if ((!customer.isParent()) && (!NString.equals(customer.getDistributorID(), customer.getParentCompany())) && (!NString.isBlank(customer.getParentCompany()))) bHasChild = true;
		return bHasChild;
	}
}
