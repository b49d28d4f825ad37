/*
 * Loads an aged-invoice snapshot's raw XML and turns each Invoice child node under Invoices into a
 * ResultInvoice. Only invoices that pass the active filter flags are kept, checked against the
 * invoice record fetched through the user context. The filtered list is cached once and then feeds
 * sorting, due-level counts, totals per due level and totals per distributor per due level. Filter
 * flags come from a JSON request through setFilter or setFilterOriginal and must be set before the
 * list is first built. The snapshot constructor and setSnapshot build the list and all derived
 * totals at once, and every cache is filled only while null.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.results;

import ingen.oasis.core.metric.METRIC_SNAPSHOT;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;
import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

/**
 * Wraps the root XML node that holds the statistics for Aged Invoices.
 */
public class History {

	/**
	 * User context that the filter checks use to fetch invoice records and their payments and
	 * purchase orders.
	 */
	UserContext context;

	/**
	 * Parsed root of the snapshot XML; null until a snapshot is loaded, and the attribute getters
	 * then return their defaults.
	 */
	IXMLNode root;

	/**
	 * Invoices that passed the filters, in XML order; built lazily by getInvoicesI and never
	 * rebuilt once set.
	 */
	List<ResultInvoice> alInvoices;
	/**
	 * Copy of the filtered list sorted by invoice number, built once by getInvoices.
	 */
	List<ResultInvoice> alInvoicesSorted;

	private List<String> alDueInvoiceNumbers;
	/**
	 * Totals keyed by due level code, with entries only for levels that have at least one filtered
	 * invoice.
	 */
	HashMap<String, DueLevelTotals> hmDueInvoicesTotals;
	/**
	 * Totals keyed by distributor ID, then by due level; each customer map holds all four levels
	 * "0" to "3".
	 */
	HashMap<String, HashMap<String, DueLevelTotals>> hmDueInvoicesPerCustomer;

	/**
	 * Sums across all due levels, accumulated by setTotals through BDMath.add.
	 */
	BigDecimal bdTotalInvoiceAmount;
	BigDecimal bdTotalInvoiceReceived;
	BigDecimal bdTotalInvoiceReceivable;
	
	/**
	 * Filter flags; each true flag adds one condition an invoice must meet, and filterInvoice
	 * combines them with AND.
	 */
	boolean bHasPayment = false;
	boolean bNoPayment = false;
	boolean bIsDisputed = false;
	boolean bIsNotDisputed = false;
	boolean bHasRMA = false;
	boolean bChangeOrder = false;
	
	/**
	 * Constructs a History instance.
	 * 
	 * @param context
	 * @param snapshot
	 * @throws Exception 
	 */
	public History(UserContext context, METRIC_SNAPSHOT snapshot) throws Exception {
		// Parsing and both totals passes run here while every filter flag is still false, so all
		// invoices are loaded.
		String strXML = snapshot.getRawData(context);
		
		root = DocReader.getInstance().parse(strXML, true); 
		setTotals();
		setTotalsPerCustomer(context);
		
		this.context = context;
	}
	
	/**
	 * Constructs a History instance.
	 * 
	 * @param context
	 */
	public History(UserContext context) {
		this.context = context;
	}

	/**
	 * Sets the snapshot data.
	 * 
	 * @param snapshot
	 * @throws Exception 
	 */
	public void setSnapshot(METRIC_SNAPSHOT snapshot) throws Exception {
		// Uses the context given to the one-argument constructor. The list and totals are built
		// here with the filter flags set at that moment, and are not rebuilt if they already
		// exist.
		String strXML = snapshot.getRawData(context);

		root = DocReader.getInstance().parse(strXML, true); 
		setTotals();
		setTotalsPerCustomer(context);
	}
	
