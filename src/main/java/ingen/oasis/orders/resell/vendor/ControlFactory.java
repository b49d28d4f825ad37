/*
 * Builds and holds the form controls for a vendor PO inside a resell order editor. The constructor
 * registers each control under a string key together with the PO field name it shows, and keeps
 * named references to the controls that the getters or bind need later. bind then attaches the
 * registered controls to a transaction set and vendor PO, wires the notes-recall feature to that
 * PO and to the notes area, and applies setEditable(2) to selected controls. The constructor,
 * which needs the editor's customer PO, must run before bind.
 */
package ingen.oasis.orders.resell.vendor;

import ingen.oasis.accounting.dc.SalesAccounts;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.dc.AccountTerms;
import ingen.oasis.orders.dc.AgencyCommission;
import ingen.oasis.orders.dc.AgencyEarnings;
import ingen.oasis.orders.dc.AgencyOverage;
import ingen.oasis.orders.dc.AgencySell;
import ingen.oasis.orders.dc.Allowance;
import ingen.oasis.orders.dc.ChangeRelease;
import ingen.oasis.orders.dc.DontShipBefore;
import ingen.oasis.orders.dc.FreightAllowed;
import ingen.oasis.orders.dc.FreightType;
import ingen.oasis.orders.dc.GrossProfit;
import ingen.oasis.orders.dc.OpenCost;
import ingen.oasis.orders.dc.OpenSell;
import ingen.oasis.orders.dc.OrderType;
import ingen.oasis.orders.dc.PONotes;
import ingen.oasis.orders.dc.POState;
import ingen.oasis.orders.dc.POStatus;
import ingen.oasis.orders.dc.PercentStandardCommission;
import ingen.oasis.orders.dc.PercentTotalOverage;
import ingen.oasis.orders.dc.RequiredOnSite;
import ingen.oasis.orders.dc.ResellCompany;
import ingen.oasis.orders.dc.SONumbers;
import ingen.oasis.orders.dc.ShippingInstructions;
import ingen.oasis.orders.dc.ShippingNotes;
import ingen.oasis.orders.dc.TaxAuthority;
import ingen.oasis.orders.dc.TotalCommission;
import ingen.oasis.orders.dc.TotalCost;
import ingen.oasis.orders.dc.TotalCustomerCredits;
import ingen.oasis.orders.dc.TotalCustomerFreight;
import ingen.oasis.orders.dc.TotalCustomerInvoices;
import ingen.oasis.orders.dc.TotalCustomerRestock;
import ingen.oasis.orders.dc.TotalCustomerTax;
import ingen.oasis.orders.dc.TotalEarnings;
import ingen.oasis.orders.dc.TotalOverage;
import ingen.oasis.orders.dc.TotalOverageSplit;
import ingen.oasis.orders.dc.TotalPickCost;
import ingen.oasis.orders.dc.TotalReceived;
import ingen.oasis.orders.dc.TotalVendorCredits;
import ingen.oasis.orders.dc.TotalVendorInvoiceCreditPickCost;
import ingen.oasis.orders.dc.TotalVendorInvoices;
import ingen.oasis.orders.dc.TotalVendorRestock;
import ingen.oasis.orders.editor.feature.RecallPreviousNotes;
import ingen.oasis.orders.resell.OrderEditor;
import ingen.oasis.orders.resell.vendor.dc.TotalSellPrice;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.LabeledTextField;
import ingen.oasis.swing.dc.TextAreaField;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.FileCode;

import java.sql.SQLException;

public class ControlFactory extends ingen.oasis.swing.dc.ControlFactory {
	/**
	 * Owning resell editor; the constructor reads its customer PO's admin mode, and getOrderEditor
	 * returns it.
	 */
	OrderEditor ed;
	/**
	 * Notes-recall feature registered in the constructor; it receives its PO and its text area
	 * only when bind runs.
	 */
	RecallPreviousNotes rpn;
	
	LabeledTextField tfPO = new LabeledTextField();
	LabeledTextField tfProject = new LabeledTextField();
	/**
	 * Sales accounts control, registered last under the key "accounts" and exposed through
	 * getAccounts.
	 */
	SalesAccounts accounts = new SalesAccounts();
		
	OrderType cmbOrderType;
	POStatus cmbPOStatus;
	ShippingNotes taShippingNotes = new ShippingNotes();
	
	FreightType cmbFreightType = new FreightType("Freight Type", "FreightType");
	ResellCompany cmbResellCompany = new ResellCompany();

	LabeledTextField tfStamp;
	
	/**
	 * Sold To and Bill To are created with addAddressRO, and Ship To and Alternate with
	 * addAddress; only the first two receive setEditable(2), and only in admin mode.
	 */
	Address addressShipTo;
	Address addressAlt;
	Address addressSoldTo;
	Address addressBillTo;
	
