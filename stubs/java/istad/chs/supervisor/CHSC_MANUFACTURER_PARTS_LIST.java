// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURER_PARTS_LIST extends istad.sql.DBObject {
}
