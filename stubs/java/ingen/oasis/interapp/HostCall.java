// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public member of a class that another part of the stand-in writes, by its agreed name,
 * until the parts are joined (then a direct call replaces each use).
 */
public final class HostCall {
	private HostCall() {
	}

	/** Calls target.name(args) and returns its result; the member's own exceptions pass through. */
	public static Object call(Object target, String name, Object... args) {
		return invoke(target.getClass(), target, name, args);
	}

	/** Calls the static c.name(args) and returns its result. */
	public static Object callStatic(Class<?> c, String name, Object... args) {
		return invoke(c, null, name, args);
	}

	private static Object invoke(Class<?> c, Object target, String name, Object[] args) {
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length)
				continue;
			try {
				return m.invoke(target, args);
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
			} catch (IllegalAccessException | IllegalArgumentException e) {
				// try the next overload
			}
		}
		throw new UnsupportedOperationException(c.getName() + "." + name + " is not there");
	}
}
