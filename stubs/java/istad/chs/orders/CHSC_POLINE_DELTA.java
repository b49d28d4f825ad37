// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POLINE_DELTA extends istad.sql.DBObject {
}
