// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE {

    public static class InvoiceID {
    }

    public static class ValDraft {
    }

    public static class ValInvoice {
    }
}
