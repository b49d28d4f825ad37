// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.tsview.api;

import istad.print.Styles;

import java.awt.Color;

/** A column of a web grid: its name, label, type, width and dropdown. */
public abstract class ColumnDefinition
{
  /** Formats cell values (dates, money). */
  protected static final Styles styles = Styles.getInstance();
  /** The background of a cell whose value breaks a shipping rule. */
  protected static final String COLOR_SHIPMENT_ERROR = "#FFC7CE";

  public String getName() { return getClass().getSimpleName(); }
  public String getLabel() { return getName(); }
  public String getColumnType() { return "Text"; }
  public int getDefaultWidth() { return 100; }
  /** The IBOMDropdown class offering this column's values, or null. */
  public String getDropdownClass() { return null; }
  /** "Y" when the column's cells may be edited, "N" when not. */
  public String getEditable() { return "Y"; }

  /** The color as web text, "#rrggbb" (null stays null). */
  protected String convert(Color c) {
    return c == null ? null : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }
}
