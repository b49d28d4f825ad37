// Stand-in for the host platform, written from its callers.
package istad.chs.payments.accounting;

public class CHSC_INVOICESPLIT_ACCOUNTING extends istad.sql.DBObject {
}
