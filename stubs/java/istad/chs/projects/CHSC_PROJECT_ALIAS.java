// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECT_ALIAS extends istad.sql.DBObject {
}
