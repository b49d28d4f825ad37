// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import java.math.BigDecimal;

/** A company's overhead on a sale and the profit left after it. */
public class NetEarnings {
    private final BigDecimal overhead;
    private final BigDecimal netProfit;

    public NetEarnings(BigDecimal overhead, BigDecimal netProfit) {
        this.overhead = overhead;
        this.netProfit = netProfit;
    }

    public BigDecimal getOverhead() {
        return overhead;
    }

    public BigDecimal getNetProfit() {
        return netProfit;
    }
}
