// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_INVENTORY extends istad.sql.DBObject {
}
