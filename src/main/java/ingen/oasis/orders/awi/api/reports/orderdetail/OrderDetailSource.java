/*
 * Holds only a user context for the report control-data interface; the URI and cell methods return
 * null or do nothing, so no data is served through them.
 */
package ingen.oasis.orders.awi.api.reports.orderdetail;

import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;

public class OrderDetailSource implements IControlData {
    /**
     * Package-visible; written only by setContext and handed back as-is by getContext.
     */
    UserContext context;

    public void setContext(UserContext context) {
        this.context = context;
    }

    @Override
    public UserContext getContext() {
        return this.context;
    }

    @Override
    public void setURI(String strURI) throws Exception {
        // NO OP
    }

    @Override
    public String getURI() {
        return null;
    }

    public Object getValue(String strColumn, int nRow) {
        return null;
    }

    public void setValue(String s, int i, Object o) {
        // NO OP
    }
}
