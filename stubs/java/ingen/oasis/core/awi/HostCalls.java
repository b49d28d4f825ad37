// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The few calls this part makes on other parts' classes (JSON, XML nodes, the user context), made by
 * name, so that this part builds while those classes are still being written. Each is the plain
 * call the project's own code makes on those classes.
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

  /** A public static field, e.g. a constant. */
  public static Object field(Class<?> c, String strName)
  {
    try
    {
      return c.getField(strName).get(null);
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(c.getName() + "." + strName + ": " + ex, ex);
    }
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

  // XML nodes (norian.xml.doc.IXMLNode)
  public static Object xmlAddChild(Object node, String strName)
  {
    Object child = call(node, "addNew");
    call(child, "setNodeName", strName);
    return child;
  }

  /** Parses XML text into a node (DocReader). */
  public static norian.xml.doc.IXMLNode xmlParse(String strXML)
  {
    Object reader = callStatic(norian.xml.doc.DocReader.class, "getInstance");
    return (norian.xml.doc.IXMLNode)call(reader, "parse", strXML, Boolean.TRUE);
  }

  /** Writes a node as XML text (DocWriter). */
  public static String xmlString(Object node)
  {
    return (String)call(callStatic(norian.xml.doc.DocWriter.class, "getInstance"), "getString", node);
  }

  /** A new empty node named strName. */
  public static norian.xml.doc.IXMLNode xmlNew(String strName)
  {
    Object node = new norian.xml.doc.XMLNode();
    call(node, "setNodeName", strName);
    return (norian.xml.doc.IXMLNode)node;
  }

  /** Map to XML text and back (norian.xml.HashMap), the form metric parameters are kept in. */
  public static String mapToXml(java.util.Map<String, String> hm)
  {
    return (String)callStatic(norian.xml.HashMap.class, "getXML", hm);
  }

  @SuppressWarnings("unchecked")
  public static java.util.Map<String, String> mapFromXml(String strXML)
  {
    return (java.util.Map<String, String>)callStatic(norian.xml.HashMap.class, "getMapFromXml", strXML);
  }

  public static List<Object> xmlChildren(Object node)
  {
    List<Object> al = new ArrayList<>();
    Object o = call(node, "getChildren");
    if (o instanceof Iterable)
      for (Object c : (Iterable<?>)o)
        al.add(c);
    return al;
  }
}
