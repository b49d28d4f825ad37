// Stand-in for the host platform, written from its callers.
package ingen.oasis.documents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a member by its name where the caller knows only the name: a report row's getter for a
 * field, an editor's transaction set, the Orders module's own classes.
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
					return m.invoke(target instanceof Class ? null : target, args);
				} catch (InvocationTargetException e) {
					Throwable t = e.getCause();
					if (t instanceof Exception) throw (Exception) t;
					if (t instanceof Error) throw (Error) t;
					throw e;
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

	static boolean fits(Class<?>[] p, Object[] args) {
		if (p.length != args.length) return false;
		for (int i = 0; i < p.length; i++) {
			if (args[i] == null ? p[i].isPrimitive() : !box(p[i]).isInstance(args[i])) return false;
		}
		return true;
	}

	static Class<?> box(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == boolean.class) return Boolean.class;
		if (c == long.class) return Long.class;
		if (c == double.class) return Double.class;
		return c == char.class ? Character.class : Number.class;
	}
}
