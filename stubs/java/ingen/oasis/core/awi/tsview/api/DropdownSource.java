// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.tsview.api;

/** A named source of values for grid dropdowns. */
public abstract class DropdownSource
{
  public abstract String getName();
}
