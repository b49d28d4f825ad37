// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.metric;

public interface IMetric2 {
}
