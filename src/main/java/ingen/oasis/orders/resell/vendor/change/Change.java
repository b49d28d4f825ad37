/*
 * Base panel for one proposed header change: a Make Change checkbox beside a customer line and a
 * vendor line. Each subclass constructor compares one field, fills both labels, calls addChange on
 * the VendorOrder and sets the default check. Its accept copies the field only when the box is
 * still ticked. getKey builds the row's key from the label text, so the key reflects what the user
 * was shown.
 */
package ingen.oasis.orders.resell.vendor.change;

import java.sql.SQLException;

import javax.swing.JPanel;

public class Change extends JPanel {
    
    /**
     * Owning VendorOrder; it supplies the customer and vendor POs and must be set before subclass
     * constructors use it.
     */
    VendorOrder vo;
    
    public Change(VendorOrder vo) throws SQLException {
        
        this.vo = vo;
        initComponents();
        
    }
    
    public void setCustomerDetail(String str) {
        lblCustomerPO.setText(str);
    }
    
    public void setVendorDetail(String str) {
        lblVendorPO.setText(str);
    }
    
    public void setChecked(boolean b) {
        
        cbMakeChange.setSelected(b);
        
    }
    
    public boolean isChecked() {
        return cbMakeChange.isSelected();
    }
    
    // Subclasses override to apply the change to the vendor PO.
    
    public void accept() throws SQLException {
    }
    
    /**
     * Example: the labels Customer Markings: A and Vendor Markings: B append :Customer Markings:
     * A:Vendor Markings: B. The check state is not part of the key.
     */
    public void getKey(StringBuilder sbVendorPushEditorKey) {
        // Key composed of PO Now and PO Vendor.
        sbVendorPushEditorKey.append(":");
        sbVendorPushEditorKey.append(lblCustomerPO.getText());
        sbVendorPushEditorKey.append(":");
        sbVendorPushEditorKey.append(lblVendorPO.getText());
    }
    
    //******************************************************************************//
    // <editor-fold defaultstate="collapsed" desc=" Windows Gen Code ">
    // ----------------------------------------------------------------------      //
    // Generated Code                                                               //
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel1 = new javax.swing.JPanel();
        cbMakeChange = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();
        lblCustomerPO = new javax.swing.JLabel();
        lblVendorPO = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(102, 102, 102)));
        setLayout(new java.awt.BorderLayout());

        cbMakeChange.setText("Make Change");
        jPanel1.add(cbMakeChange);

        add(jPanel1, java.awt.BorderLayout.LINE_START);

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        // These defaults stay visible only if a subclass never sets the detail text.
        lblCustomerPO.setText("Customer PO:  ");
        jPanel2.add(lblCustomerPO);

        lblVendorPO.setText("Vendor PO:");
        jPanel2.add(lblVendorPO);

        add(jPanel2, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbMakeChange;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblCustomerPO;
    private javax.swing.JLabel lblVendorPO;
    // End of variables declaration//GEN-END:variables
// ----------------------------------------------------------------------      //
// </editor-fold>                                                               //
    //******************************************************************************//    
}
