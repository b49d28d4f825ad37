// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.IControlUIFactory;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.controls.Control;
import ingen.oasis.core.awi.nww.controls.DateField;
import ingen.oasis.core.awi.nww.controls.GraphControl;
import ingen.oasis.core.awi.nww.controls.LabeledComboBox;
import ingen.oasis.core.awi.nww.controls.LabeledTimeframe;
import ingen.oasis.core.awi.nww.controls.PanelControl;
import ingen.oasis.core.awi.nww.controls.TableControl;

import istad.chs.UserContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Makes the controls a layout file lists. A layout is an XML file (named *.xml or *.jsp) beside the
 * class that names it (or at that path from the class path root):
 * <pre>
 * &lt;Page title="..." data="an IControlData class (optional)"&gt;
 *   &lt;Control name="InvoiceNumber" type="text" caption="Invoice #" data="InvoiceNumber" find="$T.InvoiceNumber like $L"/&gt;
 *   ...
 * &lt;/Page&gt;
 * </pre>
 * type is one of text (default), label, check, hidden, button, combo (attribute model = an IComboModel class),
 * timeframe, date, table, graph, panel (attribute layout = a layout file, or class = a Panel class); class
 * alone names any IControlNWW or IControlUIFactory class. Other attributes: caption, value, data (the
 * value's name in the control data; default the control's name), format, css, editable, align,
 * command (button), find, column, keeper (finds), get (a path of the control data's getters whose
 * value the control shows), each/eachKey/eachCaption/eachValue (a control per item of a list of the
 * control data, see each()).
 */
public abstract class AControlFactory
{
  protected boolean isSuppressed(String strName)
  {
    return false;
  }

  /** Reads a layout file: beside the owner class first, then from the class path root. */
  public static Element readLayout(String strLayout, Class<?> owner) throws Exception
  {
    InputStream is = owner == null ? null : owner.getResourceAsStream(strLayout);
    if (is == null)
      is = AControlFactory.class.getClassLoader().getResourceAsStream(strLayout.startsWith("/") ? strLayout.substring(1) : strLayout);
    if (is == null)
      throw new Exception("Layout not found: " + strLayout + (owner == null ? "" : " (beside " + owner.getName() + ")"));
    try (InputStream in = is)
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
  }

