// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

public class PAT_ORDER_PREDICTION {
}
