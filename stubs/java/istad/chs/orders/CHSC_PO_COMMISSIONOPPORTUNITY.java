// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_COMMISSIONOPPORTUNITY extends istad.sql.DBObject {
}
