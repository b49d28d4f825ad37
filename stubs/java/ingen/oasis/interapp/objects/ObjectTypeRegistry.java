// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.objects;

import ingen.oasis.conversations.data.CONVERSATION_MESSAGE;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.HostCall;
import istad.chs.UserContext;
import istad.sql.DBObject;
import norian.util.Internet;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.submittals.CHSC_SUBMITTAL;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of objects a URI can name. An object takes three elements of a URI, "name:DBID:ID"
 * (e.g. "po:MAIN:42", the DBID normalized), and ":line:n" may follow; elements are joined by ':'.
 */
public class ObjectTypeRegistry {
	/** Loads an object of a type from its keys. */
	interface Loader {
		Object load(UserContext uc, String strDBID, int nID);
	}

	static final class ObjectType {
		final int nCode;
		final String strName;
		final Class<?> cls;
		final String strIDColumn;
		final Loader loader;

		ObjectType(int nCode, String strName, Class<?> cls, String strIDColumn, Loader loader) {
			this.nCode = nCode;
			this.strName = strName;
			this.cls = cls;
			this.strIDColumn = strIDColumn;
			this.loader = loader;
		}
	}

	private static final ObjectTypeRegistry instance = new ObjectTypeRegistry();
	private final List<ObjectType> types = new ArrayList<>();

	private ObjectTypeRegistry() {
		types.add(new ObjectType(1, "quote", CHSC_QUOTE.class, "QUOTEID", (uc, db, id) -> CHSC_QUOTE_Factory.getInstance().getQuote(uc, db, id)));
		types.add(new ObjectType(2, "po", CHSC_PO.class, "POID", (uc, db, id) -> CHSC_PO_Factory.getInstance().getPO(uc, db, id)));
		types.add(new ObjectType(3, "invoice", CHSC_INVOICE.class, "INVOICEID", (uc, db, id) -> CHSC_INVOICE_Factory.getInstance().getInvoice(uc, db, id)));
		types.add(new ObjectType(4, "submittal", CHSC_SUBMITTAL.class, "ROWUID",
				(uc, db, id) -> DBObject.row(uc.getAnyConnection(), CHSC_SUBMITTAL.class, "ROWUID=?", id)));
		types.add(new ObjectType(5, "payment", CHSC_PAYMENT.class, "PAYMENTID",
				(uc, db, id) -> DBObject.row(uc.getAnyConnection(), CHSC_PAYMENT.class, "DBID=? AND PAYMENTID=?", db, id)));
		types.add(new ObjectType(6, "pick", CHSC_WHSE_PICK.class, "PICKID",
				(uc, db, id) -> DBObject.row(uc.getAnyConnection(), CHSC_WHSE_PICK.class, "DBID=? AND PICKID=?", db, id)));
		types.add(new ObjectType(7, "metric", METRIC.class, "METRICID", (uc, db, id) -> HostCall.callStatic(METRIC.class,
				"getMetric", uc.getAnyConnection(), db, id)));
		types.add(new ObjectType(8, "message", CONVERSATION_MESSAGE.class, "MESSAGEID", null));
	}

	public static ObjectTypeRegistry getInstance() {
		return instance;
	}

	/** The URI of an object: "name:DBID:ID". */
	public String getURI(Object obj) {
		for (ObjectType t : types) {
			if (t.cls.isInstance(obj))
				return element(t.nCode, ((DBObject) obj).getString("DBID"), ((DBObject) obj).getInt(t.strIDColumn), -1);
		}
		throw new IllegalArgumentException("No URI for " + (obj == null ? "null" : obj.getClass().getName()));
	}

	static String element(int nCode, String strDBID, int nID, int nLine) {
		for (ObjectType t : types()) {
			if (t.nCode == nCode)
				return t.strName + ":" + (strDBID == null ? "" : Internet.normalize(strDBID)) + ":" + nID + (nLine < 0 ? "" : ":line:" + nLine);
		}
		throw new IllegalArgumentException("Unknown object type " + nCode);
	}

	private static List<ObjectType> types() {
		return instance.types;
	}

	/** True when elements[n] starts an object: a type name, a DBID and a number. */
	static boolean isObjectAt(String[] elements, int n) {
		if (n + 2 >= elements.length || !elements[n + 2].matches("-?\\d+"))
			return false;
		for (ObjectType t : types()) {
			if (t.strName.equals(elements[n]))
				return true;
		}
		return false;
	}

	/** Loads the object named by elements[n..n+2]. */
	Object load(UserContext uc, String[] elements, int n) {
		for (ObjectType t : types) {
			if (!t.strName.equals(elements[n]))
				continue;
			if (t.loader == null)
				throw new IllegalStateException("Objects of " + t.cls.getSimpleName() + " are not loaded from a URI");
			return t.loader.load(uc, Internet.denormalize(elements[n + 1]), Integer.parseInt(elements[n + 2]));
		}
		throw new IllegalArgumentException("Unknown object type " + elements[n]);
	}
}
