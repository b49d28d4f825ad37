// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.UserContext;
import istad.sql.DBObject;

import javax.swing.table.TableModel;

/** A window that lists data rows: a listing panel or an editor. */
public interface IPanelListing {
	UserContext getContext();
	DBObject[] getSelected();
	void CMDRefresh();
	void setData(DBObject[] dbos, String strContent);
	void setData(TableModel model, String strContent);
}
