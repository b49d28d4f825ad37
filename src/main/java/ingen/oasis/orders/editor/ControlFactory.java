/*
 * Builds every control, feature and data field of the order editor and binds a TransactionSet's
 * customer PO to them. The constructor must run registerCellFactory, registerFeatures and
 * registerDataFields in that order, all against the OrderEditor it is given. bind then loads one
 * transaction into the controls, and dispose detaches the editor from the BOM data's listeners.
 * The getters hand individual controls back to the editor and its features. Some of them can
 * return null, because the matching control is only created when an access check, preference or
 * application type allows it.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.accounting.dc.SalesAccounts;
import ingen.oasis.customers.dc.Specifiers;
import ingen.oasis.interapp.supervisor.DC;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.dc.AccountTerms;
import ingen.oasis.orders.dc.AgencyCommission;
import ingen.oasis.orders.dc.AgencyEarnings;
import ingen.oasis.orders.dc.AgencyOverage;
import ingen.oasis.orders.dc.AgencySell;
import ingen.oasis.orders.dc.Allowance;
import ingen.oasis.orders.dc.ChangeRelease;
import ingen.oasis.orders.dc.CompletionDate;
import ingen.oasis.orders.dc.DeltaListing;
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
import ingen.oasis.orders.dc.PaycheckListing;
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
import ingen.oasis.orders.dc.TotalSellPrice;
import ingen.oasis.orders.dc.TotalVendorCredits;
import ingen.oasis.orders.dc.TotalVendorFreight;
import ingen.oasis.orders.dc.TotalVendorInvoiceCreditPickCost;
import ingen.oasis.orders.dc.TotalVendorInvoices;
import ingen.oasis.orders.dc.TotalVendorRestock;
import ingen.oasis.orders.dc.UserID;
import ingen.oasis.orders.dc.VerticalMarket;
import ingen.oasis.orders.editor.feature.AcceptTargetDates;
import ingen.oasis.orders.editor.feature.Acknowledge;
import ingen.oasis.orders.editor.feature.AddToSpecProject;
import ingen.oasis.orders.editor.feature.AdjustShippingPanel;
import ingen.oasis.orders.editor.feature.Admin;
import ingen.oasis.orders.editor.feature.AllowShippingUpdates;
import ingen.oasis.orders.editor.feature.CancelOrder;
import ingen.oasis.orders.editor.feature.CarrierTrackingWebsite;
import ingen.oasis.orders.editor.feature.ChangeWorkgroup;
import ingen.oasis.orders.editor.feature.ClearSelection;
import ingen.oasis.orders.editor.feature.CompleteChanges;
import ingen.oasis.orders.editor.feature.Configurator;
import ingen.oasis.orders.editor.feature.CopyBOM;
import ingen.oasis.orders.editor.feature.CreateSpecificationPage;
import ingen.oasis.orders.editor.feature.EditQuote;
import ingen.oasis.orders.editor.feature.Estimated;
import ingen.oasis.orders.editor.feature.FindInTransaction;
import ingen.oasis.orders.editor.feature.InsertRow;
import ingen.oasis.orders.editor.feature.InvoiceListing;
import ingen.oasis.orders.editor.feature.MFGNotes;
import ingen.oasis.orders.editor.feature.MakeChanges;
import ingen.oasis.orders.editor.feature.MakeHold;
import ingen.oasis.orders.editor.feature.MakeRelease;
import ingen.oasis.orders.editor.feature.ManualShipmentUpdates;
import ingen.oasis.orders.editor.feature.NewInvoiceLike;
import ingen.oasis.orders.editor.feature.NewPOLike;
import ingen.oasis.orders.editor.feature.NewProblem;
import ingen.oasis.orders.editor.feature.NextTab;
import ingen.oasis.orders.editor.feature.PasteBOM;
import ingen.oasis.orders.editor.feature.PlaceItemOnHold;
import ingen.oasis.orders.editor.feature.PreviousTab;
import ingen.oasis.orders.editor.feature.PriceHistory;
import ingen.oasis.orders.editor.feature.PriceLookup;
import ingen.oasis.orders.editor.feature.Problem;
import ingen.oasis.orders.editor.feature.QuickCopy;
import ingen.oasis.orders.editor.feature.RMAList;
import ingen.oasis.orders.editor.feature.RMARequest;
import ingen.oasis.orders.editor.feature.RMAResponse;
import ingen.oasis.orders.editor.feature.RecallPreviousNotes;
import ingen.oasis.orders.editor.feature.RefreshOrderStatus;
import ingen.oasis.orders.editor.feature.RemoveSelected;
import ingen.oasis.orders.editor.feature.RepriceTool;
import ingen.oasis.orders.editor.feature.Revert;
import ingen.oasis.orders.editor.feature.RevertCancelOrder;
import ingen.oasis.orders.editor.feature.SaveAndClose;
import ingen.oasis.orders.editor.feature.SaveAndNew;
import ingen.oasis.orders.editor.feature.Schedule;
import ingen.oasis.orders.editor.feature.SelectInvoiceLines;
import ingen.oasis.orders.editor.feature.SelectOrderLines;
import ingen.oasis.orders.editor.feature.SelectShipmentLines;
import ingen.oasis.orders.editor.feature.Ship;
import ingen.oasis.orders.editor.feature.ShowAll;
import ingen.oasis.orders.editor.feature.ShowCanceledLines;
import ingen.oasis.orders.editor.feature.ShowDescriptions;
import ingen.oasis.orders.editor.feature.ShowINotes;
import ingen.oasis.orders.editor.feature.ShowNotes;
import ingen.oasis.orders.editor.feature.ShowVendor;
import ingen.oasis.orders.editor.feature.StockStatus;
import ingen.oasis.orders.editor.feature.StockStatusOneItem;
import ingen.oasis.orders.editor.feature.ToggleInvoicing;
import ingen.oasis.orders.editor.feature.ToggleShipping;
import ingen.oasis.orders.editor.feature.ToggleView;
import ingen.oasis.orders.editor.feature.UpdateESTDates;
import ingen.oasis.orders.editor.feature.ViewOrderStatusDownloads;
import ingen.oasis.orders.editor.feature.WWW;
import ingen.oasis.orders.feature.RowLayoutPreferences;
import ingen.oasis.representatives.dc.CommissionOpportunity;
import ingen.oasis.swing.attachments.AttachmentPanelFactory;
import ingen.oasis.swing.attachments.IAttachmentPanel;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.IZoomSlider;
import ingen.oasis.swing.dc.LabeledCustomer;
import ingen.oasis.swing.dc.LabeledManufacturer;
import ingen.oasis.swing.dc.LabeledTextField;
import ingen.oasis.swing.dc.TextAreaField;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.AttachmentKeyPanel;
import istad.chs.swing.FileCode;
import istad.swing.GUI;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.SystemColor;
import java.sql.SQLException;

import javax.swing.JTabbedPane;

/**
 * The constructor passes this to controls through setControlFactory and to features through add
 * and addFeature before construction is complete; the annotation silences the warning about that
 * leak.
 */
