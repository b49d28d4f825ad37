/*
 * A multi-select and browse model for purchase-order statuses read through CHSC_PO_STATUS. bind
 * caches the status rows and the context, and registers each status name as available. Items put
 * "*any*" at index 0 with a null native value, and every other item gives its row's status ID.
 * Display names become IDs through getStatusFilter, while stored ';'-joined IDs are turned back
 * into names by setValues and getValidDisplay. bind must run before the item, translation and
 * value methods, because they rely on the cached context and status.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_STATUS;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.Debug;
import norian.util.NString;

public class OrderStatus_model extends DefaultMultiSelectModel implements IComboModel,IMultiSelectModelWithBrowse {
    UserContext context;
    CHSC_PO_STATUS[] status;


    public int getItemCount() {
        return status.length + 1;
    }
    public String getItemStringValue(int index) {
        if(index == 0)
            return "*any*";
        return status[index-1].getName();
    }

    @Override
    public void bind(IControlData cd,int nRow) throws Exception {
        super.bind(cd,nRow);
        this.setAllowOmit(false);
        context = cd.getContext();
        Connection conn = context.getAnyConnection();
        status = CHSC_PO_STATUS.getAll(conn);
        for (CHSC_PO_STATUS s : status){
            addAvailable(s.getName());

        }
    }

    public static int getStatusFilter(UserContext context,String name) {
        // -10000 marks a null, unmatched or failed name, and is kept distinct from the 0 used for
        // "(new)".
        int id = -10000;
        if(name != null) {
            // Each call opens its own transaction context, which try-with-resources closes. Any
            // exception, including a well-known status lookup that returns null, is logged and
            // leaves the ID at -10000.
            try(UserContext contextT = context.startTransaction()) {
                switch(name) {
                case "(new)": //$NON-NLS-1$
                    id = 0;
                    break;
                case "Acknowledged" : //$NON-NLS-1$
                    id = CHSC_PO_STATUS.getAcknowledgedStatus(contextT.getAnyConnection()).getStatusID();
                    break;
                case "Scheduled": //$NON-NLS-1$
                    id = CHSC_PO_STATUS.getScheduledStatus(contextT.getAnyConnection()).getStatusID();
                    break;
                case "Shipped": //$NON-NLS-1$
                    id = CHSC_PO_STATUS.getShippedStatus(contextT.getAnyConnection()).getStatusID();
                    break;
                case "Invoiced": //$NON-NLS-1$
                    id = CHSC_PO_STATUS.getInvoicedStatus(contextT.getAnyConnection()).getStatusID();
                    break;
                case "Closed": //$NON-NLS-1$
                    id = CHSC_PO_STATUS.getClosedStatus(contextT.getAnyConnection()).getStatusID();
                    break;
                default:
                    // Any other name is looked up directly: a custom status name returns its own
                    // ID, and an unknown name keeps -10000.
                    CHSC_PO_STATUS status = CHSC_PO_STATUS.getByName(contextT.getAnyConnection(), name);
                    if (status != null) {
                            id = status.getStatusID();
                        }
                    break;
                }

            }catch(Exception ex) {
                Debug.getInstance().log(ex);
            }
        }

        return id;
    }
    @Override
    public String translateDisplayToCode(String display) {
        // This uses the context stored by bind and returns the ID as text, for example "-10000"
        // for an unknown name.
        return "" + getStatusFilter(context,display); //$NON-NLS-1$
    }
    public class Selectable implements IMultiSelectModelSelectable {
        CHSC_PO_STATUS s;
        public Selectable(CHSC_PO_STATUS s) {
            this.s = s;
        }
        @Override
        public String getValue() {
            return s.getName();
        }
        @Override
        public String getHeadline() {
            return s.getName();
        }
        @Override
        public String getLine1() {
            return null;
        }
        @Override
        public String getLine2() {
            return null;
        }
    }
    @Override
    public void setValues(String values) {
        clearSelected();
        StringBuilder sb = new StringBuilder();
        if(values != null) {
            for(String token: NString.tokenize(values,";")){ //$NON-NLS-1$
                // Each token is parsed as an integer and resolved with getByCode; tokens with no
                // matching status are skipped. For example, "3;5" selects the names of statuses 3
                // and 5.
                CHSC_PO_STATUS s = (CHSC_PO_STATUS)CHSC_PO_STATUS.getByCode(context.getAnyConnection(),norian.math.Integer.parse(token));
                if (s != null) {
                    addSelected(s.getName());
                }
            }
        }
    }


    @Override
    public String getValidDisplay(String value) {
        String strDisplay = null;
        // A status name or a numeric code is accepted: the name is tried first, then the value is
        // parsed as a code. The result is null when neither matches.
        CHSC_PO_STATUS s = (CHSC_PO_STATUS) CHSC_PO_STATUS.getByName(context.getAnyConnection(), value);
        if (s == null) {
            s = (CHSC_PO_STATUS) CHSC_PO_STATUS.getByCode(context.getAnyConnection(), norian.math.Integer.parse(value));
        }
        if (s != null) {
            strDisplay = s.getName();
        }
        return strDisplay;
    }

    @Override
    public Object getNativeValue(int index) {
        if(index == 0) {
            return null;
        }
        // Index i maps to status[i-1] because "*any*" occupies index 0; the returned ID is the
        // form that setValues later reads back.
        return status[index-1].getStatusID();
    }




    @Override
    public String getDialogTitle() {
        return "Select status ...";
    }

    @Override
    public List<String> getFilterList() {
        ArrayList<String> al = new ArrayList<>();

        return al;
    }

    @Override
    public List<String> getSelectedFilterList() {
        ArrayList<String> al = new ArrayList<>();

        return al;
    }

    @Override
    public List<IMultiSelectModelSelectable> getSimilar(List<String> list,String prefix) {
        ArrayList<IMultiSelectModelSelectable> al = new ArrayList<>();

        // Statuses are loaded here if bind has not run, inside a transaction that is closed
        // afterwards. After '%' is stripped, both sides are upper-cased, so "sh%" matches
        // "Shipped". Failures are logged, and the matches collected so far are returned.
        try(UserContext context = this.getControlData().getContext().startTransaction()) {
                if(status == null)
                    status = (CHSC_PO_STATUS[]) CHSC_PO_STATUS.getAll(context.getAnyConnection());
                prefix = NString.removeChars(prefix.toUpperCase(),"%");
                for (CHSC_PO_STATUS s : status){
                    if(s.getName() != null && s.getName().toUpperCase().startsWith(prefix)) {
                        al.add(new Selectable(s));
                    }
                }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }

        return al;
    }
}
