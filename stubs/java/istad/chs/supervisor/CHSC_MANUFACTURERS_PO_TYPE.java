// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERS_PO_TYPE extends istad.sql.DBObject {
}
