// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORACCOUNTS extends istad.sql.DBObject {
}
