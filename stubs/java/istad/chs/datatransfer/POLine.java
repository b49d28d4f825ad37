// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import java.math.BigDecimal;

/** A line of an exchanged order. */
public class POLine extends Transaction {

    public POLine() {
        super("Line");
    }

    public void setAgentLineNumber(BigDecimal n) {
        put("AgentLineNumber", n);
    }

    public void setQuantity(int n) {
        put("Quantity", n);
    }

    public void setQuantity(BigDecimal n) {
        put("Quantity", n);
    }

    public void setReleased(int n) {
        put("Released", n);
    }

    public void setFixtureType(String s) {
        put("FixtureType", s);
    }

    public void setPartNumber(String s) {
        put("PartNumber", s);
    }

    public void setDescription(String s) {
        put("Description", s);
    }

    public void setLineNote(String s) {
        put("LineNote", s);
    }

    public void setMFGQuote(String s) {
        put("MFGQuote", s);
    }

    public void setNetPrice(BigDecimal bd) {
        put("NetPrice", bd);
    }

    public void setOverage(BigDecimal bd) {
        put("Overage", bd);
    }

    public void setOveragePercent(BigDecimal bd) {
        put("OveragePercent", bd);
    }

    public void setCommission(BigDecimal bd) {
        put("Commission", bd);
    }

    public void setCommissionPD(String s) {
        put("CommissionPD", s);
    }
}
