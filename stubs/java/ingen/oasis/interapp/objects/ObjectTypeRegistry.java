// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.objects;

import ingen.oasis.conversations.data.CONVERSATION_MESSAGE;
import ingen.oasis.core.metric.METRIC;
import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.submittals.CHSC_SUBMITTAL;
import istad.sql.DBObject;
import norian.util.Internet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The kinds of objects a URI can name. An object takes the elements "name:DBID:ID" of a URI (e.g.
 * "po:MAIN:42", the DBID normalized; a message has two numbers, its conversation's and its own),
 * and ":line:n" may follow; elements are joined by ':'.
 */
public class ObjectTypeRegistry {
	/** Loads an object of a type from its DBID and numbers. */
	interface Loader {
		Object load(UserContext uc, String strDBID, int[] ids) throws SQLException;
	}

	static final class ObjectType {
		final int nCode;
		final String strName;
		final Class<?> cls;
		/** The object's DBID followed by its numbers. */
		final Function<Object, Object[]> keys;
		final int nIDs;
		final Loader loader;

		ObjectType(int nCode, String strName, Class<?> cls, int nIDs, Function<Object, Object[]> keys, Loader loader) {
			this.nCode = nCode;
			this.strName = strName;
			this.cls = cls;
			this.nIDs = nIDs;
			this.keys = keys;
			this.loader = loader;
		}
	}

	private static final ObjectTypeRegistry instance = new ObjectTypeRegistry();
	private final List<ObjectType> types = new ArrayList<>();

	private ObjectTypeRegistry() {
		types.add(new ObjectType(1, "quote", CHSC_QUOTE.class, 1, o -> new Object[] { ((CHSC_QUOTE) o).getDBID(), ((CHSC_QUOTE) o).getQuoteID() },
				(uc, db, id) -> CHSC_QUOTE_Factory.getInstance().getQuote(uc, db, id[0])));
		types.add(new ObjectType(2, "po", CHSC_PO.class, 1, o -> new Object[] { ((CHSC_PO) o).getDBID(), ((CHSC_PO) o).getPOID() },
				(uc, db, id) -> CHSC_PO_Factory.getInstance().getPO(uc, db, id[0])));
		types.add(new ObjectType(3, "invoice", CHSC_INVOICE.class, 1,
				o -> new Object[] { ((CHSC_INVOICE) o).getDBID(), ((CHSC_INVOICE) o).getInvoiceID() },
				(uc, db, id) -> CHSC_INVOICE_Factory.getInstance().getInvoice(uc, db, id[0])));
		types.add(new ObjectType(4, "submittal", CHSC_SUBMITTAL.class, 1, o -> new Object[] { ((CHSC_SUBMITTAL) o).getString("DBID"), ((CHSC_SUBMITTAL) o).getInt("SUBMITTALID") },
				(uc, db, id) -> DBObject.row(uc.getAnyConnection(), CHSC_SUBMITTAL.class, "DBID=? AND SUBMITTALID=?", db, id[0])));
		types.add(new ObjectType(5, "payment", CHSC_PAYMENT.class, 1,
				o -> new Object[] { ((CHSC_PAYMENT) o).getDBID(), ((CHSC_PAYMENT) o).getPaymentID() },
				(uc, db, id) -> DBObject.row(uc.getAnyConnection(), CHSC_PAYMENT.class, "DBID=? AND PAYMENTID=?", db, id[0])));
		types.add(new ObjectType(6, "pick", CHSC_WHSE_PICK.class, 1,
				o -> new Object[] { ((CHSC_WHSE_PICK) o).getDBID(), ((CHSC_WHSE_PICK) o).getPickID() },
				(uc, db, id) -> DBObject.row(uc.getAnyConnection(), CHSC_WHSE_PICK.class, "DBID=? AND PICKID=?", db, id[0])));
		types.add(new ObjectType(7, "metric", METRIC.class, 1, o -> new Object[] { ((METRIC) o).getDBID(), ((METRIC) o).getMetricID() },
				(uc, db, id) -> METRIC.getMetric(uc.getAnyConnection(), db, id[0])));
		types.add(new ObjectType(8, "message", CONVERSATION_MESSAGE.class, 2, o -> new Object[] { ((CONVERSATION_MESSAGE) o).getDBID(),
				((CONVERSATION_MESSAGE) o).getConversationID(), ((CONVERSATION_MESSAGE) o).getMessageID() },
				(uc, db, id) -> new CONVERSATION_MESSAGE(db, id[0], id[1])));
	}

	public static ObjectTypeRegistry getInstance() {
		return instance;
	}

	/** The URI of an object, e.g. "po:MAIN:42". */
	public String getURI(Object obj) {
		for (ObjectType t : types) {
			if (t.cls.isInstance(obj)) {
				Object[] keys = t.keys.apply(obj);
				StringBuilder sb = new StringBuilder(t.strName).append(':').append(keys[0] == null ? "" : Internet.normalize(keys[0].toString()));
				for (int n = 1; n < keys.length; n++)
					sb.append(':').append(keys[n]);
				return sb.toString();
			}
		}
		throw new IllegalArgumentException("No URI for " + (obj == null ? "null" : obj.getClass().getName()));
	}

	/** The URI of an object of a type given by its code, keys and line (-1 for none). */
	static String element(int nCode, String strDBID, int nID, int nLine) {
		for (ObjectType t : instance.types) {
			if (t.nCode == nCode)
				return t.strName + ":" + (strDBID == null ? "" : Internet.normalize(strDBID)) + ":" + nID + (nLine < 0 ? "" : ":line:" + nLine);
		}
		throw new IllegalArgumentException("Unknown object type " + nCode);
	}

	private static ObjectType typeAt(String[] elements, int n) {
		for (ObjectType t : instance.types) {
			if (!t.strName.equals(elements[n]) || n + 1 + t.nIDs >= elements.length)
				continue;
			for (int i = 0; i < t.nIDs; i++)
				if (!elements[n + 2 + i].matches("-?\\d+"))
					return null;
			return t;
		}
		return null;
	}

	/** How many elements the object starting at elements[n] takes; 0 when none starts there. */
	static int objectLengthAt(String[] elements, int n) {
		ObjectType t = typeAt(elements, n);
		return t == null ? 0 : 2 + t.nIDs;
	}

	/** Loads the object that starts at elements[n]. */
	Object load(UserContext uc, String[] elements, int n) throws SQLException {
		ObjectType t = typeAt(elements, n);
		if (t == null)
			throw new IllegalArgumentException("No object at " + elements[n]);
		int[] ids = new int[t.nIDs];
		for (int i = 0; i < ids.length; i++)
			ids[i] = Integer.parseInt(elements[n + 2 + i]);
		return t.loader.load(uc, Internet.denormalize(elements[n + 1]), ids);
	}
}
