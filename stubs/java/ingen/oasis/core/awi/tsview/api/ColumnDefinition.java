// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.tsview.api;

/** A column of a web grid: its name, label, type, width and dropdown. */
public abstract class ColumnDefinition
{
  public String getName() { return getClass().getSimpleName(); }
  public String getLabel() { return getName(); }
  public String getColumnType() { return "Text"; }
  public int getDefaultWidth() { return 100; }
  /** The IBOMDropdown class offering this column's values, or null. */
  public String getDropdownClass() { return null; }
}
