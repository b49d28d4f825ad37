// Stand-in for the host platform, written from its callers.
package ingen.oasis.conversations.model.transaction;

import ingen.oasis.conversations.Conversation;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

/** An order, by its DBID and POID or by its object URI. */
public class OrderTransaction implements ITransaction {
	String strDBID;
	Object oPOID;
	final String strURI;

	public OrderTransaction(String strDBID, Object oPOID, String strURI) {
		this.strDBID = strDBID;
		this.oPOID = oPOID;
		this.strURI = strURI;
	}

	@Override
	public int getParentType() {
		return Conversation.PARENT_PO;
	}

	void resolve(UserContext context) throws java.sql.SQLException {
		if (strDBID != null || strURI == null) return;
		Object dbo = new ingen.oasis.interapp.objects.URIToObject(strURI).getFirstTransactionDBO(context);
		if (dbo instanceof CHSC_PO) {
			strDBID = ((CHSC_PO) dbo).getDBID();
			oPOID = ((CHSC_PO) dbo).getPOID();
		}
	}

	@Override
	public String getParentDBID(UserContext context) throws java.sql.SQLException {
		resolve(context);
		return strDBID;
	}

	@Override
	public Object getParentID(UserContext context) throws java.sql.SQLException {
		resolve(context);
		return oPOID;
	}
}
