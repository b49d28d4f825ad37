/*
 * Builds and holds the controls of the invoice editor. The constructor stores the editor, then
 * configures the BOM line table, then registers action features that each receive the editor, and
 * finally registers the data-bound fields, totals, status and batch controls and the find and
 * shipping panels, each under a string key through the inherited add methods. Controls that other
 * code needs are also kept in fields and returned by the getters declared in IControlFactory. bind
 * hands the transaction set and invoice to the inherited binding and then loads the set into the
 * table, while dispose removes the editor as an action listener of the table data.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.interapp.supervisor.DC;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.dc.Batch;
import ingen.oasis.invoices.dc.Forwarded;
import ingen.oasis.invoices.dc.InvoiceStatus;
import ingen.oasis.invoices.dc.Paid;
import ingen.oasis.invoices.dc.Payable;
import ingen.oasis.invoices.dc.Receivable;
import ingen.oasis.invoices.dc.Received;
import ingen.oasis.invoices.dc.TotalCost;
import ingen.oasis.invoices.dc.TotalEarnings;
import ingen.oasis.invoices.dc.TotalFreight;
import ingen.oasis.invoices.dc.TotalGP;
import ingen.oasis.invoices.dc.TotalInvoice;
import ingen.oasis.invoices.dc.TotalMisc;
import ingen.oasis.invoices.dc.TotalRestock;
import ingen.oasis.invoices.dc.TotalSellPrice;
import ingen.oasis.invoices.dc.TotalTax;
import ingen.oasis.invoices.dc.TransactionType;
import ingen.oasis.invoices.editor.feature.AddToSpecProject;
import ingen.oasis.invoices.editor.feature.AgencySplits;
import ingen.oasis.invoices.editor.feature.ClearSelection;
import ingen.oasis.invoices.editor.feature.CreateMatchingPO;
import ingen.oasis.invoices.editor.feature.EditOrder;
import ingen.oasis.invoices.editor.feature.ExportQuickbooks;
import ingen.oasis.invoices.editor.feature.InvoiceAll;
import ingen.oasis.invoices.editor.feature.InvoiceNone;
import ingen.oasis.invoices.editor.feature.MFGNotes;
import ingen.oasis.invoices.editor.feature.MakeChanges;
import ingen.oasis.invoices.editor.feature.NewMaterialLine;
import ingen.oasis.invoices.editor.feature.NextTab;
import ingen.oasis.invoices.editor.feature.NoTax;
import ingen.oasis.invoices.editor.feature.OpenCustomerInvoice;
import ingen.oasis.invoices.editor.feature.OpenVendorInvoice;
import ingen.oasis.invoices.editor.feature.PayNow;
import ingen.oasis.invoices.editor.feature.PreviousTab;
import ingen.oasis.invoices.editor.feature.QuickLot;
import ingen.oasis.invoices.editor.feature.RemoveSelected;
import ingen.oasis.invoices.editor.feature.SaveAndClose;
import ingen.oasis.invoices.editor.feature.SaveAndNew;
import ingen.oasis.invoices.editor.feature.SelectInvoiceLines;
import ingen.oasis.invoices.editor.feature.SelectOrderLines;
import ingen.oasis.invoices.editor.feature.SelectShipmentLines;
import ingen.oasis.invoices.editor.feature.ShowCanceledLines;
import ingen.oasis.invoices.editor.feature.ShowDescriptions;
import ingen.oasis.invoices.editor.feature.ShowINotes;
import ingen.oasis.invoices.editor.feature.ShowNotes;
import ingen.oasis.invoices.editor.feature.ToggleShipping;
import ingen.oasis.invoices.editor.feature.ToggleView;
import ingen.oasis.invoices.editor.feature.UseAlternateAddress;
import ingen.oasis.invoices.editor.feature.UsePrimaryAddress;
import ingen.oasis.invoices.editor.feature.WWW;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.dc.TaxAuthority;
import ingen.oasis.orders.editor.feature.AdjustShippingPanel;
import ingen.oasis.orders.editor.feature.FindInTransaction;
import ingen.oasis.orders.feature.RowLayoutPreferences;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.IZoomSlider;
import ingen.oasis.swing.dc.LabeledCustomer;
import ingen.oasis.swing.dc.LabeledDateField;
import ingen.oasis.swing.dc.LabeledManufacturer;
import ingen.oasis.swing.dc.LabeledTextField;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

import java.sql.SQLException;

public class ControlFactory extends IControlFactory  {
	/**
	 * Editor this factory serves; it must be assigned before the register methods run, since each
	 * feature is constructed with it.
	 */
	InvoiceEditor ed;
	/**
	 * Created by field initializers, which run before the constructor body, so these text fields
	 * and the table already exist when registerDataFields configures them.
	 */
	LabeledTextField tfPO=new LabeledTextField();
	LabeledTextField tfInvoice=new LabeledTextField();
	LabeledTextField tfProject=new LabeledTextField();
	LabeledCustomer tfCustomer;
	LabeledManufacturer tfManufacturer;
	/**
	 * Line table: its cell factory is set in registerCellFactory, it is added under key "table"
	 * and made editable in registerDataFields, and bind loads it from the transaction set.
	 */
	BOM table=new BOM();
	InvoiceStatus status;
	Batch batch;

	LabeledDateField dfInvoiceDate;
	LabeledDateField dfDueDate;
	Address addressBillTo;
	QuickLot tfQuickLot;
	/**
	 * Created eagerly because registerDataFields registers both this panel and its show and next
	 * features.
	 */
	FindInTransaction fit=new FindInTransaction();
	AdjustShippingPanel asp=new AdjustShippingPanel();
	Address addressShipTo;

	/**
	 * Order matters: ed is assigned first, or every feature would receive null. These protected
	 * methods run from the constructor, so an override in a subclass runs before that subclass's
	 * own field initializers.
	 */
	public ControlFactory(InvoiceEditor ed) {
		this.ed=ed;
		registerCellFactory();
		registerFeatures();
		registerDataFields();
	}

	protected void registerCellFactory() {
		table.getData().setCellFactory(new CellFactory());
		// Turns off automatic row adding on the table data.
		table.getData().setAutoAddRow(false);
	}

	protected void registerFeatures() {
		// This is the one feature built from the table rather than from the editor.
		addFeature(new RowLayoutPreferences(table));

		addFeature(new MakeChanges(ed));
		addFeature(new InvoiceAll(ed));
		addFeature(new InvoiceNone(ed));
		addFeature(new SaveAndNew(ed));
		addFeature(new SaveAndClose(ed));
		addFeature(new EditOrder(ed));
		addFeature(new NextTab(ed));
		addFeature(new PreviousTab(ed));

		addFeature(new WWW(ed));
		addFeature(new MFGNotes(ed));
		addFeature(new SelectOrderLines(ed));
		addFeature(new SelectShipmentLines(ed));
		addFeature(new SelectInvoiceLines(ed));
		addFeature(new ClearSelection(ed));
		addFeature(new CreateMatchingPO(ed));
		addFeature(new NoTax(ed));
		addFeature(new AddToSpecProject(ed));
		addFeature(new AgencySplits(ed));
		addFeature(new RemoveSelected(ed));
		addFeature(new NewMaterialLine(ed));
		addFeature(new OpenCustomerInvoice(ed));
		addFeature(new OpenVendorInvoice(ed));
		addFeature(new ShowDescriptions(ed));
		addFeature(new ShowINotes(ed));
		addFeature(new ShowNotes(ed));
		addFeature(new ToggleView(ed));

		addFeature(new UsePrimaryAddress(ed));
		addFeature(new UseAlternateAddress(ed));
		addFeature(new PayNow(ed));
		addFeature(new ExportQuickbooks(ed));
		addFeature(new ShowCanceledLines(ed));
		addFeature(new ToggleShipping(ed));

		// Non-feature controls are also registered here: the zoom slider given "BOM", the ship-to
		// address with prefix "Ship", and the quick lot field, which also takes the editor.
		add("IZoomSlider",new IZoomSlider("BOM"));
		// addressShipTo and tfQuickLot are assigned here, not in registerDataFields, and are
		// returned by getShipTo and getQuickLot.
		addressShipTo=addAddress("Ship To","Ship");
		tfQuickLot=new QuickLot(ed);
		add("QuickLot",tfQuickLot);
	}

	protected void registerDataFields() {

		add("TaxAuthority",new TaxAuthority());
		addLabel("Created On","CreateDate");
		// User labels come from the DC singleton and show the user held in CreateUserID or
		// UpdateUserID, using the editor's context.
		add("Created By",DC.getInstance().newUserDisplayIDLabel(ed.getContext(),"CreateUserID","Create User"));
		addLabel("Updated On","UpdateDate");
		add("Updated By",DC.getInstance().newUserDisplayIDLabel(ed.getContext(), "UpdateUserID","Update User"));

		// Made non-focusable, as are Status and Batch below, so keyboard focus skips them.
		addCheckBox("Lot Bill","LotPriceOrder").setFocusable(false);

		// Each text field is set up with a label and a data field name, given this factory, then
		// registered; the invoice field's key is "InvoiceNumber" although its label is "Invoice".
		tfProject.setup("Project","Project");
		tfProject.setControlFactory(this);
		add("Project",tfProject);

		tfPO.setup("PO Number","RelatedOrder");
		tfPO.setControlFactory(this);
		add("PO Number",tfPO);

		tfInvoice.setup("Invoice","InvoiceNumber");
		tfInvoice.setControlFactory(this);
		add("InvoiceNumber",tfInvoice);

		// Customer and manufacturer pickers differ in their third argument, "DST" versus "MFG";
		// both turn off order entry notes and set the territory to null.
		tfCustomer=new LabeledCustomer("Customer","DistributorID","DST");
		tfCustomer.setShowOrderEntryNotes(false);
		tfCustomer.setTerritoryID(null);
		add("Customer",tfCustomer);

		tfManufacturer=new LabeledManufacturer("Manufacturer","ManufacturerID","MFG");
		tfManufacturer.setShowOrderEntryNotes(false);
		tfManufacturer.setTerritoryID(null);
		add("Manufacturer",tfManufacturer);

		// Both dates reject null and call setOverrideNullCheckbox; the fields are kept for
		// getDueDate and getInvoiceDate.
		dfDueDate=addDateField("Due Date","DueDate");
		dfDueDate.setAllowNull(false);
		dfDueDate.setOverrideNullCheckbox();

		dfInvoiceDate=addDateField("Invoice Date","InvoiceDate");
		dfInvoiceDate.setAllowNull(false);
		dfInvoiceDate.setOverrideNullCheckbox();

		addTextArea("Notes","Notes");
		addTextFieldRepeatEntry("Terms","Terms").colapseLayout();
		// Bill-to is added with addAddressRO and prefix "Bill", whereas ship-to uses addAddress in
		// registerFeatures.
		addressBillTo=addAddressRO("Bill To","Bill");

		// Totals registered under fixed keys; those taking the editor's context are built with it.
		// The keys for Received, Receivable, Forwarded, Paid and Payable differ from their class
		// names, for example "TotalAmountForwarded".
		add("TotalSellPrice",new TotalSellPrice());
		add("TotalEarnings",new TotalEarnings(ed.getContext()));
		add("TotalGP",new TotalGP(ed.getContext()));
		add("TotalCost",new TotalCost(ed.getContext()));
		add("TotalFreight",new TotalFreight());
		add("TotalTax",new TotalTax());
		add("TotalRestock",new  TotalRestock());
		add("TotalMisc",new TotalMisc());
		add("TotalInvoice",new TotalInvoice());
		add("TotalReceived",new Received(ed.getContext()));
		add("TotalReceivable",new Receivable(ed.getContext()));
		add("TotalAmountForwarded",new Forwarded(ed.getContext()));
		add("TotalPaid",new Paid(ed.getContext()));
		add("TotalPayable",new Payable(ed.getContext()));
		add("TransactionType",new TransactionType());


		// Status and batch controls are built with the context, given setEditable(2), kept in
		// fields and registered as non-focusable.
		status=new InvoiceStatus(ed.getContext());
		status.setEditable(2);
		add("Status",status).setFocusable(false);

		batch=new Batch(ed.getContext());
		batch.setEditable(2);
		add("Batch",batch).setFocusable(false);

		// The find panel is added as a control, and its show and next actions as features; the
		// shipping panel below adds only show.
		add("FindInTransaction",fit);
		addFeature(fit.show);
		addFeature(fit.next);

		add("AdjustShippingPanel",asp);
		addFeature(asp.show);
		// The table is registered last and then given setEditable(1).
		add("table",table);
		table.setEditable(1);
	}

	@Override
	public Address getShipTo() {
		return addressShipTo;
	}

	@Override
	public AdjustShippingPanel getAdjustShippingPanel() {
		return asp;
	}

	@Override
	public QuickLot getQuickLot() {
		return tfQuickLot;
	}

	@Override
	public LabeledDateField getInvoiceDate() {
		return dfInvoiceDate;
	}

	@Override
	public LabeledDateField getDueDate() {
		return dfDueDate;
	}

	@Override
	public Address getBillTo() {
		return addressBillTo;
	}

	@Override
	public BOM getBOM() {
		return table;
	}

	@Override
	public LabeledTextField getPO() {
		return tfPO;
	}

	@Override
	public LabeledTextField getInvoice() {
		return tfInvoice;
	}

	@Override
	public LabeledTextField getProject() {
		return tfProject;
	}

	@Override
	public LabeledCustomer getCustomer() {
		return tfCustomer;
	}

	@Override
	public LabeledManufacturer getManufacturer() {
		return tfManufacturer;
	}

	@Override
	public void bind(UserContext context, TransactionSet set, CHSC_INVOICE invoice) throws SQLException {
		super.bind(set, invoice);
		context.getAnyConnection();
		table.setValues(set);

	}

	@Override
	public void dispose() {
		// Undoes only the editor's listener on the table data; the other controls are left as they
		// are.
		table.getData().removeActionListener(ed);
	}
}
