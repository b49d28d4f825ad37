// Stand-in for the host platform, written from its callers.
package istad.chs.payments.accounting;

public class CHSC_ACCOUNTINGPERIOD extends istad.sql.DBObject {
}
