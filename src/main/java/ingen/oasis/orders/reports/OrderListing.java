/*
 * Builds a customizable order listing report: one table row per purchase order, or per order,
 * account and manufacturer when filters are chosen. getDocuments reads the saved XML settings for
 * the search panel, the account and manufacturer filters and the grouping. It then runs the PO
 * query and builds a transaction set for each order. addPo fills a DynamicTable row for each
 * account and manufacturer pair, and GroupAndSort turns the finished table into the document's
 * tables. The filter arrays, the cancel flag and bdRatio are instance state, so addPo must set
 * bdRatio before getManufacturerTotals reads it.
 */
package ingen.oasis.orders.reports;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.POFindPanel;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.reports.IReport;
import ingen.oasis.reports.ReportDialog;
import ingen.oasis.reports.ReportParameterPanel;
import ingen.oasis.reports.StyleExtension;
import ingen.oasis.reports.sorter.Field;
import ingen.oasis.reports.sorter.GroupAndSort;
import ingen.oasis.reports.sorter.field.Account;
import ingen.oasis.reports.sorter.field.Customer;
import ingen.oasis.reports.sorter.field.Manufacturer;
import ingen.oasis.reports.sorter.field.PurchaseOrder;
import ingen.oasis.reports.sorter.field.SearchTag;
import ingen.oasis.reports.sorter.field.Totalable;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.chs.swing.MultiSelectorAccount;
import istad.chs.swing.MultiSelectorManufacturer;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.sql.Query;
import istad.sql.SQL;
import istad.swing.Message;
import istad.swing.WaitForMeMonitor;
import istad.util.PreferencesXML;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Report feature that is registered through FeatureWrapper and driven through IReport; one
 * instance holds the filter and ratio state of the run in progress.
 */
public class OrderListing extends FeatureWrapper implements IReport
{
	static enum PoFacing
		{
		VENDOR
		,CUSTOMER
		};
	/**
	 * Decimal64 precision context kept alongside the money formatting.
	 */
	static final MathContext mc = MathContext.DECIMAL64;
	/**
	 * Shared formatter for currency (CFormat), percent (PFormat), yes/no (YNFormat) and date
	 * (DFormat) cells.
	 */
	static final StyleExtension styles = StyleExtension.getInstance();
	static final String ZERO_DOLLARS = styles.CFormat(BigDecimal.ZERO);

	/**
	 * Column indexes into the DynamicTable; newTable binds each to a header name, so
	 * dt.set("Cost", ...) and dt.set(COL_COST, ...) reach the same cell, and getFields hands the
	 * same indexes to GroupAndSort.
	 */
	static final int COL_PO = 0, COL_MANUFACTURER = 1, COL_CUSTOMER = 2,
			COL_QUOTER = 3, COL_CSR = 4, COL_CUSTOMER_CONTACT = 5,
			COL_MANUFACTURER_CONTACT = 6, COL_RMAUSER = 7, COL_BUY = 8,
			COL_COMMISSION = 9, COL_COMMISSION_PAID_PERCENT = 10,
			COL_CONSOLIDATED = 11, COL_CUSTOMER_OPEN = 12, COL_EARNINGS = 13,
			COL_GROSS_PROFIT_PERCENT = 14, COL_INVOICE_FREIGHT_COST = 15,
			COL_INVOICE_FREIGHT_SELL = 16,
			COL_INVOICE_GROSS_PROFIT_PERCENT = 17,
			COL_INVOICE_MATERIAL_COST = 18, COL_INVOICE_MATERIAL_SELL = 19,
			COL_INVOICE_NUMBER = 20, COL_CUSTOMER_INVOICE_NUMBER = 21,
			COL_VENDOR_INVOICE_NUMBER = 22, COL_INVOICE_RESTOCK_COST = 23,
			COL_INVOICE_RESTOCK_SELL = 24,

			COL_KIND = 25,

			COL_OVERAGE = 26, COL_PAID = 27, COL_PAID_EARNINGS = 28,
			COL_PAYABLE = 29, COL_RECEIVABLE = 30, COL_RECEIVED = 31,
			COL_SELL = 32, COL_SO_NUMBER = 33, COL_VENDOR_OPEN = 34,
			COL_COST = 35, COL_COMMISSIONED = 36, COL_BUY_PRICE = 37,
			COL_SELL_PRICE = 38, COL_PROFIT = 39, COL_INVOICE_PROFIT = 40,
			COL_SALES_ACCOUNT_LIST = 41, COL_ACCOUNT = 42,
			COL_DO_NOT_SHIP_BEFORE = 43, COL_ACTION_START_DATE = 44,
			COL_CREATE_DATE = 45, COL_ENTRY_DATE = 46, COL_TRANSMIT_DATE = 47,
			COL_UPDATE_DATE = 48, COL_FILED_ON = 49, COL_REQUIRED_ON_SITE = 50,
			COL_ORDER_TYPE = 51, COL_CONTRACTOR = 52, COL_ARCHITECT = 53,
			COL_ENGINEER = 54, COL_UPDATE_ACTION = 55, COL_NET_PRICE = 56,
			COL_OVERHEAD = 57, COL_ORIGINAL_TRANSMIT_DATE = 58,
			COL_RELEASED_DATE = 59, COL_RECIEVED_EARNINGS = 60,
			COL_STATUS = 61, COL_CONTACT_LIST = 62, COL_SPECIFIER_LIST = 63,
			COL_CUSTOMER_OPEN_PROFIT=64;
	/**
	 * Column count passed to DynamicTable; it must stay one above the largest COL_ index (64) or
	 * that column falls outside the table.
	 */
	static final int COLS = 65;
	/**
	 * Manufacturer filter of the current run; a single null entry means no filter, which
	 * isManufacturerValid and addPo test through element 0.
	 */
	CHSC_MANUFACTURERS [] manufacturerList;
	/**
	 * Account filter of the current run; a single null entry means every account, and each entry
	 * yields its own row per order.
	 */
	CHSC_ACCOUNT [] accountList;
	UserContext context=null;
	/**
	 * Set by cancel and read once per order in the getDocuments loop, so a cancel takes effect
	 * only after the current order's rows are added; reset at the start of every run.
	 */
	boolean bCancel = false;

