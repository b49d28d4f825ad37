// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.data;

import istad.chs.UserContext;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import norian.xml.doc.IXMLNode;

/**
 * A table of string cells with typed columns (0 text, 1 currency, 4 number; others as text),
 * which it totals, groups, filters and sorts. Saved to an XML node as Column, Alias and Row children.
 */
public class TableData
{
  private final List<Object> alDefinitions = new ArrayList<>();
  private final List<Object> alNames = new ArrayList<>();
  private final Map<String, String> hmAliases = new HashMap<>();
  private final List<Row> alRows = new ArrayList<>();

  /** A row: cells by column index; reading past the end gives null, setting past it pads. */
  public static class Row extends ArrayList<Object>
  {
    public Row() { }
    public Row(TableData table) { }

    @Override
    public Object get(int n)
    {
      return n < size() ? super.get(n) : null;
    }

    @Override
    public Object set(int n, Object o)
    {
      while (size() <= n)
        add(null);
      return super.set(n, o);
    }
  }

  public TableData() { }

  /** Reads a table saved by save(IXMLNode). */
  public TableData(IXMLNode node)
  {
    for (IXMLNode n : node.getChildren())
    {
      String strName = n.getNodeName();
      if ("Column".equals(strName))
        addColumn(Integer.parseInt(n.getAttributeValue("Type")), n.getAttributeValue("Name"));
      else if ("Alias".equals(strName))
        addAliasToColumn(n.getAttributeValue("Column"), n.getAttributeValue("Name"));
      else if ("Row".equals(strName))
      {
        Row row = addRow();
        for (int c = 0; c < getColumnCount(); c++)
          row.add(n.getAttributeValue("C" + c));
      }
    }
  }

  /** The rows a query finds: a column per result column (decimals as currency, integers as numbers, the rest as text). */
  public TableData(UserContext context, String strSQL) throws SQLException
  {
    try (Statement st = context.getAnyConnection().createStatement(); ResultSet rs = st.executeQuery(strSQL))
    {
      ResultSetMetaData md = rs.getMetaData();
      for (int c = 1; c <= md.getColumnCount(); c++)
      {
        int nType = md.getColumnType(c);
        boolean bDecimal = nType == Types.DECIMAL || nType == Types.NUMERIC || nType == Types.DOUBLE || nType == Types.FLOAT || nType == Types.REAL;
        boolean bInteger = nType == Types.INTEGER || nType == Types.BIGINT || nType == Types.SMALLINT || nType == Types.TINYINT;
        addColumn(bDecimal ? 1 : bInteger ? 4 : 0, md.getColumnLabel(c));
      }
      while (rs.next())
      {
        Row row = addRow();
        for (int c = 1; c <= md.getColumnCount(); c++)
        {
          Object o = rs.getObject(c);
          row.add(o == null ? null : o instanceof BigDecimal ? ((BigDecimal)o).toPlainString() : o.toString());
        }
      }
    }
  }

  public void save(IXMLNode node)
  {
    for (int c = 0; c < getColumnCount(); c++)
    {
      IXMLNode n = node.addNew();
      n.setNodeName("Column");
      n.setAttribute("Type", String.valueOf(alDefinitions.get(c)));
      n.setAttribute("Name", String.valueOf(alNames.get(c)));
    }
    for (Map.Entry<String, String> e : hmAliases.entrySet())
    {
      IXMLNode n = node.addNew();
      n.setNodeName("Alias");
      n.setAttribute("Name", e.getKey());
      n.setAttribute("Column", e.getValue());
    }
    for (Row row : alRows)
    {
      IXMLNode n = node.addNew();
      n.setNodeName("Row");
      for (int c = 0; c < row.size(); c++)
        if (row.get(c) != null)
          n.setAttribute("C" + c, String.valueOf(row.get(c)));
    }
  }

  /** A column added to a table with rows starts blank in each (cells a row holds past the named columns stay after it). */
  public void addColumn(int nDefinition, String strName)
  {
    for (Row row : alRows)
      if (row.size() > alNames.size())
        row.add(alNames.size(), null);
    alDefinitions.add(nDefinition);
    alNames.add(strName);
  }

  public void addColumn(Integer nDefinition, String strName)
  {
    addColumn(nDefinition.intValue(), strName);
  }

  public void addToColumnDefinitions(List<Object> al) { alDefinitions.addAll(al); }
  public void addToColumnValues(List<Object> al) { alNames.addAll(al); }
  public List<Object> getColumnDefinitions() { return alDefinitions; }
  public List<Object> getColumnValues() { return alNames; }
  public int getColumnCount() { return alNames.size(); }

  /**
   * Lets a column also be found by another name: in this table, and in tables made later from its
   * rows (such as totals built column by column), which know the alias too.
   */
  public void addAliasToColumn(String strColumn, String strAlias)
  {
    hmAliases.put(strAlias, strColumn);
    synchronized (ALIASES)
    {
      ALIASES.computeIfAbsent(strAlias, k -> new java.util.LinkedHashSet<>()).add(strColumn);
    }
  }

  private static final Map<String, java.util.Set<String>> ALIASES = new HashMap<>();

  /** The index of a column by name (any case) or alias; -1 when there is none. */
  public int getColumnIndex(String strName)
  {
    String str = alNames.contains(strName) || !hmAliases.containsKey(strName) ? strName : hmAliases.get(strName);
    int n = alNames.indexOf(str);
    for (int i = 0; n < 0 && str != null && i < alNames.size(); i++)
      if (str.equalsIgnoreCase(String.valueOf(alNames.get(i))))
        n = i;
    if (n < 0 && !hmAliases.containsKey(strName))
      synchronized (ALIASES)
      {
        for (String strColumn : ALIASES.getOrDefault(strName, java.util.Collections.emptySet()))
          if (n < 0)
            n = alNames.indexOf(strColumn);
      }
    return n;
  }

