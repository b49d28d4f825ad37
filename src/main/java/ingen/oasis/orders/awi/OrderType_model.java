/*
 * A multi-select and browse model over purchase-order types loaded by CHSC_PO_TYPE.getAll, shown
 * by description and stored by numeric order type. bind caches the rows and the context, and
 * registers each description as available. Items put "*any*" at index 0 with a null native value,
 * so item i maps to types[i-1]. getTypeFilter turns a description into its order type, and
 * setValues maps ';'-joined order-type codes back to descriptions. bind must run before the item,
 * value and search methods, because they rely on the cached context or types.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_TYPE;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.Debug;
import norian.util.NString;

public class OrderType_model extends DefaultMultiSelectModel implements IComboModel,IMultiSelectModelWithBrowse {
    UserContext context;
    CHSC_PO_TYPE[] types;


    /**
     * This is valid only after bind has filled types; the extra 1 is the leading "*any*" item.
     */
    public int getItemCount() {
        return types.length + 1;
    }
    public String getItemStringValue(int index) {
        if(index == 0)
            return "*any*";
        return types[index-1].getDescription();
    }

    @Override
    public void bind(IControlData cd,int nRow) throws Exception {
        super.bind(cd,nRow);
        context = cd.getContext();
        Connection conn = context.getAnyConnection();
        types = CHSC_PO_TYPE.getAll(conn);
        for (CHSC_PO_TYPE s : types){
            addAvailable(s.getDescription());

        }
    }

    public static int getTypeFilter(UserContext context,String description) {
        // -1 stands for a null description, no matching type, or a failed lookup.
        int code = -1;
        if(description != null) {
            // The lookup runs in its own transaction context, which try-with-resources closes, and
            // any exception is logged instead of thrown.
            try(UserContext contextT = context.startTransaction()) {
                CHSC_PO_TYPE type = CHSC_PO_TYPE.getByDescription(contextT.getAnyConnection(), description);
                if(type != null) {
                    code = type.getOrderType();
                }

            }catch(Exception ex) {
                Debug.getInstance().log(ex);
            }
        }

        return code;
    }
    @Override
    public String translateDisplayToCode(String display) {
        // This uses the context stored by bind, so an unknown description yields "-1".
        return "" + getTypeFilter(context,display); //$NON-NLS-1$
    }
    public class Selectable implements IMultiSelectModelSelectable {
        CHSC_PO_TYPE s;
        public Selectable(CHSC_PO_TYPE s) {
            this.s = s;
        }
        @Override
        public String getValue() {
            return s.getDescription();
        }
        @Override
        public String getHeadline() {
            return s.getDescription();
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
                // Each token is parsed as an integer order-type code and resolved with getByCode;
                // for example, "1;4" selects the descriptions of types 1 and 4.
                CHSC_PO_TYPE type = (CHSC_PO_TYPE)CHSC_PO_TYPE.getByCode(context.getAnyConnection(),norian.math.Integer.parse(token));
                addSelected(type.getDescription());
            }
        }
    }

    @Override
    public Object getNativeValue(int index) {
        if(index == 0) {
            return null;
        }
        // This returns the numeric order type, the same value that getTypeFilter produces and that
        // setValues reads back.
        return types[index-1].getOrderType();
    }




    @Override
    public String getDialogTitle() {
        return "Select type ...";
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

        // This uses the context cached by bind, and loads the types first if they are absent.
        // Matching is case-insensitive on the description prefix after '%' is removed. Failures
        // are logged, and the matches collected so far are returned.
        try(UserContext contextT = context.startTransaction()) {
                if(types == null)
                    types = CHSC_PO_TYPE.getAll(contextT.getAnyConnection());
                prefix = NString.removeChars(prefix.toUpperCase(),"%");
                for (CHSC_PO_TYPE s : types){
                    if(s.getDescription() != null && s.getDescription().toUpperCase().startsWith(prefix)) {
                        al.add(new Selectable(s));
                    }
                }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }

        return al;
    }
}