	/**
	 * Commission share of the row being built, set in addPo and multiplied into every amount,
	 * including those from getManufacturerTotals.
	 */
	BigDecimal bdRatio;

	/**
	 * Requests that the running getDocuments stop before the next order.
	 */
	public void
	cancel()
		{
		bCancel=true;
		}

	/**
	 * Builds an empty table whose header names are the keys that addPo and setManufacturerSplit
	 * use with dt.set; a name used there but missing here would not reach a column.
	 */
	DynamicTable newTable()
		{
		DynamicTable dt;

		dt=new DynamicTable(COLS);
		dt.setHeader(COL_PO,"PO");
		dt.setHeader(COL_ACCOUNT,"Account");
		dt.setHeader(COL_MANUFACTURER,"Manufacturer");
		dt.setHeader(COL_CUSTOMER,"Customer");
		dt.setHeader(COL_QUOTER,"Quoter");
		dt.setHeader(COL_CSR, "CSR");
		dt.setHeader(COL_CUSTOMER_CONTACT, "CustomerContact");
		dt.setHeader(COL_MANUFACTURER_CONTACT, "ManufacturerContact");
		dt.setHeader(COL_RMAUSER, "RMAUser");
		dt.setHeader(COL_BUY, "Buy");
		dt.setHeader(COL_COMMISSION, "Commission");
		dt.setHeader(COL_COMMISSIONED, "Commissioned");
		dt.setHeader(COL_COMMISSION_PAID_PERCENT, "CommissionPD%");
		dt.setHeader(COL_CONSOLIDATED, "Consolidated");
		dt.setHeader(COL_COST, "Cost");
		dt.setHeader(COL_CUSTOMER_OPEN, "CustomerOpen");
		dt.setHeader(COL_CUSTOMER_OPEN_PROFIT, "CustomerOpenEarnings");
		dt.setHeader(COL_EARNINGS, "Earnings");
		dt.setHeader(COL_GROSS_PROFIT_PERCENT, "GP%");
		dt.setHeader(COL_INVOICE_FREIGHT_COST, "InvoiceFreightCost");
		dt.setHeader(COL_INVOICE_FREIGHT_SELL, "InvoiceFreightSell");
		dt.setHeader(COL_INVOICE_GROSS_PROFIT_PERCENT, "InvoiceGP%");
		dt.setHeader(COL_INVOICE_MATERIAL_COST, "InvoiceMaterialCost");
		dt.setHeader(COL_INVOICE_MATERIAL_SELL, "InvoiceMaterialSell");
		dt.setHeader(COL_INVOICE_NUMBER, "InvoiceNumber");
		dt.setHeader(COL_CUSTOMER_INVOICE_NUMBER, "CustomerInvoiceNumber");
		dt.setHeader(COL_VENDOR_INVOICE_NUMBER, "VendorInvoiceNumber");
		dt.setHeader(COL_INVOICE_RESTOCK_COST, "InvoiceRestockCost");
		dt.setHeader(COL_INVOICE_RESTOCK_SELL, "InvoiceRestockSell");
		dt.setHeader(COL_KIND, "Kind");
		dt.setHeader(COL_OVERAGE, "Overage");
		dt.setHeader(COL_PAID, "Paid");
		dt.setHeader(COL_PAID_EARNINGS, "PaidEarnings");
		dt.setHeader(COL_PAYABLE, "Payable");
		dt.setHeader(COL_RECEIVABLE, "Receivable");
		dt.setHeader(COL_RECEIVED, "Received");
		dt.setHeader(COL_SELL, "Sell");
		dt.setHeader(COL_SO_NUMBER, "SONumber");
		dt.setHeader(COL_VENDOR_OPEN, "VendorOpen");
		dt.setHeader(COL_BUY_PRICE, "BuyPrice");
		dt.setHeader(COL_SELL_PRICE, "SellPrice");
		dt.setHeader(COL_PROFIT, "Profit");
		dt.setHeader(COL_INVOICE_PROFIT, "InvoiceProfit");
		dt.setHeader(COL_SALES_ACCOUNT_LIST, "SalesAccountList");
		dt.setHeader(COL_ACTION_START_DATE,"ActionStartDate");
		dt.setHeader(COL_CREATE_DATE,"CreateDate");
		dt.setHeader(COL_ENTRY_DATE,"EntryDate");
		dt.setHeader(COL_TRANSMIT_DATE,"TransmitDate");
		dt.setHeader(COL_UPDATE_DATE,"UpdateDate");
		dt.setHeader(COL_FILED_ON,"FiledOn");
		dt.setHeader(COL_REQUIRED_ON_SITE,"RequiredOnSite");
		dt.setHeader(COL_DO_NOT_SHIP_BEFORE,"DoNotShipBefore");
		dt.setHeader(COL_ORDER_TYPE,"OrderType");
		dt.setHeader(COL_CONTRACTOR,"Contractor");
		dt.setHeader(COL_ARCHITECT,"Architect");
		dt.setHeader(COL_ENGINEER,"Engineer");
		dt.setHeader(COL_UPDATE_ACTION,"UpdateAction");
		dt.setHeader(COL_NET_PRICE,"NetPrice");
		dt.setHeader(COL_OVERHEAD,"Overhead");
		dt.setHeader(COL_ORIGINAL_TRANSMIT_DATE,"OriginalTransmitDate");
		dt.setHeader(COL_RELEASED_DATE,"ReleasedDate");
		dt.setHeader(COL_RECIEVED_EARNINGS,"ReceivedEarnings");
		dt.setHeader(COL_STATUS,"Status");
		dt.setHeader(COL_CONTACT_LIST,"ContactList");
		dt.setHeader(COL_SPECIFIER_LIST,"SpecifierList");
		return(dt);
		}