  /** Makes the controls of a layout into the registry, in layout order. */
  public List<IControlNWW> createControls(String strLayout, Class<?> owner, IControlRegistry cr, IControl parent) throws Exception
  {
    List<IControlNWW> al = new ArrayList<>();
    Element root = readLayout(strLayout, owner);
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element) || !"Control".equals(n.getNodeName()))
        continue;
      Map<String, String> attrs = new LinkedHashMap<>();
      NamedNodeMap nm = n.getAttributes();
      for (int i = 0; i < nm.getLength(); i++)
        attrs.put(nm.item(i).getNodeName(), nm.item(i).getNodeValue());
      String strName = attrs.get("name");
      if (isSuppressed(strName))
        continue;
      if (attrs.containsKey("each"))
        for (Map<String, String> a : each(attrs, cr.getControlData()))
          al.add(createControl(a, owner, parent, cr));
      else
        al.add(createControl(attrs, owner, parent, cr));
    }
    return al;
  }

  private IControlNWW createControl(Map<String, String> attrs, Class<?> owner, IControl parent, IControlRegistry cr) throws Exception
  {
    IControlNWW c = createControl(attrs, owner, parent);
    c.initControl(this, cr, new OCSS_StyleSet());
    if (attrs.get("name") != null && cr instanceof ControlRegistry)
      ((ControlRegistry)cr).put(attrs.get("name"), c);
    return c;
  }

  /**
   * A control the page makes once per item of a list of its control data (attribute each = the
   * getter, e.g. "AllSalesAccounts" for getAllSalesAccounts(), or a path of getters such as
   * "RMA.Lines"; a value that is no list is one item; "Rows/SplitRows" is the items that
   * getSplitRows(row) gives for each of getRows()): named "name:item" ("{}" in its name or other
   * attributes stands for the item, e.g. "Sel-{}"), the item being the value of its getter eachKey
   * when given (e.g. "LineUID"; "DistributorID:Role" joins two), captioned and valued by eachCaption
   * and eachValue when given (see call()). With eachIf, only the items for which that method of the
   * control data answers true.
   */
  private static List<Map<String, String>> each(Map<String, String> attrs, Object cd) throws Exception
  {
    List<Map<String, String>> al = new ArrayList<>();
    String[] path = attrs.get("each").split("/");
    List<Object> items = list(getProperty(cd, path[0]));
    for (int i = 1; i < path.length; i++)
    {
      List<Object> next = new ArrayList<>();
      for (Object o : items)
        next.addAll(list(call(cd, path[i], o, o)));
      items = next;
    }
    for (Object o : items)
    {
      Object item = o;
      if (attrs.containsKey("eachKey"))
      {
        java.util.StringJoiner key = new java.util.StringJoiner(":");
        for (String strGetter : attrs.get("eachKey").split(":"))
          key.add(String.valueOf(getProperty(o, strGetter)));
        item = key.toString();
      }
      if (attrs.containsKey("eachIf") && !Boolean.TRUE.equals(call(cd, attrs.get("eachIf"), o, item)))
        continue;
      Map<String, String> a = new LinkedHashMap<>(attrs);
      a.remove("each");
      for (Map.Entry<String, String> e : a.entrySet())
        e.setValue(e.getValue().replace("{}", String.valueOf(item)));
      if (!attrs.get("name").contains("{}"))
        a.put("name", attrs.get("name") + ":" + item);
      String strCaption = attrs.containsKey("eachCaption") ? String.valueOf(call(cd, attrs.get("eachCaption"), o, item)) : String.valueOf(item);
      a.put("caption", strCaption + (attrs.containsKey("caption") ? " " + attrs.get("caption") : ""));
      if (attrs.containsKey("eachValue"))
        a.put("value", String.valueOf(call(cd, attrs.get("eachValue"), o, item)));
      al.add(a);
    }
    return al;
  }

  private static List<Object> list(Object o)
  {
    List<Object> al = new ArrayList<>();
    if (o instanceof Object[])
      al.addAll(java.util.Arrays.asList((Object[])o));
    else if (o instanceof Iterable)
      ((Iterable<?>)o).forEach(al::add);
    else
      al.add(o);
    return al;
  }

  /**
   * The value of a path of getters on an object: "RMA.Lines" is o.getRMA().getLines(); a getter that
   * takes the user context (e.g. getUserSearchTagModel(context)) gets the control data's.
   */
  public static Object getProperty(Object o, String strPath) throws Exception
  {
    UserContext context = o instanceof IControlData ? ((IControlData)o).getContext() : null;
    for (String strGetter : strPath.split("\\."))
      o = get(o, strGetter, context);
    return o;
  }

  private static Object get(Object o, String strGetter, UserContext context) throws Exception
  {
    java.lang.reflect.Method m;
    try
    {
      m = o.getClass().getMethod("get" + strGetter);
    }
    catch (NoSuchMethodException ex)
    {
      if (context == null)
        throw ex;
      m = o.getClass().getMethod("get" + strGetter, UserContext.class);
      m.setAccessible(true);
      return m.invoke(o, context);
    }
    m.setAccessible(true);
    return m.invoke(o);
  }

  /**
   * Calls the control data's method get/is + name for an item of each(): with the item itself where
   * the method takes it (e.g. getAcknowledge(row)), else with its key (e.g. getSalesAccountFullName(id));
   * a UserContext first parameter gets the control data's, and "Name(arg)" hands arg as a second
   * argument (getOrderRowValue(row, "QTY")). Without such a method, a path of the item's getters.
   */
  private static Object call(Object cd, String strMethod, Object o, Object item) throws Exception
  {
    String[] astr = strMethod.split("[()]");
    for (java.lang.reflect.Method m : cd.getClass().getMethods())
    {
      Class<?>[] types = m.getParameterTypes();
      int nContext = types.length > 0 && types[0] == UserContext.class ? 1 : 0;
      if (!m.getName().equals("get" + astr[0]) && !m.getName().equals("is" + astr[0]) || types.length != nContext + astr.length
        || !types[nContext].isInstance(o) && types[nContext] != String.class)
        continue;
      Object[] args = new Object[types.length];
      if (nContext == 1)
        args[0] = ((IControlData)cd).getContext();
      args[nContext] = types[nContext].isInstance(o) ? o : String.valueOf(item);
      if (astr.length > 1)
        args[nContext + 1] = astr[1];
      return m.invoke(cd, args);
    }
    return getProperty(o, strMethod);
  }

  /** Makes one control from its layout attributes. */
  public IControlNWW createControl(Map<String, String> attrs, Class<?> owner, IControl parent) throws Exception
  {
    String strType = attrs.getOrDefault("type", "text");
    String strClass = attrs.get("class");
    Object o;
    if (strClass != null && !"panel".equals(strType))
    {
      o = Class.forName(strClass).getDeclaredConstructor().newInstance();
      if (o instanceof IControlUIFactory)
        o = ((IControlUIFactory)o).getNWWComponent();
    }
    else
    {
      switch (strType)
      {
        case "combo": o = new LabeledComboBox(); break;
        case "timeframe": o = new LabeledTimeframe(); break;
        case "date": o = new DateField(); break;
        case "table": o = new TableControl(); break;
        case "graph": o = new GraphControl(); break;
        case "panel": o = new PanelControl(); break;
        default: o = new Control(); break;
      }
    }
    if (o instanceof Control)
      ((Control)o).configure(attrs, owner, parent);
    return (IControlNWW)o;
  }
}
