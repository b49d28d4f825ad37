// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import ingen.oasis.core.awi.nww.controls.Control;
import ingen.oasis.core.awi.nww.controls.DateField;
import ingen.oasis.core.awi.nww.controls.LabeledComboBox;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norian.cd.ICDContext;

/**
 * The SQL of a find panel. Each control of the panel with a value adds its layout attribute find, a
 * condition template: $T is the table alias, $V the value as text ('7001': a numeric column compares
 * it as a number), $L the value for LIKE ("*" as "%", "%" added), $A the value list "('a','b')"
 * (values separated by "," or ";"; none gives no condition), $C a date range
 * "from:to" (or "Today", "N days") on the column named by the attribute column, $Opportunity the
 * opportunity of a value "representatives:opportunity" (its representatives for $A). A control with
 * the attribute keeper (an IFindKeeper class) checks each loaded object instead.
 */
public class FindQuery
{
  private final IControlRegistry cr;
  private final String strTable;
  private final String strAlias;
  private final List<String> alWhere = new ArrayList<>();
  private final List<Object[]> alKeepers = new ArrayList<>();
  private String strSelectList = "*";
  private Map<String, Boolean> hmDistinct;

  public FindQuery(ICDContext context, IControlRegistry cr, String strTable, String strAlias)
  {
    this.cr = cr;
    this.strTable = strTable;
    this.strAlias = strAlias;
  }

  public void setSelectList(String str) { strSelectList = str; }
  /** Columns whose distinct combinations are counted. */
  public void setDistinctForCountList(HashMap<String, Boolean> hm) { hmDistinct = hm; }

  /** Builds the conditions from the control and its children; false when there is none. */
  public boolean buildWhere(IControl ctrl) throws Exception
  {
    alWhere.clear();
    alKeepers.clear();
    for (IControl c : controls(ctrl))
    {
      if (!(c instanceof Control))
        continue;
      Control k = (Control)c;
      String strValue = value(k);
      if (strValue == null)
        continue;
      if (k.getAttribute("keeper") != null)
        alKeepers.add(new Object[] { Class.forName(k.getAttribute("keeper")).getDeclaredConstructor().newInstance(), k.getNativeValue() });
      if (k.getAttribute("find") != null)
      {
        String str = fill(k.getAttribute("find"), strValue, k.getAttribute("column"));
        if (str != null)
          alWhere.add("(" + str + ")");
      }
    }
    return hasWhere() || hasKeepers();
  }

  public boolean hasWhere() { return !alWhere.isEmpty(); }
  public boolean hasKeepers() { return !alKeepers.isEmpty(); }

  /** Whether every keeper keeps the loaded object. */
  public boolean isKeeper(UserContext context, Object dbo) throws Exception
  {
    for (Object[] ao : alKeepers)
      if (!((IFindKeeper)ao[0]).isKeeper(context, (DBObject)dbo, ao[1]))
        return false;
    return true;
  }

  /** Whether a condition names the order's lines as "line" without a subquery of its own: they are joined then. */
  private boolean joinsLines()
  {
    for (String str : alWhere)
      if (str.matches("(?is).*\\bline\\..*") && !str.matches("(?is).*\\bCHSC_\\w+\\s+line\\b.*"))
        return true;
    return false;
  }

  private String from()
  {
    return " FROM " + strTable + " " + strAlias + (joinsLines() ? " LEFT OUTER JOIN CHSC_POLINE line ON line.DBID = " + strAlias + ".DBID AND line.POID = " + strAlias + ".POID" : "")
      + (alWhere.isEmpty() ? "" : " WHERE " + String.join(" AND ", alWhere));
  }

  public String getSelectQuery()
  {
    return "SELECT " + (joinsLines() ? "DISTINCT " : "") + prefixed(strSelectList) + from();
  }

  public String getCountQuery()
  {
    if (hmDistinct == null || hmDistinct.isEmpty())
      return "SELECT COUNT(*)" + from();
    return "SELECT COUNT(*) FROM (SELECT DISTINCT " + prefixed(String.join(",", hmDistinct.keySet())) + from() + ") t";
  }

