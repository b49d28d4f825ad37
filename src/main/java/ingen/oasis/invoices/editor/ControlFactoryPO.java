/*
 * Builds the controls for the purchase order behind an invoice. The constructor registers PO
 * totals from the orders package, order text, date, check box and label fields, status and order
 * type combos, quoter, CSR and RMA combos from the DC singleton, agency figures, and the
 * attachment, tag, specifier and account panels; a paycheck listing is added only when an access
 * check and a preference both pass. bind chooses which order feeds the inherited binding, the
 * vendor order for a vendor resell set and the customer PO otherwise, then loads paychecks,
 * attachments and tags.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.accounting.dc.SalesAccounts;
import ingen.oasis.customers.dc.Specifiers;
import ingen.oasis.interapp.supervisor.DC;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.editor.feature.ChangeWorkgroup;
import ingen.oasis.orders.dc.AgencyCommission;
import ingen.oasis.orders.dc.AgencyEarnings;
import ingen.oasis.orders.dc.AgencyOverage;
import ingen.oasis.orders.dc.AgencySell;
import ingen.oasis.orders.dc.Allowance;
import ingen.oasis.orders.dc.CloseInvoicing;
import ingen.oasis.orders.dc.FreightType;
import ingen.oasis.orders.dc.OpenSell;
import ingen.oasis.orders.dc.OrderType;
import ingen.oasis.orders.dc.POState;
import ingen.oasis.orders.dc.POStatus;
import ingen.oasis.orders.dc.PaycheckListing;
import ingen.oasis.orders.dc.TotalCost;
import ingen.oasis.orders.dc.TotalCustomerCredits;
import ingen.oasis.orders.dc.TotalCustomerInvoices;
import ingen.oasis.orders.dc.TotalEarnings;
import ingen.oasis.orders.dc.TotalSellPrice;
import ingen.oasis.swing.attachments.AttachmentPanelFactory;
import ingen.oasis.swing.attachments.IAttachmentPanel;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.LabeledDateField;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.AttachmentKeyPanel;

import java.sql.SQLException;

public class ControlFactoryPO extends IControlFactoryPO  {
	InvoiceEditor ed;
	/**
	 * Created by field initializers, before the constructor registers them under "attachments",
	 * "tags", "specifiers" and "accounts".
	 */
	IAttachmentPanel pnlAttachments = AttachmentPanelFactory.getInstance().newPanel();
	SalesAccounts accounts = new SalesAccounts();
	Specifiers specifiers=new Specifiers();
	AttachmentKeyPanel pnlKeys = new AttachmentKeyPanel();
	OrderType cmbOrderType;
	POStatus cmbPOStatus;

	Address addressSoldTo;
	/**
	 * Stays null unless the constructor's condition holds, so getPaychecks can return null and
	 * bind checks for it.
	 */
	PaycheckListing paychecks;
	LabeledDateField dfEntryDate;
	@Override
	public Address getSoldTo() {
		return addressSoldTo;
	}

	public ControlFactoryPO(InvoiceEditor ed ) {
		this.ed=ed;
		// Taken from the editor and used for the user combos and the paycheck access check.
		UserContext context=ed.getContext();

		accounts.setUseCheckBoxes(false);
		addFeature(new ChangeWorkgroup(ed));

		// Keys carry a "PO" prefix; these totals come from ingen.oasis.orders.dc, not the invoice
		// totals with the same class names.
		add("POTotalSellPrice",new TotalSellPrice());
		add("POOpenSell",new OpenSell());
		add("POTotalEarnings",new TotalEarnings());
		add("POTotalCost",new TotalCost());
		add("POTotalCustomerInvoices",new TotalCustomerInvoices());
		add("POTotalCustomerCredits",new TotalCustomerCredits());

		addTextField("Buyer","BSID");
		addCheckBox("Bill Now","BillNow");
		addLabel("Change Count","ChangeCount");
		addLabel("Release Count","ReleaseCount");
		addLabel("Revision","Revision");

		addTextField("Account","AccountNumber");
		addTextField("Our Quote","AgentQuote");
		addTextField("MFG Quote","MFGQuote");

		addTextField("Tax Number","TaxExemptionNumber");
		add("Freight Type",new FreightType("Freight Type","FreightType"));
		add("Allowance",new Allowance("Allowance","FreightAllowed"));
		addTextField("Freight Account","FreightAccount");

		// Entry date is kept for getEntryDateField; the two later date fields pass true as a third
		// argument.
		dfEntryDate=addDateField("Entry Date","EntryDate");
		addLabel("Transmitted On","TransmitDate");
		addLabel("Update Started","ActionStartDate");
		addLabel("Transmitted By","TransmitUserID");
		addDateField("Don't Ship Before","DoNotShipBefore",true);
		addDateField("Req. On Site","RequiredOnSite",true);
		add("POState",new POState());

		addressSoldTo=addAddressRO("Sold To","Sold");

		cmbPOStatus=new POStatus();
		// Status gets setEditable(2); Close Sales and Close Earnings are made non-focusable.
		add("POStatus",cmbPOStatus).setEditable(2);
		add("Close Sales",new CloseInvoicing()).setFocusable(false);

		addCheckBox("Close Earnings","CloseCommissions").setFocusable(false);
		cmbOrderType=new OrderType();
		add("Order Type",cmbOrderType);

		addCheckBox("Lot Net Billing","LotPriceOrder");

		add("Quoter",DC.getInstance().newLabeledQuoterComboBox(context ,"Quoter","QuoterUserID",true));
		add("CSR",DC.getInstance().newLabeledCSRComboBox(context ,"CSR","CSRUserID",false));
		add("RMA Handler",DC.getInstance().newLabeledCSRComboBox(context ,"RMA Handler","RMAUserID",true));


		addLabel("POWorkgroup","CreateTerritoryID");
		addLabel("POCreated By","CreateUserID");
		addLabel("POCreated On","CreateDate");
		addLabel("POUpdated By","UpdateUserID");
		addLabel("POUpdated On","UpdateDate");

		addTextArea("Internal Notes","InternalNotes");
		addTextField("Remars","Remarks");

		addTextArea("PONotes","PONotes");
		addTextArea("Change Notes","DeltaNotes");

		addLabel("Locked By","LockedBy");


		add("AgencySell",new AgencySell());
		add("AgencyCommission",new AgencyCommission());
		add("AgencyOverage",new AgencyOverage());
		add("AgencyEarnings",new AgencyEarnings());

		add("attachments",pnlAttachments);
		add("tags",pnlKeys);
		add("specifiers",specifiers);
		add("accounts",accounts);
		// Both the access check with these arguments and the SHOW_PAYMENTS2 preference, read with
		// false as default, must be true; otherwise no paycheck control is registered.
		if(context.hasAccess(16384,32)&&CHSC_PREFERENCES.getPreference("SHOW_PAYMENTS2", false)){
			paychecks=new PaycheckListing();
			add("paychecks",paychecks);
		}


	}

	@Override
	public SalesAccounts getAccounts() {
		return accounts;
	}

	@Override
	public Specifiers getSpecifiers() {
		return specifiers;
	}

	@Override
	public IAttachmentPanel getAttachments() {
		return pnlAttachments;
	}

	@Override
	public AttachmentKeyPanel getKeys() {
		return pnlKeys;
	}

	@Override
	public OrderType getOrderType() {
		return cmbOrderType;
	}

	public PaycheckListing getPaychecks() {
		return paychecks;
	}

	@Override
	public LabeledDateField getEntryDateField() {
		return dfEntryDate;
	}

	@Override
	public void bind(UserContext context, TransactionSet set) throws SQLException {
		// Fully qualified because the imported TransactionSet has the same simple name; only this
		// vendor type binds to its vendor order.
		if(set instanceof ingen.oasis.invoices.resell.vendor.TransactionSet) {
			ingen.oasis.invoices.resell.vendor.TransactionSet ts=(ingen.oasis.invoices.resell.vendor
					.TransactionSet) set;
			super.bind(set,ts.getVendorOrder());
		} else {
			super.bind(set,set.getCustomerPO());
		}
		// Attachments and tags always follow the customer PO, even when the vendor order was bound
		// above.
		CHSC_PO poCustomer=set.getCustomerPO();

		context.getAnyConnection();
		// Null when the constructor skipped the paycheck listing; its rows come from
		// set.getOrderTS().
		if(paychecks!=null) {
			paychecks.setValues(set.getOrderTS());
		}

		pnlAttachments.setup(context,null,poCustomer,false);

		pnlKeys.setValues(context, 1,poCustomer);
	}

}