@SuppressWarnings("LeakingThisInConstructor")
public class ControlFactory extends ingen.oasis.swing.dc.ControlFactory {
    /**
     * Must be assigned before any register method runs, because registerFeatures builds each
     * feature with it and registerDataFields reads its user context.
     */
    OrderEditor ed;
    /**
     * Kept as a field because bind later gives it the current PO and the notes text area; it is
     * null until registerFeatures has run.
     */
    RecallPreviousNotes rpn;
    /**
     * Returns the problem panel created by the field initializer, so the result is never null once
     * the object exists.
     */
    public Problem getProblems() {
        return problems;
    }
    
    public OrderEditor getOrderEditor() {
        return ed;
    }    
    
    /**
     * Field initializers run before this body, so table, tfPO, fit and asp already exist when the
     * register methods use them. Fields created inside registerDataFields, such as tfCustomer, the
     * addresses and taNotes, are only set after the last call here.
     */
    public ControlFactory(OrderEditor ed) {
        this.ed = ed;
        registerCellFactory();
        registerFeatures();        
        registerDataFields();
    }

    /**
     * These initializers create the controls up front so the register methods and getters can
     * share one instance of each.
     */
    LabeledTextField tfPO = new LabeledTextField();
    LabeledTextField tfProject = new LabeledTextField();
    /**
     * Stays null until registerDataFields builds it with its role settings; the same holds for
     * tfManufacturer, the combos and tfStamp below.
     */
    LabeledCustomer tfCustomer;
    LabeledManufacturer tfManufacturer;
    BOM table = new BOM();
    /**
     * Each factory gets its own panel from the attachment factory's shared instance; bind sets it
     * up per transaction and later hands it to problems.
     */
    IAttachmentPanel pnlAttachments = AttachmentPanelFactory.getInstance().newPanel();
    SalesAccounts accounts = new SalesAccounts();
    Specifiers specifiers = new Specifiers();
    AttachmentKeyPanel pnlKeys = new AttachmentKeyPanel();
    OrderType cmbOrderType;
    VerticalMarket cmbVerticalMarket;
    POStatus cmbPOStatus;
    ShippingNotes taShippingNotes = new ShippingNotes();
    /**
     * The label and key are fixed here; registerDataFields registers it under "Freight Type" and
     * getFreightType returns this same instance.
     */
    FreightType cmbFreightType = new FreightType("Freight Type", "FreightType");
    /**
     * Set from the return value of addTextFieldRepeatEntry in registerDataFields, so getStamp
     * returns null before that runs.
     */
    LabeledTextField tfStamp;

