/*
 * Produces a customizable invoice listing report. action opens the report dialog with getUI's
 * parameter panel; getDocuments then runs the saved search, turns each matching invoice into rows
 * through addInvoice, and passes the table to GroupAndSort for grouping and totals. The column
 * constants index the DynamicTable, and the header names set in newTable are the names addInvoice
 * writes to and the names getFields gives its Totalable entries. When accounts are selected, each
 * invoice yields one row per account, with money scaled to that account's commission share. cancel
 * sets a flag that the row loop checks between invoices.
 */
package ingen.oasis.invoices.reports;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.InvoiceFindPanel;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.reports.IReport;
import ingen.oasis.reports.ReportDialog;
import ingen.oasis.reports.ReportParameterPanel;
import ingen.oasis.reports.sorter.Field;
import ingen.oasis.reports.sorter.GroupAndSort;
import ingen.oasis.reports.sorter.field.Account;
import ingen.oasis.reports.sorter.field.Customer;
import ingen.oasis.reports.sorter.field.Invoice;
import ingen.oasis.reports.sorter.field.Manufacturer;
import ingen.oasis.reports.sorter.field.PurchaseOrder;
import ingen.oasis.reports.sorter.field.Totalable;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.supervisor.CHSC_ACCOUNT;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.MultiSelectorAccount;
import istad.math.BDMath;
import istad.print.Styles;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.sql.Query;
import istad.sql.SQL;
import istad.swing.Message;
import istad.swing.WaitForMeMonitor;
import istad.util.Debug;
import istad.util.PreferencesXML;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

public class
    InvoiceListing
extends
    FeatureWrapper
