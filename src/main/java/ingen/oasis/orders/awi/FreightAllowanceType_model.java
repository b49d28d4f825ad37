/*
 * A multi-select model for freight allowance types that maps the labels None, Amount, Weight and
 * Both to the one-character codes N, A, W and 2. bind registers each FRT_LIST entry as an
 * available choice. getValues saves the current selection as a ';'-joined code string, and
 * setValues restores a selection from such a string. The item list and native values come from
 * FRT_LIST and from index position, not from the label map.
 */
package ingen.oasis.orders.awi;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.interapp.supervisor.FreightTypes;

import istad.chs.UserContext;

import norian.util.NString;

public class FreightAllowanceType_model extends DefaultMultiSelectModel implements IComboModel,FreightTypes {
    UserContext context;


    public int getItemCount() {
        return FRT_LIST.length;
    }
    public String getItemStringValue(int index) {
        return FRT_LIST[index];
    }

    @Override
    public void bind(IControlData cd,int nRow) throws Exception {
        super.bind(cd,nRow);
        context = cd.getContext();
        for (String s : FRT_LIST){
            addAvailable(s);

        }
    }

    @Override
    public Object getNativeValue(int index) {
        String strReturn = "";
        switch (index) {
            case 0:
                strReturn = "N";
                break;
            case 1:
                strReturn = "A";
                break;

            case 2:
                strReturn = "W";
                break;

            case 3:
                strReturn = "2";
                break;
            }
        return strReturn;
    }
    /**
     * A null or unrecognised label gives an empty string rather than an error.
     */
    public static String getStatusFilter(String label) {
        String strReturn = "";
        if(label != null) {
            switch (label) {
            case "None":
                strReturn = "N";
                break;
            case "Amount":
                strReturn = "A";
                break;

            case "Weight":
                strReturn = "W";
                break;

            case "Both":
                strReturn = "2";
                break;
            }
        }
        return strReturn;
    }
    @Override
    public String getValues() {
        // Codes are joined in selection order, so selecting None and then Weight produces "N;W".
        StringBuilder sb = new StringBuilder();
        for (String selected : this.getSelectedList()) {
            if (sb.length() > 0)
                sb.append(";");
            String value = ""+ this.getStatusFilter(selected);
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Reverse of getValues: each ';' token selects its label and unknown tokens are skipped.
     * Earlier selections are cleared first.
     */
    @Override
    public void setValues(String values) {
        clearSelected();
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            // For example, "A;2" selects Amount and Both.
            for(String token: NString.tokenize(values,";")){
                switch(token){
                    case "N":
                        this.addSelected("None");
                    break;
                    case "A":
                        this.addSelected("Amount");
                    break;
                    case "W":
                        this.addSelected("Weight");
                    break;
                    case "2":
                        this.addSelected("Both");
                    break;
                }
            }
            
        }
    }

}
