// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.awi.util;

public class Timeframe {
}
