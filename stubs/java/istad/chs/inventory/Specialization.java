// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

import istad.chs.UserContext;

/** The warehouse system picks are handed to; the stand-in has none, so it takes no pick. */
public class Specialization {

    public static Specialization getApplication() {
        return new Specialization();
    }

    /** Whether a warehouse system takes the pick: a connector named by setting WAREHOUSE_SYSTEM. */
    public boolean canProcess(Object set, UserContext context, CHSC_WHSE_PICK pick) {
        return !istad.chs.CHSC_PREFERENCES.getPreference("WAREHOUSE_SYSTEM", "").isEmpty();
    }

    /** Hands the pick to the warehouse system: writes it to the outbox folder; 1 when done, 0 when it could not be written. */
    public int process(java.awt.Component owner, Object set, UserContext context, CHSC_WHSE_PICK pick) {
        StringBuilder sb = new StringBuilder("PICK " + pick.getString("DBID") + ":" + pick.getInt("PICKID") + "\n");
        for (CHSC_WHSE_PICKLINE l : pick.getLines())
            sb.append(l.getString("MANUFACTURERID")).append('\t').append(l.getString("PARTNUMBER")).append('\t').append(l.getInt("NEEDEDCOUNT")).append('\n');
        java.nio.file.Path dir = java.nio.file.Paths.get(System.getProperty("outbox.dir", "outbox"));
        try {
            java.nio.file.Files.createDirectories(dir);
            java.nio.file.Files.write(dir.resolve("pick-" + pick.getInt("PICKID") + ".txt"), sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return 1;
        } catch (java.io.IOException e) {
            javax.swing.JOptionPane.showMessageDialog(owner, e.getMessage(), "Pick", javax.swing.JOptionPane.ERROR_MESSAGE);
            return 0;
        }
    }
}