    public ResellCompany getResellCompany() {
        return cmbResellCompany;
    }

    public Address getShipTo() {
        return addressShipTo;
    }

    public Address getAlt() {
        return addressAlt;
    }

    public Address getSoldTo() {
        return addressSoldTo;
    }

    public Address getBillTo() {
        return addressBillTo;
    }

    public FreightType getFreightType() {
        return cmbFreightType;
    }

    public LabeledTextField getStamp() {
        return tfStamp;
    }

    public OrderEditor getEditor() {
        return ed;
    }

    /**
     * Sold To and Bill To are created by addAddressRO and Ship To and Alternate by addAddress;
     * bind gives all four the user context and the PO's creating territory.
     */
    Address addressShipTo;
    Address addressAlt;
    Address addressSoldTo;
    Address addressBillTo;
    ResellCompany cmbResellCompany = new ResellCompany();
    /**
     * bind gives it the context, the attachment panel and the PO, so it depends on pnlAttachments
     * being set up first.
     */
    Problem problems = new Problem();
    /**
     * Both panels are registered as controls in registerDataFields, and their show (and for fit,
     * next) features are registered there as well, not in registerFeatures.
     */
    FindInTransaction fit = new FindInTransaction();
    AdjustShippingPanel asp = new AdjustShippingPanel();
    /**
     * Only created when the application is a manufacturer; otherwise it stays null and
     * getCommissionOpportunities returns null.
     */
    CommissionOpportunity co;
    TextAreaField taNotes;
    TextAreaField taShippingInstructions;
    TextAreaField tafInternalNotes;
    
    /**
     * Only created when the access check and the SHOW_PAYMENTS2 preference both pass, which is why
     * bind tests it for null; deltas is always created.
     */
    PaycheckListing paychecks;
    DeltaListing deltas;
    
