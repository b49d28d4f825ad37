// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.jtable;

public class ROTableModel {

    public static class Column {
    }

    public static class DBOColumn {
    }

    public static class DBOColumnThreaded {
    }
}
