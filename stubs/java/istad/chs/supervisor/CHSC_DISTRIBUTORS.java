// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORS extends istad.sql.DBObject {
}
