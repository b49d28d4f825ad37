// Stand-in for the host platform, written from its callers.
package istad.chs.plu;

public class CHSC_UNIT_QUANTITY extends istad.sql.DBObject {
}
