// Stand-in for the host platform, written from its callers.
package istad.chs.projects;

public class CHSC_PROJECTBIDPACKAGE extends istad.sql.DBObject {
}
