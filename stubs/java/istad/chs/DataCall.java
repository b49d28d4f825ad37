// Stand-in for the host platform, written from its callers.
package istad.chs;

import istad.util.Debug;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls public methods of the data classes (CHSC_*, their factories) by the names the module
 * code itself uses, e.g. CHSC_USERS.getUser(context, id). Those classes are another part of the
 * stand-in; a failing call is logged and gives null.
 */
public class DataCall {
	/** A static method of the named class. */
	public static Object callStatic(String strClass, String strMethod, Object... args) {
		try {
			return invoke(Class.forName(strClass), strMethod, null, args);
		} catch (ClassNotFoundException ex) {
			Debug.log(ex);
			return null;
		}
	}

	/** A method of the object. */
	public static Object call(Object target, String strMethod, Object... args) {
		return target == null ? null : invoke(target.getClass(), strMethod, target, args);
	}

	/** The factory's instance (CLASS.getInstance()). */
	public static Object factory(String strClass) {
		return callStatic(strClass, "getInstance");
	}

	private static Object invoke(Class<?> c, String strMethod, Object target, Object[] args) {
		try {
			for (Method m : c.getMethods())
				if (m.getName().equals(strMethod) && fits(m.getParameterTypes(), args))
					return m.invoke(target, args);
			Debug.log("no method " + c.getName() + "." + strMethod);
		} catch (InvocationTargetException ex) {
			Debug.log(ex.getCause());
		} catch (ReflectiveOperationException ex) {
			Debug.log(ex);
		}
		return null;
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int n = 0; n < types.length; n++) {
			Class<?> t = types[n] == int.class ? Integer.class : types[n] == boolean.class ? Boolean.class : types[n];
			if (args[n] == null ? t.isPrimitive() : !t.isInstance(args[n]))
				return false;
		}
		return true;
	}
}