	TextAreaField taNotes;
	TextAreaField taShippingInstructions;
	/**
	 * Resell-specific total, separate from the general TotalSellPrice under key "TotalSellPrice";
	 * bind links it to the resell transaction set.
	 */
	TotalSellPrice tsrCustomer;
	
	public OrderEditor getOrderEditor() { return ed; }
	public ResellCompany getResellCompany() { return cmbResellCompany; }
	public Address getShipTo() { return addressShipTo; }
	public Address getAlt() { return addressAlt; }
	public Address getSoldTo() { return addressSoldTo; }
	public Address getBillTo() { return addressBillTo; }
	public FreightType getFreightType() { return cmbFreightType; }
	public LabeledTextField getStamp() { return tfStamp; }

	/**
	 * voe is used only to build the agency-splits feature; ed.getTransactionSet().getCustomerPO()
	 * must be non-null, because its admin mode is read at the end.
	 */
	public ControlFactory(OrderEditor ed, VendorOrderEditor voe) {
		this.ed = ed;

		addFeature(new VendorOrderAgencySplits(voe));
		rpn = new RecallPreviousNotes(ed, false);
		addFeature(rpn);
		ed.getContext();
		
		// PO Number, Project and Shipping Notes are created as fields, so each one gets setup and
		// setControlFactory explicitly before it is registered.
		tfPO.setup("PO Number", "PONumber");
		tfPO.setControlFactory(this);
		add("PO Number", tfPO);
				
		tfProject.setup("Project", "Project");
		tfProject.setControlFactory(this);
		add("Project", tfProject);
		
		taShippingNotes.setup("Shipping questions for manufacturer", "Notes");
		taShippingNotes.setControlFactory(this);
		add("ShippingNotes", taShippingNotes);
		
		// add and the addXxx helpers return the registered control, so setEditable(2) can be
		// chained directly onto the registration.
		addTextField("End User PO", "EndCustomerPONumber").setEditable(2);
		
		addTextField("Change #", "ChangeOrderNumber");
		
		add("TotalPickCost", new TotalPickCost());

		add("POState", new POState());

		cmbPOStatus = new POStatus();
		add("POStatus", cmbPOStatus).setEditable(2);
		// This key holds the general orders total; the resell variant is registered separately
		// below as TotalCustomerSellPrice.
		add("TotalSellPrice", new ingen.oasis.orders.dc.TotalSellPrice());
		add("OpenSell", new OpenSell());
		add("OpenCost", new OpenCost());
		add("TotalEarnings", new TotalEarnings());
		add("TotalCommission", new TotalCommission());
		add("TotalOverage", new TotalOverage());
		add("TotalOverageSplit", new TotalOverageSplit());
		add("TotalCost", new TotalCost());
		add("GrossProfit", new GrossProfit());
		add("PercentStandardCommission", new PercentStandardCommission());
		add("PercentTotalOverage", new PercentTotalOverage());
		add("TotalCustomerInvoices", new TotalCustomerInvoices());
		add("TotalVendorInvoices", new TotalVendorInvoices());
		add("TotalCustomerCredits", new TotalCustomerCredits());
		add("TotalVendorCredits", new TotalVendorCredits());
		add("TotalCustomerRestock", new TotalCustomerRestock());
		add("TotalVendorRestock", new TotalVendorRestock());
		add("TotalReceived", new TotalReceived());
		add("TotalCustomerFreight", new TotalCustomerFreight());
		add("TotalCustomerTax", new TotalCustomerTax());
		add("TotalVendorInvoiceCreditPickCost", new TotalVendorInvoiceCreditPickCost());
		
		tsrCustomer = new TotalSellPrice();
		add("TotalCustomerSellPrice", tsrCustomer);
		
		add("AgencySell", new AgencySell());
		add("AgencyCommission", new AgencyCommission());
		add("AgencyOverage", new AgencyOverage());
		add("AgencyEarnings", new AgencyEarnings());
		
		addCheckBox("Bill Now", "BillNow").setEditable(2);
		add("ChangeRelease", new ChangeRelease());
		add("SO#", new SONumbers());
		addLabel("Revision", "Revision");
		addTextField("Account", "AccountNumber");
		add("AccountTerms", new AccountTerms());
		addTextField("Our Quote", "AgentQuote");
		addTextField("MFG Quote", "MFGQuote");
		addTextField("Tax Number", "TaxExemptionNumber").setEditable(2);
		add("Freight Type", cmbFreightType);
		add("Allowance", new Allowance("Allowance", "FreightAllowed"));
		add("TaxAuthority", new TaxAuthority());
		addTextField("Freight Account", "FreightAccount");
		add("FreightProgress", new FreightAllowed());
			
		// The Stamp field is kept in tfStamp so that getStamp can return it.
		tfStamp = addTextFieldRepeatEntry("Stamp", "Stamp");
		addDateField("Entry Date", "EntryDate");
		addLabel("Transmitted On", "TransmitDate");
		addLabel("Update Started", "ActionStartDate");
		addLabel("Transmitted By", "TransmitUserID");
		
		add("Don't Ship Before", new DontShipBefore());
		add("Required On Site", new RequiredOnSite());
		add("File Code", new FileCode());
		
		// These labels reuse the field names of the two date controls above under keys ending in
		// L, so the same values also appear as labels.
		addLabel("Don't Ship BeforeL", "DoNotShipBefore");
		addLabel("Required On SiteL", "RequiredOnSite");
		
		addressSoldTo = addAddressRO("Sold To", "Sold");
		addressBillTo = addAddressRO("Bill To", "Bill");
		
		addressShipTo = addAddress("Ship To", "Ship");
		addressAlt = addAddress("Alternate", "Alt");
		
		addTextFieldRepeatEntry("Call Ahead", "ShipCallAhead").colapseLayout();
		addTextFieldRepeatEntry("Markings", "ShipMark").colapseLayout();
		addTextFieldRepeatEntry("When to use alternate", "AltWhenToUse").colapseLayout();
		
		cmbOrderType = new OrderType();
		add("Order Type", cmbOrderType).setEditable(2);
		addCheckBox("Lot Net Billing", "LotPriceOrder");
		addCheckBox("Ship Together", "ShipTogether");
		addTextField("Payment Terms", "PaymentTerms");
		addLabel("Workgroup", "CreateTerritoryID");
		addLabel("Created By", "CreateUserID");
		addLabel("Created On", "CreateDate");
		addLabel("Updated By", "UpdateUserID");
		addLabel("Updated On", "UpdateDate");
		
		addTextFieldRepeatEntry("Remarks", "Remarks").colapseLayout();
		// The PONotes control is kept as a TextAreaField so that bind can hand its inner field to
		// the notes-recall feature.
		taNotes = (TextAreaField) add("Notes", new PONotes());
		addTextArea("Internal Notes", "InternalNotes").setEditable(2);
		addCurrencyLabel("Agency Sales Percentage", "AgencySalesPercentage");
		addCurrencyLabel("Agency Commission Percentage", "AgencyCommissionPercentage");
		addCurrencyLabel("Agency Overage Percentage", "AgencyOveragePercentage");
		addCurrencyLabel("Agency Total Price", "AgencyTotalPrice");
		addCurrencyLabel("Agency Total Commission", "AgencyTotalCommission");
		addCurrencyLabel("Agency Total Overage", "AgencyTotalOverage");
		addCurrencyLabel("Agency Total Markup", "AgencyTotalMarkup");
		
		taShippingInstructions = (TextAreaField) add("ShippingInstructions", new ShippingInstructions());
		
		add("ResellCompany", cmbResellCompany).setEditable(2);

		// sold to and bill to addresses are only changed in admin mode
		if (ed.getTransactionSet().getCustomerPO().isAdminMode()) {
			addressSoldTo.setEditable(2);
			addressBillTo.setEditable(2);
		}		
		
		add("accounts", accounts);
	}
	
	public SalesAccounts getAccounts() { return accounts; }
	public LabeledTextField getPO() { return tfPO; }
	public LabeledTextField getProject() { return tfProject; }
	public OrderType getOrderType() { return cmbOrderType; }
	public POStatus getPOStatus() { return cmbPOStatus; }

	@Override
	public void bind(UserContext context, TransactionSet set, CHSC_PO poVendor) throws SQLException {
		super.bind(set,poVendor);
		rpn.setPO(poVendor);
		rpn.setTextArea(taNotes.getField());
		
		// Shipping notes are bound separately, and setEditable(2) is reapplied to them on every
		// bind.
		taShippingNotes.bind(set,poVendor);
		taShippingNotes.setEditable(2);
		
		// set is cast to the resell TransactionSet, so a set of any other type throws
		// ClassCastException here.
		tsrCustomer.setTSR((ingen.oasis.orders.resell.TransactionSet) set);
		
		// The PO number field gets setEditable(2) only when the BUY_PONNUM_EDITABLE preference is
		// true; false is passed as the default.
		if (CHSC_PREFERENCES.getPreference("BUY_PONNUM_EDITABLE", false)) {
			tfPO.setEditable(2);
		}
	}

	@Override public void dispose() {

	}
}
