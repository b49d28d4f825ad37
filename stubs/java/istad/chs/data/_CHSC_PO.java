// Stand-in for the host platform, written from its callers.
package istad.chs.data;

public class _CHSC_PO extends istad.sql.DBObject {
}