    /**
     * Each feature is built with the editor. The exception is RowLayoutPreferences, which gets the
     * BOM table because it works on the table's row layout.
     */
    protected void registerFeatures() {

        addFeature(new RowLayoutPreferences(table));
        addFeature(new MakeChanges(ed));        
        addFeature(new CompleteChanges(ed));
        addFeature(new Admin(ed));
        addFeature(new RemoveSelected(ed));
        addFeature(new SaveAndClose(ed));    
        addFeature(new Schedule(ed));
        addFeature(new Ship(ed));
        addFeature(new AcceptTargetDates(ed));
        addFeature(new ShowVendor(ed));
        addFeature(new ToggleShipping(ed));
        addFeature(new ToggleInvoicing(ed));
		addFeature(new WWW(ed));
        addFeature(new MFGNotes(ed));
        addFeature(new QuickCopy(ed));
        addFeature(new SelectOrderLines(ed));
        addFeature(new SelectShipmentLines(ed));
        addFeature(new SelectInvoiceLines(ed));
        addFeature(new ClearSelection(ed));
        addFeature(new Revert(ed));
        addFeature(new SaveAndNew(ed));
        addFeature(new EditQuote(ed));
        addFeature(new NextTab(ed));
        addFeature(new PreviousTab(ed));
        addFeature(new AddToSpecProject(ed));
        addFeature(new ChangeWorkgroup(ed));
        addFeature(new PriceLookup(ed));
        addFeature(new PriceHistory(ed));
        addFeature(new CarrierTrackingWebsite(ed));
        addFeature(new ViewOrderStatusDownloads(ed));
        addFeature(new NewPOLike(ed));
        addFeature(new NewInvoiceLike(ed));
        addFeature(new InsertRow(ed));
        addFeature(new ShowDescriptions(ed));
        addFeature(new ShowNotes(ed));
        addFeature(new ShowINotes(ed));
        addFeature(new ShowAll(ed));
        addFeature(new Acknowledge(ed));
        addFeature(new MakeRelease(ed));
        addFeature(new MakeHold(ed));
        addFeature(new RMARequest(ed));
        addFeature(new RMAResponse(ed));
        addFeature(new CancelOrder(ed));
        addFeature(new RevertCancelOrder(ed));
        addFeature(new Estimated(ed));
        addFeature(new CopyBOM(ed));
        addFeature(new PasteBOM(ed));
        addFeature(new NewProblem(ed));
        addFeature(new RMAList(ed));
        addFeature(new ShowCanceledLines(ed));
        // Built separately so the instance can be kept in rpn; bind needs this exact feature to
        // set its PO and target text area.
        rpn = new RecallPreviousNotes(ed, false);
        addFeature(rpn);
        addFeature(new PlaceItemOnHold(ed));
        addFeature(new RepriceTool(ed));
        addFeature(new ToggleView(ed));
        addFeature(new ManualShipmentUpdates(ed));
        addFeature(new UpdateESTDates(ed));
        addFeature(new AllowShippingUpdates(ed));
        addFeature(new InvoiceListing(ed));
        addFeature(new Configurator(ed));
        addFeature(new StockStatus(ed));
        addFeature(new StockStatusOneItem(ed));
        addFeature(new CreateSpecificationPage(ed));
        addFeature(new RefreshOrderStatus(ed));
        
    }

    /**
     * Its only effect is to turn on automatic row adding in the BOM table's data.
     */
    protected void registerCellFactory() {
        table.getData().setAutoAddRow(true);
    }