  public Row addRow()
  {
    Row row = new Row(this);
    alRows.add(row);
    return row;
  }

  public void addRow(Row row) { alRows.add(row); }
  public List<Row> getRows() { return alRows; }
  public int getRowCount() { return alRows.size(); }

  public Object getValueAt(int nRow, int nCol)
  {
    return alRows.get(nRow).get(nCol);
  }

  /** Reads a cell such as "$1,234.50" or "(12.00)" as a number; null when not a number. */
  public static BigDecimal toBD(Object o)
  {
    if (o == null)
      return null;
    if (o instanceof BigDecimal)
      return (BigDecimal)o;
    String str = o.toString().trim();
    boolean bNeg = str.startsWith("(") && str.endsWith(")") || str.startsWith("-");
    str = str.replaceAll("[^0-9.]", "");
    if (str.isEmpty() || str.equals("."))
      return null;
    BigDecimal bd = new BigDecimal(str);
    return bNeg ? bd.negate() : bd;
  }

  /** The sum of a column over all rows. */
  public BigDecimal getTableTotalForBD(String strColumn)
  {
    BigDecimal bd = BigDecimal.ZERO;
    int n = getColumnIndex(strColumn);
    if (n >= 0)
      for (Row row : alRows)
      {
        BigDecimal bdV = toBD(row.get(n));
        if (bdV != null)
          bd = bd.add(bdV);
      }
    return bd;
  }

  /**
   * A table with a row per value of the column (";" separates values), totalling the currency and
   * number columns; each other column holds the distinct values of the row's group (";" separated).
   */
  public TableData getTotalTableForColumn(String strColumn)
  {
    int nKey = getColumnIndex(strColumn);
    if (nKey < 0)
      return null;
    TableData table = new TableData();
    table.hmAliases.putAll(hmAliases);
    table.addColumn(0, strColumn);
    List<Integer> alTotals = new ArrayList<>();
    for (int c = 0; c < getColumnCount(); c++)
      if (c != nKey && isTotalable(c))
      {
        alTotals.add(c);
        table.addColumn((Integer)alDefinitions.get(c), (String)alNames.get(c));
      }
    List<Integer> alOthers = new ArrayList<>();
    for (int c = 0; c < getColumnCount(); c++)
      if (c != nKey && !isTotalable(c))
      {
        alOthers.add(c);
        table.addColumn((Integer)alDefinitions.get(c), (String)alNames.get(c));
      }
    Map<String, Row> hm = new LinkedHashMap<>();
    for (Row row : alRows)
      for (String strKey : keys(row.get(nKey)))
      {
        Row rowT = hm.computeIfAbsent(strKey, k -> { Row r = table.addRow(); r.add(k); return r; });
        for (int i = 0; i < alTotals.size(); i++)
        {
          BigDecimal bd = toBD(row.get(alTotals.get(i)));
          BigDecimal bdT = toBD(rowT.get(i + 1));
          rowT.set(i + 1, bd == null ? rowT.get(i + 1) : bdT == null ? bd.toPlainString() : bdT.add(bd).toPlainString());
        }
        for (int i = 0; i < alOthers.size(); i++)
        {
          int n = alTotals.size() + 1 + i;
          String str = row.get(alOthers.get(i)) == null ? "" : String.valueOf(row.get(alOthers.get(i))).trim();
          Object o = rowT.get(n);
          rowT.set(n, o == null || String.valueOf(o).isEmpty() ? str : str.isEmpty() || keys(o).contains(str) ? o : o + ";" + str);
        }
      }
    return table;
  }

  /** The rows whose column holds the value (";" separates values in a cell). */
  public TableData getTableForSelection(String strColumn, String strValue)
  {
    int n = getColumnIndex(strColumn);
    if (n < 0)
      return null;
    TableData table = copyColumns();
    for (Row row : alRows)
      if (keys(row.get(n)).contains(strValue == null ? "" : strValue.trim()))
        table.addRow(row);
    return table;
  }

  /** The rows sorted by a column (numbers by value, else text). */
  public TableData getSortedTable(String strColumn, boolean bAscending)
  {
    TableData table = copyColumns();
    table.alRows.addAll(alRows);
    int n = getColumnIndex(strColumn);
    if (n >= 0)
    {
      Comparator<Row> cmp = (a, b) -> {
        BigDecimal bdA = toBD(a.get(n)), bdB = toBD(b.get(n));
        if (bdA != null && bdB != null)
          return bdA.compareTo(bdB);
        return String.valueOf(a.get(n)).compareTo(String.valueOf(b.get(n)));
      };
      table.alRows.sort(bAscending ? cmp : cmp.reversed());
    }
    return table;
  }

  public TableData getTableForFirstN(int nCount)
  {
    TableData table = copyColumns();
    table.alRows.addAll(alRows.subList(0, Math.min(nCount, alRows.size())));
    return table;
  }

  private boolean isTotalable(int c)
  {
    Object o = alDefinitions.get(c);
    return Integer.valueOf(1).equals(o) || Integer.valueOf(4).equals(o);
  }

  private TableData copyColumns()
  {
    TableData table = new TableData();
    table.alDefinitions.addAll(alDefinitions);
    table.alNames.addAll(alNames);
    table.hmAliases.putAll(hmAliases);
    return table;
  }

  private static List<String> keys(Object o)
  {
    List<String> al = new ArrayList<>();
    for (String str : String.valueOf(o == null ? "" : o).split(";"))
      al.add(str.trim());
    return al;
  }
}