	public void setFilter(JObject jRequest) throws Exception {

		// Clears every flag first, so a request without a filter string leaves no filtering from
		// an earlier call.
		bHasPayment = false;
		bNoPayment = false;
		bIsDisputed = false;
		bIsNotDisputed = false;
		bHasRMA = false;
		bChangeOrder = false;
		
		JObject jData;	
		// Accepts either a wrapper with a data object or the object that holds the filter
		// directly.
		if (jRequest.getObjectForKey("data") != null) {
			jData = jRequest.getObjectForKey("data");
		}
		else
		{
			jData = jRequest;
		}
		
		if (jData != null) {
			// The filter value is itself a JSON string, which is parsed again below.
			String strFiltersJSONString = jData.getStringAtPath("filter");

			if (!NString.isBlank(strFiltersJSONString)) {
				JObject joFilters = new JObject(strFiltersJSONString);
				
				// Payment filters
				String strPaymentOption = joFilters.getStringForKey("payment");
				// The payment and disputed choices each set one flag and clear its opposite, so at
				// most one of each pair is on; any other text leaves both off.
				if (NString.equals(strPaymentOption, "Has Payment")) {
					setHasPaymentFilter(true);
					setNoPaymentFilter(false);
				}
				if (NString.equals(strPaymentOption, "No Payment")) {
					setNoPaymentFilter(true);
					setHasPaymentFilter(false);
				}
				
				// Disputed filters
				String strDisputedOption = joFilters.getStringForKey("disputed");
				if (NString.equals(strDisputedOption, "Is Disputed")) {
					setDisputedFilter(true);
					setNotDisputedFilter(false);
				}
				else if (NString.equals(strDisputedOption, "Is Not Disputed")) {
					setNotDisputedFilter(true);
					setDisputedFilter(false);
				}
				
				// RMA / Change Order filters
				setChangeOrderFilter(joFilters.getBooleanForKey("hasChangeOrder"));
				setHasRMAFilter(joFilters.getBooleanForKey("hasRMA"));
			}
		}
	}
	
