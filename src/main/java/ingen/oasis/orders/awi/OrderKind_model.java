/*
 * A multi-select model for the order kind to filter by, whose offered items depend on the running
 * application's specialization. Labels map to numeric transaction-filter codes: Commissioned is 1,
 * Customer is 2 and Vendor is 3. All, unknown labels and null map to 0. Selections are stored as
 * ';'-joined codes, and setValues maps each code back to a label by scanning the items. A
 * distributor application drops Commissioned from both the item list and the browse list, while
 * bind makes Commissioned available only for a rep application.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.specialization.Specialization;

import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.NString;

public class OrderKind_model extends DefaultMultiSelectModel implements IComboModel,IMultiSelectModelWithBrowse {

    @Override
    public int getItemCount() {
        // A distributor offers All, Vendor and Customer, and any other application adds
        // Commissioned as a fourth item; this count must stay in step with getItemStringValue and
        // getSimilar.
        if(!Specialization.getApplication().isDistributor())
            return 4;
        else
            return 3;
    }
    @Override
    public String getItemStringValue(int index) {
        String str = ""; //$NON-NLS-1$
        if (!Specialization.getApplication().isDistributor() ) {
            switch(index) {
            case 0:
                str = "All"; //$NON-NLS-1$
                break;
            case 1:
                str = "Commissioned"; //$NON-NLS-1$
                break;
            case 2:
                str = "Vendor"; //$NON-NLS-1$
                break;
            case 3:
                str = "Customer"; //$NON-NLS-1$
                break;
            }

        } else {
            switch(index) {
            case 0:
                str = "All"; //$NON-NLS-1$
                break;
            case 1:
                str = "Vendor"; //$NON-NLS-1$
                break;
            case 2:
                str = "Customer"; //$NON-NLS-1$
                break;
            }

        }
        return str;
    }

    @Override
    public void bind(IControlData cd,int nRow) throws Exception {
        super.bind(cd,nRow);
        // Available labels follow isRep, while the item list follows isDistributor. So an
        // application that is neither lists Commissioned as an item without adding it as
        // available.
        if(Specialization.getApplication().isRep() )
            addAvailable("Commissioned"); //$NON-NLS-1$
        addAvailable("Customer"); //$NON-NLS-1$
        addAvailable("Vendor"); //$NON-NLS-1$
    }


    /**
     * For example, "Vendor" gives 3, while "All", unknown labels and null all give 0, so these
     * cannot be told apart by their code.
     */
    public static int getTransactionFilter(String label) {
        int code = 0;
        if(label != null) {
            switch (label) {
                case "Commissioned":
                    code = 1;
                    break;

                case "Vendor":
                    code = 3;
                    break;
                case "Customer":
                    code = 2;
                    break;
            }
        }
        return code;
    }

    @Override
    public Object getNativeValue(int index) {
        // For a non-distributor, index 2 is "Vendor" and gives 3, index 0 is "All" and gives 0,
        // and an out-of-range index yields "", which also gives 0.
        String str = getItemStringValue(index);
        return getTransactionFilter(str);
    }
   


    @Override
    public void setValues(String values) {
        clearSelected();
        StringBuilder sb = new StringBuilder();
        if(values != null) {
            for(String token: NString.tokenize(values,";")){ //$NON-NLS-1$
                int code = norian.math.Integer.parse(token);
                String value = null;
                // Every item is scanned and the last one whose code matches is kept. Code 0
                // resolves to "All", because only that item maps to 0. For example, "3;2" selects
                // Vendor and Customer. A code that is not offered, such as 1 in a distributor
                // application, is dropped.
                for(int i = 0; i < this.getItemCount(); i++) {
                    if(getTransactionFilter(this.getItemStringValue(i)) == code)
                        value = this.getItemStringValue(i);
                }
                if(value != null)
                    this.addSelected(value);
            }
        }
    }

    @Override
    public String translateDisplayToCode(String display) {
        // The code is returned as text, so "Customer" becomes "2".
        return ""+ getTransactionFilter(display);

    }

    /**
     * A browse entry for a plain label, which serves as both its value and its headline.
     */
    public class Selectable implements IMultiSelectModelSelectable {
        String label;
        public Selectable(String label) {
            this.label = label;
        }
        @Override
        public String getValue() {
            return this.label;
        }
        @Override
        public String getHeadline() {
            return this.label;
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
        return   "Select type ..."; //$NON-NLS-1$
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

        // The prefix and list arguments are ignored. Every item for the current specialization is
        // returned, including "All", in the same order as getItemStringValue.
        if(!Specialization.getApplication().isDistributor() ) {
            al.add(new Selectable("All"));
            al.add(new Selectable("Commissioned"));
            al.add(new Selectable("Vendor"));
            al.add(new Selectable("Customer"));
        }
        else {
            al.add(new Selectable("All"));
            al.add(new Selectable("Vendor"));
            al.add(new Selectable("Customer"));
        }


        return al;
    }
}
