// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_PAYMENT_TYPE extends istad.sql.DBObject {
}
