// Stand-in for the host platform, written from its callers.
package istad.chs.plu.display;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;

import java.sql.SQLException;

/** Feeds a part number cell editor: whose parts a row offers, for which order or quote, in which session. */
public interface ComboEditorListener {

    /** Tenths of a second to wait after typing before the parts show. */
    int getPopupDelay(int nCol);

    CHSC_MANUFACTURERS getManufacturer(int nRow) throws SQLException;

    /** The order (or quote) the rows belong to. */
    DBObject getDBOReference();

    boolean getForQuotes();

    UserContext getContext();
}