	/**
	 * Registers the feature's identifier, title, version string and description with
	 * FeatureWrapper.
	 */
	public OrderListing()
		{
		super
			("ingen.oasis.orders.reports.OrderListing"
			,"Customizable Order Listing"
			,"V2.7.0-0001"
			,"Basic order listing"
			,null
			);
		}

	/**
	 * Name of the form template that getDocuments loads through Document.getDocument.
	 */
	public String getFormName()
		{
		return("OrderListing.xml");
		}

	public String getWWWWizardDirectory()
		{
		return "OrderListing";
		}

	/**
	 * Runs the report: it restores the settings from strXML, builds the document, then streams the
	 * PO query and adds rows until the results end or cancel is called. It returns a vector
	 * holding the single document, whose "TABLES" data holds the grouped result.
	 */
	public Vector getDocuments(UserContext context,WaitForMeMonitor monitor,String strStoredTitle,
		String strXML,String strCustomDocument)
		throws Exception
		{
		PreferencesXML xmlp;
		Document doc;
		POFindPanel pnlSearch;
		CHSC_ACCOUNT [] accounts;
		MultiSelectorAccount accountFilter;
		CHSC_MANUFACTURERS [] mfgs;
		MultiSelectorManufacturer mfgFilter;
		GroupAndSort gas;
		ResultSet res;
		Query query;
		int nTotalCount;
		String strDBID;
		int nPOID;
		CHSC_PO po;
		int nThisPercent,nPercent=-1,nAccount,nMFG;
		TransactionSet tSet;
		int nCount=0;
		DynamicTable dt;
		Vector vDocs;

		// The context is stored first, because getConnection and other helpers read it through
		// getContext.
		setContext(context);
		bCancel=false;
		monitor.setComments("Initializing");
		xmlp=new PreferencesXML(strXML);
		pnlSearch=new POFindPanel();
		pnlSearch.setXML(xmlp.get("pnlSearch"));

		accountFilter=new MultiSelectorAccount();
		accountFilter.setPreferences(xmlp.get("multiFilterAccount"));
		accounts=accountFilter.getAccounts();
		// No selection: a single null entry means "all accounts"
		if (accounts.length==0)
			{
			accounts=new CHSC_ACCOUNT[1];
			accounts[0]=null;
			}
		setAccountList(accounts);

		mfgFilter=new MultiSelectorManufacturer();
		mfgFilter.setPreferences(xmlp.get("multiFilterManufacturer"));
		mfgs=mfgFilter.getManufacturers();
		// No selection: a single null entry means "all manufacturers"
		if (mfgs.length==0)
			{
			mfgs=new CHSC_MANUFACTURERS[1];
			mfgs[0]=null;
			}
		setManufacturerList(mfgs);

		// The grouping settings are applied to the fields from getFields, whose column indexes
		// match the table from newTable.
		gas=new GroupAndSort(getFields(context),xmlp.get("pnlGroupAndSort"));
		doc=ingen.oasis.documents.Document.getDocument(context,this,getFormName(),strCustomDocument);
		doc.setData("Title",strStoredTitle);
		doc.setData("Criteria",pnlSearch.getVisualParameters(context));
		ingen.oasis.documents.Document.setupDocument(doc,context);
		vDocs=new Vector();
		vDocs.add(doc);

		query=pnlSearch.getQuery(context,"CHSC_PO","po");
		// The count query only drives the progress bar; the row query that follows must return the
		// DBID in column 1 and the POID in column 2.
		nTotalCount=SQL.getInt(context.getAnyConnection(),query.getCountQuery());
		res=context.getAnyConnection().createStatement().executeQuery(query.getQuery());
		query=null;
		dt=newTable();
		while (res.next() && ! bCancel)
			{
			strDBID=res.getString(1);
			nPOID=res.getInt(2);
			po=CHSC_PO_Factory.getInstance().getPO(context,strDBID,nPOID);
			// Buy-of-resell orders that are not consolidations use the commissioned transaction
			// set; every other order goes through the factory.
			if ((po.isBuyOfResell()) && ! (po.isConsolidation()))
				{
				tSet=new ingen.oasis.orders.commissioned.TransactionSet(context,po);
				}
			else
				{
				tSet=TransactionSet_Factory.getInstance().getTransactionSetForPO(null,context,po);
				}
			// Orders without a transaction set are skipped before nCount grows, so they add no row
			// and do not advance the progress figure.
			if (tSet==null)
				{
				continue;
				}
			// Integer percent of orders handled; for example 3 of 8 gives 300/8 = 37. The monitor
			// is updated only when this whole number changes.
			nThisPercent=nCount*100/nTotalCount;
			if (nThisPercent!=nPercent)
				{
				nPercent=nThisPercent;
				monitor.setStatus(nPercent,"PO # "+po.getPONumber());
				}
			nCount++;
			// Every account is crossed with every manufacturer. With no filters both arrays hold
			// one null, giving one addPo call per order; with 2 accounts and 3 manufacturers an
			// order can add up to 6 rows.
			for (nAccount=0;nAccount<accounts.length;nAccount++)
				{
				for (nMFG=0;nMFG<mfgs.length;nMFG++)
					{
					if (isManufacturerValid(tSet,mfgs[nMFG]))
						{
						addPo(context,doc,dt,tSet,po,accounts[nAccount],mfgs[nMFG]);
						}
					}
				}
			tSet=null;
			po=null;
			}

		// Grouping and sorting run only once the whole table is filled, so subtotals cover every
		// row.
		doc.setData("TABLES",gas.run(dt));
		doc=null;
		monitor.setStatus(
		 100
		,"Complete"
		);
		// Commits the context's work once the listing is complete.
		context.commit();
		return(vDocs);
		}

	Connection getConnection()
		{
		return(getContext().getAnyConnection());
		}

	public CHSC_MANUFACTURERS [] getManufacturerList()
		{
		return(manufacturerList);
		}

	public void setManufacturerList(CHSC_MANUFACTURERS [] list)
		{
		manufacturerList=list;
		}

