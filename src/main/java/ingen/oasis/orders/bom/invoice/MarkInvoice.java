/*
 * Label that acts as a checkbox for an invoice row: a click toggles the row's mark and swaps
 * between the selected and unselected icons. bind must be called before setValues or hit, since
 * both read the row.
 */
package ingen.oasis.orders.bom.invoice;

import istad.chs.Icon;

import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class MarkInvoice extends JLabel {

    RowInvoice row;

    public MarkInvoice() {

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                // A null event passes the focus check, so this call only refreshes the icon before
                // the toggle.
                MarkInvoice.this.this_focusGained(null);
                MarkInvoice.this.hit();
            }
        });
    } 
    
    void this_focusGained(FocusEvent e) {
        if(e==null||((!e.isTemporary())&&e.getOppositeComponent()!=null))
        {
            setValues();
            if(row!=null){            
            }
        }
    }
    
    public void bind(RowInvoice row) {
        this.row = row;
        setValues();
    }

    public void setValues() {
        if (row.isMarked()) {
            setIcon(Icon.get("Selected.jpg")); //NOI18N
        } else {
            setIcon(Icon.get("UnSelected.jpg")); //NOI18N
        }
    }

    public void getValues() {}

    public void hit() {
        // The mark state lives on the row, and the label only mirrors it.
        row.setMark(!row.isMarked());
        setValues();
    }
    
    
}
