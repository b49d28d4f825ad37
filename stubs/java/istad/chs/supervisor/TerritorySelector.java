// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Asks the user for a workgroup. */
public class TerritorySelector {

    /** The workgroup picked, null when cancelled. */
    public static CHSC_TERRITORY activate(Component owner) {
        CHSC_TERRITORY[] all = CHSC_TERRITORY.getAllRows(null);
        if (all.length == 0) {
            JOptionPane.showMessageDialog(owner, "There are no workgroups.");
            return null;
        }
        return (CHSC_TERRITORY) JOptionPane.showInputDialog(owner, "Workgroup:", "Select workgroup", JOptionPane.QUESTION_MESSAGE, null, all, all[0]);
    }
}
