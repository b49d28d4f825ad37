// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.awi.xactn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The emails sent about a transaction: date, subject, recipient, notification type, send error. */
public class EmailListModel extends AbstractTableModel {
	static final String[] COLUMNS = { "Date", "Subject", "Recipient", "Type", "Error" };
	/** Per row: the five shown values, then DBID, ConversationID, MessageID. */
	final List<Object[]> rows = new ArrayList<>();

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int nCol) {
		return COLUMNS[nCol];
	}

	@Override
	public Object getValueAt(int nRow, int nCol) {
		return rows.get(nRow)[nCol];
	}

	public String getConversationDBID(int nRow) {
		return (String) rows.get(nRow)[5];
	}

	public int getConversationID(int nRow) {
		return ((Number) rows.get(nRow)[6]).intValue();
	}

	public int getMessageID(int nRow) {
		return ((Number) rows.get(nRow)[7]).intValue();
	}
}
