// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_STATUS extends istad.sql.DBObject {
}
