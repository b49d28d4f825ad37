// Stand-in for the host platform, written from its callers.
package istad.chs;

public class CHSC_PREFERENCES extends istad.sql.DBObject {
}
