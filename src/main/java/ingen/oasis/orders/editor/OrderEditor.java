/*
 * Provides an abstract Swing frame for editing one customer order held in a TransactionSet, with
 * the window's controls coming from a lazily built ControlFactory. The constructor assembles
 * menus, toolbar, popup and content from a WindowConfiguration. setValues must then run: it locks
 * the set, applies release defaults to a new PO, binds the controls and records the PO's update
 * date. Events from the controls and the set arrive in actionPerformed, which adjusts editability,
 * title and data and then forwards each event to the registered editor listeners. save runs in its
 * own transaction: it checks the stored update date, pulls control values, validates, saves the
 * set and its extras, then commits. Closing asks whether to save when dirty, releases the set's
 * lock and runs manufacturer forecast updates for transmitted orders, while subclasses supply the
 * preferences base, row layout, header test and default focus.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.core.EditorListenerRegistry;
import ingen.oasis.core.IPanelListing;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.core.SessionVariables;
import ingen.oasis.core.WindowConfiguration;
import ingen.oasis.interapp.attachments.Saver;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.feature.NoteCombo;
import ingen.oasis.swing.WindowEvent;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.dc.Address;
import ingen.oasis.swing.dc.TextAreaField;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.Frame;
import istad.chs.Help;
import istad.chs.Icon;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.contacts.CHSC_REMINDER;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.orders.Specialization;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.chs.specialization.WasSelected;
import istad.chs.specialization.event.Broadcaster;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.ExpandVariables;
import istad.chs.swing.ExpandVariablesModelDefault;
import istad.chs.swing.ReminderEditor;
import istad.sql.DBObject;
import istad.swing.GUI;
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
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import norian.util.Debug;

public abstract class OrderEditor extends Frame
    implements IPanelListing, ActionListener, WasSelected, WindowListener {

    /**
     * User context for the editor's database work; setValues commits through it, and save,
     * isValidPO and the close handlers open short transactions from it.
     */
    UserContext context;
    /**
     * Session-scoped flags; isValidPO asks it whether the soft credit-hold question should be
     * shown.
     */
    SessionVariables sv = new SessionVariables();

    /**
     * Listeners added by addEditorListener; each one receives every ActionEvent after
     * actionPerformed has handled it.
     */
    ArrayList<ActionListener> aEL = new ArrayList<>();
    /**
     * Null until setValues runs; most methods below dereference it directly, so setValues must
     * come before them.
     */
    TransactionSet set = null;
    /**
     * When non-null, getFrameID returns it unchanged instead of building an ID from the order.
     */
    String strFrameID = null;

    /**
     * Update date of the PO as last loaded or saved; save compares it with the stored value to
     * detect a save from another session.
     */
    protected Date dateOriginal = null;

    /**
     * True while a new PO still owes its one passive duplicate-number test; isValidPO clears it
     * once that test runs.
     */
    boolean bPOTest = false;
    /**
     * PO number last reported as a duplicate, so the notice is not repeated for the same number;
     * null makes the next duplicate always show the notice.
     */
    String strLastTest = "";
    /**
     * PO number last tested or loaded; isValidPO skips or runs its test by comparing against it,
     * and resets it to "" after a rejection so the same number is tested again.
     */
    String strOriginalPO = "";

    String strConfigurationFile;
    JMenuBar mbar;
    JPopupMenu popup;
    JToolBar toolbar;
    Component content;

    /**
     * closeWindow releases the set's lock only while this is true.
     */
    boolean bSaveWindowSize = true;

    /**
     * Created on first use by getControls; never read directly elsewhere.
     */
    ControlFactory cfP;

    @Override
    public UserContext getContext() {
        return context;
    }

    public SessionVariables getSessionVariables() {
        return sv;
    }

    public TransactionSet getTransactionSet() {
        return set;
    }

    /**
     * Builds the factory on first call only, registering the editor as listener on the factory and
     * on the BOM's data so their events reach actionPerformed. The constructor calls this before
     * any set exists.
     */
    public ControlFactory getControls() {
        if (cfP == null) {
            cfP = newControlFactory();
            cfP.addActionListener(this);
            cfP.getBOM().getData().addActionListener(this);
            cfP.setPreferencesPath("orders.editor");
        }
        return cfP;
    }

    public void setSaveWindowSize(boolean b) {
        bSaveWindowSize = b;
    }

    public boolean getSaveWindowSize() {
        return bSaveWindowSize;
    }

    /**
     * Hook for subclasses; the default asks the shared ControlFactoryFactory for a factory tied to
     * this editor.
     */
    protected ControlFactory newControlFactory() {
        return ControlFactoryFactory.getInstance().getNewControlFactory(this);
    }

    /**
     * Prepares the editor for one set and returns false only when the user backs out of the
     * release question for an unsaved PO. Even then the set stays locked and bound, and the PO
     * defaults to released lines.
     */
    public boolean setValues(UserContext context, TransactionSet set) throws SQLException {
        boolean bReady = true;
        this.set = set;
        // we hold the lock for the duration
        //  of the editor being open
        TransactionSet_Factory.getInstance().lock(this, context, set);

        CHSC_PO po = set.getCustomerPO();
        // Seeds the distributor last used for specifiers, so updateState does not reapply
        // specifiers for the distributor the order already had.
        strLastDistributorID = po.getDistributorID();

        // The constructor hides cancelled lines; only cancelled or new orders turn them back on
        // here.
        if(po.isCanceledOrder() || po.isNewOrder()) { // they probably will want to seee cancelled lines
            getControls().table.getData().setShowCancelledLines(true);
        }
        // Estimates are recalculated only for new orders that have not been transmitted.
        if(set.getCustomerPO() != null && set.getCustomerPO().isNewOrder() && !set.getCustomerPO().isTransmitted()) {
            set.updateEstimated();
        }
        set.checkWarehouse();
        // Order-entry notes are suppressed during binding; windowOpened shows the entry popups
        // itself for new orders.
        getControls().getManufacturer().setShowOrderEntryNotes(false);
        getControls().getCustomer().setShowOrderEntryNotes(false);
        getControls().bind(context, set);

        // Only an unsaved PO gets release defaults; the preference or the user's answer decides
        // between the two branches.
        if(po.isNew()) {
            String strNewOrderRelease = getAskNewOrderReleaseStatus(this);
            if(strNewOrderRelease == null) {
                bReady = false;
            }
            // Example: with the answer "H", action becomes 1 and every line's released quantity 0;
            // with "R" or null the else branch sets action 2 and each line's released quantity to
            // its full quantity.
            if(strNewOrderRelease != null && !strNewOrderRelease.equals("R")) {
                po.setAction(1);
                // set each line to on-hold
                for(int nIndex=0; nIndex<po.getRowCount();nIndex++) {
                    CHSC_POLINE line = po.getLine(nIndex);
                    line.setReleased(0);
                }
            } else {
                po.setAction(2);
                // set each line to released
                for(int nIndex=0; nIndex<po.getRowCount();nIndex++) {
                    CHSC_POLINE line = po.getLine(nIndex);
                    line.setReleased(line.getQuantity());
                }
            }
        }

        // Untransmitted orders get an extra row ready for entry.
        if(!po.isTransmitted()) {
            set.addRow();
        }
        // For an existing order the loaded PO number becomes the baseline, so isValidPO does not
        // flag the unchanged number as a duplicate of itself.
        if(!po.isNewOrder()) {
            strOriginalPO = set.getCustomerPO().getPONumber();
        }

        // Only a PO that is not yet stored owes the passive duplicate test.
        bPOTest = set.getCustomerPO().isNew();
        // Registered after binding, so the set's later events come here while the setup changes
        // above do not.
        set.addActionListener(this);
        context.commit();
        setSize(800, 600);

        // Saved window geometry, when present, replaces the 800 by 600 default set just above.
        Preferences.get(getPreferencesBase() + ".window", this);

        updateState();
        revalidate();
        validate();
        context.commit();
        // Clears the dirty flag after all setup changes, so closing without user edits does not
        // count those changes.
        po.setDirty(false);
        // Announces the edit session to other windows listening on the Broadcaster.
        Broadcaster.broadcast(new WindowEvent(this, set, "edit"));
        getControls().getBOM().rebind();
        context.commit();
        // Keep a copy of the 'updatedate' in case
        //  another edit session saves changes while
        //  we are open. This could cause a collision.
        dateOriginal = !set.getCustomerPO().isNew() ? set.getCustomerPO().getUpdateDate() : null;

        return bReady;
    }

    Specialization specialization = null;
    String strLastDistributorID;
    /**
     * The first non-null specialization is cached, so later calls return it whatever manufacturer
     * ID they pass; it stays null while no set is bound.
     */
    Specialization getSpecialization(String strManufacturerID) {
        if(specialization == null && set != null) {
            specialization = Specialization.getManufacturerSpecialization(set.getContext(), strManufacturerID);
        }
        return specialization;
    }

    /**
     * Returns "R", "H" or null from the NEW_ORDER_STATUS preference, which defaults to "R". Any
     * value other than "A" is returned as stored; "A" asks the user each time.
     */
    String getAskNewOrderReleaseStatus(Component cmp) {
        // do we ask or just proceed automatically?
        String strNewOrderRelease = CHSC_PREFERENCES.getPreference("NEW_ORDER_STATUS", "R");

        if(strNewOrderRelease.equals("A")) {
            // During setValues the editor may not be shown yet, so the question is parented to
            // another frame.
            if(!cmp.isVisible()) {
                cmp = Frame.getAFrame();
            }
            String strRC = Question.question(cmp,
                "Is this a Release order?",
                "Should lines on the order default to release status? Or should new order lines default to hold status?\n\n" +
            "Yes - Release order\nNo - Hold order", "Release", "Hold");
            // Mapping of the reply: null or "Cancel" gives null, "Release" gives "R", any other
            // answer gives "H".
            if(strRC == null) {
                strNewOrderRelease = null;
            } else if(strRC.equals("Release")){
                strNewOrderRelease = "R";
            } else if(strRC.equals("Cancel")){
                strNewOrderRelease = null;
            } else {
                strNewOrderRelease = "H";
            }
        }
        return strNewOrderRelease;
    }

    /**
     * Runs the checks in order and stops at the first failure, showing one message for it. The two
     * contact checks that follow can blank a contact but never turn a true result false; their
     * exceptions are shown and the result stands.
     */
    public boolean isDataValid() {
        ControlFactory cf = getControls();
        CHSC_PO po = set.getCustomerPO();
        // a hold order that was not transmitted
        //  is switched to a release order
        if(!po.isTransmitted() && po.getAction() == 1) {
            po.setAction(2);
        }
        // Control-level checks come first; the shared Order rules run only after they pass.
        boolean b = cf.isDataValid();
        if(b) {
            b = Order.getInstance().isDataValid(this, po, getTransactionSet());
        }
        // The else-if chain means only the first failing address or accounts rule is reported.
        if(b) {
            if(! cf.getAccounts().isDataValid()) {
                Message.msg(this, "Sales accounts are not 100%.",
                    "Sum of sales account percentages is less than 100%.");
                b = false;
            } else if(!cf.getShipTo().hasCityStateZip() && !po.isTransmitted() && CHSC_PREFERENCES.getPreference("REQUIRE_CSZ", false)) {
                Message.msg(this, "Ship-to City, State, Zip",
                    "The Ship-to City, State and Zip are required. Please adjust the addresses to continue.");
                b = false;
            } else if(!po.isTransmitted() && !cf.getAlt().hasCityStateZip() && !StringExtras.isBlankNULL(po.getAltWhenToUse())) {
                Message.msg(this, "Missing alternate address!",
                    "A note indicating when to use an alternate is on the order, but no address was given.");
                b = false;
            } else if(!po.isTransmitted() && cf.getAlt().hasCityStateZip() && StringExtras.isBlankNULL(po.getAltWhenToUse())) {
                Message.msg(this, "Missing alternate 'When to use'",
                    "An alternate address was given, but no note as to when the alternate should be used.");
                b = false;
            } else if(!isValidPO(true)) {
                b = false;
            }
        }
        if(b) {
            // see if customer contact is still at the customer
            try {
                // A null contact, such as one never chosen, skips the check.
                istad.chs.contacts.CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getDSTContactDBID(), po.getDSTContactID());
                if(cnt != null) {
                    boolean bFound = false;
                    // The contact is kept when its distributor ID matches any distributor related
                    // to the order's distributor.
                    for(istad.chs.supervisor.CHSC_DISTRIBUTORS dist : istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory.getInstance().getRelatedDistributors(context, po.getDistributorID())) {
                        if(istad.util.StringExtras.isEqualNULL(cnt.getDistributorID(), dist.getDistributorID())) {
                            bFound = true;
                            break;
                        }
                    }
                    // The contact fields are cleared but b stays true, so a save goes on with the
                    // contact blanked.
                    if(!bFound) {
                        Message.msg(this, "Customer contact is no longer with company", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the customer contact.");
                        po.setDSTContactDBID(null);
                        po.setDSTContactID(0);
                    }
                }
            } catch(Exception ex) {
                Message.msg(this, "Error validating PO", ex);
            }
        }
        try {
            // The manufacturer contact is checked the same way, and only when the order has a
            // manufacturer ID.
            if(b && !StringExtras.isBlankNULL(po.getManufacturerID())) {
                CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getMFGContactDBID(), po.getMFGContactID());
                if(cnt != null) {
                    boolean bFound = false;
                    for(CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getRelatedManufacturers(context, po.getManufacturerID())) {
                        if(istad.util.StringExtras.isEqualNULL(cnt.getManufacturerID(), mfg.getManufacturerID())) {
                            bFound = true;
                            break;
                        }
                    }
                    if(!bFound) {
                        Message.msg(this, "Manufacturer contact is no longer with company", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the manufacturer contact.");
                        po.setMFGContactDBID(null);
                        po.setMFGContactID(0);
                    }
                    // Returns as soon as a manufacturer contact was found and checked; the outcome
                    // is still b.
                    return b;
                }
            }
        } catch(Exception ex) {
            Message.msg(this, "Error validating PO", ex);
        }
        return b;
    }

    /**
     * Returns false silently for a blank PO number. New orders are checked against the
     * distributor's credit hold first, then the duplicate PO test runs when forced or owed, and
     * exceptions from it are shown while leaving the result true.
     */
    public boolean isValidPO(boolean bTestAnyway) {
        CHSC_PO po = set.getCustomerPO();
        if( StringExtras.isBlankNULL(po.getPONumber())) {
            return false;
        }
        boolean bOk = true;
        if(po.isNewOrder()) {
            CHSC_DISTRIBUTORS dist = set.getDistributor();
            if(dist != null) {
                // A hard credit stop always rejects; the soft hold only asks, and anything but
                // "Yes" rejects.
                if(dist.isCreditHoldStop()) {
                    Message.msg(this, "CREDIT HOLD!", "Customer is on credit hold - orders not allowed");
                    return false;
                } else if(getSessionVariables().shouldShow("SOFT CREDIT HOLD", dist.isCreditHoldMessage())) {
                    String strRC = Question.question(this, "CREDIT HOLD!", "Customer is on credit hold. Ok to create order anyway?", "No","Yes");
                    if(strRC == null || !strRC.equals("Yes")) {
                        return false;
                    }
                }
            }
        }

        // The test is skipped only when all three hold: forced, DUPLICATE_POS is "Y", and the
        // number equals the baseline. Example: DUPLICATE_POS "Y", baseline "A100", current "A100"
        // gives true with no query.
        if(!bTestAnyway || !CHSC_PREFERENCES.getPreference("DUPLICATE_POS","N").equals("Y") || !istad.util.StringExtras.isEqualNULL(strOriginalPO, po.getPONumber())) { // if po ok, dont retest it

            // A forced test on a new order clears the last reported number, so a duplicate notice
            // is shown again.
            if(bTestAnyway) {
                if(po.isNewOrder()) {
                    strLastTest = null;
                }
            }
            // just test it(another) once
            if(bTestAnyway || bPOTest && (po.getReleaseCount() < 0) && !strOriginalPO.equals(po.getPONumber())) {

                // Reached when forced, or on the one passive test of a new PO whose release count
                // is negative and whose number changed. The number becomes the new baseline and
                // the passive test is used up.
                strOriginalPO = po.getPONumber();
                bPOTest = false;
                // Counting runs in its own transaction, closed by the try block.
                try(UserContext contextT = context.startTransaction()) {
                    int n = countPOs(contextT, po.getManufacturerID(), po.getDistributorID(), po.getPONumber());

                    if(n > 0) {
                        // The notice appears once per PO number; repeating the same number stays
                        // quiet until strLastTest changes.
                        if(strLastTest == null || !strLastTest.equals(po.getPONumber())) {
                            Message.msg(this, "Duplicate PO?", "NOTICE: Found "+n+" other PO(s) with the same PO number. (For manufacturer '"+po.getManufacturerID()+"' and distributor '"+po.getDistributorID()+"'");
                        }
                        strLastTest = po.getPONumber();
                        // do we allow?
                        if(!CHSC_PREFERENCES.getPreference("DUPLICATE_POS","N").equals("Y")) {
                            // ok not
                            getControls().getPO().requestFocus();
                            // Clearing the baseline makes the next check test this number again.
                            strOriginalPO = "";
                            bOk = false; // not
                        }
                    } else if (CHSC_PREFERENCES.getPreference("PO_ENHANCED_DUPLICATES","N").equals("Y") && po.isNew()){
                        // do the enhanced check for duplicates
                        CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingPOs(contextT, po.getPONumber(), null, null, null, null, null, null, -1, null, null);
                        // Only when no exact duplicate was found, PO_ENHANCED_DUPLICATES is "Y"
                        // and the PO is unsaved, POs matching the number alone are fetched and the
                        // warning dialog decides whether to reject.
                        if(pos != null && pos.length > 0) {
                            boolean bFail = POWarning_dialog.activate(this, contextT, pos);
                            if(bFail) {
                                getControls().getPO().requestFocus();
                                strOriginalPO = "";
                                bOk = false; // not
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure here is shown to the user and bOk stays as it was.
                    Message.msg(this, "Could not obtain list of POs", ex);
                }
            }
        }
        return bOk;
    }

    /**
     * Counts stored POs with the same upper-cased PO number, manufacturer and distributor,
     * excluding the current POID and rows whose UpdateAction is 'C'. Example: "a100" is searched
     * as "A100". Returns -1 if the query yields no row, and needs a bound set for the POID.
     */
    public int countPOs(UserContext context, String strManufacturerID, String strDistributorID, String strPONumber) throws SQLException {
        // test if po number is used by another order
        //   for same distributor manufacturer

        int n = -1;
        java.sql.Connection conn = context.getAnyConnection();
        java.sql.Statement stmt = conn.createStatement();
        String strQuery = " SELECT COUNT(*) "
            + " FROM CHSC_PO "
            + " WHERE PONUMBER =" + CHSC_PO.quote(strPONumber.toUpperCase())
            + " AND MANUFACTURERID = " + CHSC_PO.quote(strManufacturerID)
            + " AND DISTRIBUTORID = " + CHSC_PO.quote(strDistributorID)
            + " AND POID  <> " + set.getCustomerPO().getPOID()
            + " AND  UpdateAction <> 'C' ";
        java.sql.ResultSet rset = stmt.executeQuery(strQuery);
        if(rset.next()) {
            n = rset.getInt(1);
        }
        CHSC_PO.close(rset);
        return n;
    }

    /**
     * Creates new OrderEditor
     */
    public OrderEditor(UserContext context, String strConfigurationFile, String strFrameID) throws Exception {
        // The controls are created below, before any set exists; setValues binds them later.
        this.context = context;
        this.strConfigurationFile = strConfigurationFile;

        // Enter and Tab both move the focus forward
        HashSet setKeys = new HashSet();
        setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
        setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);

        setIconImage(Icon.get("OrdersIcon.jpg").getImage());

        // The window configuration uses the control factory as its local registry, so configured
        // menus and content can refer to its controls.
        WindowConfiguration wc = new WindowConfiguration(context, getClass(), strConfigurationFile);
        wc.setLocalRegistry(getControls());

        // load table preferences
        BOM table = getControls().getBOM();
        // The subclass's row layout is applied before column preferences are loaded for the table.
        table.setRowLayout(getRowLayout());

        table.getData().loadPreferences(getPreferencesBase() + ".Table", wc.getColumnPreferences());

        // Cancelled lines start hidden; setValues shows them for cancelled or new orders.
        table.getData().setShowCancelledLines(false);

        // The menu bar, BOM popup and toolbar all send their commands to this editor.
        mbar = wc.newMenuBar(this, this);
        popup = wc.newPopup(this, this);
        getControls().getBOM().setPopup(popup);
        toolbar = wc.newToolbar(this, this);

        // Two empty panels are placed ahead of the note picker in the toolbar.
        toolbar.add(new javax.swing.JPanel());
        toolbar.add(new javax.swing.JPanel());
        NoteCombo tfNoteCombo = new NoteCombo();
        tfNoteCombo.setPath(context, this, "istad.chs.orders.BOM.NoteCombo");
        toolbar.add(tfNoteCombo);

        // Field initializers run before this constructor body, so these components already exist
        // here.
        toolbar.add(tbSearch);
        toolbar.add(lblPopupSide);
        toolbar.add(cmdHelp);

        // The configured task bar lives in the side panel that the search toggle shows and hides.
        pnlSearch.add(wc.newTaskbar(this, this), null);
        setJMenuBar(mbar);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        content = wc.newContent(this, this);
        getContentPane().add(content, BorderLayout.CENTER);
        validate();
        addWindowListener(this);
        // Closing is left to windowClosing, which calls closeWindow; that way a dirty order can
        // keep the window open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        tbSearch.setMargin(new Insets(0, 0, 0, 0));
        tbSearch.setToolTipText("Show Search");
        tbSearch.setIcon(
            ingen.oasis.images.Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), "o5:action_bar"));
        // Selected is only the default; the saved preference applied below can override it.
        tbSearch.setSelected(true);
        tbSearch.setMargin(new Insets(0, 0, 0, 0));
        tbSearch.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    tbSearch_actionPerformed(e);
                }
            });
        lblPopupSide.setIcon(
            ingen.oasis.images.Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), "action_bar_split"));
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
        // The side panel sits on the east edge of the frame.
        this.add(pnlSearch, BorderLayout.EAST);
        cmdHelp.setMargin(new Insets(0, 0, 0, 0));
        cmdHelp.setToolTipText("Help!");
        cmdHelp.setIcon(norian.swing.images.Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), "o5:help"));
        cmdHelp.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cmdHelp_actionPerformed(e);
                }
            });
        // Restores the saved toggle state, then applies it to the panel, which also writes the
        // state back.
        Preferences.get(getPreferencesBase() + ".tbSearch", tbSearch);
        tbSearch_actionPerformed(null);
    }

    /**
     * Help is looked up by the same key as the editor's preferences.
     */
    void cmdHelp_actionPerformed(ActionEvent e) {
        Help.showHelp(this, getPreferencesBase());
    }

    /**
     * Panel visibility follows the toggle and is saved on each change.
     */
    void tbSearch_actionPerformed(ActionEvent e) {
        pnlSearch.setVisible(tbSearch.isSelected());
        Preferences.set(getPreferencesBase() + ".tbSearch", tbSearch);
    }

    /**
     * Clicking the label shows the panel without selecting the toggle.
     */
    void lblPopupSide_mouseClicked(MouseEvent e) {
        pnlSearch.setVisible(true);
    }

    /**
     * Base path of this editor's entries in the preferences.
     */
    public abstract String getPreferencesBase();

    protected abstract void startControlRequestDefultFocus();

    /**
     * Example: a bound PO with DBID "A" and POID 42 gives "PO:A:42"; with no set the ID is
     * "PO:new".
     */
    public String getFrameID() {
        if(strFrameID != null) {
            return strFrameID;
        }
        if(set == null) {
            return "PO:new";
        }
        return "PO:" + set.getCustomerPO().getDBID() + ":" + set.getCustomerPO().getPOID();
    }

    public void altered(DBObject dbo, String strAction) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public DBObject[] getSelected() {
        return getControls().getBOM().getSelected();
    }

    /**
     * Closes through closeWindow, so a dirty order is offered a save first.
     */
    public void CMDClose() {
        closeWindow();
    }

    /**
     * Copy and paste act on the BOM table.
     */
    public void CMDCopy() {
        getControls().getBOM().copy();
    }

    public void CMDPaste() {
        getControls().getBOM().paste();
    }

    /**
     * Saves through save, ignoring its result.
     */
    public void CMDSave() {
        save();
    }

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

    public void setPreferencesFlavor(String strFlavor, String strDefault) {
    }

    public void setData(DBObject[] dbos, String strContent) {
    }

    public void setData(TableModel modelPM, String strContentPM) {
    }

    /**
     * Added listeners are never removed here and get every event in the order added.
     */
    public void addEditorListener(ActionListener l) {
        aEL.add(l);
    }

    /**
     * Spaces and colons are removed before matching, so "Don't Ship Before:" becomes
     * "Don'tShipBefore". Every event, matched or not, is then passed to the editor listeners.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        command = StringExtras.removeChars(command, " :");
        // For an existing order the controls are reloaded from the order; editability and title
        // then follow the new distributor.
        if(command.equals("Distributor")) {

            // for an existing order, refresh the
            //  controls from the order
            if(set.getCustomerPO() != null && ! set.getCustomerPO().isNewOrder()) {
                getControls().setValues();
            }
            updateState();
        } else if(command.equals("PONumber")) {
            // A changed PO number is always tested; state is refreshed only when it passes.
            if(isValidPO(true)) {
                updateState();
            }
        } else if(command.equals("Customer") ||
            command.equals("Manufacturer") ||
            command.equals("SetBeginChanges")) {
            updateState();
        } else if(command.equals("SetRowUpdate") || command.equals("RemoveRow")) {
            // we changed the selected row

            // transfer selected BOM line to
            //  the iterator bindings

            getControls().getBOM().setIgnoreSetValues(true);
            // The BOM ignores setValues while the controls copy the selected row, so it does not
            // react to its own refresh.
            getControls().setValues();
            getControls().getBOM().setIgnoreSetValues(false);
        } else if(command.equals("AddShipLine")) {
            // This only warns; the shipping line is still added.
            if(set.getCustomerPO() != null && set.getCustomerPO().isHoldOrder()) {
                Message.msg(this, "ORDER IS ON HOLD!!!", "Warning: Adding shipping informaiton to hold order.");
            }
        } else if(command.equals("Scheduled") ||
            command.equals("Shiped")) {
            // get the PO status updates
            getControls().getPOStatus().getValues();
        } else if(command.equals("SetEndChanges")) {
            // rebind and refresh the state after a set of changes
            getControls().getBOM().rebind();
            // After a batch of changes the BOM is rebound, state refreshed, and endChanges may
            // offer to reopen invoicing.
            updateState();
            endChanges();
        } else if(command.equals("Project")) {
            // offer to switch new orders to a project order type
            checkProject();
        } else if(command.equals("AddItem")) {
            // Rows are added only to untransmitted orders. The new row takes the BOM's filter
            // manufacturer, or the manufacturer of a PO used as filter, which then also becomes
            // the filter manufacturer.
            if(!getTransactionSet().getCustomerPO().isTransmitted()) {
                ITransactionSetRow itrNew = set.addRow();
                if(itrNew != null) {
                    BOM bom = getControls().getBOM();
                    bom.rebind();
                    bom.requestFocusPartColumn(itrNew);
                    // use the filter criteria
                    if(!istad.util.StringExtras.isBlankNULL(bom.getData().getFilterManufacturerID())) {
                        itrNew.setManufacturerID(bom.getData().getFilterManufacturerID());
                    }  else if(bom.getData().getFilterTransaction() instanceof CHSC_PO) {
                        CHSC_PO po = (CHSC_PO) bom.getData().getFilterTransaction();

                        // edit so that the manufacturer is present
                        itrNew.setManufacturerID(po.getManufacturerID());
                        bom.getData().setFilterManufacturerID(po.getManufacturerID());
                        bom.rebind();
                    }

                }
            }
        } else if(command.equals("FreightType")) {
            // on a new order, apply the stamp of the chosen freight type
            if (set.getCustomerPO().isNewOrder()) {
                // Only a new order takes the stamp of the chosen freight type, and only when the
                // type has a stamp.
                CHSC_FREIGHT_TYPE type = getControls().getFreightType().getSelectedValue();
                if(type != null && !StringExtras.isBlankNULL(type.getStamp())) {
                    getControls().getStamp().setValue(type.getStamp());
                    set.getCustomerPO().setStamp(type.getStamp());
                }
            }

            // The will-call check runs after every freight type change, new order or not.
            checkWillCall();
        } else if(command.equals("Don'tShipBefore") || command.equals("RequiredOnSite")) {
            // Does nothing in this class; subclasses can override updateEstimated.
            updateEstimated();
        } else if(command.equals("InternalNotes")) {
            // make the tab yellow!
            TextAreaField notes = getControls().getInternalNotes();
            // The tab holding the internal notes, and the tab pane returned for it when non-null,
            // turn yellow while the notes have text and back to the control colour when blank.
            if(notes != null) {
                if(!StringExtras.isBlankNULL(set.getCustomerPO().getInternalNotes())) {
                    JTabbedPane tabs1 = GUI.setTabBackground(notes, Color.yellow);
                    if(tabs1 != null) {
                        GUI.setTabBackground(tabs1, Color.yellow);
                    }
                } else {
                    JTabbedPane tabs1 = GUI.setTabBackground(notes, SystemColor.control);
                    if(tabs1 != null) {
                        GUI.setTabBackground(tabs1, SystemColor.control);
                    }
                }
            }
        }

        // Listeners see the event after the editor's own handling above.
        for(ActionListener l : aEL) {
            l.actionPerformed(e);
        }

    }

    /**
     * Acts only when the agent quote starts with "#". Removing "#", spaces and commas turns "#12,
     * 3" into "123", and a link is offered only when exactly one quote has that number.
     */
    protected void linkToQuote() throws Exception {
        CHSC_PO po = getTransactionSet().getCustomerPO();
        if(po.getAgentQuote().startsWith("#")) {
            CHSC_QUOTE[] quotes = CHSC_QUOTE_Factory.getInstance().getQuotesByQuoteNumber(getContext(), StringExtras.removeChars(po.getAgentQuote(), "# ,"));
            if(quotes.length == 1) {
                String strRC = Question.question(this, "Link to quote " + quotes[0].getProject() + "?", "About to link order '"+po.getPONumber()+"' to project '"+quotes[0].getProject() + "'. This action is not reverseable. Continue?", "Yes", "No");
                if(strRC != null && strRC.equals("Yes")) {
                    po.setParentType(1);
                    po.setParentDBID(quotes[0].getDBID());
                    po.setParentID(quotes[0].getQuoteID());
                    po.setProject(quotes[0].getProject());
                    // After confirmation the PO takes the quote's parent keys, project and full
                    // quote number, copies its keys, splits, contacts and accounts, and the
                    // controls are refreshed.
                    po.setAgentQuote(quotes[0].getFullQuoteNumber());
                    po.copyKeys(getContext(), quotes[0]);
                    po.copySplitsContactsAccounts(getContext(), quotes[0]);
                    getControls().setValues();
                }
            }
        }
    }

    // offer to reopen invoicing when the order total
    //  exceeds what has been invoiced
    public void endChanges() {
        // Example: sell total 500 against 400 invoiced asks to reopen; 400 against 400 does not. A
        // null invoiced total also asks, a null sell total never does.
        if(set.getCustomerPO().isCloseInvoicing()) {
            BigDecimal bdPO = set.getTotalSellPrice(set.getCustomerPO(), true);
            BigDecimal bdInvoice = set.getTotalCustomerInvoiced(set.getCustomerPO());
            if(bdPO != null &&  (bdInvoice == null || (bdPO.compareTo(bdInvoice) > 0))) {
                String strRC = Question.question(this, "Reopen invoicing?", "Currently the order is closed for invoicing. Reopen the order for new invoicing?", "Yes", "No");
                if(strRC != null && strRC.equals("Yes")) {
                    // Reopening sets status 0 and both close flags to "N", then refreshes the
                    // accounts and status controls.
                    set.getCustomerPO().setStatus(0);
                    set.getCustomerPO().setCloseInvoicing("N");
                    set.getCustomerPO().setCloseCommissions("N");
                    getControls().getAccounts().setValues();
                    getControls().getPOStatus().setValues();
                }
            }
        }
    }

    public void updateEstimated() {
    }

    /**
     * Allocation here is just a save and returns its result.
     */
    public boolean doAllocation() throws SQLException {
        return save();
    }

    /**
     * Upper-cases the freight type and looks for both "WILL" and "CALL" anywhere in it, so
     * "Will-Call" matches. Applies only to untransmitted orders with a ship-to control.
     */
    public void checkWillCall() {
        ControlFactory cf = getControls();
        CHSC_PO po = getTransactionSet().getCustomerPO();
        String freight = po != null && po.getFreightType() != null ? po.getFreightType().toUpperCase() : null;
        if (po != null && freight != null) {
            if (freight.contains("WILL") && freight.contains("CALL") && !po.isTransmitted()) {
                Address addr = cf.getShipTo();
                if (addr != null) {
                    int nRC = Question.question(this,
                        "Update Address?",
                        "Change address to 'Will Call'?",
                        14
                        );
                    // A reply of 2 sets the name to WILL CALL and blanks c/o, both lines, zip and
                    // country; city and state are left as they were.
                    if (nRC == 2) {
                        addr.setName("WILL CALL");
                        addr.setCO("");
                        addr.setLine1("");
                        addr.setLine2("");
                        addr.setZip("");
                        addr.setCountry("");
                        addr.getValues();
                    }
                }
            }
        }
    }

    /**
     * Applies only to new orders whose type is not a project type and whose project text is
     * non-blank and lacks "STOCK" in any case. Example: "Stock - Main" is skipped.
     */
    public void checkProject() {
        ControlFactory cf = getControls();
        CHSC_PO po = set.getCustomerPO();
        // only new orders are checked
        if(po.isNewOrder() ) {
            boolean bProject = false;
            if (cf.getOrderType().getSelectedItem() instanceof CHSC_PO_TYPE) {
                CHSC_PO_TYPE type = (CHSC_PO_TYPE) cf.getOrderType().getSelectedItem();
                if (type.getProject() != null && type.getProject().equals("Y")) {
                    bProject = true;
                }
            }
            String strTestProject = StringExtras.blankNULL(cf.getProject().getText()).toUpperCase();
            if (!bProject && strTestProject.length() > 0 &&
                !strTestProject.contains("STOCK")) {
                // a project was entered, but the order type is
                //  not a project type and it is not marked as stock

                if(po.isNew()) {
                    // Asked only for a PO not yet stored.
                    int nRC = Question.question(this,
                        "Project order?",
                        "Is this a project order?\n\nYES - switch order type to Project\nNO - do not change order type",
                        14
                        );
                    // A reply of 2 picks the first project type in the combo list; if none exists
                    // the order type stays as it was.
                    if (nRC == 2) {
                        for(int nIndex=0; nIndex < cf.getOrderType().getModel().getSize(); nIndex++) {
                            if (cf.getOrderType().getItemAt(nIndex) instanceof CHSC_PO_TYPE) {
                                CHSC_PO_TYPE type = (CHSC_PO_TYPE) cf.getOrderType().getItemAt(nIndex);
                                if (type.getProject() != null && type.getProject().equals("Y")) {
                                    // found it
                                    set.getCustomerPO().setOrderType(type.getOrderType());
                                    cf.getOrderType().setValues();
                                    return;
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns false silently when the set has no distributor, and with a message when the
     * distributor is inactive.
     */
    public boolean isCustomerValid() {
        boolean bValid = false;
        CHSC_DISTRIBUTORS dist = set.getDistributor();
        if(dist != null) {
            bValid = true;
            if(!dist.isActive()) {
                Message.msg(this, "Inactive Customer", "Customer entry is not active - orders not allowed");
                bValid = false;
            }
        }
        return bValid;
    }

    public abstract boolean hasHeader();
    /** updates state or sets state for new state
     *
     */
    public void updateState() {

        // Three editing modes follow: a transmitted order, no header yet, or a full header.
        ControlFactory cf = getControls();
        // Transmitted orders lock every control except CSR and Quoter.
        if(set != null && set.getCustomerPO().isTransmitted()) {
            cf.setEditable(false);
            cf.setEditable("CSR", true);
            cf.setEditable("Quoter", true);
        } else if(!hasHeader()) {
            cf.setEditable(false);
            cf.setEditable("Customer", true);
            cf.setEditable("Manufacturer", true);
            cf.setEditable("PO Number", true);
            cf.setEditable("CSR", true);
            cf.setEditable("Quoter", true);
            cf.setEditable("FreightType", true);
        } else {

            // With a header everything is editable except customer and manufacturer.
            cf.setEditable(true);
            // customer and manufacturer are fixed once the header exists
            cf.setEditable("Customer", false);
            cf.setEditable("Manufacturer", false);

            // new order
            if(set.getCustomerPO().isNewOrder() && set.getCustomerPO().getParentType() <= 0) {

                // Specifiers are reapplied only when the distributor differs from the last one
                // applied and the global "Specifiers.Manual" preference is off. The last
                // distributor is updated only after a successful apply; failures are logged.
                if(!istad.util.StringExtras.isEqualNULL(set.getCustomerPO().getDistributorID(), strLastDistributorID)) {
                    try {
                        if(!context.getGlobalPreferences(null).get("Specifiers.Manual", false)) {
                            cf.getSpecifiers().addOrOverwrite(istad.chs.specialization.Specialization.getApplication().getDirectCustomerConfigured(), set.getCustomerPO().getDistributorID(),set.getCustomerPO().getDSTContactDBID(), set.getCustomerPO().getDSTContactID());
                            strLastDistributorID = set.getCustomerPO().getDistributorID();
                        }
                    } catch (Exception ex) {
                        Debug.getInstance().log(ex);
                    }
                }
            // A new order with no lines gets one so entry can start at once.
            if(set.getCustomerPO().getRowCount() == 0) {
                getTransactionSet().addRow();
                cf.getBOM().rebind();
            }
            } // end if new

            // not setFocus as the user is editing now
            cf.getPO().transferFocus();

        }

        // Example: PO "A100" with project "Main St", neither commissioned nor buy or sell, gives
        // "PO: A100    Job: Main St".
        String strTitle = "Customer PO ...";
        if(set != null) {
            String strPONumber = set.getCustomerPO().getPONumber();
            if(!StringExtras.isBlankNULL(strPONumber)) {
                strTitle = "PO: " + strPONumber;
                if(set.getCustomerPO().isCommissioned()) {
                    try {
                        strTitle += "    ";
                        // Commissioned orders add the manufacturer name; an SQL failure leaves
                        // only the padding spaces.
                        strTitle += CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), set.getCustomerPO().getManufacturerID());
                        strTitle += "    ";
                    } catch (SQLException ex) {
                    }
                }
                String strProject = set.getCustomerPO().getProject();
                if(!StringExtras.isBlankNULL(strProject)) {
                    strTitle += "    Job: " + strProject;
                }
                if(set.getCustomerPO().isSell() || set.getCustomerPO().isBuy()) {
                    strTitle += "    ASO: " + set.getCustomerPO().getASO();
                }
            }
        }
        setTitle(strTitle);
        // Controls are refreshed after editability is set, and the specifiers control is made
        // editable in every mode.
        cf.setValues();
        // reset this
        cf.setEditable("SPECIFIERS", true);
        // Commit failures are only logged.
        try {
            set.getConnection().commit();
        } catch (Exception ex) {
            istad.util.Debug.log(ex);
        }

    }

    /**
     * Unsaved attachments count as changes too.
     */
    public boolean isDirty() {
        ControlFactory cf = getControls();
        return set.isDirty() || cf.getAttachments().isDirty();
    }

    /**
     * Control edits are committed first so isDirty sees them. A reply of 2 saves and closes only
     * if the save succeeds, 4 closes without saving, and anything else keeps the window open.
     * Window geometry is stored either way.
     */
    public boolean closeWindow() {

        boolean bClosed = false;
        getControls().setShowPopups(false);
        getControls().commit();
        {
            if(isDirty()) {
                int nReturn = Question.question(this, "Closing PO editor.", "Save changes to PO " +set.getCustomerPO().getPONumber() + "?", 14);
                if(nReturn == 2) {
                    if(save()) {
                        dispose();
                        bClosed = true;
                    }
                } else if(nReturn == 4) {
                    dispose();
                    bClosed = true;
                }
            } else {
                dispose();
                bClosed = true;
            }

            Preferences.set(getPreferencesBase() + ".window", this);

            // On close the editor broadcasts and, when bSaveWindowSize is set, releases the set's
            // lock in a short transaction.
            if(bClosed) {
                Broadcaster.broadcast(new WindowEvent(this, set, "Close CMD"));
                if(bSaveWindowSize) {
                    try(UserContext contextT = context.startTransaction()){
                        TransactionSet_Factory.getInstance().release(this, contextT, set);
                    } catch (Exception ex) {
                        istad.util.Debug.log(ex);
                    }
                }
            }
        }

        return bClosed;
    }

    /**
     * Copies control values into the data, then tells both broadcast listeners and set listeners
     * that values were collected.
     */
    public void getValues() {
        ControlFactory cf = getControls();
        cf.getValues();
        Broadcaster.broadcast(new WindowEvent(this, set, "GetValues CMD"));
        getTransactionSet().fireAction(this, "GetValues");
    }

    /**
     * Without the access checked by hasAccess, shows a message and returns false. All work runs in
     * one transaction; any exception is shown and gives false, and an early return leaves the
     * transaction uncommitted.
     */
    public boolean save() {
        if(!context.hasAccess(8192, 4)) {
            Message.msg(this, "No Access!", "Not able to save changes to order. User does not have 'Update' access to 'Orders'.");
            return false;
        }

        try(UserContext contextL = context.startTransaction()){
            ControlFactory cf = getControls();

            java.sql.Connection conn = contextL.getAnyConnection();
            // The baseline is re-read from the in-memory PO just before the stored date is
            // fetched.
            dateOriginal = set.getCustomerPO().getUpdateDate();

           java.util.Date dateDisc = istad.sql.SQL.getDate(conn,
                 "SELECT UpdateDate "
                 +" FROM CHSC_PO "
                 +" WHERE DBID = "+ DBObject.quote(set.getCustomerPO().getDBID())
                 +" AND POID = "+set.getCustomerPO().getPOID());

          // Example: stored 10:05 against a baseline of 10:00 asks whether to overwrite; a null
          // date on either side skips the question.
          if(dateDisc != null && dateOriginal != null && dateDisc.after(dateOriginal)) {
              String strUserDisc = istad.sql.SQL.getString(conn,
                 "SELECT UpdateUserID "
                 +" FROM CHSC_PO "
                 +" WHERE DBID = "+DBObject.quote(set.getCustomerPO().getDBID())
                 +" AND POID = "+ set.getCustomerPO().getPOID());
              String strRC = Question.question(this, "LAST SAVE WINS!!", "The order was updated while in another session! ("+strUserDisc+" on "+dateDisc+") Saving this transaction could over-write data. Save anyway?\n\nCancel - don't save\nSave Anyway - save over what is on disc", "Cancel", "Save Anyway");
              if (strRC == null || !strRC.equals("Save Anyway")) {
                  return false;
              }
          }

            // Control values must reach the set before validation, or the checks would see stale
            // data.
            getValues();
            if(!isDataValid()) {
                return false;
            }
            // Forcing the header dirty makes set.save write the PO even when only lines changed.
            set.getCustomerPO().setDirty(true); // insure updated
            if (!set.save()) {
                // On a failed save the BOM is rebound to show the set's current state.
                getControls().getBOM().rebind();
                return false;
            }

            // Attachments and keys are saved before the commit, in the same transaction as the
            // set.
            saveExtras(contextL, cf);
            contextL.commit();
            Broadcaster.broadcast(new WindowEvent(this, set, "Save CMD"));

            // The new update date becomes the baseline for the next collision check.
            dateOriginal = set.getCustomerPO().getUpdateDate();
            return true;
        } catch (Exception ex) {
            Message.msg(this, "Error saving order", ex);
        }
        return false;
    }

    /**
     * Subclasses can override this to save more; attachments go first, then keys with the
     * transaction's context.
     */
    protected void saveExtras(UserContext context, ControlFactory cf) throws Exception {

        cf.getAttachments().save();
        // save keys
        cf.getKeys().save(context);
    }

    public abstract  RowLayout getRowLayout();

    @Override
    public void windowOpened(java.awt.event.WindowEvent e) {
        // Default focus is set at once; the internal-notes dialog and, for untransmitted new
        // orders, the manufacturer and customer entry popups wait until the window is showing.
        startControlRequestDefultFocus();

        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CHSC_PO po = set.getCustomerPO();
                    InternalNotes_dialog.show(OrderEditor.this, po);
                    if (po != null) {
                        if (po.isNewOrder() && !po.isTransmitted()) {
                            getControls().getManufacturer().showEntryPopup();
                            getControls().getCustomer().showEntryPopup();
                        }
                    }
                }
            });
        EditorListenerRegistry.getInstance().editorOpening(this, context);
        // Tells the shared order-editor entry point that opening has finished.
        ingen.oasis.interapp.orders.OrderEditor.getInstance().setOpeningEditor(false);
    }

    @Override
    public void windowClosing(java.awt.event.WindowEvent e) {
        // Every close request goes through closeWindow, which may keep the window open.
        closeWindow();
    }

    @Override
    public void windowClosed(java.awt.event.WindowEvent e) {
        // For a transmitted order, forecasts are updated where the manufacturer's specialization
        // has one. A resell set checks each vendor PO with its own specialization; otherwise the
        // cached specialization for the customer PO is used. SQL failures are logged, then the
        // lock is released and the controls disposed.
        try {
            if (set.getCustomerPO().getDidTransmit()) {
                if (set instanceof ingen.oasis.orders.resell.TransactionSet) {
                    ingen.oasis.orders.resell.TransactionSet tsetR = (ingen.oasis.orders.resell.TransactionSet) set;
                    for(CHSC_PO po : tsetR.getVendorPOs()) {
                       String strManufacturerID = po.getManufacturerID();
                       CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context,strManufacturerID);
                       Specialization spec = Specialization.getManufacturerSpecialization(set.getContext(), strManufacturerID);
                       if(spec.hasForecast(context, mfg, set, po)) {
                           spec.updateForecast(Frame.getAFrame(), context, mfg, set, po);
                       }
                    }
                } else {
                    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, set.getCustomerPO().getManufacturerID());
                    String strManufacturerID = set.getCustomerPO().getManufacturerID();

                    if(getSpecialization(strManufacturerID).hasForecast(context, mfg, set, set.getCustomerPO())) {
                        getSpecialization(strManufacturerID).updateForecast(Frame.getAFrame(), context, mfg, set, set.getCustomerPO());
                    }
                }
            }
        } catch (SQLException ex) {
            istad.util.Debug.log(ex);
        }
        try (UserContext contextT = context.startTransaction()){
            TransactionSet_Factory.getInstance().release(this, context, set);
        } catch (Exception ex) {
            istad.util.Debug.log(ex);
        }

        // Controls are disposed last, after the lock release that still uses the set.
        getControls().dispose();
    }

    @Override
    public void windowDeactivated(java.awt.event.WindowEvent e) {
        // no op
    }

    @Override
    public void windowActivated(java.awt.event.WindowEvent e) {
        // no op
    }

    @Override
    public void windowDeiconified(java.awt.event.WindowEvent e) {
        // no op
    }

    @Override
    public void windowIconified(java.awt.event.WindowEvent e) {
        // no op
    }

    /**
     * Reads the CHSC_PO.AUTO_REMINDER preference as a number; only values above 0 create a
     * reminder. Example: "7" passes 7 to ReminderEditor.newReminder. A parse failure or any other
     * exception is swallowed.
     */
    public void sendAutoReminder() {
        try {
            int n = Integer.parseInt(CHSC_PREFERENCES.getPreference("CHSC_PO.AUTO_REMINDER", "-1"));
            if(n > 0) {

                CHSC_PO po = getTransactionSet().getCustomerPO();

                CHSC_MANUFACTURERS mfg = getControls().getManufacturer().getManufacturer();
                CHSC_DISTRIBUTORS dist = getControls().getCustomer().getDistributor();
                IAttachment att = Saver.getInstance().createAttachment(null, set.getContext(), po, "NewReminder", "", null, (byte[]) null);
                String strDescription = CHSC_PREFERENCES.getPreference("CHSC_PO.AUTO_REMINDER_DESC", "get {ManufacturerName} shipping status");
                // Variables such as {ManufacturerName} in the description and note templates are
                // filled from the order, manufacturer and customer.
                strDescription = ExpandVariables.expand(new ExpandVariablesModelDefault(context, po, mfg, dist), strDescription);
                att.setDescription(strDescription);
                String strNote = CHSC_PREFERENCES.getPreference("CHSC_PO.AUTO_REMINDER_NOTE", "get {ManufacturerName} shipping status");
                strNote = ExpandVariables.expand(new ExpandVariablesModelDefault(context, po, mfg, dist), strNote);
                att.setNote(strNote);

                CHSC_REMINDER reminder = ReminderEditor.newReminder(this, att, n);
                // The attachment joins the order's attachments only when the reminder editor
                // returned a reminder.
                if(reminder != null) { // was saved
                    getControls().getAttachments().add(att);
                }
            }
        } catch(Exception e) { }
    }

    /**
     * The editor has no view: getView returns null and setView ignores its input.
     */
    public String getView() {
        return null;
    }
    public void setView(String strXML) {
        // cannot set a view
    }

    /**
     * Side panel controls, built by field initializers and wired in the constructor.
     */
    JToggleButton tbSearch = new JToggleButton();
    JLabel lblPopupSide = new JLabel();
    JPanel pnlSearch = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton cmdHelp = new JButton();
}
