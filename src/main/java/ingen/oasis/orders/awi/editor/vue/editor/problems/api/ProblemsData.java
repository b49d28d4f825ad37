/*
 * Serves the problems panel of an order editor. get returns each recorded problem on the order
 * with its four amounts, its split rows and the follow-up entries taken from the order's
 * attachments, plus the companies a follow-up can be addressed to. update reads the "type" query
 * parameter: RESPONSIBILITY rewrites an existing problem's description, amounts and splits, and
 * FOLLOWUP creates or reuses a problem, sets its resolved flag and records a note. Split rows go
 * out as editable Account combobox and Percent text-field cells, and update reads those same cells
 * back through TableDataJson.
 */
package ingen.oasis.orders.awi.editor.vue.editor.problems.api;

import ingen.oasis.customers.awi.api.CustomerSelection;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.interapp.table.TableDataJson;
import ingen.oasis.manufacturers.awi.api.ManufacturerSelection;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.supervisor.dlg.business.CustomerWrapper;
import ingen.oasis.supervisor.dlg.business.ManufacturerWrapper;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_PO_PROBLEM;
import istad.chs.orders.CHSC_PO_PROBLEMSPLIT;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_ACCOUNT_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.print.Styles;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.math.Currency;
import norian.mime.MimeMessage;
import norian.util.NString;

public class ProblemsData extends BaseOrderEditorAxiosApi {

