// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.metric.util;

public class MetricUtil {
}
