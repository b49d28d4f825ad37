// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_ATTACHMENT_KEYS extends istad.sql.DBObject {
}