    /**
     * Each control is registered under a string name through add or one of the add helpers.
     * Several helpers return the control, which is either kept in a field for the getters and bind
     * or chained with setEditable. The integer given to setEditable is a level defined by the base
     * class. Most header fields use 2, and the BOM table uses 1.
     */
    protected void registerDataFields() {
        // One context is read from the editor and reused for the date field, the user combos and
        // the access check below.
        UserContext context = ed.getContext();
        add("IZoomSlider", new IZoomSlider("BOM"));
        // Each setup call takes a display label and a key; the control factory is set so the field
        // can reach the rest of the form, and the column count fixes its width.
        tfPO.setup("PO Number","PONumber");
        tfPO.setControlFactory(this);
        tfPO.setColumns(30);
        add("PO Number", tfPO);
        tfProject.setup("Project", "Project");
        tfProject.setControlFactory(this);
        tfProject.setColumns(30);
        add("Project", tfProject);
        taShippingNotes.setup("Shipping questions for manufacturer", "Notes");
        taShippingNotes.setControlFactory(this);
        add("ShippingNotes", taShippingNotes);
        // addTextField returns the new field, so its editable level can be set in the same
        // statement.
        addTextField("End User PO", "EndCustomerPONumber")
                .setEditable(2);
        addTextField("Change #", "ChangeOrderNumber");
        // Created here, not by a field initializer, so it can get the customer role from the
        // running application's specialization.
        tfCustomer = new LabeledCustomer("Customer", 
                "DistributorID", "DST");
        tfCustomer.setAllowContact(true);
        tfCustomer.setCoerceRole(Specialization.getApplication().getDirectCustomerConfigured());
        tfCustomer.setContactAlwaysSelectable(true);
        tfCustomer.setColumns(17);
        add("Customer", tfCustomer);
        tfManufacturer = new LabeledManufacturer("Manufacturer",
                "ManufacturerID","MFG");
        tfManufacturer.setAllowContact(true);
        tfManufacturer.setContactAlwaysSelectable(true);
        tfManufacturer.setAutoCSR(true);
        tfManufacturer.setColumns(17);
        add("Manufacturer", tfManufacturer);
        add("TotalPickCost", new TotalPickCost());
        add("POState", new POState());
        cmbPOStatus = new POStatus();
        add("POStatus", cmbPOStatus).setEditable(2);
        add("ResellCompany", cmbResellCompany).setEditable(2);
        add("TotalSellPrice", new TotalSellPrice());
        add("CompletionDate", new CompletionDate(context));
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
        add("TotalVendorFreight", new TotalVendorFreight());
        add("TotalCustomerTax", new TotalCustomerTax());
        add("TotalVendorInvoiceCreditPickCost", new TotalVendorInvoiceCreditPickCost());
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
        addTextField("Tax Number", "TaxExemptionNumber")
                .setEditable(2);
        add("Freight Type", cmbFreightType);
        add("Allowance", new Allowance("Allowance", "FreightAllowed"));
        add("TaxAuthority", new TaxAuthority());
        addTextField("Freight Account", "FreightAccount");
        add("FreightProgress", new FreightAllowed());
        // The return value is kept so getStamp can hand this field to callers.
        tfStamp = addTextFieldRepeatEntry("Stamp", "Stamp");
        addDateField("Entry Date", "EntryDate");
        addLabel("Transmitted On", "TransmitDate");
        addLabel("Update Started", "ActionStartDate"); 
        add("Transmitted By", new UserID("TransmitUserID"));
        add("Don't Ship Before", new DontShipBefore());
        add("Required On Site", new RequiredOnSite());
        add("File Code", new FileCode());
        // These read-only labels use names ending in L so they do not collide with the "Don't Ship
        // Before" and "Required On Site" controls registered just above.
        addLabel("Don't Ship BeforeL", "DoNotShipBefore");
        addLabel("Required On SiteL", "RequiredOnSite");
        // The returned addresses are kept because bind must give each one the context and
        // territory of the order being loaded.
        addressSoldTo = addAddressRO("Sold To", "Sold");
        addressBillTo = addAddressRO("Bill To", "Bill");
        addressShipTo = addAddress("Ship To", "Ship");
        addressAlt = addAddress("Alternate", "Alt");
        // colapseLayout is applied only to these repeat-entry fields, not to Stamp above.
        addTextFieldRepeatEntry("Call Ahead", "ShipCallAhead").colapseLayout();
        addTextFieldRepeatEntry("Markings", "ShipMark").colapseLayout();
        addTextFieldRepeatEntry("When to use alternate", "AltWhenToUse").colapseLayout();
        cmbOrderType = new OrderType();
        add("Order Type", cmbOrderType).setEditable(2);
        cmbVerticalMarket = new VerticalMarket();
        add("Vertical Market", cmbVerticalMarket).setEditable(2);
        addCheckBox("Lot Net Billing", "LotPriceOrder");
        addCheckBox("Ship Together", "ShipTogether");
        addTextField("Payment Terms", "PaymentTerms");
        // Quoter and user combos come from the shared DC instance; the final flag is true for
        // Quoter and RMA Handler and false for CSR.
        add("Quoter", DC.getInstance().newLabeledQuoterComboBox(context,"Quoter", "QuoterUserID",true));
        add("CSR", DC.getInstance().newLabeledCSRComboBox(context, "CSR", "CSRUserID",false));  
        add("RMA Handler", DC.getInstance().newLabeledCSRComboBox(context, "RMA Handler", "RMAUserID",true));  
        addLabel("Workgroup", "CreateTerritoryID");
        add("Created By", new UserID("CreateUserID"));
        addLabel("Created On", "CreateDate");
        add("Updated By", new UserID("UpdateUserID"));
        addLabel("Updated On", "UpdateDate");
        addTextFieldRepeatEntry("Remarks", "Remarks").colapseLayout();
        // add returns the generic control, so it is cast to reach TextAreaField. bind needs
        // taNotes.getField() to point RecallPreviousNotes at the notes area.
        taNotes = (TextAreaField)add("Notes", new PONotes());
        taShippingInstructions = (TextAreaField)add("ShippingInstructions", 
                new ShippingInstructions());
        tafInternalNotes = addTextArea("Internal Notes", "InternalNotes");
        tafInternalNotes.setEditable(2);
        addCurrencyLabel("Agency Sales Percentage", "AgencySalesPercentage");
        addCurrencyLabel("Agency Commission Percentage", "AgencyCommissionPercentage");
        addCurrencyLabel("Agency Overage Percentage", "AgencyOveragePercentage");        
        addCurrencyLabel("Agency Total Price", "AgencyTotalPrice");        
        addCurrencyLabel("Agency Total Commission", "AgencyTotalCommission");        
        addCurrencyLabel("Agency Total Overage", "AgencyTotalOverage");
        addCurrencyLabel("Agency Total Markup", "AgencyTotalMarkup");
        addLabel("Locked By", "LockedBy");
        // The BOM is registered as "table" with editable level 1, unlike the level 2 used by most
        // header fields.
        add("table", table);
        table.setEditable(1);
        add("attachments", pnlAttachments);
        add("tags", pnlKeys);
        add("specifiers", specifiers);
        add("accounts", accounts);
        add("problems", problems);
        add("FindInTransaction", fit);
        // The find panel's show and next features are registered here, next to the panel itself.
        // fit already exists from its field initializer.
        addFeature(fit.show);
        addFeature(fit.next);
        add("AdjustShippingPanel", asp);
        addFeature(asp.show);
        deltas = new DeltaListing();
        add("Deltas", deltas);
        // Payments appear only when the context passes the access check with these codes and the
        // SHOW_PAYMENTS2 preference is on, defaulting to false when unset. If either fails,
        // paychecks stays null.
        if (context.hasAccess(16384, 32) 
                && CHSC_PREFERENCES.getPreference("SHOW_PAYMENTS2", false)) {
            paychecks = new PaycheckListing();
            add("paychecks", paychecks);
        }
        // The opportunities panel exists only for manufacturer applications; for any other
        // application co remains null.
        if (Specialization.getApplication().isManufacturer()) {
            co = new CommissionOpportunity();
            add("opportunities", co);
        }
    }

