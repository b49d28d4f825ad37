// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The few calls this part makes on other parts' members not yet written (banners, tile kinds), made
 * by name so this part builds meanwhile. Each is the plain call the project's own code makes.
 */
public final class HostCalls
{
  private HostCalls() { }

  /** Calls the public method of that name whose parameters take the arguments. */
  public static Object call(Object target, String strMethod, Object... args)
  {
    for (Method m : target.getClass().getMethods())
      if (m.getName().equals(strMethod) && fits(m.getParameterTypes(), args))
        try
        {
          return m.invoke(target, args);
        }
        catch (Exception ex)
        {
          throw new IllegalStateException(strMethod + ": " + ex, ex);
        }
    throw new IllegalStateException("No method " + strMethod + " on " + target.getClass().getName());
  }

  /** Makes an object with the public constructor that takes the arguments. */
  public static <T> T make(Class<T> c, Object... args)
  {
    for (Constructor<?> k : c.getConstructors())
      if (fits(k.getParameterTypes(), args))
        try
        {
          return c.cast(k.newInstance(args));
        }
        catch (Exception ex)
        {
          throw new IllegalStateException(c.getName() + ": " + ex, ex);
        }
    throw new IllegalStateException("No constructor for " + c.getName());
  }

  /** Calls a public static method (e.g. getInstance) of that name whose parameters take the arguments. */
  public static Object callStatic(Class<?> c, String strMethod, Object... args)
  {
    for (Method m : c.getMethods())
      if (m.getName().equals(strMethod) && java.lang.reflect.Modifier.isStatic(m.getModifiers()) && fits(m.getParameterTypes(), args))
        try
        {
          return m.invoke(null, args);
        }
        catch (Exception ex)
        {
          throw new IllegalStateException(strMethod + ": " + ex, ex);
        }
    throw new IllegalStateException("No method " + strMethod + " on " + c.getName());
  }

  private static boolean fits(Class<?>[] types, Object[] args)
  {
    if (types.length != args.length)
      return false;
    for (int i = 0; i < types.length; i++)
      if (args[i] != null && !wrap(types[i]).isInstance(args[i]))
        return false;
    return true;
  }

  private static Class<?> wrap(Class<?> c)
  {
    if (!c.isPrimitive()) return c;
    if (c == int.class) return Integer.class;
    if (c == boolean.class) return Boolean.class;
    if (c == long.class) return Long.class;
    if (c == double.class) return Double.class;
    return c;
  }

}
