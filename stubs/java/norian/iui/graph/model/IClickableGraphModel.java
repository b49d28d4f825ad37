// Stand-in for the host platform, written from its callers.
package norian.iui.graph.model;

import java.util.Map;

/** A chart whose bars open a URI, one per axis label index. */
public interface IClickableGraphModel extends IGraphModel {
	String getUri(int nIndex);

	Map<Integer, String> getAllUris();
}
