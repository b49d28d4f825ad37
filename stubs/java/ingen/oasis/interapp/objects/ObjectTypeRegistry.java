// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.objects;

import ingen.oasis.conversations.data.CONVERSATION_MESSAGE;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.HostCall;
import istad.chs.UserContext;
import istad.sql.DBObject;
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
 * The kinds of objects a URI can name. An object's URI element is "@code.DBID.ID" (".line" may
 * follow); elements of a URI are joined by ':'.
 */
public class ObjectTypeRegistry {
	/** Loads an object of a type from its keys. */
	interface Loader {
		Object load(UserContext uc, String strDBID, int nID);
	}

	static final class ObjectType {
		final int nCode;
		final Class<?> cls;
		final String strIDColumn;
		final Loader loader;

		ObjectType(int nCode, Class<?> cls, String strIDColumn, Loader loader) {
			this.nCode = nCode;
			this.cls = cls;
			this.strIDColumn = strIDColumn;
			this.loader = loader;
		}
	}

	private static final ObjectTypeRegistry instance = new ObjectTypeRegistry();
	private final List<ObjectType> types = new ArrayList<>();

	private ObjectTypeRegistry() {
		types.add(new ObjectType(1, CHSC_QUOTE.class, "QUOTEID", (uc, db, id) -> CHSC_QUOTE_Factory.getInstance().getQuote(uc, db, id)));
		types.add(new ObjectType(2, CHSC_PO.class, "POID", (uc, db, id) -> CHSC_PO_Factory.getInstance().getPO(uc, db, id)));
		types.add(new ObjectType(3, CHSC_INVOICE.class, "INVOICEID", (uc, db, id) -> CHSC_INVOICE_Factory.getInstance().getInvoice(uc, db, id)));
		types.add(new ObjectType(4, CHSC_SUBMITTAL.class, "SUBMITTALID", null));
		types.add(new ObjectType(5, CHSC_PAYMENT.class, "PAYMENTID", null));
		types.add(new ObjectType(6, CHSC_WHSE_PICK.class, "PICKID", null));
		types.add(new ObjectType(7, METRIC.class, "METRICID", (uc, db, id) -> HostCall.callStatic(METRIC.class,
				"getMetric", uc.getAnyConnection(), db, id)));
		types.add(new ObjectType(8, CONVERSATION_MESSAGE.class, "MESSAGEID", null));
	}

	public static ObjectTypeRegistry getInstance() {
		return instance;
	}

	/** The URI element of an object: "@code.DBID.ID". */
	public String getURI(Object obj) {
		for (ObjectType t : types) {
			if (t.cls.isInstance(obj))
				return element(t.nCode, ((DBObject) obj).getString("DBID"), ((DBObject) obj).getInt(t.strIDColumn), -1);
		}
		throw new IllegalArgumentException("No URI for " + (obj == null ? "null" : obj.getClass().getName()));
	}

	static String element(int nCode, String strDBID, int nID, int nLine) {
		return "@" + nCode + "." + strDBID + "." + nID + (nLine < 0 ? "" : "." + nLine);
	}

	static boolean isElement(String strElement) {
		return strElement.startsWith("@");
	}

	/** Loads the object an element names. */
	Object load(UserContext uc, String strElement) {
		String[] parts = strElement.substring(1).split("\\.");
		int nCode = Integer.parseInt(parts[0]);
		for (ObjectType t : types) {
			if (t.nCode != nCode)
				continue;
			if (t.loader == null)
				throw new IllegalStateException("Objects of " + t.cls.getSimpleName() + " are not loaded from a URI");
			return t.loader.load(uc, parts[1], Integer.parseInt(parts[2]));
		}
		throw new IllegalArgumentException("Unknown object type in URI element " + strElement);
	}
}