  /** The criteria as the user reads them: "caption: value" of each control with a value. */
  public String getVisual(IControl ctrl) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    for (IControl c : controls(ctrl))
      if (c instanceof Control && ((Control)c).getAttribute("find") != null && value((Control)c) != null)
      {
        Control k = (Control)c;
        sb.append(sb.length() > 0 ? ", " : "").append(k.getAttribute("caption") != null ? k.getAttribute("caption") : k.getName())
          .append(": ").append(k.getStringValue());
      }
    return sb.toString();
  }

  /** The control values as "name=value&amp;..." to restore later. */
  public String getPreferences(IControl ctrl) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    for (IControl c : controls(ctrl))
      if (c instanceof Control && c.getName() != null && c.getStringValue() != null && ((Control)c).getAttribute("find") != null)
        sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(c.getName(), StandardCharsets.UTF_8))
          .append('=').append(URLEncoder.encode(c.getStringValue(), StandardCharsets.UTF_8));
    return sb.toString();
  }

  public void setPreferences(IControl ctrl, String str) throws Exception
  {
    if (str == null)
      return;
    for (String strPair : str.split("&"))
    {
      int n = strPair.indexOf('=');
      if (n > 0)
        cr.setControlValue(URLDecoder.decode(strPair.substring(0, n), StandardCharsets.UTF_8), URLDecoder.decode(strPair.substring(n + 1), StandardCharsets.UTF_8));
    }
  }

  private List<IControl> controls(IControl ctrl)
  {
    List<IControl> al = new ArrayList<>();
    al.add(ctrl);
    if (ctrl.getAWWChildren() != null)
      for (IControl c : ctrl.getAWWChildren())
        al.addAll(controls(c));
    return al;
  }

  /** The find value of a control: the SQL of the item of an IFindQuerySQLModel combo, else its text; null when unset. */
  private static String value(Control k)
  {
    String str = k.getStringValue();
    if (k instanceof LabeledComboBox && ((LabeledComboBox)k).getModel() instanceof IFindQuerySQLModel)
      str = ((IFindQuerySQLModel)((LabeledComboBox)k).getModel()).getFindQuerySQL(((LabeledComboBox)k).getSelectedIndex());
    if (str == null || str.trim().isEmpty())
      return null;
    if ("check".equals(k.getType()) && !("Y".equalsIgnoreCase(str) || "true".equalsIgnoreCase(str)))
      return null;
    return str.trim();
  }

  private String fill(String strTemplate, String strValue, String strColumn)
  {
    String str = strTemplate.replace("$T", strAlias);
    if (str.contains("$C"))
    {
      String strRange = range(strColumn == null ? strAlias + ".Date" : strColumn.replace("$T", strAlias), strValue);
      if (strRange == null)
        return null;
      str = str.replace("$C", strRange);
    }
    if (str.contains("$Opportunity"))
    {
      int n = strValue.lastIndexOf(':');
      str = str.replace("$Opportunity", quote(n < 0 ? "" : strValue.substring(n + 1).trim()));
      strValue = n < 0 ? strValue : strValue.substring(0, n);
    }
    if (str.contains("$A"))
    {
      List<String> al = new ArrayList<>();
      for (String strV : strValue.split("[,;]"))
        if (!strV.trim().isEmpty())
          al.add(quote(strV.trim()));
      if (al.isEmpty())
        return null;
      str = str.replace("$A", "(" + String.join(",", al) + ")");
    }
    String strLike = strValue.replace('*', '%');
    // a conditioned PO number is matched in its conditioned form, as the Swing find's PO field gives it
    if (str.toUpperCase().contains("CONDITIONEDPONUMBER"))
      strLike = istad.chs.orders.Util.conditionPONP(strLike);
    return str.replace("$L", quote(strLike.endsWith("%") ? strLike : strLike + "%")).replace("$V", quote(strValue));
  }

  /** "col >= DATE 'from' AND col < DATE 'to + 1'" for "from:to", "Today" or "N days". */
  private static String range(String strColumn, String strValue)
  {
    Date dFrom = null, dTo = null;
    String str = strValue.trim().toLowerCase();
    Calendar cal = Calendar.getInstance();
    if (str.equals("today") || str.matches("\\d+ days?"))
    {
      int n = str.equals("today") ? 0 : Integer.parseInt(str.split(" ")[0]);
      cal.add(Calendar.DATE, -n);
      dFrom = cal.getTime();
    }
    else
    {
      String[] astr = strValue.split(":", -1);
      dFrom = DateField.parseDate(astr[0]);
      dTo = astr.length > 1 ? DateField.parseDate(astr[1]) : null;
    }
    if (dFrom == null && dTo == null)
      return null;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    List<String> al = new ArrayList<>();
    if (dFrom != null)
      al.add(strColumn + " >= DATE '" + sdf.format(dFrom) + "'");
    if (dTo != null)
    {
      cal.setTime(dTo);
      cal.add(Calendar.DATE, 1);
      al.add(strColumn + " < DATE '" + sdf.format(cal.getTime()) + "'");
    }
    return String.join(" AND ", al);
  }

  private String prefixed(String strList)
  {
    List<String> al = new ArrayList<>();
    for (String str : strList.split(","))
      al.add(str.trim().contains(".") || str.trim().equals("*") ? str.trim() : strAlias + "." + str.trim());
    return String.join(", ", al);
  }

  private static String quote(String str)
  {
    return "'" + str.replace("'", "''") + "'";
  }
}