implements
    IReport
{
	/**
	 * Shared formatter for the dates, currency and percentages written into table cells.
	 */
	static final Styles styles = Styles.getInstance();

	/**
	 * Column indexes into the table; COLS gives the total column count, 21, and must stay one past
	 * the highest index.
	 */
	static final int COL_INVOICE = 0;
	static final int COL_INVOICE_DATE = 1;
	static final int COL_INVOICE_DUE_DATE = 2;
	static final int COL_INVOICE_STATUS = 3;
	static final int COL_PO = 4;
	static final int COL_MANUFACTURER = 5;
	static final int COL_CUSTOMER = 6;
	static final int COL_MATERIAL_COST = 7;
	static final int COL_FREIGHT_COST = 8;
	static final int COL_TOTAL_TAX = 9;
	static final int COL_RESTOCK = 10;
	static final int COL_INVOICE_TOTAL = 11;
	static final int COL_PAYABLE_AMOUNT_PAID = 12;
	static final int COL_AMOUNT_RECEIVED = 13;
	static final int COL_FilterAccount = 14;
	static final int COL_PERCENT_RECEIVED = 15;
	static final int COL_EXPECTED_EARNINGS = 16;
	static final int COL_GP = 17;
	static final int COL_PAYABLE = 18;
	static final int COL_RECEIVABLE = 19;
	static final int COL_SALESACCOUNTLIST = 20;
	static final int COLS = 21;

    public String getFormName()
    {
        return "InvoiceListing.xml";
    }

    public String getReportFileName()
    {
        return "InvoiceListing.xml";
    }

    public String getWWWWizardDirectory()
    {
        return "InvoiceListing";
    }

	/**
	 * Reset at the start of each getDocuments run; once set, the loop stops after the current
	 * invoice and returns the rows built so far.
	 */
	boolean bCancel = false;
	public void cancel()
	{
		bCancel = true;
	}

    public InvoiceListing()
    {
        super( 
			"ingen.oasis.invoices.reports.InvoiceListing",
			"Customizable Invoice Listing",
			"V2.7.0-0001",
			"Listing of Invoices",
			null);
    }

    public void action(FeatureAction action)
    {
        try
        {
            ReportDialog.activate(
				action.getComponent(),
				UserLogin.getContext(action.getComponent(), 1048576, 64),
				this,
				null);
        }
        catch (Exception ex)
        {
            Message.msg(action.getComponent(), "Error starting report", ex);
        }
    }

    public ReportParameterPanel getUI()
    {
        return new InvoiceListing_Panel();
    }

	public Vector getDocuments(
		UserContext context,
		WaitForMeMonitor monitor,
        String strStoredTitle,
		String strXML,
		String strCustomDocument)
	throws Exception
	{
		// Clears any cancel left over from an earlier run.
		bCancel = false;
		monitor.setComments("Initializing");

		PreferencesXML xmlp = new PreferencesXML(strXML);

		InvoiceFindPanel pnlSearch = new InvoiceFindPanel();
        pnlSearch.setXML(xmlp.get("pnlSearch"));

		MultiSelectorAccount multiFilterAccount = new MultiSelectorAccount();
        multiFilterAccount.setPreferences(xmlp.get("multiFilterAccount"));

		CHSC_ACCOUNT accounts[] = multiFilterAccount.getAccounts();
		// With no accounts selected, one null entry stands for all accounts, so addInvoice adds
		// one unscaled row per invoice.
		if (accounts.length == 0)
		{
			accounts = new CHSC_ACCOUNT[1];
			accounts[0] = null;	// all accounts
		}

		// The group and sort settings are read from the same saved XML as the search and account
		// filter.
		GroupAndSort gas = new GroupAndSort(getFields(context), xmlp.get("pnlGroupAndSort"));

        Document doc = ingen.oasis.documents.Document.getDocument(context, this, getFormName(), strCustomDocument);

        doc.setData("Title", strStoredTitle);
        doc.setData("Criteria", pnlSearch.getVisualParameters(context));

		Vector v = new Vector();
		v.add(doc);

        Query query = pnlSearch.getQuery(context, "CHSC_INVOICE", "inv");
        // The count query is used only for the progress percentage.
        int nTotalCount = SQL.getInt(context.getAnyConnection(), query.getCountQuery());

		ResultSet res = context.getAnyConnection().createStatement().executeQuery(query.getQuery());

		CHSC_INVOICE_Factory fact = CHSC_INVOICE_Factory.getInstance();

		DynamicTable dt = newTable();
		int nCount = 0;
		int nPercent = -1;
		while(res.next() && !bCancel)
		{
			// Each result row supplies the invoice's DBID in column 1 and its invoice ID in column
			// 2; the full invoice is then loaded through the factory.
			String strDBID = res.getString(1);
			int nInvoiceID = res.getInt(2);

			CHSC_INVOICE inv = fact.getInvoice(context, strDBID, nInvoiceID);

			// Progress is reported only when the whole percentage changes; with 250 invoices,
			// nCount 5 gives 500 / 250 = 2.
			int nThisPercent = (nCount * 100) / nTotalCount;
			if (nThisPercent != nPercent)
			{
				nPercent = nThisPercent;
				monitor.setStatus(nPercent, "Invoice # " + inv.getInvoiceNumber());
			}
			nCount++;

			// An invoice is offered once per selected account; addInvoice drops it for accounts
			// without a share.
			for (int nAccount = 0; nAccount < accounts.length; nAccount++)
			{
				addInvoice(context, doc, dt, inv, accounts[nAccount]);
			}
		}

		// Grouping and totals run once on the full table after all invoices are added, or on the
		// partial table if the run was cancelled.
		doc.setData("TABLES", gas.run(dt));
		monitor.setStatus(100, "Complete");

		return v;
	}

	/**
	 * Builds the Field list that GroupAndSort groups and totals on; each Totalable's name matches
	 * a header from newTable and its column index.
	 */
	public Field[] getFields(UserContext context)
	throws SQLException
	{
		ArrayList v = new ArrayList();

		Invoice.getFields(v, COL_INVOICE);
		PurchaseOrder.getFields(v, COL_PO);
		Account.getFields(context, v, COL_FilterAccount);
		Manufacturer.getFields(context, v, COL_MANUFACTURER);
		Customer.getFields(context, v, COL_CUSTOMER);

		v.add(new Totalable("Material", COL_MATERIAL_COST));
		v.add(new Totalable("Freight", COL_FREIGHT_COST));
		v.add(new Totalable("Tax", COL_TOTAL_TAX));
		v.add(new Totalable("Restock", COL_RESTOCK));
		v.add(new Totalable("InvoiceTotal", COL_INVOICE_TOTAL));
		v.add(new Totalable("Received", COL_AMOUNT_RECEIVED));
		v.add(new Totalable("Paid", COL_PAYABLE_AMOUNT_PAID));
		v.add(new Totalable("Earnings", COL_EXPECTED_EARNINGS));
		v.add(new Totalable("Payable", COL_PAYABLE));
		v.add(new Totalable("Receivable", COL_RECEIVABLE));

		Field fields[] = new Field[v.size()];
		for (int nIndex = 0; nIndex < fields.length; nIndex++)
			fields[nIndex] = (Field) v.get(nIndex);

		return fields;
	}

	DynamicTable newTable()
	{
		DynamicTable dt = new DynamicTable(COLS);

		dt.setHeader(COL_INVOICE, "invoice");
		dt.setHeader(COL_INVOICE_DATE, "InvoiceDate");
		dt.setHeader(COL_INVOICE_DUE_DATE, "InvoiceDueDate");
		dt.setHeader(COL_INVOICE_STATUS, "Status");
		dt.setHeader(COL_PO, "po");
		dt.setHeader(COL_MANUFACTURER, "manufacturer");
		dt.setHeader(COL_CUSTOMER, "customer");
		dt.setHeader(COL_MATERIAL_COST, "Material");
		dt.setHeader(COL_FREIGHT_COST, "Freight");
		dt.setHeader(COL_TOTAL_TAX, "Tax");
		dt.setHeader(COL_RESTOCK, "Restock");
		dt.setHeader(COL_INVOICE_TOTAL, "InvoiceTotal");
		dt.setHeader(COL_PAYABLE_AMOUNT_PAID, "Paid");
		dt.setHeader(COL_FilterAccount, "FilterAccount");
		dt.setHeader(COL_AMOUNT_RECEIVED, "Received");
		dt.setHeader(COL_PERCENT_RECEIVED, "Received%");
		dt.setHeader(COL_EXPECTED_EARNINGS, "Earnings");
		dt.setHeader(COL_GP, "GP");
		dt.setHeader(COL_PAYABLE, "Payable");
		dt.setHeader(COL_RECEIVABLE, "Receivable");
		dt.setHeader(COL_SALESACCOUNTLIST, "SalesAccounts");

		return dt;
	}

	void addInvoice(
		UserContext context,
		Document doc,
		DynamicTable dt,
		CHSC_INVOICE inv,
		CHSC_ACCOUNT account)
	throws Exception
	{
		// The ratio scales every money value in the row. For the all-accounts entry it stays 1;
		// for an account it becomes that account's commission share on the invoice's parent order,
		// or 0 when the account has no split.
		double nRatio = 1;
		if (account != null)
		{
			CHSC_POSPLIT split = CHSC_POSPLIT.getSplit(
				context,
				inv.getParentDBID(),
				inv.getParentID(),
				account.getAccountID());
			if (split == null)
			{
				nRatio = 0;
			}
			else
			{
				// A 25% split gives a ratio of 0.25, so an invoice total of 1000 appears as 250.
				nRatio *= (split.getPercentOfCommission().doubleValue() / 100);
			}
		}

		// Zero or negative shares, including a missing split, add no row.
		if (nRatio <= 0)
			return;

		dt.addRow();

		BigDecimal bdRatio = new BigDecimal(nRatio);

		// The all-accounts row gets an empty FilterAccount cell.
		if (account == null) dt.set("FilterAccount", "");
		else dt.set("FilterAccount", account);

		dt.set("invoice", inv);
		dt.set(COL_INVOICE_DATE, styles.DFormat(inv.getInvoiceDate()));
		dt.set(COL_INVOICE_DUE_DATE, styles.DFormat(inv.getDueDate()));
		dt.set("po", inv.getPO(context));
		dt.set("Status", CHSC_INVOICE_STATUS.getByCode(context.getAnyConnection(), inv.getStatus()));
		dt.set("manufacturer", CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, inv.getManufacturerID()));
		dt.set("customer", CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, inv.getDistributorID()));

		// Total, paid and received are scaled before the transaction-set lookup, so they feed the
		// payable and receivable figures below.
		BigDecimal bdTotalPrice = multiplyByRatio(inv.getTotalPrice(), bdRatio);
		BigDecimal bdPaid = multiplyByRatio(inv.getPayableAmountPaid(context.getAnyConnection(), false), bdRatio);
		BigDecimal bdReceived = multiplyByRatio(inv.getAmountPaid(context.getAnyConnection(), false), bdRatio);

		// Any exception in this block is logged, and the row keeps only the columns already set
		// above it.
		try
		{
			TransactionSet ts = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context, inv);
			if (ts != null)
			{
				// When the set's customer invoice is this same invoice, that copy is used for the
				// totals below.
				if (ts.getCustomerInvoice() != null
				&&ts.getCustomerInvoice().getInvoiceID() == inv.getInvoiceID())
					inv = ts.getCustomerInvoice();
				BigDecimal bdCommission = multiplyByRatio(ts.getTotalCommission(inv), bdRatio);
				BigDecimal bdOverage = multiplyByRatio(ts.getTotalOverage(inv, false), bdRatio);
				BigDecimal bdMargin = multiplyByRatio(ts.getTotalMargin(inv), bdRatio);
				// Expected earnings are commission plus overage plus margin, each already scaled
				// by the ratio.
				BigDecimal bdEarnings = BDMath.add(bdCommission, bdOverage, bdMargin);
				BigDecimal bdMaterialCost = multiplyByRatio(ts.getTotalMaterialBuyPrice(inv), bdRatio);

				// Payable is set only for buy invoices: total less amount paid.
				BigDecimal bdPayable = null;
				if (inv.isBuy() && bdTotalPrice != null)
				{
					bdPayable = bdTotalPrice.subtract(bdPaid);
				}

				// Sell invoices owe their total less amount received; other invoices owe expected
				// earnings less amount received. A null base leaves receivable null.
				BigDecimal bdReceivable = null;
				if (inv.isSell())
				{
					if (bdTotalPrice == null)
					{
						bdReceivable = null;
					}
					else
					{
						bdReceivable = bdTotalPrice.subtract(bdReceived);
					}
				}
				else
				{
					if (bdEarnings == null)
					{
						bdReceivable = null;
					}
					else
					{
						bdReceivable = bdEarnings.subtract(bdReceived);
					}
				}

				dt.set(COL_MATERIAL_COST, styles.CFormat(bdMaterialCost));
				dt.set(COL_FREIGHT_COST, styles.CFormat(multiplyByRatio(ts.getTotalFreightCost(inv), bdRatio)));
				dt.set(COL_TOTAL_TAX, styles.CFormat(multiplyByRatio(ts.getTotalTax(inv), bdRatio)));
				dt.set(COL_RESTOCK, styles.CFormat(multiplyByRatio(ts.getTotalRestockSellPrice(inv), bdRatio)));
				dt.set(COL_INVOICE_TOTAL, styles.CFormat(bdTotalPrice));
				dt.set(COL_PAYABLE_AMOUNT_PAID, styles.CFormat(bdPaid));
				dt.set(COL_AMOUNT_RECEIVED, styles.CFormat(bdReceived));
				// Received% is received over the invoice total, and GP is earnings over material
				// cost.
				dt.set(COL_PERCENT_RECEIVED,  styles.PFormat(bdReceived, bdTotalPrice));
				dt.set(COL_EXPECTED_EARNINGS, styles.CFormat(bdEarnings));
				dt.set(COL_GP, styles.PFormat(bdEarnings, bdMaterialCost));

				dt.set(COL_PAYABLE, styles.CFormat(bdPayable));
				dt.set(COL_RECEIVABLE, styles.CFormat(bdReceivable));

				// Lists every split on the order as account ID, a slash and the formatted percent,
				// joined by commas; a failure while reading splits leaves the list empty or partly
				// built.
				String strSplits = "";
				try
				{
					CHSC_POSPLIT splits[] = CHSC_POSPLIT.getAllForPO(context, inv.getPO(context));

					if (splits != null)
					{
						for (CHSC_POSPLIT split: splits)
						{
							if (strSplits != null && strSplits.length() > 0)
								strSplits += ", ";

							strSplits +=
									split.getAccountID()
								+	"/" + styles.PFormat100(split.getPercentOfCommission());
						}
					}
				}
				catch (Exception e)
				{}

				dt.set(COL_SALESACCOUNTLIST, strSplits);
			}
		}
		catch(Exception ex){ Debug.log(ex);}
	}

	/**
	 * Returns null when either argument is null, so a missing amount stays blank after formatting
	 * instead of becoming zero.
	 */
	BigDecimal multiplyByRatio(BigDecimal value, BigDecimal ratio)
	{
		if (value != null && ratio != null)
			return value.multiply(ratio);
		return null;
	}
}
