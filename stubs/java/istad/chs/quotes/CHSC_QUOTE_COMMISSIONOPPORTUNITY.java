// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_COMMISSIONOPPORTUNITY extends istad.sql.DBObject {
}
