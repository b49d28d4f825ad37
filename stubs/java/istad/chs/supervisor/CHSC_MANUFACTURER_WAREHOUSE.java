// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_WAREHOUSE extends istad.sql.DBObject {
}
