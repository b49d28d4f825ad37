// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import java.lang.reflect.Method;

/**
 * The values for {Name} variables in a text about an order: a getter getName() of the order,
 * its manufacturer or its customer (first that has one), or UserName / Today.
 */
public class ExpandVariablesModelDefault {
	private final UserContext context;
	private final Object[] sources;

	public ExpandVariablesModelDefault(UserContext context, CHSC_PO po, CHSC_MANUFACTURERS mfg, CHSC_DISTRIBUTORS dist) {
		this.context = context;
		this.sources = new Object[] { po, mfg, dist };
	}

	/** The value of the variable, or null when nothing has one of that name. */
	public String getValue(String strName) {
		if (strName.equals("UserName") && context != null)
			return context.getFullName();
		if (strName.equals("Today"))
			return new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
		for (Object o : sources) {
			if (o == null)
				continue;
			try {
				Method m = o.getClass().getMethod("get" + strName);
				Object v = m.invoke(o);
				return v == null ? "" : v.toString();
			} catch (NoSuchMethodException ex) {
				// not this source
			} catch (Exception ex) {
				istad.util.Debug.log(ex);
			}
		}
		return null;
	}
}
