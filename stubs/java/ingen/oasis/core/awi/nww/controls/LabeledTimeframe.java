// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import java.util.Date;

/** A web date range control; its value is "from:to" (either side may be blank). */
public class LabeledTimeframe extends Control
{
  /** The start (index 0) or end (index 1) date of the range, or null. */
  public Date getDate(int nIndex)
  {
    String str = getStringValue();
    if (str == null)
      return null;
    String[] astr = str.split(":", -1);
    return nIndex < astr.length ? DateField.parseDate(astr[nIndex]) : null;
  }
}
