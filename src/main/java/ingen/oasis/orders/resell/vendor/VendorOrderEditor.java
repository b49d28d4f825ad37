/*
 * Panel that edits one vendor PO within a transaction set, laid out from an XML window
 * configuration into an optional toolbar and a content area. The controls come from a
 * ControlFactory that is created once and bound to the PO in setValues. getValues copies the
 * control values back into the PO. For some existing, untransmitted orders it then regenerates the
 * change notes unless the user has edited them. setValues must run before getValues, isDirty or
 * getSelected, because poVendor is null until then.
 */
package ingen.oasis.orders.resell.vendor;

import ingen.oasis.core.WindowConfiguration;
import ingen.oasis.orders.resell.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;
import ingen.oasis.orders.util.ChangeOrderNotes;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.specialization.WasSelected;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class VendorOrderEditor extends JPanel implements WasSelected {
    
    UserContext context;
    OrderEditor ed;
    TransactionSet ts;
    CHSC_PO poVendor;
    String strConfigurationFile;
    
    JPopupMenu popup;
    JToolBar toolbar;
    Component content;
    
    /**
     * Notes generated most recently, first taken from the PO's delta notes at load time; used to
     * skip rewriting notes when nothing new was generated.
     */
    String strLastGenNote = null;
    /**
     * PO notes as loaded by setValues; if the current notes still match this, the user has not
     * edited them.
     */
    String strLast = null;
    
    public UserContext getContext() { return context; }
    public TransactionSet getTransactionSet() { return ts; }
    public CHSC_PO getVendorPO() { return poVendor; }
    
    ControlFactory cfP;
    
    public ControlFactory getControls () {
        
        // Created lazily on first call, with the order editor registered as its action listener.
        // ed must therefore be set before the first call, which the constructor does before
        // building the configuration.
        if (cfP == null) {
            cfP = newControlFactory();
            cfP.addActionListener(ed);
        }
        return cfP;
        
    }
    
    /**
     * Overridable hook; the default factory reads its preferences under the orders.editor path.
     */
    protected ControlFactory newControlFactory () {
        ControlFactory cfP = ControlFactoryFactory.getInstance().getNewControlFactory(ed, this);
        cfP.setPreferencesPath("orders.editor");
        return cfP;
    }
    
    public void setValues (UserContext context, TransactionSet ts, CHSC_PO poVendor) throws Exception {

        this.ts = ts;
        this.poVendor = poVendor;        
        
        // Binding must come before setValues so the controls load from this PO.
        getControls().bind(context, ts, poVendor);
        
        getControls().setValues();
        
        // Snapshots taken after loading, so getValues can tell user edits apart from generated
        // notes.
        strLastGenNote = poVendor.getDeltaNotes();
        strLast = poVendor.getPONotes();
                
    }
    
    protected boolean isDataValid () {
        
        ControlFactory cf = getControls();
        boolean b = cf.isDataValid();
        
        return b;
        
    }
   
    public VendorOrderEditor(UserContext context, OrderEditor ed) throws Exception {
        
        this.context = context;
        this.ed = ed;

        strConfigurationFile = "VendorOrderEditor_Configuration.xml";

        
        // Both Enter and Tab move focus forward.
        
        HashSet setKeys  = new HashSet();

        // Replaces the default forward traversal keys, so Enter moves focus forward just like Tab.
        setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        setKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, setKeys);

        setLayout(new BorderLayout());

        WindowConfiguration wc = new WindowConfiguration(context, this.getClass(), strConfigurationFile);
        // The configuration gets the control factory as its local registry before the toolbar and
        // content are built from it.
        wc.setLocalRegistry(getControls());
        toolbar = wc.newToolbar(this, this);

        // The toolbar is added only when the configuration produced at least one item.
        if (toolbar.getComponentCount() > 0) add(toolbar, BorderLayout.NORTH);

        content = wc.newContent(this, this);

        add(content, BorderLayout.CENTER);
    
    }

    public void altered(DBObject dbo, String strAction) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always a one-element array holding the bound vendor PO.
     */
    public DBObject[] getSelected() {
        DBObject[] dbos = new DBObject[1];
        dbos[0] = poVendor;
        return dbos;
    }

    public boolean isDirty() {
        return poVendor.isDirty();
    }

    public void getValues() {
        
        ControlFactory cf = getControls();
        cf.getValues();
        
        // Notes are regenerated only for a vendor PO that is neither transmitted nor new and whose
        // action code is 3, or 2 when it is commissioned.
        if (!poVendor.isTransmitted() && !poVendor.isNewOrder() && (poVendor.getAction() == 3 || ((poVendor.getAction() == 2) && poVendor.isCommissioned()))) {
            
            String strThis = poVendor.getPONotes();
            
            // Regenerates only if the notes still equal the loaded text or are blank, so
            // hand-written notes are kept.
            if (StringExtras.isEqualNULL(strThis, strLast) || StringExtras.isBlankNULL(strThis)) {
                
                try {
                
                    ChangeOrderNotes con = new ChangeOrderNotes(poVendor);            
                    String strGenNote = con.getChangeNotes(getContext());
                    
                    // Example: loaded notes and delta notes are both X. The user leaves the notes
                    // alone and ChangeOrderNotes now yields Y, so PO notes and delta notes both
                    // become Y and strLastGenNote becomes Y.
                    if (!StringExtras.isEqualNULL(strLastGenNote, strGenNote) || StringExtras.isBlankNULL(strThis)) {
                        
                        poVendor.setPONotes(strGenNote);
                        poVendor.setDeltaNotes(strGenNote);
                        strLastGenNote = strGenNote;
                        
                    }
                    
                } catch (Exception ex) {
                    // Control values were already copied above; only the note generation is lost.
                    Message.msg(this, "Error creating change notes", ex);
                }
                
            }
            
        }
        
    }

    public boolean save() {
        
        return true;
        
    }
    
    
}
