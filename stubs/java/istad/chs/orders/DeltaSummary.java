// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The changes (CHSC_POLINE_DELTA rows) of one day added up. */
public class DeltaSummary {
    private final List<CHSC_POLINE_DELTA> deltas = new ArrayList<>();

    public DeltaSummary(CHSC_POLINE_DELTA d) {
        add(d);
    }

    public void add(CHSC_POLINE_DELTA d) {
        deltas.add(d);
    }

    private BigDecimal sum(Function<CHSC_POLINE_DELTA, BigDecimal> f) {
        BigDecimal bd = BigDecimal.ZERO;
        for (CHSC_POLINE_DELTA d : deltas)
            if (f.apply(d) != null)
                bd = bd.add(f.apply(d));
        return bd;
    }

    public BigDecimal getDeltaReleaseCommission() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseCommission);
    }

    public BigDecimal getDeltaReleaseOverage() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseOverage);
    }

    public BigDecimal getDeltaReleaseOverageSplit() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseOverageSplit);
    }

    public BigDecimal getDeltaReleaseNetPrice() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseNetPrice);
    }

    public BigDecimal getDeltaReleaseBuyPrice() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseBuyPrice);
    }

    public BigDecimal getDeltaReleaseMarkup() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseMarkup);
    }

    public BigDecimal getDeltaReleaseSellPrice() {
        return sum(CHSC_POLINE_DELTA::getDeltaReleaseSellPrice);
    }

    public BigDecimal getDeltaHoldCommission() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldCommission);
    }

    public BigDecimal getDeltaHoldOverage() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldOverage);
    }

    public BigDecimal getDeltaHoldOverageSplit() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldOverageSplit);
    }

    public BigDecimal getDeltaHoldNetPrice() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldNetPrice);
    }

    public BigDecimal getDeltaHoldBuyPrice() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldBuyPrice);
    }

    public BigDecimal getDeltaHoldMarkup() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldMarkup);
    }

    public BigDecimal getDeltaHoldSellPrice() {
        return sum(CHSC_POLINE_DELTA::getDeltaHoldSellPrice);
    }
}
