// Stand-in for the host platform, written from its callers.
package istad.sql;

/** Told of what the user does in an IntegratedTable. */
public interface DBTableListener {

    /** Typed text to find (level: how far to search, data: where the last find stopped); gives where it was found or null. */
    Object doFind(String strFind, int nLevel, Object data);

    /** A row was selected (code 1) or opened by double click or Enter (code 2); the row is the view row. */
    void action(DBTableModel model, int nRow, int nCode);
}
