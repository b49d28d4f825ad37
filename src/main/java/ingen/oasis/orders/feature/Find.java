/*
 * Builds the order-search controls for a purchase order listing and runs the searches they ask
 * for. getComponent hands out one widget per parameter string, and init creates the shared fields
 * once per listing. Each link, button, field or menu item carries a Listener holding the listing
 * and a Find_Thread search code, and a click goes to doSearch. doSearch starts a Find_Thread on
 * its own thread only when none is alive, remembers the code so the Refresh action can repeat it,
 * and saves the days, status, type and my-orders choices to Preferences. Other actions open the
 * POFind dialog and put its result straight into the listing.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.IPanelListing;
import ingen.oasis.core.PanelListing;
import ingen.oasis.core.taskbar.Button;
import ingen.oasis.core.taskbar.CheckBox;
import ingen.oasis.core.taskbar.LabeledCombo;
import ingen.oasis.core.taskbar.LabeledField;
import ingen.oasis.core.taskbar.LabeledFieldAndButton;
import ingen.oasis.core.taskbar.Link;
import ingen.oasis.core.taskbar.Text;
import ingen.oasis.orders.POFind;
import ingen.oasis.orders.POListPanel;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.specialization.Specialization;
import istad.chs.specialization.WasSelected;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import norian.swing.images.Icon;

public class Find 
extends FeatureWrapper
{
    /**
     * Thread of the most recently started search; doSearch checks it so a new search does not
     * start while this one is alive.
     */
    Thread th;
    
    /**
     * SRCH_NONE means no search has started yet, so Refresh does nothing until one has run.
     */
    int nSearch = Find_Thread.SRCH_NONE; // search which;
    
    /**
     * Listing the shared widgets below were last built for; init compares against it to decide
     * whether to rebuild them.
     */
    PanelListing listP = null;
    /**
     * The widgets below are shared by every component handed out for listP, and doSearch reads
     * several of them when saving preferences.
     */
    LabeledField tfPONumber;
    LabeledField tfProject;
    Text lblStatus;
    LabeledCombo cmbStatus;
    CheckBox cbMeOnly;        
    LabeledFieldAndButton tfNDays;
    LabeledCombo cmbType;
    
    public Find()
    {
        super("ingen.oasis.orders.feature.Find", 
              "Find", "1.0", "Find orders", 
              "o5:binoculars");
    }

    /**
     * A blank or null parameter shows as "Find"; any other parameter, such as "Refresh", is shown
     * as its own caption.
     */
    public String getText(String strParameters)
    {
        if (StringExtras.isBlankNULL(strParameters))
        {
            return "Find";
        }
        return strParameters;
    }
    
    @Override
    public String getToolTip(String strParameters)
    {
        return super.getToolTip(strParameters);
    }
    
    /**
     * Only the "Refresh" parameter gets a separate icon; null and every other parameter fall back
     * to the superclass image.
     */
    @Override
    public ImageIcon getImage(String strParameters)
    {
        if (StringExtras.isEqualNULL(strParameters, "Refresh"))
        {
            return Icon.getIcon(24, "o5:refresh");
        }
        return super.getImage(strParameters);
    }
    
    /**
     * Works only when the action's listing is a POListPanel; any other listing is ignored.
     */
    public void action(FeatureAction action) 
    {
        IPanelListing cmp = action.getPanelListing();
        
        if (cmp instanceof POListPanel)
        {
            POListPanel list = (POListPanel)cmp;
            
            if (action.isParameter("Refresh"))
            {
                // Reruns the remembered search code, which doSearch still drops if the previous
                // thread is alive.
                if (nSearch != Find_Thread.SRCH_NONE) doSearch(list, nSearch);
                
            } else {
            
                // lblStatus exists only after init, so this branch needs getComponent to have run
                // for some listing first.
                lblStatus.setCaption("*** Searching ***");
                lblStatus.setShowActive(true);

                POFind pof = POFind.newDialog(list);
                pof.setVisible(true);

                // The dialog's result is read after setVisible returns; a null array counts as
                // zero, so 3 orders give "Showing selection (3)".
                CHSC_PO[] pos = pof.getPOs();
                int nCount = pos == null ? 0 : pos.length;

                String strStatus = "Showing selection (" + nCount + ")";
                list.setData(pos, strStatus, "XML:" + pof.getXML());
                lblStatus.setCaption(strStatus);
                lblStatus.setShowActive(false);
                
            }
        }
    }

    /**
     * Fixes a listing and search code when created, so every event from the widget it is attached
     * to runs that same search whatever the event holds; its nSearch hides the outer field of the
     * same name.
     */
    public class Listener
    implements ActionListener
    {
        PanelListing list;
        int nSearch;
        
        public Listener (PanelListing list, int nSearch)
        {
            this.list = list;
            this.nSearch = nSearch;
        }
        
        @Override
        public void actionPerformed(ActionEvent ae) 
        {
            doSearch(list, nSearch);
        }
        
    }
    
    /**
     * If a search thread is still alive the request is dropped and nSearch keeps its old value,
     * but the four preferences are saved either way. It reads the shared widgets, so init must
     * have built them first.
     */
    public void doSearch(IPanelListing list, int nSearch)
    {
        if ((th == null) || (!th.isAlive()))
        {
            // The thread gets this Find with the listing and code, and is kept in th for the alive
            // check above.
            Find_Thread ft = new Find_Thread(this, list, nSearch);
            th = new Thread(ft);
            th.start();

            // Recorded only after a thread actually starts, so Refresh repeats the last search
            // that ran.
            this.nSearch = nSearch;
        }
        
        Preferences.set("orders.Find.cbMeOnly", cbMeOnly.getCheckBox());
        Preferences.set("orders.Find.tfNDays", tfNDays.getValue());
        Preferences.set("orders.Find.cmbStatus", cmbStatus.getComboBox());
        Preferences.set("orders.Find.cmbType", cmbType.getComboBox());
    }
    
    /**
     * Builds the shared widgets only for a listing different from the last one; a repeat call for
     * the same listing keeps the existing widgets and their listeners. A null listing on the first
     * call builds nothing, because listP also starts null.
     */
    void init(PanelListing list)
    {
        if (list != listP)
        {
            listP = list;
            
            lblStatus = new Text();
            
            cbMeOnly = new CheckBox();
            // The saved checkbox state is restored at creation; its caption is set later in
            // getComponent.
            Preferences.get("orders.Find.cbMeOnly", cbMeOnly.getCheckBox());
            
            tfPONumber  = new LabeledField();
            tfPONumber.setCaption("PO# ");
            // PO# and Project both run SRCH_FIND_ORDERS, the same code as the go button.
            tfPONumber.addActionListener(this.new Listener(list, Find_Thread.SRCH_FIND_ORDERS));

            tfProject = new LabeledField();
            tfProject.setCaption("Project: ");
            tfProject.addActionListener(this.new Listener(list, Find_Thread.SRCH_FIND_ORDERS));

            tfNDays   = new LabeledFieldAndButton();
            tfNDays.setCaption("Days: ");
            tfNDays.setColumns(5);
            tfNDays.addActionListener(this.new Listener(list, Find_Thread.SRCH_N_DAYS));
            // Days defaults to 30 when no preference is saved; its action runs SRCH_N_DAYS.
            tfNDays.setValue(Preferences.get("orders.Find.tfNDays", "30"));

            // Both combos start empty; getComponent fills them when "Status" or "Type" is
            // requested.
            cmbStatus = new LabeledCombo();
            cmbStatus.setCaption("Status: ");

            cmbType = new LabeledCombo();
            cmbType.setCaption("Type: ");
        }
    }
    
    /**
     * Each link gets its own Listener, so it always runs the given search code against the given
     * listing.
     */
    Link newLink(PanelListing list, String strCaption, int nIndent, int nSearch)
    {
        Link link = new Link();
        link.setCaption(strCaption, nIndent);
        link.addActionListener(this.new Listener(list, nSearch));
        return link;
    }
    
    /**
     * Maps a parameter string to one component; an unknown parameter returns null, and "Find" is
     * left to the superclass.
     */
    @Override
    public Component getComponent(Component cmpPanel, String strParameter, int nIndent)
    {
        Object cmp = null;
        PanelListing list = getPanelListing(cmpPanel);
        
        // init runs before the null check so the shared widgets belong to the current listing.
        init(list);
        
        String strTitleBlank = nIndent > 0 ? "  " : "";
        // A null listing or parameter yields null.
        if ((list == null) || (strParameter == null))
        {
            return (Component) cmp;
        }
        
        if (strParameter.equals("SearchStatus"))
        {
            // The status label is cleared each time it is handed out.
            lblStatus.setCaption("");
            cmp = lblStatus;

        } else if (strParameter.equals("Find")) {
        
            return super.getComponent(cmpPanel, strParameter, nIndent);
            
        } else if (strParameter.equals("PO#")) {
            
            cmp = tfPONumber;

        } else if (strParameter.equals("Project")) {
            
            cmp = tfProject;
            
        } else if (strParameter.equals("GO")) {

            // A new go button is made on each request, unlike the shared fields.
            Button cmd = new Button();
            cmd.setCaption("go");
            cmd.addActionListener(this.new Listener(list, Find_Thread.SRCH_FIND_ORDERS));
            
            cmp = cmd;

        } else if (strParameter.equals("Schedule Date Calendar")) {
            
            cmp = newLink(list, "Schedule Date Calendar", nIndent, Find_Thread.SRCH_SCHEDULE_CALENDAR);
            
        } else if (strParameter.equals("Today")) {

            cmp = newLink(list, "Today", nIndent, Find_Thread.SRCH_TODAY);
            
        } else if (strParameter.equals("2")) {

            cmp = newLink(list, "2 days", nIndent, Find_Thread.SRCH_2DAYS);
                
        } else if (strParameter.equals("7")) {
        
            cmp = newLink(list, "7 days", nIndent, Find_Thread.SRCH_7DAYS);
                
        } else if (strParameter.equals("NDays")) {
            
            cmp = tfNDays;
            
        } else if (strParameter.equals("Type")) {
            
            // Items are added on every "Type" request; the Commissioned choice is left out for
            // distributor applications.
            cmbType.addItem("All");
            
            if (!Specialization.getApplication().isDistributor())
            {
                cmbType.addItem("Commissioned");
            }

            cmbType.addItem("Vendor");
            cmbType.addItem("Customer");

            cmp = cmbType;
            
            // The saved type is applied only after the items exist.
            Preferences.get("orders.Find.cmbType", cmbType.getComboBox());
            
        } else if (strParameter.equals("Status")) {
            
            cmbStatus.addItem("*any*");

            try
            {
                UserContext context = UserLogin.getContext(list, 8192, -1);

                // Each status name read through the context's connection becomes an item after
                // "*any*", and the context is committed once reading is done.
                CHSC_PO_STATUS[] status = CHSC_PO_STATUS.getAll(context.getAnyConnection());
                for (int nIndex = 0; nIndex < status.length; nIndex++)
                {
                    cmbStatus.addItem(status[nIndex].getName());
                }

                context.commit();

            } catch (Exception e) {

                // On failure a message is shown and the combo is still returned, holding "*any*"
                // plus any statuses added before the error.
                Message.msg(list, "Error building search bar", e);
            }

            cmp = cmbStatus;
            
            // As with type, the saved status is applied after the items are added.
            Preferences.get("orders.Find.cmbStatus", cmbStatus.getComboBox());
            
        } else if (strParameter.equals("MyOrdersOnly")) {

            // The checkbox was built in init; only its caption is set here.
            cbMeOnly.setCaption("My orders only");
            cmp = cbMeOnly;

        } else if (strParameter.equals("HoldandPartial")) {

            
            cmp = newLink(list, "Hold and Partial", nIndent, Find_Thread.SRCH_HOLD_PARTIAL); 

        } else if (strParameter.equals("NonTransmitted")) {

            cmp = newLink(list, "Non Transmitted", nIndent, Find_Thread.SRCH_NON_TRANSMITTED); 

        } else if (strParameter.equals("ProblemOrders")) {
        
            cmp = newLink(list, "Problem Orders", nIndent, Find_Thread.SRCH_PROBLEMS); 

        } else if (strParameter.equals("DisputedOrders")) {
            
            cmp = newLink(list, "Disputed Orders", nIndent, Find_Thread.SRCH_DISPUTED); 

        } else if (strParameter.equals("Requested")) {

            cmp = newLink(list, "Requested", nIndent, Find_Thread.SRCH_REQUESTED); 

        } else if (strParameter.equals("MFGResponded")) {

            cmp = newLink(list, "MFG Responded", nIndent, Find_Thread.SRCH_RESPONDED); 

        } else if (strParameter.equals("NotifyResellCustomers")) {

            cmp = newLink(list, "Notify Resell Customers", nIndent, Find_Thread.SRCH_NOTIFY); 

        } else if (strParameter.equals("Unacknowledged")) {
            
            cmp = newLink(list, "Unacknowledged", nIndent, Find_Thread.SRCH_UNACKNOWLEDGED); 

        } else if (strParameter.equals("Unscheduled")) {
            
            cmp = newLink(list, "Unscheduled", nIndent, Find_Thread.SRCH_UNSCHEDULED); 

        } else if (strParameter.equals("Unshipped")) {

            cmp = newLink(list, "Unshipped", nIndent, Find_Thread.SRCH_UNSHIPPED); 

        } else if (strParameter.equals("MissedShippingDates")) {

            cmp = newLink(list, "Missed Shipping Dates", nIndent, Find_Thread.SRCH_MISSED_DATES); 

        } else if (strParameter.equals("InvoiceableBalance")) {

            // The codes do not follow the listing order: SRCH_INVOICEABLE_BALANCE is one more
            // than SRCH_INVOICEABLE_MANUAL.
            cmp = newLink(list, "Invoice able (balance)", nIndent, Find_Thread.SRCH_INVOICEABLE_BALANCE); 

        } else if (strParameter.equals("InvoiceableManual")) {

            cmp = newLink(list, "Invoice able (manual)", nIndent, Find_Thread.SRCH_INVOICEABLE_MANUAL); 

        } else if (strParameter.equals("OrdersWithNewStatus")) {

            cmp = newLink(list, "Orders with new status", nIndent, Find_Thread.SRCH_ORDERS_WITH_NEW_STATUS); 

        }
  
        return (Component) cmp;
    
    }
    
    /**
     * Only "OrdersWithNewStatus" on a POListPanel gives a menu item, and it runs the same search
     * SRCH_ORDERS_WITH_NEW_STATUS as the link. Everything else gives null.
     */
    public JMenuItem newCustomMenuItem(
            Component cmpParent,
            WasSelected ws,
            String strFeature,
            String strParameters
            )
    {
        JMenuItem cmp = null;
        
        if ((strParameters != null) && (cmpParent instanceof POListPanel))
        {
            // The listing comes from the parent component, so the menu item searches the listing
            // it was opened from.
            PanelListing list = getPanelListing(cmpParent);

            if (strParameters.equals("OrdersWithNewStatus")) 
            {
                cmp = new JMenuItem("Orders with new status");
                cmp.addActionListener(this.new Listener(list, Find_Thread.SRCH_ORDERS_WITH_NEW_STATUS));
            }
        }
        
        return cmp;
    }

}
