// Stand-in for the host platform, written from its callers.
package istad.chs.plu;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERPARTSLISTDATA;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/** Tells the user a line's part is not in the manufacturer's parts list and offers to add it. */
public class PartNotFound {

    public static void activate(Component owner, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist, CHSC_PO po, CHSC_POLINE line) throws SQLException {
        if (mfg == null || line == null)
            return;
        if (JOptionPane.showConfirmDialog(owner, "Part " + line.getPartNumber() + " is not in the parts list of " + mfg.getManufacturerName() + ".\nAdd it?",
                "Part not found", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        CHSC_MANUFACTURERPARTSLISTDATA p = new CHSC_MANUFACTURERPARTSLISTDATA();
        p.set("MANUFACTURERID", mfg.getManufacturerID());
        p.set("PARTNUMBER", line.getPartNumber());
        p.set("DESCRIPTION", line.getDescription());
        p.set("NETPRICE", line.getNetPrice());
        p.set("SELLPRICE", line.getSellPrice());
        p.save(p.getConnection());
    }
}
