// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE_STATUS extends istad.sql.DBObject {
}
