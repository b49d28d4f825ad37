// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.table;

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
    if (c != null && BigDecimal.class.isAssignableFrom(c))
      return ColumnDefinition.CURRENCY;
    if (c != null && Date.class.isAssignableFrom(c))
      return java.sql.Timestamp.class.isAssignableFrom(c) ? ColumnDefinition.DATE_TIME : ColumnDefinition.DATE;
    return ColumnDefinition.TEXT;
  }
}
