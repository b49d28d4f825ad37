// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.util.Date;

/** An exchanged order: its header, addresses and lines (and the raw document it was read from). */
public class PO extends Transaction {

    public PO(UserContext context) {
        super("PO");
    }

    public void setPODBID(String s) {
        put("PODBID", s);
    }

    public void setPOID(BigDecimal n) {
        put("POID", n);
    }

    public void setPONumber(String s) {
        put("PONumber", s);
    }

    public void setOrderType(String s) {
        put("OrderType", s);
    }

    public void setEntryDate(Date d) {
        put("EntryDate", d);
    }

    public void setReceivedDate(Date d) {
        put("ReceivedDate", d);
    }

    public void setFreightAllowed(String s) {
        put("FreightAllowed", s);
    }

    public void setProject(String s) {
        put("Project", s);
    }

    public void setPONotes(String s) {
        put("PONotes", s);
    }

    /** The raw document the order was read from. */
    public void setBytes(byte[] b) {
        put("Bytes", b);
    }

    public void setAddress(Address a) {
        addPart(a);
    }

    /** A new line, placed at the index (-1: at the end). */
    public POLine newLine(int n) {
        POLine l = new POLine();
        long lines = parts.stream().filter(p -> p instanceof POLine).count();
        parts.add(n < 0 || n > lines ? parts.size() : parts.size() - (int) lines + n, l);
        return l;
    }
}
