// Stand-in for the host platform, written from its callers.
package norian.iui.graph.options;

import java.util.EnumMap;
import java.util.Map;

/** The options set on a chart. */
public class GraphOptions {
	private final Map<GraphOption, String> options = new EnumMap<>(GraphOption.class);

	public void setOption(GraphOption option, String strValue) {
		options.put(option, strValue);
	}

	public Map<GraphOption, String> getOptions() {
		return options;
	}
}
