// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

import javax.swing.JProgressBar;

/** Shows how far an order is toward free freight on a progress bar. */
public class FreightAllowanceLogic_progress {
    private final FreightAllowanceLogic fal;

    public FreightAllowanceLogic_progress(FreightAllowanceLogic fal) {
        this.fal = fal;
    }

    public void get(JProgressBar pb) {
        int n = fal.getFreightAllowedCode();
        pb.setMinimum(0);
        pb.setMaximum(100);
        pb.setValue(n);
        pb.setStringPainted(true);
        pb.setString(fal.isForceCollect() ? "COLLECT" : fal.isForcePPND() ? "Plus Freight" : n >= 100 ? "Freight allowed" : n + "% of " + fal.getManufacturerAllowanceString(false));
    }
}
