// Stand-in for the host platform, written from its callers.
package norian.iui.graph.options;

/** Chart options; the value names the axis ("x" or "y") they apply to. */
public enum GraphOption {
	LABELS_CURRENCY, LABELS_PERCENT, TICKS_CURRENCY, TICKS_LIMIT_LENGTH
}