	/**
	 * Menu entry point: opens the report dialog for this feature with a context from UserLogin,
	 * and reports any startup exception in a message box over the invoking component.
	 */
	public void action(FeatureAction action)
		{
		try
			{
			ReportDialog.activate(
			 action.getComponent()
			,UserLogin.getContext(action.getComponent(),8192,64)
			,this
			,null
			);
			}
		catch (Exception ex)
			{
			Message.msg(
			 action.getComponent()
			,"Error starting report"
			,ex
			);
			}
		}

	/**
	 * Parameter panel whose settings come back as the strXML that getDocuments reads.
	 */
	public ReportParameterPanel getUI()
		{
		return(new OrderListing_Panel());
		}

	/**
	 * Joins invoice numbers with commas, e.g. invoices A1 and B2 give "A1,B2"; a null or empty
	 * list gives null rather than an empty string.
	 */
	String flatten(ArrayList<CHSC_INVOICE> v)
		{
		String str;

		str=null;
		if (v!=null)
			{
			for (CHSC_INVOICE i:v)
				{
				if (str==null)
					{
					str="";
					}
				else
					{
					str+=",";
					}
				str+=i.getInvoiceNumber();
				}
			}
		return(str);
		}

	/**
	 * Adds one row for the order, seen from one account (null means all) and one manufacturer
	 * (null means the order's own). Every amount is scaled by the account's commission share.
	 * Descriptive cells come from the PO and its contacts, and money cells come from the
	 * transaction set.
	 */
	public void addPo(UserContext context,Document doc,DynamicTable dt,TransactionSet tSet,CHSC_PO po,
		CHSC_ACCOUNT account,CHSC_MANUFACTURERS mfg)
		throws SQLException
		{
		CHSC_BUYSELL_COMPANY buy;
		TransactionSet btSet;
		CHSC_POSPLIT split;
		CHSC_POCONTACT [] cnts;
		boolean bPostedOnly;
		BigDecimal bdVendorInvoiced,bdCustomerInvoiced,bdInvoicedMargin,bdCustomerOpen,bdEarnings,bdSellPrice;
		double dSellPrice,dCustomerOpen,dRatio;
		BigDecimal bdOverhead;
		double nRatio;

		// Received and paid totals count posted entries only, except in the Receivable figure,
		// which passes false.
		bPostedOnly=true;
		// Amounts are scaled by the account's share of the commission
		nRatio=1;
		if (account!=null)
			{
			split=CHSC_POSPLIT.getSplit(
				 tSet.getContext()
				,po.getDBID()
				,po.getPOID()
				,account.getAccountID()
				);
			if (split==null)
				{
				nRatio=0;
				}
			else
				{
				// The split percent becomes a fraction: a 40% share gives 0.4, so a 1000.00 sell
				// price shows as 400.00 on that account's row.
				nRatio*=split.getPercentOfCommission().doubleValue()/100.0;
				}
			split=null;
			}
		// An account with no split on this order, or a zero share, adds no row at all.
		if (nRatio <= 0)
			{
			return;
			}
		// Stored in the field so that getManufacturerTotals, called later for this same row,
		// applies the same share.
		bdRatio=new BigDecimal(nRatio);
		dt.addRow();
		btSet=tSet;
		dt.set("PO",po);
		dt.set("CSR",getUser(context,po.getCSRUserID()));
		dt.set("Quoter",getUser(context,po.getQuoterUserID()));
		dt.set("RMAUser",getUser(context,po.getRMAUserID()));
		if (mfg==null)
			{
			// With no manufacturer filter, the row shows the order's own manufacturer and that
			// manufacturer's CSR contact.
			mfg=getManufacturer(context,po);
			}
		if (mfg!=null)
			{
			dt.set("Manufacturer",mfg);
			dt.set("ManufacturerContact",
			 getContact(context,mfg.getCSRContactDBID(),mfg.getCSRContactID()));
			}
		if (account!=null)
			{
			dt.set("Account",account);
			dt.set("SalesAccountList",account.getAccountID());
			}
		else
			{
			// Without an account filter, the row lists every rep split of the order instead of one
			// account ID.
			dt.set("SalesAccountList",po.getRepSplitsString(tSet.getContext()));
			}
		dt.set("Consolidated",styles.YNFormat(po.isConsolidation()));
		dt.set("OrderType",CHSC_PO_TYPE.getByCode(context.getAnyConnection(),po.getOrderType()));
		dt.set("SONumber",po.getSONumbers(context.getAnyConnection()));
		dt.set("Commissioned",styles.YNFormat(po.isCommissioned()));
		dt.set("Buy",styles.YNFormat(po.isBuy()));
		dt.set("Sell",styles.YNFormat(po.isSell()));
		dt.set("ActionStartDate",styles.DFormat(po.getActionStartDate()));
		dt.set("CreateDate",styles.DFormat(po.getCreateDate()));
		dt.set("EntryDate",styles.DFormat(po.getEntryDate()));
		dt.set("TransmitDate",styles.DFormat(po.getTransmitDate()));
		dt.set("OriginalTransmitDate",styles.DFormat(po.getTransmitDate()));
		dt.set("UpdateDate",styles.DFormat(po.getUpdateDate()));
		dt.set("FiledOn",styles.DFormat(po.getFiledOn()));
		dt.set("DoNotShipBefore",styles.DFormat(po.getDoNotShipBefore()));
		dt.set("RequiredOnSite",styles.DFormat(po.getRequiredOnSite()));
		dt.set("SONumber",po.getSONumbers(context.getAnyConnection()));
		dt.set("InvoiceNumber",po.getInvoiceNumbers(context));
		dt.set("ReleasedDate",styles.DFormat(getLastReleaseDate(po)));
		dt.set("Kind",getKind(po));
		dt.set("UpdateAction",getUpdateAction(po));
		dt.set("Status",CHSC_PO_STATUS.getByCode(context.getAnyConnection(),po.getStatus()));
		// For each of the roles Contractor, Architect and Engineer, the known distributor wins
		// over the free-form text; if several contacts share a role, the last one in the array
		// fills the cell.
		cnts=CHSC_POCONTACT.getPOContacts(tSet.getConnection(),po.getDBID(),po.getPOID());
		if (cnts!=null)
			{
			for (int nIndex=0;nIndex<cnts.length;nIndex++)
				{
				if (StringExtras.isEqualNULL(cnts[nIndex].getRole(),"Contractor"))
					{
					Object o=CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(tSet.getContext(),cnts[nIndex].getDistributorID());
					if (o!=null)
						dt.set("Contractor",o);
					else
						dt.set("Contractor",cnts[nIndex].getFreeFormDescription());
					}
				else if (StringExtras.isEqualNULL(cnts[nIndex].getRole(),"Architect"))
					{
					Object o=CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(tSet.getContext(),cnts[nIndex].getDistributorID());
					if (o!=null)
						dt.set("Architect",o);
					else
						dt.set("Architect",cnts[nIndex].getFreeFormDescription());
					}
				else if (StringExtras.isEqualNULL(cnts[nIndex].getRole(),"Engineer"))
					{
					Object o=CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(tSet.getContext(),cnts[nIndex].getDistributorID());
					if (o!=null)
						dt.set("Engineer",o);
					else
						dt.set("Engineer",cnts[nIndex].getFreeFormDescription());
					}
				}
			}
		
		// The contact list covers every role, while the specifier list drops the direct and
		// indirect customer roles (see isSpecifier).
		dt.set(COL_CONTACT_LIST,getContacts(context,cnts,false));
		dt.set(COL_SPECIFIER_LIST,getContacts(context,cnts,true));
		if (btSet!=null)
			{

			if (btSet.getDistributor()!=null)
				{
				dt.set("Customer",btSet.getDistributor());
				String cntDBID=po.getDSTContactDBID();
				int cntID=po.getDSTContactID();
				dt.set("CustomerContact",getContact(context,cntDBID,cntID));

				}

			// Invoice numbers are comma-joined by flatten; an order without invoices leaves the
			// cell null.
			dt.set("CustomerInvoiceNumber",flatten(btSet.getCustomerInvoices()));
			dt.set("VendorInvoiceNumber",flatten(btSet.getVendorInvoices()));

			dt.set
				("NetPrice"
				,styles.CFormat(BDMath.multiply(btSet.getTotalBuyPrice(),bdRatio))
				);
			dt.set
				("Cost"
				,styles.CFormat(BDMath.multiply(btSet.getTotalCostPrice(),bdRatio))
				);
			dt.set
				("BuyPrice"
				,styles.CFormat(BDMath.multiply(btSet.getTotalBuyPrice(),bdRatio))
				);
			// The scaled sell price is kept because CustomerOpenEarnings divides by it further
			// down.
			bdSellPrice=BDMath.multiply(btSet.getTotalSellPrice(false),bdRatio);
			dt.set
				("SellPrice"
				,styles.CFormat(bdSellPrice)
				);
			dt.set
				("Commission"
				,styles.CFormat(BDMath.multiply
					(btSet.getTotalCommission(po,false),bdRatio)
					)
				);
			dt.set
				("Overage"
				,styles.CFormat(BDMath.multiply
					(btSet.getTotalOverage(po,false),bdRatio)
					)
				);
			dt.set
				("Earnings"
				,styles.CFormat(BDMath.multiply
					(btSet.getTotalEarnings(false),bdRatio)
					)
				);
			dt.set
				("Profit"
				,styles.CFormat(BDMath.multiply
					(btSet.getTotalMargin(po),bdRatio)
					)
				);
			// GP% divides earnings by sell price without bdRatio, since the same share would scale
			// both and cancel out.
			dt.set
				("GP%"
				,styles.PFormat
					(btSet.getTotalEarnings(false)
					,btSet.getTotalSellPrice(false)
					)
				);
			// Commission-paid percent and received earnings are filled only for commissioned
			// transaction sets; other rows leave these cells empty.
			if (btSet.isCommissioned())
				{
				dt.set
					("CommissionPD%"
					,styles.PFormat
						(btSet.getTotalReceived(po,bPostedOnly)
						,btSet.getTotalEarnings(true)
						)
					);
				dt.set
					("ReceivedEarnings"
					,styles.CFormat(BDMath.multiply
						(btSet.getTotalReceived(po,bPostedOnly)
						,bdRatio)
						)
					);
				}

			bdVendorInvoiced=BDMath.multiply(btSet.getTotalVendorInvoiced(po),bdRatio);
			bdCustomerInvoiced=BDMath.multiply(btSet.getTotalCustomerInvoiced(po),bdRatio);
			// Invoiced margin is customer-invoiced minus vendor-invoiced, both already scaled;
			// InvoiceGP% divides that margin by the customer-invoiced amount.
			bdInvoicedMargin=BDMath.subtract
				(bdCustomerInvoiced
				,bdVendorInvoiced
				);
			dt.set
				("InvoiceMaterialCost"
				,styles.CFormat(bdVendorInvoiced)
				);
			dt.set
				("InvoiceMaterialSell"
				,styles.CFormat(bdCustomerInvoiced)
				);
			dt.set
				("InvoiceProfit"
				,styles.CFormat(bdInvoicedMargin)
				);
			dt.set
				("InvoiceGP%"
				,styles.PFormat
					(bdInvoicedMargin
					,bdCustomerInvoiced
					)
				);

			dt.set
				("VendorOpen"
				,styles.CFormat
					(BDMath.multiply
					 (BDMath.subtract
						(btSet.getTotalBuyPrice()
						,btSet.getTotalVendorInvoiced(po)
						)
					 ,bdRatio
					 )
					)
				);
			// Customer-open is the sell price, with the true flag, less what the customer has been
			// invoiced, scaled by the share.
			bdCustomerOpen=
			 BDMath.multiply
			 (BDMath.subtract
				(btSet.getTotalSellPrice(true)
				,btSet.getTotalCustomerInvoiced(po)
				)
			 ,bdRatio
			 );
			dt.set("CustomerOpen",styles.CFormat(bdCustomerOpen));

			bdEarnings=BDMath.multiply
				(btSet.getTotalEarnings(true)
				,bdRatio
				);

			// Earnings still open are in proportion to the open part of the sell price: open 250
			// of a 1000 sell with earnings 200 gives 0.25 * 200 = 50. The ratio is clamped, so
			// below 0 gives zero and above 1 gives the full earnings. A zero sell with a nonzero
			// open amount gives an infinite ratio, which falls into one of these clamps.
			if ((bdCustomerOpen!=null) && (bdSellPrice!=null))
				{
				dCustomerOpen=bdCustomerOpen.doubleValue();
				if (dCustomerOpen==0)
					{
					dt.set("CustomerOpenEarnings",styles.CFormat(BigDecimal.ZERO));
					}
				else
					{
					dSellPrice=bdSellPrice.doubleValue();
					dRatio=dCustomerOpen/dSellPrice;
					if (dRatio < 0)
						dt.set("CustomerOpenEarnings",styles.CFormat(BigDecimal.ZERO));
					else if (dRatio > 1)
						dt.set("CustomerOpenEarnings",styles.CFormat(bdEarnings));
					else
						dt.set("CustomerOpenEarnings",styles.CFormat(bdEarnings.multiply(new BigDecimal(dRatio))));
					}
				}
			else
				{
				// When either amount is null, the full scaled earnings are shown as open.
				dt.set("CustomerOpenEarnings",styles.CFormat(bdEarnings));
				}

			dt.set
				("Received"
				,styles.CFormat(BDMath.multiply
					(btSet.getTotalReceived(po,bPostedOnly)
					,bdRatio
					)
					)
				);
			// Receivable is earnings less everything received, posted or not, scaled by the share.
			dt.set
				("Receivable"
				,styles.CFormat(BDMath.multiply
				 (BDMath.subtract
					(btSet.getTotalEarnings(false)
					,btSet.getTotalReceived(po,false)
					)
				  ,bdRatio
				 )
				 )
				);
			dt.set
				("Paid"
				,styles.CFormat(BDMath.multiply
					(btSet.getTotalPaid(po,bPostedOnly)
					,bdRatio
					)
					)
				);
			// Payable is the buy price less posted payments, scaled by the share, and is placed in
			// the cell as a BigDecimal rather than a formatted string.
			dt.set
				("Payable"
				,BDMath.multiply
				 (BDMath.subtract
					(btSet.getTotalBuyPrice()
					,btSet.getTotalPaid(po,bPostedOnly)
					)
				  ,bdRatio
				 )
				);
			bdOverhead=BigDecimal.ZERO;
			// Overhead comes from the order's buy/sell company when one exists; otherwise the cell
			// stays empty.
			if (((buy=(CHSC_BUYSELL_COMPANY)CHSC_BUYSELL_COMPANY.getACompany(btSet.getContext(),po.getBSID()))!=null))
				{
				bdOverhead=buy.getResellOverhead();
				dt.set
					("Overhead"
					,styles.CFormat(bdOverhead)
					);
				}
			// With a manufacturer filter, the whole-order totals set above are overwritten by that
			// manufacturer's share of the order.
			if (getManufacturerList()[0]!=null)
				{
				dt=setManufacturerSplit(btSet,po,mfg,dt);
				}
			}
		}

