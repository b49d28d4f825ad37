// Stand-in for the host platform, written from its callers.
package istad.sql;

public class DBTableModel {
}
