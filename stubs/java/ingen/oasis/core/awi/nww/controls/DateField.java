// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.controls;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A web date control. */
public class DateField extends Control
{
  static final String[] FORMATS = { "MM/dd/yyyy", "MM/dd/yy", "yyyy-MM-dd", "MM-dd-yyyy", "MM-dd-yy", "MMddyyyy", "MMM dd, yyyy" };

  /** Parses a date typed in any of the usual forms; null when blank or not a date. */
  public static Date parseDate(String str)
  {
    if (str == null || str.trim().isEmpty())
      return null;
    for (String strFormat : FORMATS)
    {
      SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
      sdf.setLenient(false);
      ParsePosition pp = new ParsePosition(0);
      Date d = sdf.parse(str.trim(), pp);
      if (d != null && pp.getIndex() == str.trim().length())
        return d;
    }
    return null;
  }

  /** The date as the first of the usual forms (MM/dd/yyyy); "" when null. */
  public static String formatDate(Date d)
  {
    return d == null ? "" : new SimpleDateFormat(FORMATS[0]).format(d);
  }

  @Override
  public Object getNativeValue()
  {
    return parseDate(getStringValue());
  }

  @Override
  public void setNativeValue(Object o)
  {
    setStringValue(o instanceof Date ? formatDate((Date)o) : o == null ? null : String.valueOf(o));
  }
}
