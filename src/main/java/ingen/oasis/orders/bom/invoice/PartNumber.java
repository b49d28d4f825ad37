/*
 * Cell panel for an invoice row's part number. It either edits the invoice part number in a text
 * field or shows a read-only label that lists the row's invoices. The three-argument setValues
 * picks the widget: misc, freight and lot rows outside the base transaction set get the text
 * field, and all other rows get the label. Each widget is created once and reused on later calls.
 * Edits are written back to the row through getValues on focus loss or commit, and editability
 * follows the mode rules in setEditable.
 */
package ingen.oasis.orders.bom.invoice;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.ICell;
import ingen.oasis.orders.bom.IRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.payments.CHSC_INVOICE;
import istad.util.StringExtras;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

public class PartNumber extends javax.swing.JPanel implements ICell{
    RowInvoice rowGUI;
    ITransactionSet set;
    TransactionSetRow setRow;
    /**
     * Last mode applied by setEditable, starting as EDITABLE.
     */
    int nEditable=EDITABLE;
    javax.swing.JLabel lbl=null;
    javax.swing.JTextField tf=null;
       
    public PartNumber() {
        setLayout(new java.awt.BorderLayout());
        setOpaque(false);
    }
    
    @Override
    public void adjust(RowLayoutColumn rlc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void bind(IRow row, ITransactionSetRow rowTS) {
     
    }

    @Override
    public void commit() {
        getValues();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTextValue() {
        // Null when the cell is showing a label.
        if(tf!=null)
            return tf.getText();
        return null;
    }

    @Override
    public void getValues() {
        if(tf!=null){
                setRow.setInvoicePartNumber(tf.getText());
        }
    }

    @Override
    public boolean isEditable() {
        // True whenever a text field exists, whatever mode setEditable last applied.
        return tf!=null;
    }

    @Override
    public void scrollTo() {}

    @Override
    public void setEditable(int mode) {
        // Mode NEVER_EDITABLE locks the field and FORCE_EDITABLE forces it editable. Other modes
        // apply only while the last mode was EDITABLE or NOT_EDITABLE, and then only EDITABLE
        // makes the field editable. After NEVER_EDITABLE, FORCE_EDITABLE or any other mode, only
        // NEVER_EDITABLE or FORCE_EDITABLE change it again.
        if(tf!=null){
            boolean isEditable=tf.isEditable();
            if(mode==NEVER_EDITABLE){ //must check before force
                tf.setEditable(false);
                nEditable=mode;
            }else if(mode==FORCE_EDITABLE){ //force the edit no matter what the status of the cell
                tf.setEditable(true);
                nEditable=mode;
            }else if(nEditable==EDITABLE||nEditable==NOT_EDITABLE){
                tf.setEditable(mode==EDITABLE);
                nEditable=mode;
            }            
        }
    }

    @Override
    public void setPopup(javax.swing.JPopupMenu popup) {}

    @Override
    public void setTextValue(String text) {
        if(tf!=null)
            tf.setText(text);
    }

    @Override
    public void setValues() {
        // The label takes precedence if both widgets exist on the panel.
        if(lbl!=null)
            updateText();
        else if(tf!=null)
            tf.setText(setRow.getInvoicePartNumber());
    }
  
    public void setValues(RowInvoice row, ITransactionSet set, TransactionSetRow setRow) {
        this.rowGUI=row;
        this.set=set;
        this.setRow=setRow;
        bind(row.getGUIParent(), null);
        if(!set.isBaseTS()&&( setRow.isMisc()||setRow.isFreight() ||setRow.isLot())){
            if(tf==null){
                tf=new javax.swing.JTextField();
                tf.addFocusListener(new FocusListener() {
                    // Selects the existing text on focus so typing replaces it; losing focus
                    // writes the text back to the row.
                    public void focusGained(FocusEvent e) {
                        tf.selectAll();
                    }

                    public void focusLost(FocusEvent e) {
                        getValues();
                    }
                });
                add(tf,java.awt.BorderLayout.CENTER);
            }
            
        }else{
            if(lbl==null){
                lbl=new javax.swing.JLabel();
                lbl.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
                lbl.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

                java.awt.Font fontT = new java.awt.Font("Tahoma", java.awt.Font.PLAIN,9);
                lbl.setFont(fontT);
                add(lbl,java.awt.BorderLayout.CENTER);
            }
        }
        setValues();
    }

    /**
     * Builds the label from the customer and vendor invoices, each as a C- or V- prefix, type and
     * number followed by four spaces, joined by three more. E.g. customer invoice 1001 and vendor
     * credit 2002 give "C-INV 1001" then "V-CRD 2002". With no invoice the text stays null and the
     * label is cleared.
     */
    void updateText() {
        String strText=null;
        String strIPart="";
        if(setRow.isCustomerInvoice()){
            CHSC_INVOICE invoice=setRow.getCustomerInvoiceLine().getInvoice();
            if(strText==null)
                strText="";
            else
                strText+="   ";
            
            strText+="C-"+getTransactionType(invoice) + " " + invoice.getInvoiceNumber() + "    ";
             strIPart=setRow.getInvoicePartNumber();
        }
        
        if(setRow.getVendorInvoiceLine()!=null){
            CHSC_INVOICE invoice=setRow.getVendorInvoiceLine().getInvoice();
            if(strText==null)
                strText="";
            else
                strText+="   ";
            strText+="V-"+getTransactionType(invoice) + " " + invoice.getInvoiceNumber() + "    ";
            strIPart=setRow.getInvoicePartNumber();
        }
        // The invoice part number goes in front only when at least one invoice was listed and it
        // differs from the row's part number by StringExtras.isEqualNULL.
        if(strText!=null&&strIPart!=null&&!StringExtras.isEqualNULL(strIPart, setRow.getPartNumber())){
            strText=strIPart+"    "+strText;
        }
        lbl.setText(strText);
    }
    /**
     * Credit invoices are tagged CRD and all others INV.
     */
    String getTransactionType(CHSC_INVOICE invoice) {
        String type;
        if (invoice.isCredit()) {
            type = "CRD";
        } else {
            type = "INV";
        }
        return type;
    }
}
