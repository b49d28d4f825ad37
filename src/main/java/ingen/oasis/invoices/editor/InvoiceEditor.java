/*
 * Runs a Swing window that creates, edits, validates and saves one invoice or credit against a
 * purchase order. The constructor builds the control factories lazily through getBaseControls,
 * then the menus, toolbar and content from a WindowConfiguration. setValues asks whether to make
 * an invoice or a credit, builds the invoice and its wrapping transaction set through the abstract
 * newWraperTS, locks the order set, binds controls and calls updateState. actionPerformed turns
 * control commands into lookups, due dates, shipments or project prompts, then passes each event
 * to registered editor listeners. save validates and writes through the set, and windowClosed
 * releases the order lock taken when values were set.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.core.EditorListenerRegistry;
import ingen.oasis.core.IPanelListing;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.core.SessionVariables;
import ingen.oasis.core.WindowConfiguration;
import ingen.oasis.images.Icon;
import ingen.oasis.interapp.invoices.Invoice;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.InternalNotes_dialog;
import ingen.oasis.swing.WindowEvent;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.Frame;
import istad.chs.Help;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.orders.Specialization;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.MultipleInvoiceEntry_SelectObject;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.WasSelected;
import istad.chs.specialization.event.Broadcaster;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import norian.util.Debug;
import norian.util.NString;

public abstract class InvoiceEditor
        extends Frame implements IPanelListing, ActionListener, WasSelected, WindowListener {

    SessionVariables sv = new SessionVariables();
    UserContext context;
    /**
     * Listeners added by addEditorListener; actionPerformed hands every event to each of them
     * after its own handling.
     */
    ArrayList<ActionListener> aEL = new ArrayList<ActionListener>();
    /**
     * Transaction set being edited; null until an invoice is created or loaded, and many methods
     * test it for null to mean "no invoice yet".
     */
    TransactionSet set = null;
    /**
     * Invoice shown in the form; for a resell vendor set this is the vendor invoice, not the
     * customer invoice.
     */
    CHSC_INVOICE invoice;
    /**
     * Change mode for a saved invoice: once set by makeChanges(true) it unlocks the form in
     * updateState and isEditableInvoice and enables the AddItem command.
     */
    boolean bMakeChanges = false;
    String strConfigurationFile;
    JMenuBar mbar;
    JPopupMenu popup;
    JToolBar toolbar;
    Component content;

    public UserContext getContext() {
        return context;
    }

    public SessionVariables getSessionVariables() {
        return sv;
    }

    public TransactionSet getTransactionSet() {
        return set;
    }

    public CHSC_INVOICE getCustomerInvoice() {
        return invoice;
    }
    /**
     * Null until getBaseControls creates it; hasControls tests only this field, while setControls
     * assigns it together with cfPO.
     */
    IControlFactory cfInvoice;
    IControlFactoryPO cfPO;

    public boolean hasControls() {
        return cfInvoice!=null;
    }

    public void setControls(IControlFactory cfInvoice, IControlFactoryPO cfPO) {
        this.cfInvoice = cfInvoice;
        this.cfPO = cfPO;
    }

    public IControlFactory getInvoiceControls() {
        return cfInvoice;
    }

    public IControlFactoryPO getPOControls() {
        return cfPO;
    }

    /**
     * Creates both control factories on first call. The editor listens to the invoice factory and
     * its BOM data, and the PO factory is chained to the invoice factory. The constructor calls
     * this first, so later calls to getInvoiceControls and getPOControls find non-null factories.
     * The return value is the invoice factory seen as its base type.
     */
    public ingen.oasis.swing.dc.ControlFactory getBaseControls() {
        if (!hasControls()) {
            IControlFactory cfInvoice = ControlFactoryFactory.getInstance().getNewControlFactory(this);
            cfInvoice.addActionListener(this);
            cfInvoice.getBOM().getData().addActionListener(this);
            cfInvoice.setPreferencesPath("invoices.editor");
            IControlFactoryPO cfPO =  ControlFactoryFactory.getInstance().getNewPOControlFactory(this);
            cfInvoice.addChain(cfPO);
            setControls(cfInvoice, cfPO);
        }
        return getInvoiceControls();
    }

    /**
     * For a buy order the invoice is built from the set's customer PO instead of the given order;
     * -1 is passed through unchanged in both cases.
     */
    public CHSC_INVOICE newInvoice(CHSC_PO po, ingen.oasis.orders.TransactionSet setPO, boolean credit) throws SQLException {
        if (po.isBuy()) {
            return setPO.newInvoice(setPO.getCustomerPO(), -1, credit);
        }
        return setPO.newInvoice(po, -1, credit);
    }

    public abstract void newAfterSave() throws Exception;

    /**
     * Returns true only when the user picks Invoice or Credit and a set is built. A cancelled
     * order or one with untransmitted changes shows a message and disposes the window. Dismissing
     * the invoice/credit question creates nothing and leaves the window open. Any exception is
     * shown as a message and yields false.
     */
    public boolean setValues(final Component cmp, CHSC_PO po, final String strInvoiceNumber) {
        boolean bReady = false;
        try {
            // This local context shadows the field; it is the one passed to setValues and
            // committed below, while bindControls keeps using the field set in the constructor.
            UserContext context = UserLogin.getContext(this, 1048576, 1);
            ingen.oasis.orders.TransactionSet setPO = TransactionSet_Factory.getInstance().getTransactionSet(this, context, po);
            if (setPO != null) {
                // translate gives the set's own copy of the order, or null when the order is not
                // in the set.
                po = setPO.translate(po);
                if (po == null) {
                    Message.msg(cmp, "Bad order", "Order has been cancelled (not contained in set)");
                    dispose();
                    return false;
                }
                if ((setPO.getCustomerPO() != null)
                        && !setPO.getCustomerPO().isTransmitted()) {
                    Message.msg(cmp, "Order is not transmitted", "Can not invoice an order with pending changes. Please complete the current order changes and transmit to the manufacturer(s).");
                    dispose();
                    return false;
                }
                String strRC = Question.question(cmp, "Create invoice?", "Create an invoice or credit?", "Invoice", "Credit");
                if ((strRC != null) && strRC.equals("Invoice")) {
                    invoice = newInvoice(po, setPO, false);
                    set = newWraperTS(setPO, invoice, po, false);
                    // A null number keeps the one newInvoice assigned; activatePO passes an empty
                    // string, which does overwrite it.
                    if (strInvoiceNumber != null) {
                        invoice.setInvoiceNumber(strInvoiceNumber);
                    }
                    setValues(context, set);
                    bReady = true;
                } else if ((strRC != null) && strRC.equals("Credit")) {
                    invoice = newInvoice(po, setPO, true);
                    set = newWraperTS(setPO, invoice, po, true);
                    if (strInvoiceNumber != null) {
                        invoice.setInvoiceNumber(strInvoiceNumber);
                    }
                    setValues(context, set);
                    bReady = true;
                }
            }
            // Commits whether or not a set was built, including when the user dismissed the
            // question.
            context.commit();
        } catch (Exception ex) {
            Message.msg(this, "Error creating invoice", ex);
        }
        return bReady;
    }

    /**
     * Focuses the invoice field. The internal-notes dialog is on unless the preference is set to
     * something other than "Y", and it is queued with invokeLater so it opens after the current
     * binding work finishes.
     */
    public void setFormState() {
        getInvoiceControls().getInvoice().requestFocus();
        if (CHSC_PREFERENCES.getPreference("SHOW_PO_INOTE_ON_INVOICE", "Y").equals("Y")) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    InternalNotes_dialog.show(InvoiceEditor.this, set.getCustomerPO());
                }
            });
        }
    }

    public abstract TransactionSet newWraperTS(ingen.oasis.orders.TransactionSet setPO, CHSC_INVOICE invoice, CHSC_PO po, boolean credit) throws Exception;

    /**
     * Picks which invoice to bind: a commissioned set uses the customer invoice, a resell vendor
     * set uses its vendor invoice, and any other set uses the customer invoice. The three-argument
     * overload has already run updateState and committed; this then focuses, broadcasts an "edit"
     * window event and rebinds the BOM. A null set skips all of this.
     */
    public void setValues(UserContext c, TransactionSet set) throws SQLException {
        if (set != null) {
            // Tested first, so a commissioned set never reaches the vendor branch.
            if (set.isCommissioned()) {
                setValues(c, set, set.getCustomerInvoice());
            } else if (set instanceof ingen.oasis.invoices.resell.vendor.TransactionSet) {
                ingen.oasis.invoices.resell.vendor.TransactionSet ts = (ingen.oasis.invoices.resell.vendor.TransactionSet) set;
                setValues(c, set, ts.getVendorInvoice());
            } else {
                setValues(c, set, set.getCustomerInvoice());
            }
        }
        if (set != null) {
            setFormState();
            Broadcaster.broadcast(new WindowEvent(this, set, "edit"));
            getInvoiceControls().getBOM().rebind();
        }
    }

    /**
     * Stores the set even when it is null. With a set, it locks the order transaction set for this
     * editor and subscribes to its events; windowClosed releases that lock. A non-null set needs a
     * non-null invoice, since invoice.isNew() is read. Saved invoices start read-only.
     */
    public void setValues(UserContext c, TransactionSet set, CHSC_INVOICE invoice) throws SQLException {
        this.set = set;
        if (set != null) {
            this.invoice = invoice;
            TransactionSet_Factory.getInstance().lock(this, c, set.getOrderTS());
            set.getOrderTS().addActionListener(this);
        }
        if (set != null) {
            bindControls();
            if (!invoice.isNew()) {
                setFormEditable(false);
            }
            // Clears the customer PO dirty flag after binding, so the just-loaded order starts
            // unchanged.
            set.getCustomerPO().setDirty(false);
        }
        updateState();
        c.commit();
    }
    Specialization specialization = null;

    /**
     * Loaded on the first call made after a set exists, then kept even if the set is replaced
     * later.
     */
    Specialization getSpecialization() {
        if ((specialization == null) && (set != null)) {
            specialization = Specialization.getManufacturerSpecialization(set.getContext(), set.getCustomerPO().getManufacturerID());
        }
        return specialization;
    }

    /**
     * Popups are turned off while values are bound and turned back on afterward, so binding does
     * not raise them.
     */
    protected void bindControls() throws SQLException {
        getInvoiceControls().setShowPopups(false);
        getPOControls().setShowPopups(false);
        getInvoiceControls().bind(context, set, invoice);
        getPOControls().bind(context, set);
        // set popups on the controls
        getInvoiceControls().setShowPopups(true);
        getPOControls().setShowPopups(true);
    }

    protected void checkCustomerInvoiceNumber() {
        // implemented in sub-class
    }

    /**
     * Runs checks in order, and each later check runs only while the earlier ones passed: control
     * validation, duplicate-number prompt for a new customer invoice, order rules, invoice rules,
     * zero-total prompt, then number, blank split, sales accounts, placeholder number and tax
     * accounts. Any exception shows a message and returns false. The set must be non-null, because
     * its customer PO is read first.
     */
    protected boolean isDataValid() {
        CHSC_PO po = set.getCustomerPO();
        boolean valid;
        try {
            valid = getBaseControls().isDataValid();

            if (valid && (set.getCustomerInvoice() != null) && (set.getCustomerInvoice().isNew())) {
                // With n = 2 the dialog reads "Found 2 customer invoice(s)..."; only the "Save"
                // answer keeps the invoice valid, and dismissing counts as not saving.
                int n = CHSC_INVOICE_Factory.getInstance().countCustomerInvoices(getContext(), set.getCustomerInvoice().getInvoiceNumber());
                if (n > 0) {
                    String answer = Question.question(this, "Duplicate invoice!", "Found " + n + " customer invoice(s) with the same invoice number. Recommend not saving this copy.", "Don't Save", "Save");
                    valid = (answer != null) && answer.equals("Save");
                }
            }
            
            if (valid) {
                valid = Order.getInstance().isDataValid(this, po, getTransactionSet());
            }
            
            if (valid) {
                valid = Invoice.getInstance().isDataValid(this, getTransactionSet());
            }
            
            // Exact comparison: a total of 0.00 prompts, while 0.01 does not. Dismissing the
            // prompt counts as "No".
            if (valid && (getCustomerInvoice() != null) && (getCustomerInvoice().getTotalPrice().doubleValue() == 0)) {
                String answer = Question.question(this, "Zero dollar invoice!", "The invoice is for $0. Is this correct?\n\nYes = continue\nNo - Cancel and update invoice", "Yes", "No");
                if ((answer == null) || answer.equals("No")) {
                    valid = false;
                }
            }

            if (valid) {
                // validate invoice number
                if ((invoice != null) && (NString.isBlank(invoice.getInvoiceNumber())) && (!invoice.isSell())) {
                    Message.msg(this, "Invoice number required.", "Invoice number is required and may not be blank");                  
                    valid = false;
                } else if (hasBlankSplit()) {
                    valid = false;
                } else if (!getPOControls().getAccounts().isDataValid()) {
                    Message.msg(this, "Sales accounts are not 100%.", "Sum of sales account percentages is less than 100%.");
                    valid = false;
                } else if (invoice.getInvoiceNumber().equals("NEW INVOICE")) {
                    Message.msg(this, "Invoice number required!", "Replace 'NEW INVOICE' with an invoice number");
                    valid = false;
                } else if (invoice.isSell() && (invoice.hasTaxLinesWithoutAccounts())) {
                    Message.msg(this, "TAX LINES WITHOUT ACCOUNTS!", "TAX lines on the invoice must have a tax account. Please correct and retry command.");
                    valid = false;
                }
            }
        } catch (Exception ex) {
            Message.msg(this, "Error validating invoice", ex);
            valid = false;
        }
        return valid;
    }

    /**
     * Looks at each line that has a nonzero quantity and is blank. Lot and overage lines are
     * filled in with "LOT" or "OVERAGE" and are not reported. The first other blank line shows a
     * message and returns true.
     */
    boolean hasBlankSplit() {
        boolean bError = false;
        if (invoice != null) {
            for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++) {
                CHSC_INVOICELINE line = invoice.getLine(nIndex);
                // Blank lines with zero quantity are skipped.
                if ((line.getQuantity() != 0) && (line.isBlank())) {
                    if (line.isLot()) {
                        line.setPartNumber("LOT");
                    } else if (line.isOverage()) {
                        line.setPartNumber("OVERAGE");
                    } else {
                        Message.msg(this, "BLANK LINE (SPLIT)?", "Can not save a blank split - must key a catalog number or 'MATERIAL'\n\nLook for quantity " + line.getQuantity());
                        bError = true;
                        // Stops at the first reported line, so lot or overage lines after it are
                        // not renamed in this pass.
                        break;
                    }
                }
            }
        }
        return bError;
    }

    /**
     * Order matters. The controls are registered with the WindowConfiguration before the menus,
     * popup and toolbar are built from it. The BOM popup, row layout and column preferences are
     * applied before the content is added. Closing is routed to closeWindow, and saved window and
     * toggle preferences are applied last.
     */
    public InvoiceEditor(UserContext context, String strConfigurationFile) throws Exception {
        this.context = context;
        this.strConfigurationFile = strConfigurationFile;
        HashSet setKeys = new HashSet();
        // Enter and Tab both move focus forward, replacing the default forward-traversal key set.
        setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);
        setIconImage(Icon.getIcon(32, "o5a:InvoiceApp").getImage());
        WindowConfiguration wc = new WindowConfiguration(context, this.getClass(), strConfigurationFile);
        // bind controls, to menus, preferces, etc
        wc.setLocalRegistry(getBaseControls());

        // build menu bar, popup menu and toolbar
        this.mbar = wc.newMenuBar(this, this);
        this.popup = wc.newPopup(this, this);
        getInvoiceControls().getBOM().setPopup(popup);
        this.toolbar = wc.newToolbar(this, this);
        toolbar.add(new JPanel());
        toolbar.add(tbSearch);
        toolbar.add(lblPopupSide);
        toolbar.add(cmdHelp);
        // The taskbar sits in the search panel, which is docked east and shown or hidden by
        // tbSearch.
        pnlSearch.add(wc.newTaskbar(this, this), null);
        // create table and load preferences
        BOM table = getInvoiceControls().getBOM();
        table.setRowLayout(getRowLayout());
        // Column preferences are stored under the preferences base with ".Table" appended.
        table.getData().loadPreferences(getPreferencesBase() + ".Table", wc.getColumnPreferences());
        setJMenuBar(mbar);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        content = wc.newContent(this, this);
        getContentPane().add(content, BorderLayout.CENTER);
        this.validate();
        addWindowListener(this);
        // Closing does nothing by itself; windowClosing calls closeWindow, which can keep the
        // window open after a failed save or a cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        tbSearch.setMargin(new Insets(0, 0, 0, 0));
        tbSearch.setToolTipText("Show Search");
        // Icon size is 24 plus the global font adjustment.
        tbSearch.setIcon(Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), "o5:action_bar"));
        tbSearch.setSelected(true);
        tbSearch.setMargin(new Insets(0, 0, 0, 0));
        tbSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tbSearch_actionPerformed(e);
            }
        });
        lblPopupSide.setIcon(Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), "action_bar_split"));
        lblPopupSide.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                lblPopupSide_mouseClicked(e);
            }
        });
        flowLayout1.setVgap(0);
        pnlSearch.setLayout(flowLayout1);
        pnlSearch.setBackground(new Color(14609663));
        pnlSearch.setOpaque(true);
        pnlSearch.setBorder(BorderFactory.createEtchedBorder());
        this.add(pnlSearch, BorderLayout.EAST);
        cmdHelp.setMargin(new Insets(0, 0, 0, 0));
        cmdHelp.setToolTipText("Help!");
        cmdHelp.setIcon(norian.swing.images.Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), "o5:help"));
        cmdHelp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cmdHelp_actionPerformed(e);
            }
        });
        // Restores the saved toggle state; the call below then applies it to the search panel's
        // visibility.
        Preferences.get(getPreferencesBase() + ".tbSearch", tbSearch);
        tbSearch_actionPerformed(null);
        setSize(800, 600);
        // Runs after setSize, so saved window bounds replace the default 800 by 600.
        Preferences.get(this.getPreferencesBase() + ".window", this);
    }
    /**
     * Field initializers run before the constructor body, so these components exist when the
     * constructor configures them.
     */
    JToggleButton tbSearch = new JToggleButton();
    JLabel lblPopupSide = new JLabel();
    JPanel pnlSearch = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton cmdHelp = new JButton();

    void cmdHelp_actionPerformed(ActionEvent e) {
        Help.showHelp(this, getPreferencesBase());
    }

    /**
     * Panel visibility follows the toggle, and the state is saved; the constructor calls this with
     * null.
     */
    void tbSearch_actionPerformed(ActionEvent e) {
        pnlSearch.setVisible(tbSearch.isSelected());
        Preferences.set(getPreferencesBase() + ".tbSearch", tbSearch);
    }

    /**
     * Shows the panel but leaves the toggle and its saved preference as they are.
     */
    void lblPopupSide_mouseClicked(MouseEvent e) {
        pnlSearch.setVisible(true);
    }

    protected void windowOpened() {
        EditorListenerRegistry.getInstance().editorOpening(this, context);
    }

    public String getPreferencesTag() {
        return this.getClass().getName();
    }

    /**
     * "Invoice" until an invoice exists; an invoice numbered 1234 gives "Invoice:1234".
     */
    public String getFrameID() {
        if (getCustomerInvoice() == null) {
            return "Invoice";
        } else {
            return "Invoice:" + getCustomerInvoice().getInvoiceNumber();
        }
    }

    /**
     * Any call throws UnsupportedOperationException.
     */
    public void altered(DBObject dbo, String strAction) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * One-element array holding the invoice when a set is loaded, otherwise an empty array.
     */
    public DBObject[] getSelected() {
        if (set != null) {
            DBObject[] dbos = new DBObject[1];
            dbos[0] = invoice;
            return dbos;
        } else {
            return new DBObject[0];
        }
    }

    public void CMDClose() {
        this.closeWindow();
    }

    /**
     * The result of save is dropped; failures are shown to the user by save itself.
     */
    public void CMDSave() {
        save();
    }

    /**
     * This and the command and listing methods below that have empty bodies do nothing in this
     * editor.
     */
    public void CMDOpen() {
    }

    public void CMDDelete() {
    }

    public void CMDRefresh() {
    }

    public void CMDPrintListing() {
    }

    public void CMDPreferences() {
    }

    public void setPreferencesFlavor(String flavor, String strDefault) {
    }

    public void setData(DBObject[] objects, String strContent) {
    }

    public void setData(TableModel modelPM, String strContentPM) {
    }

    /**
     * Duplicates are not checked, so a listener added twice gets each event twice.
     */
    public void addEditorListener(ActionListener l) {
        this.aEL.add(l);
    }

    /**
     * Spaces and colons are removed from the command, so "Invoice Number:" becomes
     * "InvoiceNumber". Control values are then pulled into the model before dispatching, and every
     * event is forwarded to the editor listeners at the end.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        command = StringExtras.removeChars(command, " :");
        // make sure binding is not happening (for BOM and other controls)
        getInvoiceControls().getBOM().setIgnoreSetValues(true);
        getInvoiceControls().setValues();
        getInvoiceControls().getBOM().setIgnoreSetValues(false);
        if (command.equals("Manufacturer") || command.equals("Customer") || command.equals("PONumber") || command.equals("RelatedOrder")) {
            // Lookups by header key fields run only while no invoice exists and the window is
            // visible.
            if (invoice == null && this.isVisible()) {
                tryLocate(this);
                updateState();
            }
        } else if (command.equals("InvoiceNumber")) {
            if (invoice != null && invoice.isNew()) {
                checkCustomerInvoiceNumber();
                updateState();
            }
        } else if (command.equals("AddItem") && (bMakeChanges || getInvoiceControls().getBOM().getData().isEditable())) {
            // A null result skips the rebind and focus.
            ITransactionSetRow tsr = AddInvoiceItem.activate(this, getTransactionSet());
            if (tsr != null) {
                getInvoiceControls().getBOM().rebind();
                getInvoiceControls().getBOM().requestFocus(tsr);
            }
        } else if (command.equals("InvoiceDate")) {
            // Invoice date was changed, calculate new due date
            Date date = getInvoiceControls().getInvoiceDate().getDateValue();
            if (date != null && set.getOrderTS() instanceof ingen.oasis.orders.commissioned.TransactionSet) {
                ingen.oasis.orders.commissioned.TransactionSet ts = (ingen.oasis.orders.commissioned.TransactionSet) set.getOrderTS();
                CHSC_MANUFACTURERS mfg = ts.getManufacturer();
                if (mfg != null && mfg.getInvoiceAgeTrigger() > 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DATE, mfg.getInvoiceAgeTrigger());
                    getInvoiceControls().getDueDate().setValue(cal.getTime());
                }
            }
        } else if (command.equals("InvoiceChanged") && (e.getSource() instanceof TransactionSetRow)) {
            // Auto shipment runs unless a quick-lot apply is in progress or the preference is set
            // to something other than its default "N". Values are refreshed and totals
            // recalculated in either case.
            if (!getInvoiceControls().getQuickLot().isInApply() && CHSC_PREFERENCES.getPreference("INVOICE_DONT_ASK_SHIP", "N").equals("N")) {
                TransactionSetRow tsr = (TransactionSetRow) e.getSource();
                autoAddShipment(tsr);
            }
            getBaseControls().getValues();
            getInvoiceControls().getBOM().updateRecalulatedValues();
        } else if (command.equals("Project")) {
            checkProject();
        }
        for (ActionListener l : aEL) {
            l.actionPerformed(e);
        }
    }

    /**
     * For a BOM row with a vendor line, no shipments, and no lot, freight or tax flag, it either
     * creates a shipment or links matching order shipments to the vendor line. A MATERIAL line
     * with entry system 3 is left alone. Afterwards any row whose only shipment has zero invoice
     * quantity has that shipment removed if new, or unlinked if saved.
     */
    public void autoAddShipment(TransactionSetRow row) {
        CHSC_INVOICELINE lineV = row.getVendorInvoiceLine();
        // only for BOM rows without shipments that are not lot, freight or tax lines
        if ((lineV != null) && (row.isBOM()) && (row.getShipments().isEmpty()) && (!row.isLot()) && (!row.isFreight()) && (!row.isTax())) {
            // default to mark as a shipment
            CHSC_POLINE linePO = row.getCustomerPOLine();
            if ((linePO != null) && (linePO.getEntrySystem() == 3) && NString.equals(linePO.getPartNumber(), "MATERIAL")) {
                // do not auto add shipment for material lines
                return;
            } else if (row.getTotalShipmentQuantity() < row.getReleased()) {
                CHSC_SHIPMENTLINE line = row.newShipment();
                if (line != null) {
                    line.setDateType(1);
                    line.setDateShipped(new Date());
                    line.setQuantityShipped(row.getInvoiceQuantity());
                    copyShipmentDown(lineV, line);
                    getInvoiceControls().getBOM().rebind();
                    getInvoiceControls().getBOM().requestFocus(line);
                }
            } else if (row.getOrderTSR() != null) {
                ArrayList<CHSC_SHIPMENTLINE> vShipments = row.getOrderTSR().getShipments();
                if (!vShipments.isEmpty()) {
                    for (CHSC_SHIPMENTLINE line : vShipments) {
                        // Needs an exact quantity match and no vendor invoice yet: a 5-unit
                        // shipment matches a 5-unit vendor line. The loop does not break, so every
                        // matching shipment is linked.
                        if (line.getQuantityShipped() == lineV.getQuantity() && line.getVendorInvoiceID() <= 0) {
                            // The dirty flag is restored so the link fields alone do not mark the
                            // shipment changed; a later date change can still mark it.
                            boolean wasDirty = line.isDirty();
                            line.setVendorInvoiceDBID(lineV.getDBID());
                            line.setVendorInvoiceID(lineV.getInvoiceID());
                            line.setVendorInvoiceLineNumber(lineV.getLineUID());
                            line.setDirty(wasDirty);
                            // The date type is switched to 2 only when the shipping panel holds
                            // information and the type is not already 2.
                            if (line.getDateType() != 2 && getInvoiceControls().getAdjustShippingPanel().hasShippingInformation()) {
                                line.setDateType(2);
                                line.setDateShipped(new Date());
                                copyShipmentDown(lineV, line);
                            }
                            getInvoiceControls().getBOM().rebind();
                            getInvoiceControls().getBOM().requestFocus(line);
                        }
                    }
                }
            }
        }

        // automatically delete shipment record if it's the only record and the invoice qty is 0
        if (row.getShipments() != null && row.getShipments().size() == 1 && row.getInvoiceQuantity() == 0) {
            CHSC_SHIPMENTLINE lineShip = row.getShipments().get(0);
            if (lineShip.isNew()) {
                row.removeShipment(lineShip);
                getInvoiceControls().getBOM().rebind();
                getInvoiceControls().getBOM().requestFocus(row);
            } else {
                // A saved shipment is kept but its three vendor-invoice link fields are cleared.
                lineShip.setVendorInvoiceDBID("");
                lineShip.setVendorInvoiceID(0);
                lineShip.setVendorInvoiceLineNumber(0);
            }
        }
    }

    public void copyShipmentDown(CHSC_INVOICELINE lineV, CHSC_SHIPMENTLINE line) {
        getInvoiceControls().getAdjustShippingPanel().set(line);
    }

    /**
     * Applies only to a new invoice. If the selected order type is not a project type and the job
     * text is non-blank without "STOCK", the user is asked. A return of 2 sets the PO to the first
     * project type in the combo and refreshes it. If the combo holds no project type, nothing
     * changes.
     */
    public void checkProject() {
        // for a new invoice with a job name that is not a stock job, offer to
        // switch the order to a project order type
        if (invoice != null && invoice.isNew()) {
            // see if this order type is of type project
            boolean bProject = false;
            if (this.cfPO.getOrderType().getSelectedItem() instanceof CHSC_PO_TYPE) {
                CHSC_PO_TYPE type = (CHSC_PO_TYPE) this.cfPO.getOrderType().getSelectedItem();
                if (type.getProject() != null && type.getProject().equals("Y")) {
                    bProject = true;
                }
            }
            // Trimmed and upper-cased, so "Main St stock" contains STOCK and raises no prompt.
            String strTestProject = NString.trim(getInvoiceControls().getProject().getText()).toUpperCase();
            if (!bProject && strTestProject.length() > 0 && !strTestProject.contains("STOCK")) {
                int nRC = Question.question(this, "Project order?", "Is this a project order?\n\nYES - switch order type to Project\nNO - do not change order type", 14);
                if (nRC == 2) {
                    for (int nIndex = 0; nIndex < this.cfPO.getOrderType().getModel().getSize(); nIndex++) {
                        if (this.cfPO.getOrderType().getItemAt(nIndex) instanceof CHSC_PO_TYPE) {
                            CHSC_PO_TYPE type = (CHSC_PO_TYPE) this.cfPO.getOrderType().getItemAt(nIndex);
                            if (type.getProject() != null && type.getProject().equals("Y")) {
                                this.set.getCustomerPO().setOrderType(type.getOrderType());
                                this.cfPO.getOrderType().setValues();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public abstract boolean hasHeader();

    public abstract boolean tryLocate(Component cmp);

    /**
     * Acts only on the change from false to true with a set loaded; a call with false leaves the
     * flag as it is. "Show All" loads all customer order lines for invoicing, while "Current" or a
     * dismissed dialog limits editing to the present lines.
     */
    public void makeChanges(boolean change) throws SQLException {
        if ((getTransactionSet() != null) && (change) && (bMakeChanges != change)) {
            bMakeChanges = change;
            String strRC = Question.question(this, "Show all customer order lines?", "Show all customer order lines for invoicing, or just allow editing of the current invoice lines?", "Current", "Show All");
            if ((strRC != null) && strRC.equals("Show All")) {
                getTransactionSet().makeChanges();
            }
            getInvoiceControls().getBOM().rebind();
            updateState();
        }
    }

    /**
     * False without a set; true when the customer invoice is missing or new, or in change mode.
     */
    public boolean isEditableInvoice() {
        boolean editable = false;
        if (getTransactionSet() == null) {
            editable = false;
        } else if ((getTransactionSet().getCustomerInvoice() == null) || getTransactionSet().getCustomerInvoice().isNew()) {
            editable = true;
        } else if (bMakeChanges) {
            editable = true;
        }
        return editable;
    }

    protected void setFormEditable(boolean editable) {
        getInvoiceControls().setEditable(editable);
    }

    /**
     * Three states. With no invoice or set everything is locked, including the header key fields,
     * given the editable code 0. For a new invoice or change mode the form opens except Customer
     * and Manufacturer, and sold-to, ship-to and bill-to open for an out-of-territory distributor
     * or change mode. A saved invoice is read-only with the shipping panel hidden. The title,
     * header values, commit and layout follow.
     */
    public void updateState() {
        // may be called before an invoice has been created
        if ((this.invoice == null) || (this.set == null)) {
            setFormEditable(false);
            getInvoiceControls().getCustomer().setEditable(0);
            getInvoiceControls().getManufacturer().setEditable(0);
            getInvoiceControls().getPO().setEditable(0);
            getInvoiceControls().getInvoice().setEditable(0);
        } else if (invoice.isNew() || bMakeChanges) {
            setFormEditable(true);
            getInvoiceControls().setEditable("Customer", false);
            getInvoiceControls().setEditable("Manufacturer", false);
            // allow for changing the bill to and ship  to if it is an out of territory disty
            if ((set.getDistributor() != null && set.getDistributor().isOutOfTerritory()) || bMakeChanges) {
                getPOControls().getSoldTo().setEditable(2);
                getInvoiceControls().getShipTo().setEditable(true);
                getInvoiceControls().getBillTo().setEditable(2);
            }
        } else {
            if (!invoice.isNew() && !bMakeChanges) {
                setFormEditable(false);
                getInvoiceControls().getShipTo().setEditable(false);
                getInvoiceControls().getAdjustShippingPanel().setVisible(false);
            }

        }
        // A credit C100 for PO 555 with job ABC gives "Credit C100 for PO: 555    Job: ABC"; the
        // job is added only when the PO number is non-blank.
        String strTitle = getTransactionType() + " ";
        if (invoice != null) {
            strTitle += invoice.getInvoiceNumber();
            if (set != null) {
                String strPONumber = set.getCustomerPO().getPONumber();
                if (!NString.isBlank(strPONumber)) {
                    strTitle += " for PO: " + strPONumber;
                    String strProject = set.getCustomerPO().getProject();
                    if (!NString.isBlank(strProject)) {
                        String strJob = "    Job: " + strProject;
                        strTitle += strJob;
                    }
                }
            }
        }
        setTitle(strTitle);
// set the values of the heading controls
        getInvoiceControls().setValues();
        if (set != null) {
            try {
                // Commit errors are logged, not shown.
                set.getConnection().commit();
            } catch (Exception ex) {
                Debug.getInstance().log(ex);
            }
            invalidate();
            validate();
        }
    }

    public String getTransactionType() {
        if (invoice != null && invoice.isCredit()) {
            return "Credit";
        } else {
            return "Invoice";
        }
    }

    /**
     * Indicates if there are changes that must be saved to the database.
     * @return boolean
     */
    public boolean isDirty() {
        // Counts attachment changes as well as set changes.
        if (set == null) {
            return false;
        } else {
            return (set.isDirty() || (getPOControls().getAttachments().isDirty()));
        }
    }

    /**
     * With no set it just disposes. When dirty it asks; a return of 2 closes only if save
     * succeeds, 4 closes without saving, and any other answer keeps the window open. A "Close CMD"
     * window event is broadcast only when the window closed with a set.
     */
    public boolean closeWindow() {
        boolean bClosed = false;
        if (set == null) {
            dispose();
            bClosed = true;
        }

        if (isDirty()) {
            int nReturn = Question.question(this, "Closing invoice editor.", "Save changes to invoice " + invoice.getInvoiceNumber() + "?", 14);
            if (nReturn == 2) {
                if (save()) {
                    dispose();
                    bClosed = true;
                }
            } else if (nReturn == 4) {
                dispose();
                bClosed = true;
            }
        } else {
            dispose();
            bClosed = true;
        }
        // Window bounds are saved even when closing is cancelled.
        Preferences.set(getPreferencesBase() + ".window", this);
        if (bClosed && set != null) {
            Broadcaster.broadcast(new WindowEvent(this, set, "Close CMD"));
        }
        return bClosed;
    }

    public abstract String getPreferencesBase();

    /**
     * Pulls control values into the model, then broadcasts a "GetValues CMD" window event.
     */
    public void getValues() {
        getBaseControls().getValues();
        Broadcaster.broadcast(new WindowEvent(this, set, "GetValues CMD"));
    }

    /**
     * Requires the access check to pass. Values are pulled and validated; writes happen only when
     * something is dirty, in this order: savePO hook, set, attachments, keys, then commit and a
     * "Save CMD" broadcast. Valid but unchanged data still returns true. Invalid data rebinds the
     * BOM, commits and returns false, and an exception shows a message and returns false.
     */
    public boolean save() {
        if (!context.hasAccess(1048576, 4)) {
            Message.msg(this, "No Access!", "Not able to save changes to invoice. User does not have 'Update' access to 'Invoices'.");
            return false;
        } else {
            try {
                getValues();
                if (isDataValid()) {
                    if (isDirty()) {
                        savePO();
                        set.save();
                        getPOControls().getAttachments().save();
                        getPOControls().getKeys().save(context);
                        makeChanges(false);
                        context.commit();
                        Broadcaster.broadcast(new WindowEvent(this, set, "Save CMD"));
                    }
                    context.commit();
                    return true;
                } else {
                    getInvoiceControls().getBOM().rebind();
                    context.commit();
                }
            } catch (Exception ex) {
                Message.msg(this, "Error saving order", ex);
            }
            return false;
        }
    }

    protected void savePO() {
    // hook for sub-classes
    }
    /**
     * Set while a PO selection is queued, so repeated calls do not queue a second dialog.
     */
    boolean bScheduled = false;

    /**
     * Runs only while no invoice exists and no selection is pending. The queued task shows the PO
     * selection dialog and, for a chosen PO, calls setValues with an empty invoice number. The
     * flag is cleared after the dialog, whether or not a PO was chosen.
     */
    protected void activatePO(final Component cmp, final String strManufacturerID, final String strDistributorID, final String strPONumber) {
        if (invoice == null && !bScheduled) {
            bScheduled = true;
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    CHSC_PO po = MultipleInvoiceEntry_SelectObject.activatePO(InvoiceEditor.this, "Select related PO#", strManufacturerID, strDistributorID, strPONumber, false);
                    if (po != null) {
                        setValues(cmp, po, "");
                    }
                    bScheduled = false;
                }
            });
        }
    }

    public abstract RowLayout getRowLayout();

    /**
     * No view state is kept: getView returns null and setView ignores its argument.
     */
    public String getView() {
        return null;
    }

    public void setView(String strXML) {
    }

    public void windowOpened(java.awt.event.WindowEvent e) {
        // Notifies the editor registry, then queues a repaint after the opening work.
        windowOpened();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                repaint();
            }
        });
    }

    public void windowClosing(java.awt.event.WindowEvent e) {
        // With closing set to do nothing, the window stays open whenever closeWindow returns
        // false.
        closeWindow();
    }

    /**
     * Releases the order lock taken in setValues; SQL errors are logged, and the control factory
     * is disposed either way.
     */
    public void windowClosed(java.awt.event.WindowEvent e) {
        try {
            if (set != null) {
                TransactionSet_Factory.getInstance().release(this, context, set.getOrderTS());
            }
        } catch (SQLException ex) {
            Debug.getInstance().log(ex);
        }
        getInvoiceControls().dispose();
    }

    public void windowDeactivated(java.awt.event.WindowEvent e) {
    }

    public void windowActivated(java.awt.event.WindowEvent e) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent e) {
    }

    public void windowIconified(java.awt.event.WindowEvent e) {
    }
}