	/**
	 * Older filter format: a filters array of option strings, matched after lowercasing, so "Has
	 * Payment" and "HAS PAYMENT" both match, and unknown strings are skipped. Unlike setFilter,
	 * opposite options can both be set. Because filterInvoice ANDs the flags, choosing both has
	 * payment and no payment leaves no invoice qualifying.
	 */
	public void setFilterOriginal(JObject jRequest) throws Exception {
		
		bHasPayment = false;
		bNoPayment = false;
		bIsDisputed = false;
		bIsNotDisputed = false;
		bHasRMA = false;
		bChangeOrder = false;
		
		JObject jData;
		if (jRequest.getObjectForKey("data") != null) {
			jData = jRequest.getObjectForKey("data");
		}
		else
		{
			jData = jRequest;
		}

		if (jData != null) {
			String strFiltersJSONString = jData.getStringAtPath("filter");

			if (!NString.isBlank(strFiltersJSONString)) {

				JObject joFilters = new JObject(strFiltersJSONString);

				JArray jaFilters = joFilters.getArrayForKey("filters");
				String strFilterOption;
				for (int nIndex = 0; nIndex < jaFilters.getSize(); nIndex++) {
					strFilterOption = jaFilters.get(nIndex).getStringValue();
					strFilterOption = strFilterOption.toLowerCase();

					switch (strFilterOption) {
					case "has payment":
						setHasPaymentFilter(true);
						break;
					case "no payment":
						setNoPaymentFilter(true);
						break;
					case "is disputed":
						setDisputedFilter(true);
						break;
					case "is not disputed":
						setNotDisputedFilter(true);
						break;
					case "hasrma":
						setHasRMAFilter(true);
						break;
					case "changeorder":
						setChangeOrderFilter(true);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	public void setHasPaymentFilter(boolean b) {
		bHasPayment = b;
	}
	
	public void setNoPaymentFilter(boolean b) {
		bNoPayment = b;
	}
	
	public void setDisputedFilter(boolean b) {
		bIsDisputed = b;
	}
	
	public void setNotDisputedFilter(boolean b) {
		bIsNotDisputed = b;
	}
	
	public void setHasRMAFilter(boolean b) {
		bHasRMA = b;
	}
	
	public void setChangeOrderFilter(boolean b) {
		bChangeOrder = b;
	}

	/**
	 * Linear search of the filtered list for a matching numeric ID and DBID; returns null when the
	 * invoice is absent or was filtered out. Calling it builds the list if it is not built yet.
	 */
	public ResultInvoice getInvoice(String strDBID, int nInvID) throws Exception {
		
		ResultInvoice resultInvoice = null;
		
		for (ResultInvoice q : getInvoicesI()) {
			if (nInvID == q.getInvID() && q.getDBID().equals(strDBID)) {
				resultInvoice = q;
				break;
			}
		}
		
		return resultInvoice;
	}
	
	/**
	 * Returns null when getInvoice finds no match.
	 */
	public ResultInvoiceDue getInvoiceResult(String strDBID, int nInvID) throws Exception {
		
		ResultInvoiceDue invoiceResult = null;
		
		ResultInvoice invoice = getInvoice(strDBID, nInvID);
		if (invoice != null) {
			invoiceResult = invoice.getInvoiceResult();
		}
		
		return invoiceResult;
	}
	
	/**
	 * Returns the LastProcessedInvoiceCount attribute.
	 * 
	 * @return
	 */
	public int getLastProcessedInvoiceCount() {
		// Returns 0 when no snapshot is loaded.
		int nCount = 0;
		if (root != null) {
			nCount = root.getAttributeIntValue("LastProcessedInvoiceCount");
		}
		return nCount;
	}

	/**
	 * Returns the InvoicesScanned attribute.
	 * 
	 * @return
	 */
	public int getInvoicesScanned() {
		int nCount = 0;
		if (root != null) {
			nCount = root.getAttributeIntValue("InvoicesScanned");
		}
		return nCount;
	}

	/**
	 * Returns the DueLevel attribute.
	 * 
	 * @return
	 */
	public String getDueLevel() {
		// Empty string when no snapshot is loaded; the level checks below compare this value
		// against the codes "0" to "3".
		String strLevel = "";
		if (root != null) {
			strLevel = root.getAttributeValue("DueLevel");
		}
		return strLevel;
	}

	/**
	 * Returns true if due level is 0, Under 30 days.
	 * 
	 * @return
	 */
	public boolean isUnder30Level() {
		return NString.equals(getDueLevel(), "0");
	}

	/**
	 * Returns true if due level is 1, 30-60 days.
	 * 
	 * @return
	 */
	public boolean is30To60Level() {
		return NString.equals(getDueLevel(), "1");
	}

	/**
	 * Returns true if due level is 2, 61-90 days.
	 * @return
	 */
	public boolean is61To90Level() {
		return NString.equals(getDueLevel(), "2");
	}

	/**
	 * Returns true if due level is 3, Over 90 days.
	 * @return
	 */
	public boolean isOver90() {
		return NString.equals(getDueLevel(), "3");
	}

	/**
	 * Returns the alInvoices array list.
	 * 
	 * @return
	 */
	public List<ResultInvoice> getInvoicesI() {
		// Requires root to be set. Filters are applied once here, so changing a flag afterwards
		// does not change this list.
		if (alInvoices == null) {
			
			alInvoices = new ArrayList<ResultInvoice>();

			IXMLNode nodeInvoices = root.getNodeAtPath("Invoices");
			if (nodeInvoices != null && nodeInvoices.getChildren() != null) {
				for (IXMLNode nodeInvoice : nodeInvoices.getChildren()) {
					// Only children named Invoice are read; other nodes under Invoices are
					// skipped.
					if (nodeInvoice.getNodeName().equals("Invoice")) {
						ResultInvoice invoice = new ResultInvoice(nodeInvoice);
						
						if (filterInvoice(invoice)) {
							alInvoices.add(invoice);
						}
					}
				}
			}
		}
		
		return alInvoices;
	}
	
	/**
	 * The context from the first call is used for sorting; later calls return the cached list.
	 */
	public List<ResultInvoice> getInvoices(UserContext context) {
		if (alInvoicesSorted == null) {
			alInvoicesSorted = new ArrayList<>(getInvoicesI());
			
			Collections.sort(alInvoicesSorted, new Comparator<ResultInvoice>() {
				
				@Override
				public int compare(ResultInvoice o1, ResultInvoice o2) {
						try {
							// If reading either number throws, the error is logged and the pair is
							// treated as equal, so sorting still completes.
							return NString.compare(o1.getInvoiceNumber(context), o2.getInvoiceNumber(context));
						} catch (Exception ex) {
							Debug.getInstance().log(ex);
						}
						
						return 0;
				}
			});
		}
		
		return alInvoicesSorted;
	}
	
	/**
	 * Each enabled check runs only while the invoice still qualifies, so the first failing check
	 * stops the rest. With no flags set, every invoice qualifies. Any exception from a lookup
	 * excludes the invoice after its DBID and ID are logged.
	 */
	public boolean filterInvoice(ResultInvoice resultInvoice) {
		boolean bInvoiceQualifies = true;
		
		try {
			if (bInvoiceQualifies && bHasPayment) {
				bInvoiceQualifies = filterHasPayment(resultInvoice);
			}
			if (bInvoiceQualifies && bNoPayment) {
				bInvoiceQualifies = filterNoPayment(resultInvoice);
			}
			if (bInvoiceQualifies && bIsDisputed) {
				bInvoiceQualifies = filterIsDisputed(resultInvoice);
			}
			if (bInvoiceQualifies && bIsNotDisputed) {
				bInvoiceQualifies = filterIsNotDisputed(resultInvoice);
			}
			if (bInvoiceQualifies && bHasRMA) {
				bInvoiceQualifies = filterHasRMA(resultInvoice);
			}
			if (bInvoiceQualifies && bChangeOrder) {
				bInvoiceQualifies = filterChangeOrder(resultInvoice);
			}
		} catch (Exception ex) {
			
			Debug.getInstance().log("Aged Invoice Tile - Error attempting to evaluate CHSC_INVOICE.");
			Debug.getInstance().log("Invoice DBID: " + resultInvoice.getDBID());
			Debug.getInstance().log("Invoice ID: " + resultInvoice.getInvID());			
			Debug.getInstance().log(ex);
			
			bInvoiceQualifies = false;
		}
		
		return bInvoiceQualifies;
	}
	
	public boolean filterHasPayment(ResultInvoice resultInvoice) throws Exception {
		boolean bRet = false;
		
		// A missing invoice record makes both payment checks false, so that invoice is dropped
		// whichever payment filter is on.
		CHSC_INVOICE invoice = resultInvoice.getInvoice(context);
		
		if (invoice != null) {
			// Has payment means a non-null payment array with at least one entry.
			bRet = invoice.getPayments(context) != null && invoice.getPayments(context).length > 0;
		}

		return bRet;
	}
	
	public boolean filterNoPayment(ResultInvoice resultInvoice) throws Exception {
		boolean bRet = false;
		
		CHSC_INVOICE invoice = resultInvoice.getInvoice(context);
		
		if (invoice != null) {
			bRet = invoice.getPayments(context) == null || invoice.getPayments(context).length == 0;
		}

		return bRet;
	}
	
	public boolean filterIsDisputed(ResultInvoice resultInvoice) throws Exception {
		boolean bRet = false;
		
		// As with payments, a missing record fails both the disputed and the not-disputed checks.
		CHSC_INVOICE invoice = resultInvoice.getInvoice(context);
		
		if (invoice != null && invoice.isDisputed()) {
			bRet = true;
		}

		return bRet;
	}
	
	public boolean filterIsNotDisputed(ResultInvoice resultInvoice) throws Exception {
		boolean bRet = false;
		
		CHSC_INVOICE invoice = resultInvoice.getInvoice(context);
		
		if (invoice != null && !invoice.isDisputed()) {
			bRet = true;
		}

		return bRet;
	}
	
	public boolean filterHasRMA(ResultInvoice resultInvoice) throws Exception {
		boolean bRet = false;
		
		CHSC_INVOICE invoice = resultInvoice.getInvoice(context);
		
		if (invoice != null) {
			// The purchase order to inspect depends on invoice type: the PO for commissioned
			// invoices and the resell PO for buy-sell ones. An invoice of neither type fails the
			// check.
			CHSC_PO po = null;
			if (invoice.isCommissioned()) {
				po = invoice.getPO(context);
			}
			else if (invoice.isBuySell()) {
				po = invoice.getResellPO(context);
			}
			
			if (po != null) {
				bRet = CHSC_PO_RMA.hasRMAs(po.getConnection(), po);
			}
		}

		return bRet;
	}
	
	public boolean filterChangeOrder(ResultInvoice resultInvoice) throws Exception {
		boolean bRet = false;
		
		CHSC_INVOICE invoice = resultInvoice.getInvoice(context);
		
		if (invoice != null) {
			CHSC_PO po = null;
			if (invoice.isCommissioned()) {
				po = invoice.getPO(context);
			}
			else if (invoice.isBuySell()) {
				po = invoice.getResellPO(context);
			}
			
			if (po != null) {
				// A change order counts as present when the PO's change count is above zero.
				bRet = po.getChangeCount() > 0;
			}
		}

		return bRet;
	}

	/**
	 * Returns a table of header labels. String key is the code. String value is the Label.
	 * 
	 * @return
	 */
	public static HashMap<String, String> getAgedInvoiceCategories() {
		// Builds a new map on each call, mapping due level codes to header labels.
		HashMap<String, String> hmCategories = new HashMap<String, String>();
		hmCategories.put("0", "Under 30");
		hmCategories.put("1", "30 - 60");
		hmCategories.put("2", "61 - 90");
		hmCategories.put("3", "Over 90");
		return hmCategories;
	}
	
	/**
	 * Returns the number of loaded invoices that passed the filters.
	 * 
	 * @return
	 */
	public int getInvoicesCount() {
		// Counts the filtered list as loaded, so it relies on getInvoicesI having run, which both
		// snapshot loaders do.
		return alInvoices.size();
	}

	/**
	 * Returns the number of invoices with the due level.
	 * 
	 * @return
	 */
	public int getInvoicesDueLevelCount(String strDueLevel) {
		// Reads the cached list without loading it and returns 0 if no invoices are loaded yet.
		int nCount = 0;
		
		if (alInvoices != null && !alInvoices.isEmpty()) {
			for (ResultInvoice invoice : alInvoices) {
				String strResultDueLevel = invoice.getInvoiceResult().getDueLevel();
				if (NString.equals(strResultDueLevel, strDueLevel)) {
					nCount++;
				}
			}
		}
		
		return nCount;
	}

	/**
	 * Returns an array list of due invoices.
	 * 
	 * @return
	 */
	public List<ResultInvoice> getInvoicesDue(UserContext context) {
		return getInvoices(context);
	}

	/**
	 * Returns a list of invoices with a given due level.
	 * 
	 * @param strDueLevel
	 * @return
	 */
	public List<ResultInvoice> getInvoicesWithIssue(UserContext context, String strDueLevel) {
		// Keeps sorted order, because it filters the list from getInvoices.
		List<ResultInvoice> al = new ArrayList<ResultInvoice>();
		for (ResultInvoice resultInvoice : getInvoices(context)) {
			if (resultInvoice.hasDueLevel(strDueLevel)) {
				al.add(resultInvoice);
			}
		}
		return al;
	}

	/**
	 * Sets the totals.
	 */
	public void setTotals() {
		// Runs once; later calls keep the existing map. Example: two level "1" invoices with
		// totals 100 and 50 and one level "3" invoice of 200 give level "1" a count of 2 and a
		// total of 150, level "3" a count of 1 and a total of 200, and an overall amount of 350.
		if (hmDueInvoicesTotals == null) {
			hmDueInvoicesTotals = new HashMap<String, DueLevelTotals>();
			for (ResultInvoice resultInvoice : getInvoicesI()) {
				String strDueLevel = resultInvoice.getInvoiceResult().getDueLevel();
				// Both branches add the same amounts; the else branch only creates and stores the
				// entry for a level seen for the first time.
				if (hmDueInvoicesTotals.containsKey(strDueLevel)) {
					DueLevelTotals totals = hmDueInvoicesTotals.get(strDueLevel);
					totals.setDueLevel(strDueLevel);
					totals.incrementNumberOfInvoices();
					totals.addToInvoiceTotal(resultInvoice.getInvoiceResult().getInvoiceTotal());
					totals.addToInvoiceReceived(resultInvoice.getInvoiceResult().getInvoiceReceived());
					totals.addToInvoiceReceivable(resultInvoice.getInvoiceResult().getInvoiceReceivable());
					
					bdTotalInvoiceAmount = BDMath.add(bdTotalInvoiceAmount, resultInvoice.getInvoiceResult().getInvoiceTotal());
					bdTotalInvoiceReceived = BDMath.add(bdTotalInvoiceReceived, resultInvoice.getInvoiceResult().getInvoiceReceived());
					bdTotalInvoiceReceivable = BDMath.add(bdTotalInvoiceReceivable, resultInvoice.getInvoiceResult().getInvoiceReceivable());
				} else {
					DueLevelTotals totals = new DueLevelTotals();
					totals.setDueLevel(strDueLevel);
					totals.incrementNumberOfInvoices();
					totals.addToInvoiceTotal(resultInvoice.getInvoiceResult().getInvoiceTotal());
					totals.addToInvoiceReceived(resultInvoice.getInvoiceResult().getInvoiceReceived());
					totals.addToInvoiceReceivable(resultInvoice.getInvoiceResult().getInvoiceReceivable());
					hmDueInvoicesTotals.put(strDueLevel, totals);
					
					bdTotalInvoiceAmount = BDMath.add(bdTotalInvoiceAmount, resultInvoice.getInvoiceResult().getInvoiceTotal());
					bdTotalInvoiceReceived = BDMath.add(bdTotalInvoiceReceived, resultInvoice.getInvoiceResult().getInvoiceReceived());
					bdTotalInvoiceReceivable = BDMath.add(bdTotalInvoiceReceivable, resultInvoice.getInvoiceResult().getInvoiceReceivable());
				}
			}
		}
	}

	/**
	 * Sets the totals per customer.
	 */
	public void setTotalsPerCustomer(UserContext context) throws Exception {
		// Invoices whose record cannot be fetched are left out of the customer totals, though they
		// still count in setTotals.
		if (hmDueInvoicesPerCustomer == null) {
			hmDueInvoicesPerCustomer = new HashMap<String, HashMap<String, DueLevelTotals>>();
			for (ResultInvoice resultInvoice : getInvoicesI()) {
				
				CHSC_INVOICE dboInvoice = resultInvoice.getInvoice(context);
				
				if (dboInvoice != null) {
					
					// Customers are grouped by the distributor ID of the invoice record.
					String strCustomerID = dboInvoice.getDistributorID();
					if (hmDueInvoicesPerCustomer.containsKey(strCustomerID)) {
						HashMap<String, DueLevelTotals> hmCustomerTotals = hmDueInvoicesPerCustomer.get(strCustomerID);
						
						String strDueLevel = resultInvoice.getInvoiceResult().getDueLevel();
						DueLevelTotals totals = hmCustomerTotals.get(strDueLevel);
						totals.setDueLevel(strDueLevel);
						totals.incrementNumberOfInvoices();
						totals.addToInvoiceTotal(resultInvoice.getInvoiceResult().getInvoiceTotal());
						totals.addToInvoiceReceived(resultInvoice.getInvoiceResult().getInvoiceReceived());
						totals.addToInvoiceReceivable(resultInvoice.getInvoiceResult().getInvoiceReceivable());
						
					} else {
						
						HashMap<String, DueLevelTotals> hmCustomerTotals = new HashMap<String, DueLevelTotals>();
						// Seeding all four levels lets later invoices of this customer find their
						// level entry directly. It also gives every customer zero rows for levels
						// with no invoices.
						initializeCustomerTotalsHash(hmCustomerTotals);

						String strDueLevel = resultInvoice.getInvoiceResult().getDueLevel();
						DueLevelTotals totals = hmCustomerTotals.get(strDueLevel);
						totals.setDueLevel(strDueLevel);
						totals.incrementNumberOfInvoices();
						totals.addToInvoiceTotal(resultInvoice.getInvoiceResult().getInvoiceTotal());
						totals.addToInvoiceReceived(resultInvoice.getInvoiceResult().getInvoiceReceived());
						totals.addToInvoiceReceivable(resultInvoice.getInvoiceResult().getInvoiceReceivable());

						hmCustomerTotals.put(strDueLevel, totals);
						hmDueInvoicesPerCustomer.put(strCustomerID, hmCustomerTotals);
					}
				}
			}
		}
	}

	/**
	 * Fills the map with a zeroed DueLevelTotals for each code from "0" to "3".
	 */
	public void initializeCustomerTotalsHash(HashMap<String, DueLevelTotals> hmCustomerTotals) {
		DueLevelTotals totals;
		totals = new DueLevelTotals();
		totals.setDueLevel("0");
		hmCustomerTotals.put("0", totals);
		totals = new DueLevelTotals();
		totals.setDueLevel("1");
		hmCustomerTotals.put("1", totals);
		totals = new DueLevelTotals();
		totals.setDueLevel("2");
		hmCustomerTotals.put("2", totals);
		totals = new DueLevelTotals();
		totals.setDueLevel("3");
		hmCustomerTotals.put("3", totals);
	}
	
	/**
	 * Returns the customer table data.
	 * 
	 * @return
	 * @throws Exception 
	 */
	public HashMap<String, HashMap<String, DueLevelTotals>> getCustomerTableData(UserContext context) throws Exception {
		// Builds the per-customer map on first use if the snapshot loaders have not already done
		// so.
		if (hmDueInvoicesPerCustomer == null) {
			setTotalsPerCustomer(context);
		}
		return hmDueInvoicesPerCustomer;
	}
	
	/**
	 * Returns the total amount for a customer.
	 * 
	 * @return
	 */
	public BigDecimal getTotalAmountPerCustomer(String strCustomerID) {
		// Sums the invoice totals over the customer's four levels; for example, 100 in level "0"
		// and 40 in level "2" give 140. The customer ID must be present in the per-customer map.
		BigDecimal bdTotal = BigDecimal.ZERO;

		HashMap<String, DueLevelTotals> hmTotals = hmDueInvoicesPerCustomer.get(strCustomerID);

		for (String strDueLevel : hmTotals.keySet()) {
			DueLevelTotals totals = hmTotals.get(strDueLevel);
			bdTotal = BDMath.add(bdTotal, totals.getInvoiceTotal());
		}

		return bdTotal;
	}
	
	/**
	 * Returns the red invoice count.
	 * 
	 * @return
	 */
	public int getRedCount() {
		// Red is the over 90 level, code "3"; orange, yellow and blue below map to "2", "1" and
		// "0".
		return getInvoiceCountForLevel("3");
	}
	
	/**
	 * Returns the orange invoice count.
	 * 
	 * @return
	 */
	public int getOrangeCount() {
		return getInvoiceCountForLevel("2");
	}
	
	/**
	 * Returns the yellow invoice count.
	 * 
	 * @return
	 */
	public int getYellowCount() {
		return getInvoiceCountForLevel("1");
	}
	
	/**
	 * Returns the blue invoice count.
	 * 
	 * @return
	 */
	public int getBlueCount() {
		return getInvoiceCountForLevel("0");
	}
	
	/**
	 * Returns the total invoice amount.
	 * 
	 * @return
	 */
	public BigDecimal getTotalInvoiceAmount() {
		// Sum over all due levels, as accumulated by setTotals.
		return bdTotalInvoiceAmount;
	}
	
	/**
	 * Returns the red invoice total amount.
	 * 
	 * @return
	 */
	public BigDecimal getRedTotal() {
		return getInvoiceTotalForLevel("3");
	}
	
	/**
	 * Returns the orange invoice total amount.
	 * 
	 * @return
	 */
	public BigDecimal getOrangeTotal() {
		return getInvoiceTotalForLevel("2");
	}
	
	/**
	 * Returns the yellow invoice total amount.
	 * 
	 * @return
	 */
	public BigDecimal getYellowTotal() {
		return getInvoiceTotalForLevel("1");
	}
	
	/**
	 * Returns the blue invoice total amount.
	 * 
	 * @return
	 */
	public BigDecimal getBlueTotal() {
		return getInvoiceTotalForLevel("0");
	}
	
	/**
	 * Returns the number of invoices for a given due level.
	 * 
	 * @param strLevel
	 * @return
	 */
	public int getInvoiceCountForLevel(String strLevel) {
		// Levels with no invoices have no entry and give 0.
		if (hmDueInvoicesTotals.get(strLevel) != null) {
			return hmDueInvoicesTotals.get(strLevel).getNumberOfInvoices();
		}
		return 0;
	}
	
	/**
	 * Returns the invoice total amount for a given due level.
	 * 
	 * @param strLevel
	 * @return
	 */
	public BigDecimal getInvoiceTotalForLevel(String strLevel) {
		// A level with no entry gives zero.
		if (hmDueInvoicesTotals.get(strLevel) != null) {
			return hmDueInvoicesTotals.get(strLevel).getInvoiceTotal();
		}
		return BigDecimal.ZERO;
	}
	
	/**
	 * Returns the formatted currency value.
	 * 
	 * @param bdValue
	 * @return
	 */
	public String getFormattedCurrencyValue(BigDecimal bdValue) {
		// Formats through the currency formatter of the shared Styles instance.
		return Styles.getInstance().CFormat(bdValue);
	}
	
	/**
	 * Returns the formatted invoice count statement.
	 * 
	 * @param nCount
	 * @return
	 */
	public String getFormattedInvoiceCount(int nCount) {
		// Chooses wording by count: 0 gives "No invoices", 1 gives "1 invoice" and 7 gives "7
		// invoices".
		if (nCount == 0)
			return "No invoices";
		else if (nCount == 1)
			return nCount + " invoice";
		else
			return nCount + " invoices";
	}
	
	/**
	 * Tracks totals per due period.
	 */
	public class DueLevelTotals {
		
		/**
		 * Counters start at zero, so the first add records the first invoice's amounts.
		 */
		String strDueLevel = "";
		int nNumberOfInvoices = 0;
		BigDecimal bdInvoiceTotal = BigDecimal.ZERO;
		BigDecimal bdInvoiceReceived = BigDecimal.ZERO;
		BigDecimal bdInvoiceReceivable = BigDecimal.ZERO;
		
		public String getDueLevel() {
			return strDueLevel;
		}
		
		public void setDueLevel(String strDueLevel) {
			this.strDueLevel = strDueLevel;
		}
		
		public int getNumberOfInvoices() {
			return nNumberOfInvoices;
		}
		
		public void incrementNumberOfInvoices() {
			nNumberOfInvoices++;
		}
		
		public BigDecimal getInvoiceTotal() {
			return bdInvoiceTotal;
		}
		
		/**
		 * Adds through BDMath.add, the same helper used for the overall sums.
		 */
		public void addToInvoiceTotal(BigDecimal bdAmt) {
			this.bdInvoiceTotal = BDMath.add(this.bdInvoiceTotal, bdAmt);
		}
		
		public BigDecimal getInvoiceReceived() {
			return bdInvoiceReceived;
		}
		
		public void addToInvoiceReceived(BigDecimal bdAmt) {
			this.bdInvoiceReceived = BDMath.add(this.bdInvoiceReceived, bdAmt);
		}
		
		public BigDecimal getInvoiceReceivable() {
			return bdInvoiceReceivable;
		}
		
		public void addToInvoiceReceivable(BigDecimal bdAmt) {
			this.bdInvoiceReceivable = BDMath.add(this.bdInvoiceReceivable, bdAmt);
		}
		
	}
}
