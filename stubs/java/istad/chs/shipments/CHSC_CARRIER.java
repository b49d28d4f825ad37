// Stand-in for the host platform, written from its callers.
package istad.chs.shipments;

public class CHSC_CARRIER extends istad.sql.DBObject {
}
