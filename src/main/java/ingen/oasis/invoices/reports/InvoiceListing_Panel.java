/*
 * Builds the parameter panel for an invoice listing report, with Search, Filter, Layout and Group
 * and Sort tabs. setValues fills the tabs from a saved XML preferences string, or from defaults
 * when there is none, and then registers the columns the layout may use. getValues writes the
 * settings back under the same keys that setValues reads. getReportXML returns the layout document
 * on its own, apart from those preferences.
 */
package ingen.oasis.invoices.reports;

import ingen.oasis.core.find.SelectCustomer;
import ingen.oasis.invoices.InvoiceFindPanel;
import ingen.oasis.reports.IReport;
import ingen.oasis.reports.ReportParameterPanel;
import ingen.oasis.reports.layout.ReportLayoutPanel;
import ingen.oasis.reports.sorter.GroupAndSortPanel;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;
import istad.chs.swing.MultiSelectorAccount;
import istad.chs.swing.MultiSelectorManufacturer;
import istad.swing.JComboBoxArrayModel;
import istad.swing.LabeledComboBox;
import istad.util.PreferencesXML;

import java.awt.BorderLayout;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class InvoiceListing_Panel extends ReportParameterPanel
{
	/**
	 * Invoice column names, registered with the layout under the group label "Invoice".
	 */
	String[] astrInvoice = {
		"ASO", "Credit", "BuySell", "CreateTerritoryID", "CreateUserID", "CreateDate",
		"UpdateUserID", "UpdateDate", "LotPriceOrder", "Project", "InvoiceNumber",
		"OrderSystem", "RelatedOrder", "OrderSignature", "DueDate", "InvoiceDate",
		"PaidStatus", "Notes", "BillName", "BillLine1", "BillLine2", "BillCity",
		"BillState", "BillZip", "BillCounty", "BillCountry", "ReviewUserID",
		"MonitorUserID", "Disputed", "DisputedAmount", "DisputedNotes", "AssignedOn",
		"Resolved", "ResolutionDate", "Fault", "ResolutionNotes", "DisputeDate",
		"DataVersion", "Terms"
	};
	
	/**
	 * Money columns, registered with the flag set to true, unlike the extras below.
	 */
	String[] astrTotalable = {
		"Material",
		"Restock",
		"Freight",
		"Tax",
		"InvoiceTotal",
		"Earnings",
		"Receivable",
		"Payable",
		"Received",
		"Paid"
	};
	
	/**
	 * Derived columns, registered with the flag set to false.
	 */
	String[] astrExtra = {
		"Status",
		"Received%",
		"GP",
		"Customer",
		"Manufacturer",
		"SalesAccounts"
	};
	
	JTabbedPane tabs = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();
	ReportLayoutPanel pnlLayout = new ReportLayoutPanel();
	InvoiceFindPanel pnlSearch = new InvoiceFindPanel();
	GroupAndSortPanel pnlGroupAndSort = new GroupAndSortPanel();
	JPanel pnlFilter = new JPanel();
	Box box1;
	MultiSelectorAccount multiFilterAccount = new MultiSelectorAccount();
	MultiSelectorManufacturer multiFilterManufacturer = new MultiSelectorManufacturer();
	SelectCustomer multiFilterDistributor = new SelectCustomer();
	LabeledComboBox cmbTag = new LabeledComboBox();
	
	public void setValues(UserContext context, IReport rpt, String strXML, String strCustomDocument) 
	throws SQLException
	{
		// The tag choices are looked up again on every call and need a connection from the
		// context. A database failure propagates as SQLException before any panel is filled.
		CHSC_ATTACHMENT_KEYS[] keys = CHSC_ATTACHMENT_KEYS.getCustomerKeys(context.getAnyConnection());
		cmbTag.setModel(new JComboBoxArrayModel("", keys));
		// A null string means no settings were saved, so group and sort starts from an empty
		// preference string.
		if (strXML == null)
		{
			pnlGroupAndSort.setValues(rpt.getFields(context), "");
			pnlLayout.setReportXML(strCustomDocument);
		}
		else
		{
			// Every key read here must match the key getValues writes, or that setting silently
			// comes back empty.
			PreferencesXML xmlp = new PreferencesXML(strXML);
			pnlSearch.setXML(xmlp.get("pnlSearch"));
			pnlGroupAndSort.setValues(rpt.getFields(context), xmlp.get("pnlGroupAndSort"));
			
			// Apply our filters
			xmlp.get("cmbTag", cmbTag.getCMB());
			multiFilterAccount.setPreferences(xmlp.get("multiFilterAccount"));
			multiFilterManufacturer.setPreferences(xmlp.get("multiFilterManufacturer"));
	
			pnlLayout.setReportXML(strCustomDocument);
		}
		
		
		// Register the fields the layout can choose from
		addPossible(pnlLayout, "Invoice", astrInvoice);
		// The true flag separates these money columns from the extras registered next.
		addPossible(pnlLayout, astrTotalable, true);
		addPossible(pnlLayout, astrExtra, false);
	}
	
	public String getReportXML()
	{
		return pnlLayout.getReportXML();
	}
	
	/**
	 * Saves the tabs' settings as one XML string under fixed keys, so setValues can restore them
	 * later.
	 */
	public String getValues()
	{
		PreferencesXML xmlp = new PreferencesXML();
		xmlp.set("cmbTag", cmbTag.getCMB());
		xmlp.set("pnlSearch", pnlSearch.getXML());
		xmlp.set("pnlGroupAndSort", pnlGroupAndSort.getXML());
		xmlp.set("multiFilterAccount", multiFilterAccount.getPreferences());
		xmlp.set("multiFilterManufacturer", multiFilterManufacturer.getPreferences());
		xmlp.set("multiFilterDistributor", multiFilterDistributor.getValue());
		
		return xmlp.getXML();
	}
	
	/**
	 * A failure while building the UI is only printed, so the panel is still constructed, possibly
	 * incomplete.
	 */
	public InvoiceListing_Panel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Tabs appear in the order they are added here: Search, Filter, Layout, then Group and Sort.
	 * The Filter tab holds a vertical box of filter selectors.
	 */
	private void jbInit() throws Exception
	{
		box1 = Box.createVerticalBox();
		this.setLayout(borderLayout1);
		multiFilterAccount.setCaption("Account ");
		multiFilterManufacturer.setCaption("Manufacturer ");
		multiFilterDistributor.setCaption("Customer ");
		cmbTag.setCaption("User Tag:  ");
		this.add(tabs, BorderLayout.CENTER);
		tabs.add(pnlSearch, "Search");
		pnlFilter.add(box1, null);
		box1.add(multiFilterAccount, null);
		tabs.add(pnlFilter, "Filter");
		tabs.add(pnlLayout, "Layout");
		tabs.add(pnlGroupAndSort, "Group and Sort");
	}

	
}
