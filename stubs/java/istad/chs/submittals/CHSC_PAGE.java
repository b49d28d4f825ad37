// Stand-in for the host platform, written from its callers.
package istad.chs.submittals;

public class CHSC_PAGE extends istad.sql.DBObject {
}
