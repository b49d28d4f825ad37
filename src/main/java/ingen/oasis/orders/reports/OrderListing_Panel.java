/*
 * Collects the parameters for an order listing report in a four-tab panel: a PO search tab, a
 * filter tab of multi-selectors and a search-key combo, a layout tab and a group-and-sort tab. The
 * constructor builds the tabs through jbInit, so setValues, which may remove the layout tab, must
 * come after it. setValues fills the search-key combo from the PO attachment keys, restores saved
 * settings from a preferences XML string, loads the layout document and registers three field
 * lists as layout choices. getValues writes the same settings back under the same keys, so the two
 * must stay in step, and getReportXML hands back the edited layout.
 */
package ingen.oasis.orders.reports;

import ingen.oasis.orders.POFindPanel;
import ingen.oasis.reports.IReport;
import ingen.oasis.reports.ReportParameterPanel;
import ingen.oasis.reports.layout.ReportLayoutPanel;
import ingen.oasis.reports.sorter.GroupAndSortPanel;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;
import istad.chs.swing.MultiSelectorAccount;
import istad.chs.swing.MultiSelectorContact;
import istad.chs.swing.MultiSelectorDistributor;
import istad.chs.swing.MultiSelectorManufacturer;
import istad.swing.JComboBoxArrayModel;
import istad.swing.LabeledComboBox;
import istad.swing.LabeledCurrencyField;
import istad.util.PreferencesXML;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OrderListing_Panel extends ReportParameterPanel
{
	JTabbedPane tabs = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();
	ReportLayoutPanel pnlLayout = new ReportLayoutPanel();
	POFindPanel pnlSearch = new POFindPanel();
	GroupAndSortPanel pnlGroupAndSort = new GroupAndSortPanel();
	JPanel pnlFilter = new JPanel();
	Box box1;

	/**
	 * Filter controls; each is saved in getValues and restored in setValues under a key spelled
	 * like its field name, so changing a key string orphans settings saved under the old one.
	 */
	MultiSelectorAccount multiFilterAccount = new MultiSelectorAccount();
	MultiSelectorManufacturer multiFilterManufacturer = new MultiSelectorManufacturer();
	MultiSelectorContact multiFilterContact = new MultiSelectorContact();
	MultiSelectorDistributor multiFilterCustomer = new MultiSelectorDistributor();
	LabeledComboBox cmbTag = new LabeledComboBox();
	LabeledCurrencyField tfMinQuote = new LabeledCurrencyField();

	/**
	 * PO columns offered in the layout, each written as a display label, a bar, then the column
	 * name; setValues passes them with the prefix "Po".
	 */
	static final String astrPO[] = new String[]
	    {
			"Customer Account #|AccountNumber", "Agency Commission%|AgencyCommissionPercentage",
			"Agency Overage%|AgencyOveragePercentage", "Agency Sales%|AgencySalesPercentage",
			"Agent Quote|AgentQuote", "ASO|ASO", "Bid Name|BidName",
			"Bill City|BillCity", "Bill Country|BillCountry", "Bill County|BillCounty",
			"Bill Line 1|BillLine1", "Bill Line 2|BillLine2", "Bill Name|BillName", "Bill Now|BillNow",
			"Bill State|BillState", "Bill Zip|BillZip", "BSID|BSID",
			"Change Count|ChangeCount", "Close Commissions|CloseCommissions",
			"Close Invoicing|CloseInvoicing", "Work Group|CreateTerritoryID",
			"Create User|CreateUserID", "DBID|DBID", "End Customer PO#|EndCustomerPONumber",
			"Filed At|FiledAt", "Freight Account|FreightAccount",
			"Freight Allowed|FreightAllowed", "Freight Type|FreightType",
			"Internal Notes|InternalNotes", "Larger Order|LargerOrder",
			"Locked By|LockedBy", "Lot Price Order|LotPriceOrder", "MFG Quote|MFGQuote",
			"POID|POID", "PO Notes|PONotes", "PO #|PONumber", "Project|Project",
			"Release Count|ReleaseCount", "Release Status|ReleaseStatus", "Resell PO#|ResellPONumber",
			"Revision|Revision", "RMA#|RMANumber", "Ship City|ShipCity", "Ship C/O|ShipCO",
			"Ship Country|ShipCountry", "Ship County|ShipCounty", "Ship Line 1|ShipLine1",
			"Ship Line 2|ShipLine2", "Ship Name|ShipName", "Ship State|ShipState",
			"Ship Together|ShipTogether", "Ship Zip|ShipZip", "Sold City|SoldCity",
			"Sold C/O|SoldCO", "Sold Country|SoldCountry", "Sold County|SoldCounty",
			"Sold Line 1|SoldLine1", "Sold Line 2|SoldLine2", "Sold Name|SoldName",
			"Sold State|SoldState", "Sold Zip|SoldZip",
			"Specialization|Specialization", "Stamp|Stamp",
			"Tax Exemption #|TaxExemptionNumber", "Transmitted|Transmitted",
			"Transmit User|TransmitUserID", "Update User|UpdateUserID",
			"Warehouse|WarehouseID"

	    };

	/**
	 * Further layout columns, passed to addPossible with false; a few entries such as Status,
	 * Architect and Engineer carry a single text with no bar.
	 */
	String astrExtra[] = new String[]
	    {
			"Buy|Buy", "Sell|Sell",
			"Commissioned|Commissioned", "CommissionPD%|CommissionPD%", "Contact List|ContactList",
			"Specifier List|SpecifierList", "Consolidated|Consolidated", "CSR |CSR",
			"Customer Contact|CustomerContact", "GP%|GP%", "Invoice GP%|InvoiceGP%",
			"Invoice #|InvoiceNumber", "Customer Invoice #|CustomerInvoiceNumber", "Vendor Invoice #|VendorInvoiceNumber", "Kind|Kind",
			"Manufacturer|Manufacturer", "Manufacturer Contact|ManufacturerContact",
			"Quoter|Quoter", "RMAUser|RMAUser", "SO#|SONumber",
			"Customer|Customer", "Sales Account List|SalesAccountList", "Action Start Date|ActionStartDate",
			"Create Date|CreateDate", "Entry Date|EntryDate", "Status",
			"Transmit Date|TransmitDate", "Update Date|UpdateDate", "Filed On|FiledOn",
			"Required On Site|RequiredOnSite", "Do Not Ship Before|DoNotShipBefore", "Order Type|OrderType",
			"Architect", "Engineer", "Update Action|UpdateAction",
			"Contractor", "Released Date|ReleasedDate",
			"Original Trasmit Date|OriginalTransmitDate"
	    };

	/**
	 * Amount columns, the only list passed to addPossible with true.
	 */
	String astrTotalable[] = new String[]
	    {

			"Customer Open|CustomerOpen", "Customer Open Earnings|CustomerOpenEarnings", "Vendor Open|VendorOpen",
			"Buy Price|BuyPrice", "Sell Price|SellPrice", "Cost|Cost",
			"Commission|Commission", "Earnings|Earnings", "Received Earnings|ReceivedEarnings", "Net Price|NetPrice",
			"Invoice Freight Cost|InvoiceFreightCost", "Invoice Freight Sell|InvoiceFreightSell",
			"Invoice Restock Cost|InvoiceRestockCost", "Invoice Restock Sell|InvoiceRestockSell",
			"Invoice Material Cost|InvoiceMaterialCost", "Invoice Material Sell|InvoiceMaterialSell",
			"Receivable|Receivable", "Received|Received", "Profit|Profit",
			"Invoice Profit|InvoiceProfit", "Overage|Overage", "Paid|Paid",
			"Payable|Payable", "Overhead|Overhead"
	    };

	/**
	 * strCustomDocument must not be null, since contains is called on it first; strXML may be null
	 * or blank, in which case only the group-and-sort panel is set, with an empty saved state.
	 */
	public void setValues(UserContext context, IReport rpt, String strXML,
	                      String strCustomDocument) throws SQLException
	{
		//Disable the layout stuff if this document is not editable.
		if (strCustomDocument.contains("editable=\"N\""))
		{
			// A document marked editable="N" gets a disabled layout and loses its Layout tab, yet
			// pnlLayout still receives the document further down.
			disableLayout();
			tabs.remove(pnlLayout);
		}

		// Keys are loaded into the combo before the saved selection is restored below, so the
		// saved value has choices to match.
		CHSC_ATTACHMENT_KEYS[] keys = CHSC_ATTACHMENT_KEYS
		                                      .getPOKeys(context.getAnyConnection());
		cmbTag.setModel(new JComboBoxArrayModel("", keys));

		if (StringExtras.isBlankNULL(strXML))
		{
			pnlGroupAndSort.setValues(rpt.getFields(context), "");
		}
		else
		{
			PreferencesXML xmlp = new PreferencesXML(strXML);
			pnlSearch.setXML(xmlp.get("pnlSearch"));
			pnlGroupAndSort.setValues(rpt.getFields(context), xmlp.get("pnlGroupAndSort"));

			// Here the component itself is passed to get and the result is unused, so the saved
			// value is applied to the component directly.
			xmlp.get("cmbTag", cmbTag.getCMB());
			xmlp.get("tfMinQuote", tfMinQuote.getTF());
			multiFilterAccount.setPreferences(xmlp.get("multiFilterAccount"));
			multiFilterManufacturer.setPreferences(xmlp.get("multiFilterManufacturer"));
			multiFilterContact.setPreferences(xmlp.get("multiFilterContact"));
			multiFilterCustomer.setPreferences(xmlp.get("multiFilterCustomer"));
		}

		// The layout document is loaded before the field lists are registered; only astrPO gets
		// the "Po" prefix, and the boolean separates astrExtra (false) from astrTotalable (true).
		pnlLayout.setReportXML(strCustomDocument, context, rpt);
		addPossible(pnlLayout, "Po", astrPO);
		addPossible(pnlLayout, astrExtra, false);
		addPossible(pnlLayout, astrTotalable, true);
	}

	public String getReportXML()
	{
		return pnlLayout.getReportXML();
	}

	/**
	 * The keys written here mirror the ones setValues reads; tfMinQuote is stored through its text
	 * field, matching the get in setValues.
	 */
	public String getValues()
	{
		PreferencesXML xmlp = new PreferencesXML();
		xmlp.set("pnlSearch", pnlSearch.getXML());
		xmlp.set("cmbTag", cmbTag.getCMB());
		xmlp.set("pnlGroupAndSort", pnlGroupAndSort.getXML());
		xmlp.set("multiFilterAccount", multiFilterAccount.getPreferences());
		xmlp.set("multiFilterManufacturer", multiFilterManufacturer.getPreferences());
		xmlp.set("multiFilterContact", multiFilterContact.getPreferences());
		xmlp.set("multiFilterCustomer", multiFilterCustomer.getPreferences());
		xmlp.set("tfMinQuote", tfMinQuote.getTF());
		return xmlp.getXML();
	}

	public OrderListing_Panel()
	{
		// If jbInit throws, the error is only printed and the panel is returned partly built.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		// The filter tab stacks its selectors in a vertical box; the order of the add calls fixes
		// the tab order the user sees: Criteria, Filter, Layout, Group and Sort.
		box1 = Box.createVerticalBox();
		setLayout(borderLayout1);
		multiFilterAccount.setCaption("Sales Account ");
		multiFilterManufacturer.setCaption("Manufacturer ");
		multiFilterContact.setCaption("Customer Contact ");
		multiFilterCustomer.setCaption("Customer ");
		cmbTag.setCaption("Search Key:  ");
		add(tabs, BorderLayout.CENTER);
		tabs.add(pnlSearch, "Criteria");
		tabs.add(pnlFilter, "Filter");
		pnlFilter.add(box1, null);
		setPreferredSize(new Dimension(700, 400));
		setSize(700, 400);
		box1.add(multiFilterAccount, null);
		box1.add(multiFilterManufacturer, null);
		box1.add(multiFilterCustomer, null);
		box1.add(cmbTag, null);
		tabs.add(pnlLayout, "Layout");
		tabs.add(pnlGroupAndSort, "Group and Sort");
	}
}
