// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.data;

public class TableData {

    public static class Row {
    }
}
