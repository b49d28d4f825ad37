// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.util.ArrayList;

public interface IOrderStatus extends IDocument {
	IOrderStatusLine addLine();
	ArrayList<IOrderStatusLine> getLines();
}