	/**
	 * Header list kept on the instance; getColumnHeaders fills it with "Account" and "Percent" on
	 * first use, so later calls reuse it without adding again.
	 */
	ArrayList<String> columnHeaders = new ArrayList<String>();
	
	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet) throws Exception {
		
		// Set to true by the first unresolved problem. It stays false when there are no problems
		// or all are resolved, and the client receives it as hasProblems.
		boolean bHasProblems = false;

		JArray jaProblems = new JArray();
		CHSC_PO_PROBLEM[] problems = CHSC_PO_PROBLEM.getPOProblems(context.getConnection(), po);
		// A null result leaves Problems as an empty array, but the response is still built in
		// full.
		if (problems != null) {
			for (CHSC_PO_PROBLEM problem : problems) {
				JObject jProblem = new JObject();
				jProblem.set("Resolved", NString.convertStringToBoolean(problem.getResolved()));
				if (!NString.convertStringToBoolean(problem.getResolved())) {
					bHasProblems = true;
				}
				jProblem.set("ResolvedDate", problem.getResolvedDate());
				jProblem.set("User", CHSC_USERS.getUserFullName(context.getUserContext(), problem.getCreateUserID()));
				jProblem.set("Date", Styles.getInstance().DFormat(problem.getCreateDate()));
				jProblem.set("ProblemID", problem.getProblemID());
				jProblem.set("Description", problem.getDescription());
				// Amounts are sent as formatted currency strings; update turns the edited strings
				// back into values with Currency.parseString.
				jProblem.set("Factory", new Currency(problem.getFactory()).formatSymbol());
				jProblem.set("Contractor", new Currency(problem.getContractor()).formatSymbol());
				jProblem.set("Distributor", new Currency(problem.getDistributor()).formatSymbol());
				jProblem.set("Agency", new Currency(problem.getAgency()).formatSymbol());

				// get splits
				HashMap<String, String> hmSalesAccounts = new HashMap<>();
				CHSC_PO_PROBLEMSPLIT[] cmo = CHSC_PO_PROBLEMSPLIT.getAllForPOProblem(context.getUserContext(), po, problem.getProblemID());
				if (cmo != null) {
					for (CHSC_PO_PROBLEMSPLIT split : cmo) {
						hmSalesAccounts.put(split.getAccountID(), split.getPercentOfCommission().toPlainString());
					}
				}
				// The column array is rebuilt for every problem but comes from the same cached
				// header list.
				jProblem.set("SplitsColumns", getColumnsJArray());
				jProblem.set("Splits", getDataRowsJArray(context.getUserContext(), hmSalesAccounts));

				String strSplitsLabel = "Commission Accounts";
				// The label depends only on the application specialization, not on the problem.
				if (Specialization.getApplication().isDistributor()) {
					strSplitsLabel = "Sales Accounts";
				}
				jProblem.set("SplitsLabel", strSplitsLabel);

				JArray jaProblemEntries = new JArray();
				// attachments belonging to this problem have descriptions starting with this key
				String strProblemKey = "Problem " + problem.getProblemID() + " by ";
				ArrayList<IAttachment> al = new ArrayList<IAttachment>();
				for (IAttachment att : po.getAttachments(context.getUserContext())) {
					String strDescription = StringExtras.blankNULL(att.getDescription());
					if (strDescription.startsWith(strProblemKey)) {
						al.add(att);
					}
				}
				// Attachments are filtered first so that the final match can be known and flagged.
				for (int nIndex = 0; nIndex < al.size(); nIndex++) {
					IAttachment att = al.get(nIndex);
					// Only the final matching attachment is marked; with three matches, index 2
					// gets true and indexes 0 and 1 get false.
					boolean bLast = (nIndex + 1 == al.size());
					JObject jProblemEntry = new JObject();
					jProblemEntry.set("Last", bLast);
					jProblemEntry.set("User", CHSC_USERS.getUserFullName(context.getUserContext(), att.getUpdateUserID()));
					String strContactName = "";
					CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context.getUserContext(),
							att.getContactDBID(), att.getContactID());
					if (cnt != null) {
						strContactName = cnt.getFullName();
					}
					jProblemEntry.set("Contact", strContactName);
					String strCompanyName = "";
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context.getUserContext(),
							att.getManufacturerID());
					if (mfg != null) {
						strCompanyName = mfg.getManufacturerName();
					}
					// The distributor lookup runs after the manufacturer lookup, so when an
					// attachment resolves to both, the distributor name is shown; when neither
					// resolves, Company is empty.
					CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context.getUserContext(),
							att.getDistributorID());
					if (dist != null) {
						strCompanyName = dist.getDistributorName();
					}
					jProblemEntry.set("Company", strCompanyName);
					jProblemEntry.set("Date", Styles.getInstance().DFormat(att.getUpdateDate()));
					jProblemEntry.set("Note", att.getNote());
					jaProblemEntries.add(jProblemEntry);
				}
				jProblem.set("Entries", jaProblemEntries);
				jaProblems.add(jProblem);
			}
		}

		// Options are built in this order: the order's distributor, its manufacturer, then each
		// distributor from the order's contacts not yet listed. The set holds manufacturer and
		// distributor IDs together, so a contact distributor whose ID equals an ID already listed
		// is skipped.
		JArray jaCompanyOptions = new JArray();
		HashSet<String> hsCompanyIDs = new HashSet<String>();
		{
			// The same index, 0, is passed for every option.
			int nIndex = 0;
			CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context.getUserContext(),
					po.getDistributorID());
			if (dist != null) {
				hsCompanyIDs.add(dist.getDistributorID());
				CustomerWrapper wrap = new CustomerWrapper(context.getUserContext(), dist);
				JObject jCustomer = CustomerSelection.getCustomerObject(context, wrap, dist, nIndex, true);
				jaCompanyOptions.add(jCustomer);
			}
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context.getUserContext(),
					po.getManufacturerID());
			if (mfg != null) {
				hsCompanyIDs.add(mfg.getManufacturerID());
				ManufacturerWrapper wrap = new ManufacturerWrapper(context.getUserContext(), mfg, null);
				JObject jCustomer = ManufacturerSelection.getManufacturerObject(context, wrap, mfg, nIndex, true);
				jaCompanyOptions.add(jCustomer);
			}
			CHSC_POCONTACT[] contacts = CHSC_POCONTACT.getPOContacts(context.getConnection(), po.getDBID(), po.getPOID());
			for (int nContactIndex = 0; nContactIndex < contacts.length; nContactIndex++) {
				String strDistID = contacts[nContactIndex].getDistributorID();
				// The ID is added to the set only when the distributor resolves, so an unresolved
				// ID is looked up again for each contact that names it.
				if (!hsCompanyIDs.contains(strDistID)) {
					CHSC_DISTRIBUTORS conDist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context.getUserContext(),
							strDistID);
					if (conDist != null) {
						hsCompanyIDs.add(strDistID);
						CustomerWrapper wrap = new CustomerWrapper(context.getUserContext(), conDist);
						JObject jCustomer = CustomerSelection.getCustomerObject(context, wrap, conDist, nIndex, true);
						jaCompanyOptions.add(jCustomer);
					}
				}
			}
		}

		jResponse.set("CompanyOptions", jaCompanyOptions);
		jResponse.set("Problems", jaProblems);
		jResponse.set("hasProblems", bHasProblems);
		// DefaultUser is the caller's own user ID, and hasData is true whether or not any problems
		// exist.
		jResponse.set("DefaultUser", context.getUserContext().getUserID());
		jResponse.set("hasData", true);
		return jResponse;
	}

	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet)
			throws Exception {
		// A type other than RESPONSIBILITY or FOLLOWUP falls through to default, and a request
		// with no data skips the switch; in both cases Updated is returned as false.
		String strType = getQueryParam(context, "type");// RESPONSIBILITY, FOLLOWUP
		boolean bUpdated = false;
		CHSC_PO_PROBLEM problem = null;
		JObject jData = getData(jRequest);
		if (jData != null) {
			// A ProblemID of -1 asks for a new problem. RESPONSIBILITY acts only on existing
			// problems, so for -1 it changes nothing.
			int nProblemID = jData.getIntegerForKey("ProblemID");
			switch (strType) {
			case "RESPONSIBILITY":
				if (nProblemID != -1) {
					problem = CHSC_PO_PROBLEM.getProblem(context.getConnection(), po.getDBID(), po.getPOID(),
							jData.getIntegerForKey("ProblemID"));
					// An ID that matches no problem on this order also leaves Updated false.
					if (problem != null) {
						problem.setDescription(jData.getStringForKey("Description"));
						problem.setFactory(Currency.parseString(jData.getStringForKey("Factory")));
						problem.setContractor(Currency.parseString(jData.getStringForKey("Contractor")));
						problem.setDistributor(Currency.parseString(jData.getStringForKey("Distributor")));
						problem.setAgency(Currency.parseString(jData.getStringForKey("Agency")));
						// remove old splits
						deleteOldSplits(context.getConnection(), po, problem.getProblemID());
						JArray jaSplits = jData.getArrayForKey("Splits");
						for (int nSplit = 0; nSplit < jaSplits.getSize(); nSplit++) {
							JObject jSplit = jaSplits.getObject(nSplit);
							// Each new split takes the request's ProblemID, which is the same ID
							// the problem was loaded with.
							CHSC_PO_PROBLEMSPLIT qsNew = new CHSC_PO_PROBLEMSPLIT(po, nProblemID);
							TableDataJson tdjAccount = new TableDataJson(jSplit.getObjectAtPath("Account"));
							TableDataJson tdjPercent = new TableDataJson(jSplit.getObjectAtPath("Percent"));
							String strAccountID = tdjAccount.getDataValue();
							String strPercent = tdjPercent.getDataValue();
							// A row with a blank account or a blank percent gets neither field
							// set, and is saved only if isBlank then reports it as not blank.
							if (!NString.isBlank(strAccountID) && !NString.isBlank(strPercent)) {
								qsNew.setAccountID(strAccountID);
								qsNew.setPercentOfCommission(BDMath.convert(strPercent));
							}
							if (!qsNew.isBlank()) {
								qsNew.save(context.getConnection());
							}
						}

						// Commit comes after the split delete, the split inserts and the problem
						// save.
						problem.save(context.getConnection());
						context.getUserContext().commit();
						bUpdated = true;
					}
				}
				break;
			case "FOLLOWUP":
				if (nProblemID == -1) {
					// new
				} else {
					problem = CHSC_PO_PROBLEM.getProblem(context.getConnection(), po.getDBID(), po.getPOID(),
							jData.getIntegerForKey("ProblemID"));
				}
				// A request with -1, or an ID that finds no problem on this order, creates a new
				// problem on the order.
				if (problem == null) {
					problem = new CHSC_PO_PROBLEM(context.getUserContext(), po);
				}
				problem.setDescription(jData.getStringForKey("Description"));
				// FOLLOWUP overwrites the description and the resolved flag each time; a note
				// alone cannot leave them as they were.
				problem.setResolved(NString.convertBooleanToString(jData.getBooleanForKey("Resolved")));
				{
					String strNotes = jData.getStringForKey("Note");
					// The user named by ForUser is looked up but not checked, so an unknown ID is
					// passed on as whatever getUser returns.
					CHSC_USERS user = CHSC_USERS.getUser(context.getUserContext(), jData.getStringForKey("ForUser"));
					Object o = null;
					// The follow-up target starts as null and stays null for a missing company, an
					// unknown Type or a company ID that does not resolve. Otherwise the first
					// entry of ContactList is tried and the company itself is used when there is
					// no contact list or the contact cannot be found.
					JObject jCompany = jData.getObjectForKey("Company");
					if (jCompany != null && jCompany.getStringForKey("Type") != null) {
						switch (jCompany.getStringForKey("Type")) {
						case "Manufacturer":
							CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context.getUserContext(),
									jCompany.getStringForKey("CompanyID"));
							if (mfg != null) {
								JArray jaContacts = jCompany.getArrayForKey("ContactList");
								if (jaContacts == null || jaContacts.isEmpty()) {
									o = mfg;
								} else {
									// Only the first contact in the list is used; any others are
									// ignored.
									JObject jContact = jaContacts.getObject(0);
									CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context.getUserContext(),
											jContact.getStringForKey("ContactDBID"), jContact.getIntegerForKey("ContactID"));
									if (cnt != null) {
										o = cnt;
									} else {
										o = mfg;
									}
								}
							}
							break;
						case "Customer":
							CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context.getUserContext(),
									jCompany.getStringForKey("CompanyID"));
							if (dist != null) {
								JArray jaContacts = jCompany.getArrayForKey("ContactList");
								if (jaContacts == null || jaContacts.isEmpty()) {
									o = dist;
								} else {
									JObject jContact = jaContacts.getObject(0);
									CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context.getUserContext(),
											jContact.getStringForKey("ContactDBID"), jContact.getIntegerForKey("ContactID"));
									if (cnt != null) {
										o = cnt;
									} else {
										o = dist;
									}
								}
							}
							break;
						default:
							break;
						}
					}
					// The note, the chosen user and the resolved target (company, contact or null)
					// go in as one follow-up before the problem is saved and committed.
					problem.addFollowup(context.getUserContext(), po, null, user, o, strNotes);
					problem.save(context.getConnection());
					context.getUserContext().commit();
					bUpdated = true;
				}
				break;
			default:
				break;
			}
		}
		jResponse.set("Updated", bUpdated);
		return jResponse;
	}

	/**
	 * Deletes every split row for one problem on one order. DBID is quoted with CHSC_PO.quote,
	 * while POID and ProblemID are put into the statement as numbers.
	 */
	public void deleteOldSplits(Connection conn, CHSC_PO po, int nProblemID) throws SQLException {
		Statement stmt = conn.createStatement();
		stmt.execute("DELETE FROM CHSC_PO_PROBLEMSPLIT  WHERE DBID = " + CHSC_PO.quote(po.getDBID()) + " AND POID = "
				+ po.getPOID() + " AND ProblemID = " + nProblemID);
		stmt.close();
	}

	/**
	 * Builds the combobox choices for the split Account cell. The first entry is a single space.
	 * Each sales account then adds the user ID of the user found for that account ID, or the
	 * account ID itself when no user is found, so the array length is the account count plus one.
	 */
	public String[] getAllSalesAccounts(UserContext context) throws Exception {
		String[] arrSalesAccountIds = null;
		ArrayList<String> arrListSalesAccountIds = new ArrayList<>();
		{
			arrListSalesAccountIds.add(" " );
		}

		CHSC_ACCOUNT[] salesAccounts = CHSC_ACCOUNT_Factory.getInstance().getSalesAccounts(context, true);

		for (CHSC_ACCOUNT salesAccount : salesAccounts) {
			CHSC_USERS user = CHSC_USERS.getUser(context, salesAccount.getAccountID());
			if (user != null) {
				arrListSalesAccountIds.add(user.getUserID());
			} else {
				arrListSalesAccountIds.add(salesAccount.getAccountID());
			}
		}

		arrSalesAccountIds = new String[arrListSalesAccountIds.size()];
		int count = 0;
		for (String id : arrListSalesAccountIds) {
			arrSalesAccountIds[count++] = id;
		}

		return arrSalesAccountIds;

	}

	/**
	 * Builds one editable row per entry in the map. Rows follow HashMap iteration order, not the
	 * order of the stored splits.
	 */
	private JArray getDataRowsJArray(UserContext context, HashMap<String, String> hmSalesAccounts) throws Exception {

		JArray jRows = new JArray();

		// The account list is fetched once per call, which in get means once per problem.
		String[] strArrComboBox = getAllSalesAccounts(context);

		int rowIdCount = 0;
		for (String strId : hmSalesAccounts.keySet()) {
			JObject jRow = new JObject();
			BigDecimal bdPercentValue = BDMath.convert(hmSalesAccounts.get(strId));
			// The stored percent string is converted back to a BigDecimal and formatted for
			// display; update reads the edited text back with BDMath.convert.
			String strPercentFormatted = norian.util.Styles.getInstance().P2Format100(bdPercentValue);

			// Cell IDs share one counter, so row 0 holds "Account:Row_0" and "Percent:Row_0", row
			// 1 holds "Account:Row_1" and so on.
			TableDataJson tdjCmbBox = new TableDataJson("Account:Row_" + rowIdCount, strId, null, null, "combobox");
			// Every row gets the full list of choices, with its own account ID selected.
			tdjCmbBox.setDataForComboBox(strArrComboBox, strId);
			tdjCmbBox.setDataInputStyle("min-width:200px;");
			jRow.set("Account", tdjCmbBox.getJson());

			TableDataJson tdjPercentColumn = new TableDataJson("Percent:Row_" + rowIdCount, strPercentFormatted, null, null,
					"textfield");
			tdjPercentColumn.setDataInputStyle("display:flex; justify-content:center; text-align:end;");
			jRow.set("Percent", tdjPercentColumn.getJson());

			jRows.add(jRow);
			rowIdCount++;
		}
		return jRows;
	}

	/**
	 * The Percent header gets a PERCENT column definition and every other header gets TEXT; all
	 * columns sort ascending.
	 */
	private JArray getColumnsJArray() throws Exception {
		JArray jArr = new JArray();
		for (String str : getColumnHeaders()) {
			if (NString.equals(str, "Percent")) {
				jArr.add(new TableColumnJson(str, ColumnSortOrder.ASC, ColumnDefinition.PERCENT).getJson());
			} else {
				jArr.add(new TableColumnJson(str, ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
			}

		}
		return jArr;
	}

	private ArrayList<String> getColumnHeaders() {
		// The list is filled only while it is empty, so repeated calls on the same instance keep
		// two headers instead of adding them again.
		if (columnHeaders == null || columnHeaders.size() <= 0) {
			columnHeaders.add("Account");
			columnHeaders.add("Percent");
		}

		return columnHeaders;
	}
}
