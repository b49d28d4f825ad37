/*
 * Copies a fixed string to the system clipboard when its menu action fires.
 */
package ingen.oasis.orders.editor.feature;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts one value on the system clipboard when its menu entry is chosen (QuickCopy).
 */
public class Copier implements ActionListener {

    String strValue;

    public Copier(String strValue) {
        this.strValue = strValue;
    }

    public void actionPerformed(ActionEvent e) {
        // A null value copies an empty string. The StringSelection is passed as its own clipboard
        // owner.
        StringSelection text = new StringSelection(strValue == null ? "" : strValue);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }

}
