/*
 * A Swing menu item that shows the phone entry's kind as its text, listens to itself, and when
 * chosen passes the entry's phone number string to Internet.surfURL.
 */
package ingen.oasis.orders.editor.feature;

import istad.chs.supervisor.CHSC_MANUFACTURER_PHONE;
import istad.util.Internet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class WWWMenuItem extends JMenuItem implements ActionListener {
    
    CHSC_MANUFACTURER_PHONE phone;
    
    /** Creates a new instance of WWWMenuItem */
    public WWWMenuItem(CHSC_MANUFACTURER_PHONE phone) {
        this.phone = phone;
        addActionListener(this);
        setText(phone.getKind());
    }

    public void actionPerformed(ActionEvent e) {
        Internet.surfURL(phone.getPhoneNumber());
    }
    
}
