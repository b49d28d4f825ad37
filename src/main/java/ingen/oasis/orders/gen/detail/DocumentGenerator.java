/*
 * Extends the report builder's document generator for the order detail report. It adds a static
 * helper that turns a cube group key into the text of a total line.
 */
package ingen.oasis.orders.gen.detail;

import istad.chs.UserContext;

/**
 * Document generator of the order detail report (OrderDetailGenerator): the report builder's
 * generator, with the text shown on a group's total line.
 */
public class DocumentGenerator extends ingen.oasis.reports2.srb.gen.dg.DocumentGenerator {

    public DocumentGenerator(UserContext context) {
        super(context);
    }

    /**
     * Turns a cube group key, a list of "Field=value" entries each ended by ";", into the text of
     * its total line: the values joined by " / ". For example "Region=East;Dept=5;" gives
     * "East / 5". Blank values are left out.
     */
    public static String formatGroupValue(String strKey) {
        StringBuilder sb = new StringBuilder();
        // A null key reads as empty. split drops trailing empty pieces, so the final ";" adds no
        // entry.
        for (String strEntry : (strKey == null ? "" : strKey).split(";")) {
            int nEquals = strEntry.indexOf('=');
            // Only the first "=" separates name from value, so "Note=a=b" gives "a=b". An entry
            // with no "=" is kept whole, so "Total" gives "Total".
            String strValue = (nEquals < 0 ? strEntry : strEntry.substring(nEquals + 1)).trim();
            if (strValue.length() > 0) {
                if (sb.length() > 0)
                    sb.append(" / ");
                sb.append(strValue);
            }
        }
        return sb.toString();
    }
}
