// Stand-in for the host platform, written from its callers.
package istad.chs.contacts;

public class CHSC_REMINDER extends istad.sql.DBObject {
}