	/**
	 * Maps the update action code to a label: C Cancel, X Change, H Hold, R Release, G RMA; any
	 * other code gives an empty string.
	 */
	String getUpdateAction(CHSC_PO po)
		{
		String str;
		String strUpdateAction;

		str="";
		strUpdateAction=po.getUpdateAction();
		if (strUpdateAction.equals("C"))
			{
			str="Cancel";
			}
		else if (strUpdateAction.equals("X"))
			{
			str="Change";
			}
		else if (strUpdateAction.equals("H"))
			{
			str="Hold";
			}
		else if (strUpdateAction.equals("R"))
			{
			str="Release";
			}
		else if (strUpdateAction.equals("G"))
			{
			str="RMA";
			}
		return(str);
		}

	/**
	 * A role counts as a specifier when it is neither the direct nor the indirect customer role
	 * defined by the application's Specialization.
	 */
	boolean isSpecifier(String strRole)
		{
		if (!StringExtras.isEqualNULL(strRole, Specialization.getApplication().getDirectCustomer())
			&& !StringExtras.isEqualNULL(strRole, Specialization.getApplication().getIndirectCustomer()))
			{
			return(true);
			}
		return(false);
		}

	/**
	 * Builds one text cell of contacts, each as "Role:_Name" plus " (user)" when a responsible
	 * user is set, followed by three spaces. Distributor contacts use getDistributorDetails, and
	 * free-form ones use their description; a contact with neither is left out, and a null array
	 * gives an empty string.
	 */
	public String getContacts(UserContext context, CHSC_POCONTACT [] cnts, boolean bSpecifiersOnly) throws SQLException
		{
		String str, strName;

		str="";
		if (cnts==null)
			return(str);
		for (int nIndex=0;nIndex<cnts.length;nIndex++)
			{
			if (bSpecifiersOnly && !(isSpecifier(cnts[nIndex].getRole())))
				continue;
			if (!StringExtras.isBlankNULL(cnts[nIndex].getDistributorID()))
				{
				strName=getDistributorDetails(context, cnts[nIndex].getDistributorID(),cnts[nIndex].getContactDBID()
					,cnts[nIndex].getContactID());
				str+=cnts[nIndex].getRole()+":_"+strName;
				if (!StringExtras.isBlankNULL(cnts[nIndex].getResposibleUserID()))
					str+=" ("+cnts[nIndex].getResposibleUserID()+")";
				str+="   ";
				}
			else if (!StringExtras.isBlankNULL(cnts[nIndex].getFreeFormDescription()))
				{
				str+=cnts[nIndex].getRole()+":_"+cnts[nIndex].getFreeFormDescription();
				if (!StringExtras.isBlankNULL(cnts[nIndex].getResposibleUserID()))
					str+=" ("+cnts[nIndex].getResposibleUserID()+")";
				str+="   ";
				}
			}
		return(str);
		}

