/*
 * Popup menu entry for one history revision. The label shows its update date and at most the first
 * 32 characters of its notes. Clicking it merges those notes into the text area.
 */
package ingen.oasis.orders.editor.feature;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_HISTORY;
import istad.print.Styles;
import istad.util.StringExtras;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;

public class RecallPreviousNotes_menu extends JMenuItem implements ActionListener {
    /**
     * Label truncation length. A 50-character note shows only its first 32 characters.
     */
    public static final int         MAXLENGTH=32;

    CHSC_PO             po;
    CHSC_PO_HISTORY     poh;
    JTextArea         ta;

    RecallPreviousNotes_menu(CHSC_PO po, CHSC_PO_HISTORY poh, JTextArea ta)
    {
        this.po=po;
        this.poh=poh;
        this.ta=ta;
        String      strLimit=StringExtras.blankNULL(poh.getPONotes());
        if (strLimit.length()>MAXLENGTH)
            strLimit=strLimit.substring(0, MAXLENGTH);
        setText(Styles.getInstance().DFormat(poh.getUpdateDate())+" : "+strLimit);
        addActionListener(this);
    }

    /**
     * Only the text area changes, not po. The history notes go before the current text with a
     * separator. Example: text "now" and history "old" give "old", a blank line, the dashed line,
     * then "now". Blank history notes leave the text unchanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        // paste in selected history notes
        String str=ta.getText();
        String strLast=poh.getPONotes();
        if (StringExtras.isBlankNULL(strLast))
            ta.setText(str);
        else
            ta.setText(strLast+"\n\n---------- ---------- ---------- ----------\n"+str);
    }
}
