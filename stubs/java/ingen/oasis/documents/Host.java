// Stand-in for the host platform, written from its callers.
package ingen.oasis.documents;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;

/**
 * Reaches members of the host's other parts (data objects, session) by the names the module's
 * code calls them, so the sibling-module stand-ins stay apart from those parts' sources.
 */
public final class Host {
	private Host() {
	}

	/** Calls the public method NAME of target (a Class for a static method) with args. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
				try {
					return m.invoke(target instanceof Class ? null : target, adapt(m.getParameterTypes(), args));
				} catch (InvocationTargetException e) {
					throw unwrap(e);
				}
			}
		}
		throw new NoSuchMethodException(c.getName() + "." + name);
	}

	/** call(...) that gives null instead of an error (for optional getters). */
	public static Object get(Object target, String name, Object... args) {
		try {
			return target == null ? null : call(target, name, args);
		} catch (Exception e) {
			return null;
		}
	}

	/** String value of a getter, or null. */
	public static String str(Object target, String name) {
		Object o = get(target, name);
		return o == null ? null : o.toString();
	}

	/** A new object of the named class made with the constructor that fits args. */
	public static Object make(String className, Object... args) throws Exception {
		for (Constructor<?> k : Class.forName(className).getConstructors()) {
			if (fits(k.getParameterTypes(), args)) {
				try {
					return k.newInstance(adapt(k.getParameterTypes(), args));
				} catch (InvocationTargetException e) {
					throw unwrap(e);
				}
			}
		}
		throw new NoSuchMethodException(className + ".<init>");
	}

	/**
	 * The JDBC connection behind a caller's context: a Connection itself, an API context
	 * (getUserContext) or a user context (getConnection / getAnyConnection).
	 */
	public static Connection connection(Object ctx) throws Exception {
		if (ctx instanceof Connection) return (Connection) ctx;
		if (ctx == null) return (Connection) call(Class.forName("istad.sql.DB"), "open");
		Object uc = get(ctx, "getUserContext");
		if (uc != null) return connection(uc);
		Object con = get(ctx, "getConnection");
		if (con == null) con = call(ctx, "getAnyConnection");
		return (Connection) con;
	}

	/** The host's JSON object (norian.json.JObject) holding the given JSON. */
	public static norian.json.JObject jobject(org.json.JSONObject json) throws Exception {
		return (norian.json.JObject) make("norian.json.JObject", json.toString());
	}

	/** The JSON text of a host JSON object or array (its getJSON). */
	public static String json(Object j) {
		String s = str(j, "getJSON");
		return s != null ? s : String.valueOf(j);
	}

	static boolean fits(Class<?>[] p, Object[] args) {
		if (p.length != args.length) return false;
		for (int i = 0; i < p.length; i++) {
			if (args[i] == null) {
				if (p[i].isPrimitive()) return false;
			} else if (!box(p[i]).isInstance(args[i]) && !(args[i] instanceof Number && number(p[i]))) {
				return false;
			}
		}
		return true;
	}

	static boolean number(Class<?> c) {
		c = box(c);
		return c == Integer.class || c == Long.class || c == Double.class || c == java.math.BigDecimal.class;
	}

	/** Numbers are passed as the numeric type the parameter takes. */
	static Object[] adapt(Class<?>[] p, Object[] args) {
		Object[] a = args.clone();
		for (int i = 0; i < p.length; i++) {
			if (!(a[i] instanceof Number) || box(p[i]).isInstance(a[i])) continue;
			Number n = (Number) a[i];
			Class<?> c = box(p[i]);
			a[i] = c == Integer.class ? (Object) n.intValue() : c == Long.class ? (Object) n.longValue()
					: c == Double.class ? (Object) n.doubleValue() : new java.math.BigDecimal(n.toString());
		}
		return a;
	}

	static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == boolean.class) return Boolean.class;
		if (c == long.class) return Long.class;
		if (c == double.class) return Double.class;
		return c == char.class ? Character.class : Number.class;
	}

	static Exception unwrap(InvocationTargetException e) {
		Throwable t = e.getCause();
		if (t instanceof Exception) return (Exception) t;
		if (t instanceof Error) throw (Error) t;
		return e;
	}
}