    /**
     * May return null when the access check or the preference in registerDataFields did not allow
     * payments.
     */
    public PaycheckListing getPaychecks() {
        return paychecks;
    }

    public DeltaListing getDeltas() {
        return deltas;
    }

    
    public SalesAccounts getAccounts() {
        return accounts;
    }

    public Specifiers getSpecifiers() {
        return specifiers;
    }
    
    public IAttachmentPanel getAttachments() {
        return pnlAttachments;
    }
    
    public BOM getBOM() {
        return table;
    }
    public AttachmentKeyPanel getKeys() {
        return pnlKeys;
    }

    
    public LabeledTextField getPO() {
        return tfPO;
    }

    public LabeledTextField getProject() {
        return tfProject;
    }

    public LabeledCustomer getCustomer() {
        return tfCustomer;
    }

    public LabeledManufacturer getManufacturer() {
        return tfManufacturer;
    }

    public OrderType getOrderType() {
        return cmbOrderType;
    }
    public VerticalMarket getVerticalMarket() {
        return cmbVerticalMarket;
    }

    public POStatus getPOStatus() {
        return cmbPOStatus;
    }
    
    public TextAreaField getInternalNotes() {
        return tafInternalNotes;
    }
    
    /**
     * Requires a fully built factory, because rpn, taNotes, the addresses, tfCustomer and
     * tfManufacturer are all dereferenced here. super.bind runs first so the generic fields get
     * the customer PO before the specialised controls below are set.
     */
    public void bind(UserContext context , TransactionSet set) throws SQLException {
        super.bind(set, set.getCustomerPO());
        rpn.setPO(set.getCustomerPO());
        rpn.setTextArea(taNotes.getField());
        CHSC_PO po = set.getCustomerPO();
        // Order entry notes show only for a new order that has not been transmitted. A new order
        // that is already transmitted gets false, and so does an existing order that was never
        // transmitted.
        tfCustomer.setShowOrderEntryNotes(po.isNewOrder()&& !po.isTransmitted());
        tfCustomer.setTerritoryID(po.getCreateTerritoryID());
        tfManufacturer.setShowOrderEntryNotes(po.isNewOrder()&& !po.isTransmitted());
        tfManufacturer.setTerritoryID(po.getCreateTerritoryID());
        // Every address gets the same context and the PO's creating territory, so address lookups
        // use the workgroup that created the order.
        addressSoldTo.setContext(context);
        addressSoldTo.setTerritoryID(set.getCustomerPO().getCreateTerritoryID());
        addressBillTo.setContext(context);
        addressBillTo.setTerritoryID(set.getCustomerPO().getCreateTerritoryID());
        addressShipTo.setContext(context);
        addressShipTo.setTerritoryID(set.getCustomerPO().getCreateTerritoryID());
        addressAlt.setContext(context);
        addressAlt.setTerritoryID(set.getCustomerPO().getCreateTerritoryID());
        table.setValues(set);
        // The attachment panel is set up here, before problems receives it.
        pnlAttachments.setup(context, null, set.getCustomerPO(), false);
        // Tags are loaded with the set's own context rather than the context argument, then given
        // editable level 2.
        pnlKeys.setValues(set.getContext(),1,set.getCustomerPO());  
        pnlKeys.setEditable(2);
        // Shipping notes are bound before the highlight check at the end, which reads their text.
        taShippingNotes.bind(set, set.getCustomerPO());
        taShippingNotes.setEditable(2);
        problems.setValues(context,pnlAttachments,po);
        // paychecks is null whenever registerDataFields skipped it, so it is only refreshed when
        // present.
        if (paychecks != null)
            paychecks.setValues(set);
        deltas.setValues(set);
        // Non-blank internal notes turn their tab yellow. The else branch resets it to the system
        // control colour, so a yellow tab from a previous order does not carry over.
        // setTabBackground returns the enclosing tabbed pane or null, and when one is returned the
        // outer tab holding that pane is coloured the same.
        if (!StringExtras.isBlankNULL(po.getInternalNotes())) {
            JTabbedPane tabs = GUI.setTabBackground(tafInternalNotes, Color.yellow);
            if (tabs != null)
                GUI.setTabBackground(tabs, Color.yellow);
        } else {
            JTabbedPane tabs = GUI.setTabBackground(tafInternalNotes,SystemColor.control);
            if (tabs != null)
                GUI.setTabBackground(tabs,SystemColor.control);
        }
        // Same two-level highlight as for internal notes, driven by the shipping notes text that
        // was bound just above.
        if (!StringExtras.isBlankNULL(taShippingNotes.getText())) {
            JTabbedPane tabs = GUI.setTabBackground(taShippingNotes, Color.yellow);
            if (tabs != null)
                GUI.setTabBackground(tabs, Color.yellow);
        } else {
            JTabbedPane tabs = GUI.setTabBackground(taShippingNotes,SystemColor.control);
            if (tabs != null)
                GUI.setTabBackground(tabs,SystemColor.control);
        }
    }

    /**
     * Returns null unless the application is a manufacturer.
     */
    public CommissionOpportunity getCommissionOpportunities() {
        return co;
    }
    
    /**
     * Removes the editor from the BOM data's action listeners so the data no longer calls back
     * into a closed editor.
     */
    public void dispose() {
        table.getData().removeActionListener(ed);
    }

}
