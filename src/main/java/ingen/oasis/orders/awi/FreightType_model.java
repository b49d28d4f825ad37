/*
 * A multi-select and browse model over the freight types that CHSC_FREIGHT_TYPE.getAll reads from
 * the database. bind loads and caches the types array and registers each type name as available.
 * The item list puts "*any*" at index 0, so item i maps to types[i-1]. getSimilar serves the
 * browse dialog by prefix-matching the cached names, and loads them first if bind has not run.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.Debug;
import norian.util.NString;

public class FreightType_model extends DefaultMultiSelectModel implements IComboModel,IMultiSelectModelWithBrowse {
    UserContext context;
    CHSC_FREIGHT_TYPE[] types;


    public int getItemCount() {
        // This is valid only after bind has filled types; the extra 1 is the leading "*any*" item.
        return types.length + 1;
    }
    public String getItemStringValue(int index) {
        if(index == 0)
            return "*any*";
        return types[index-1].getFreightType();
    }

    @Override
    public void bind(IControlData cd,int nRow) throws Exception {
        super.bind(cd,nRow);
        context = cd.getContext();
        Connection conn = context.getAnyConnection();
        types = CHSC_FREIGHT_TYPE.getAll(conn);
        for (CHSC_FREIGHT_TYPE s : types){
            addAvailable(s.getFreightType());

        }
    }


    @Override
    public Object getNativeValue(int index) {
        // The native value is the display text itself, so index 0 yields "*any*".
        return getItemStringValue(index);
    }
  
    
    /**
     * A browse-dialog entry for one freight type; the type name is both its value and its
     * headline, and it has no detail lines.
     */
    public class Selectable implements IMultiSelectModelSelectable {
        CHSC_FREIGHT_TYPE s;
        public Selectable(CHSC_FREIGHT_TYPE s) {
            this.s = s;
        }
        @Override
        public String getValue() {
            return s.getFreightType();
        }
        @Override
        public String getHeadline() {
            return s.getFreightType();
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

        // The transaction context is opened only for this lookup and is closed by
        // try-with-resources. Any failure is logged, and the matches collected so far are
        // returned.
        try(UserContext context = this.getControlData().getContext().startTransaction()) {
            if(types == null)
                types = CHSC_FREIGHT_TYPE.getAll(context.getAnyConnection());
            // '%' characters are stripped and both sides are upper-cased, so "fr%" matches names
            // starting with "FR" in any case. An empty prefix matches every type with a non-null
            // name, and a null prefix throws inside the try, which yields an empty list.
            prefix = NString.removeChars(prefix.toUpperCase(),"%");
            for (CHSC_FREIGHT_TYPE s : types){
                if(s.getFreightType() != null && s.getFreightType().toUpperCase().startsWith(prefix))
                    al.add(new Selectable(s));
                
            }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }

        return al;
    }
}