	/**
	 * Returns the distributor's name, or the ID when no distributor is found, followed by the
	 * contact's full name in parentheses when that contact exists.
	 */
	public static String getDistributorDetails(UserContext context, String strDistributorID, String strContactDBID,
		int nContactID)
		throws SQLException
		{
		String str;
		CHSC_DISTRIBUTORS dist;
		CHSC_CONTACTS cnt;

		str=strDistributorID;
		if ((dist=(CHSC_DISTRIBUTORS)CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDistributorID))!=null)
			{
			str=dist.getDistributorName();
			}
		if ((cnt=(CHSC_CONTACTS)CHSC_CONTACTS_Factory.getInstance().getContact(context,strContactDBID, nContactID))!=null)
			{
			str+=" ("+cnt.getFullName()+")";
			}
		return(str);
		}

	/**
	 * Full name of the contact, or an empty string when none is found.
	 */
	public static String getContactDetails(UserContext context, String strContactDBID, int nContactID)
		throws SQLException
		{
		String str;
		CHSC_CONTACTS cnt;

		str="";
		if ((cnt=(CHSC_CONTACTS)CHSC_CONTACTS_Factory.getInstance().getContact(context,strContactDBID, nContactID))!=null)
			{
			str=cnt.getFullName();
			}
		return(str);
		}

	/**
	 * Latest release date among lines that have a released quantity above zero; it is null when
	 * the order is not transmitted or no line has been released.
	 */
	Date getLastReleaseDate(CHSC_PO po)
		{
		Date date=null;
		CHSC_POLINE line;

		if (po.isTransmitted())
			{
			for (int nIndex=0;nIndex<po.getRowCount();nIndex++)
				{
				line=po.getLine(nIndex);
				if (line.getReleased()>0)
					{
					if (date==null)
						{
						date=line.getReleasedDate();
						}
					else if (istad.util.Date.compareTo(line.getReleasedDate(),date) > 0)
						{
						date=line.getReleasedDate();
						}
					}
				}
			}
		return(date);
		}

	/**
	 * Maps the buy/sell code to a kind: Y is customer sell, R is vendor buy, C is consolidation;
	 * any other code is reported as commissioned.
	 */
	String getKind(CHSC_PO po)
		{
		String strKind;
		String str;

		strKind=po.getBuySell();
		if (strKind.equals("Y"))
			{
			str="Customer - Sell";
			}
		else if (strKind.equals("R"))
			{
			str="Vendor - Buy";
			}
		else if (strKind.equals("C"))
			{
			str="Consolidation";
			}
		else
			{
			str="Commissioned";
			}
		return(str);
		}

	/**
	 * Fields offered to GroupAndSort. The grouping fields come from the manufacturer, customer,
	 * PO, account and search-tag helpers, and the Totalable entries mark the numeric columns that
	 * get subtotals. Each index must match the column that addPo fills.
	 */
	public Field [] getFields(UserContext context) throws SQLException
		{
		ArrayList v;
		Field [] fields;

		v=new ArrayList();
		Manufacturer.getFields(context,v,COL_MANUFACTURER);
		Customer.getFields(context,v,COL_CUSTOMER);
		PurchaseOrder.getFields(v,COL_PO);
		Account.getFields(context,v,COL_ACCOUNT);
		SearchTag.getFields(context,v,COL_CUSTOMER,COL_PO);
		v.add(new Totalable("Cost",COL_COST));
		v.add(new Totalable("Commission",COL_COMMISSION));
		v.add(new Totalable("Earnings",COL_EARNINGS));
		v.add(new Totalable("InvoiceFreightCost",COL_INVOICE_FREIGHT_COST));
		v.add(new Totalable("InvoiceFreightSell",COL_INVOICE_FREIGHT_SELL));
		v.add(new Totalable("InvoiceRestockCost",COL_INVOICE_RESTOCK_COST));
		v.add(new Totalable("InvoiceRestockSell",COL_INVOICE_RESTOCK_SELL));
		v.add(new Totalable("InvoiceMaterialCost",COL_INVOICE_MATERIAL_COST));
		v.add(new Totalable("InvoiceMaterialSell",COL_INVOICE_MATERIAL_SELL));
		v.add(new Totalable("Receivable",COL_RECEIVABLE));
		v.add(new Totalable("Received",COL_RECEIVED));
		v.add(new Totalable("Overage",COL_OVERAGE));
		v.add(new Totalable("Paid",COL_PAID));
		v.add(new Totalable("PaidEarnings",COL_PAID_EARNINGS));
		v.add(new Totalable("Payable",COL_PAYABLE));
		v.add(new Totalable("BuyPrice",COL_BUY_PRICE));
		v.add(new Totalable("SellPrice",COL_SELL_PRICE));
		v.add(new Totalable("CustomerOpen",COL_CUSTOMER_OPEN));
		v.add(new Totalable("CustomerOpenEarnings",COL_CUSTOMER_OPEN_PROFIT));
		v.add(new Totalable("VendorOpen",COL_VENDOR_OPEN));
		v.add(new Totalable("Profit",COL_PROFIT));
		v.add(new Totalable("Overhead",COL_OVERHEAD));
		v.add(new Totalable("NetPrice",COL_NET_PRICE));
		v.add(new Totalable("ReceivedEarnings",COL_RECIEVED_EARNINGS));
		fields=new Field[v.size()];
		for (int nIndex=0;nIndex<fields.length;nIndex++)
			{
			fields[nIndex]=(Field)v.get(nIndex);
			}
		return(fields);
		}

	public CHSC_ACCOUNT [] getAccountList()
		{
		return(accountList);
		}

	public void  setAccountList(CHSC_ACCOUNT [] list)
		{
		accountList=list;
		}

	/**
	 * Looks up the user by ID; the result is null when no user is found.
	 */
	CHSC_USERS getUser(UserContext context,String strID)
		throws SQLException
		{
		CHSC_USERS user;

		if ((user=(CHSC_USERS)CHSC_USERS.getUser(context,strID))!=null)
			{
			return(user);
			}
		return(null);
		}

	CHSC_CONTACTS getContact(UserContext context,String contactDBID,int contactID)
		throws SQLException
		{
		return((CHSC_CONTACTS)CHSC_CONTACTS_Factory.getInstance().getContact(context,contactDBID,contactID));
		}

	/**
	 * True when there is no manufacturer filter, or when some row of the set for this
	 * manufacturer's ID carries an equal manufacturer; the filter must be set before this is
	 * called.
	 */
	boolean isManufacturerValid(ITransactionSet tSet,CHSC_MANUFACTURERS mfg)
		{
		if (getManufacturerList()[0]==null)
			{
			return(true);
			}
		for (ITransactionSetRow r:tSet.getRowsForManufacturer(mfg.getManufacturerID()))
			{
			if (r.getManufacturer().equals(mfg))
				{
				return(true);
				}
			}
		return(false);
		}

	/**
	 * Resolves the order's own manufacturer ID; the result can be null, which addPo checks.
	 */
	CHSC_MANUFACTURERS getManufacturer(UserContext context,CHSC_PO po)
		throws SQLException
		{
		CHSC_MANUFACTURERS mfg;

		mfg=CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context,po.getManufacturerID());
		return(mfg);
		}

	/**
	 * Writes each manufacturer total into the column whose header equals its key, so keys from
	 * getManufacturerTotals must match the header names from newTable.
	 */
	DynamicTable setManufacturerSplit(TransactionSet tSet,CHSC_PO po,CHSC_MANUFACTURERS mfg,DynamicTable dt)
		{
		Hashtable<String,BigDecimal> htSplit=getManufacturerTotals(tSet,po,mfg.getManufacturerID());
		for (String name:htSplit.keySet())
			{
			dt.set(name,styles.CFormat(htSplit.get(name)));
			}
		return(dt);
		}

	/**
	 * Sums the rows of one manufacturer within the order, each scaled by bdRatio. Commission per
	 * row is net price times commission percent times quantity over 100; for example, 10.00 net at
	 * 5 percent for 3 units gives 1.50. Buy price comes from the PO total for the manufacturer,
	 * and Cost receives that same buy-price figure.
	 */
	Hashtable<String,BigDecimal> getManufacturerTotals(TransactionSet tSet,CHSC_PO po,String mfgID)
		{
		Hashtable<String,BigDecimal> htTotals=new Hashtable<String,BigDecimal>();
		BigDecimal bdSellPrice=BigDecimal.ZERO;
		BigDecimal bdBuyPrice=BigDecimal.ZERO;
		BigDecimal bdCommission=BigDecimal.ZERO;
		BigDecimal bdProfit=BigDecimal.ZERO;
		BigDecimal bdOverage=BigDecimal.ZERO;
		BigDecimal bdEarnings=BigDecimal.ZERO;
		BigDecimal bdCost=BigDecimal.ZERO;

		bdBuyPrice=BDMath.multiply(po.getTotalBuyPrice(mfgID),bdRatio);
		for (ITransactionSetRow row:tSet.getRowsForManufacturer(mfgID))
			{
			// Quantities become BigDecimal so that every line amount stays in decimal arithmetic.
			BigDecimal bdQuantity=new BigDecimal(row.getQuantity());
			BigDecimal bdNP=row.getNetPrice();
			// A missing net price counts as zero, so the row adds no commission.
			if (bdNP==null)
				bdNP=BigDecimal.ZERO;
			BigDecimal bdCADD=BDMath.multiply(bdNP,row.getCommission());
			bdCADD=BDMath.multiply(bdCADD, bdQuantity);
			if(bdCADD==null) bdCADD=Constants.bd0;
			// ROUND_HALF_UP is a rounding mode, not a scale, so the quotient keeps the
			// dividend's scale. A dividend of 12.345 (scale 3) gives 0.123, not 0.12345. The same
			// applies to the overage sum below.
			bdCommission=BDMath.add(bdCommission,bdCADD.multiply(bdRatio).divide(Constants.bd100,BigDecimal.ROUND_HALF_UP));
			if (row.getMargin()!=null)
				{
				bdProfit=BDMath.add(bdProfit,row.getMargin().multiply(bdQuantity).multiply(bdRatio));
				}
			if ((row.getOveragePercent()!=null) && (row.getOverage()!=null))
				{
				bdOverage=BDMath.add(bdOverage,row.getOverage().multiply(row.getOveragePercent()).multiply(bdQuantity).multiply(bdRatio).divide(Constants.bd100,BigDecimal.ROUND_HALF_UP));
				}

			if (row.getSellPrice()!=null)
				{
				bdSellPrice=BDMath.add(bdSellPrice,row.getSellPrice().multiply(bdQuantity).multiply(bdRatio));
				}
			// Earnings come from the linked customer PO line's agency earnings; they are
			// multiplied by the share but not by the quantity.
			if ((row.getCustomerPOLine().getTotalAgencyEarnings())!=null)
				{
				bdEarnings=BDMath.add
					(bdEarnings
					,row.getCustomerPOLine().getTotalAgencyEarnings().multiply(bdRatio)
					);
				}
			if (tSet.isResell())
				{
				bdCost=BDMath.add(bdCost,row.getBuyPrice());
				}
			}
		htTotals.put("SellPrice",bdSellPrice);
		htTotals.put("BuyPrice",bdBuyPrice);
		htTotals.put("Cost",bdBuyPrice);
		htTotals.put("Commission",bdCommission);
		htTotals.put("Profit",bdProfit);
		htTotals.put("Overage",bdOverage);
		htTotals.put("Earnings",bdEarnings);
		return(htTotals);
		}
	/**
	 * Context stored by getDocuments for the run, used by getConnection.
	 */
	public UserContext getContext()
		{
		return context;
		}
	public void setContext(UserContext context)
		{
		this.context = context;
		}

	}
