// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.table;

import ingen.oasis.core.awi.HostCalls;

import java.math.BigDecimal;
import java.util.Date;

import norian.iui.table2.ColumnDefinition;

/** Maps the value class of a Swing table column to the column type of the web tables. */
public class OldColumnDefToNew
{
  private static final OldColumnDefToNew INSTANCE = new OldColumnDefToNew();

  public static OldColumnDefToNew getInstance() { return INSTANCE; }

  public ColumnDefinition getNewColumnDef(Class<?> c)
  {
    String str = "TEXT";
    if (c != null && BigDecimal.class.isAssignableFrom(c))
      str = "CURRENCY";
    else if (c != null && Date.class.isAssignableFrom(c))
      str = java.sql.Timestamp.class.isAssignableFrom(c) ? "DATE_TIME" : "DATE";
    return (ColumnDefinition)HostCalls.field(ColumnDefinition.class, str);
  }
}
