/*
 * Builds plain-text notes for a purchase order, chosen by its action code: 2 gives release notes,
 * 3 gives change notes, and any other code gives an empty string. Release notes either give a
 * fixed sentence for orders with lot or overage lines or total the sell value released now. Change
 * notes list the lines added or changed in the current revision, then any ship-to address or
 * freight change against the newest earlier revision found in history. The isDiff overloads, parse
 * and contains do null-tolerant comparisons and a token-level diff of catalog numbers. Money
 * amounts are formatted through Styles.CFormat.
 */
package ingen.oasis.orders.util;

import static istad.util.StringExtras.isBlankNULL;
import static istad.util.StringExtras.isEqualNULL;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.Constants;
import istad.print.Styles;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashSet;

import norian.util.NString;

public class ChangeOrderNotes {
    Styles styles = Styles.getInstance();
    istad.chs.orders.CHSC_PO po;
    public ChangeOrderNotes(istad.chs.orders.CHSC_PO po) {
        this.po = po;
    }
    public String getChangeNotes(istad.chs.UserContext context) throws SQLException
    {
        String str = "";
        if      (po.getAction() == 2) str = getReleaseOnlyNotes(context);
        else if (po.getAction() == 3) str = getChangeOnlyNotes(context);
        return str;
    }
    protected String getChangeOnlyNotes(istad.chs.UserContext context) throws SQLException
    {
        // Line notes always come before the address and freight notes.
        if (po.isSell())
            return getLineChangeOnlyNotes(context) + getAddressAndFreightChangeOnlyNotes(context);
        else
            return getLineChangeOnlyNotes(context) + getAddressAndFreightChangeOnlyNotes(context);
    }
    protected String getAddressAndFreightChangeOnlyNotes(istad.chs.UserContext context) throws SQLException
    {
        String strAddress = "";
        istad.chs.orders.CHSC_PO poHistory = null;
        // Walks back from the revision before the current one and stops at the first revision
        // found in history. At revision 5, with history only for revision 3, it tries 4 and then
        // finds 3. If nothing is found down to revision 0, the method returns an empty string.
        for (int nRev = po.getRevision() - 1; poHistory == null && nRev >= 0; nRev--)
            poHistory = istad.chs.orders.CHSC_PO_HISTORY.getPOFromHistory(
                    context, po.getDBID(), po.getPOID(), nRev);
        if (poHistory != null) {
            // A difference in any single field makes the method print the whole current address.
            // Optional parts such as CO, second line, county and country are left out when blank.
            if (isDiff(poHistory.getShipName(), po.getShipName()) ||
                    isDiff(poHistory.getShipCO(),   po.getShipCO())   ||
                    isDiff(poHistory.getShipLine1(),po.getShipLine1())   ||
                    isDiff(poHistory.getShipLine2(),po.getShipLine2())   ||
                    isDiff(poHistory.getShipCity(), po.getShipCity())   ||
                    isDiff(poHistory.getShipState(),po.getShipState())   ||
                    isDiff(poHistory.getShipZip(),  po.getShipZip())   ||
                    isDiff(poHistory.getShipCounty(),po.getShipCounty())   ||
                    isDiff(poHistory.getShipCountry(),po.getShipCountry()))
            {
                strAddress += "Please change the ship to address as follows:\n";
                strAddress += "Name: " + po.getShipName()     + "\n";
                if (!isBlankNULL(po.getShipCO()))
                    strAddress += "CO:   " + po.getShipCO()   + "\n";
                strAddress += "Line: " + po.getShipLine1()    + "\n";
                if (!isBlankNULL(po.getShipLine2()))
                    strAddress += "Line: " + po.getShipLine2()+ "\n";
                strAddress += "CSZ:  " + po.getShipCity() + " " + po.getShipState() + " " + po.getShipZip() + "\n";
                if (!isBlankNULL(po.getShipCounty()))
                    strAddress += "CNTY: " + po.getShipCounty() + "\n";
                if (!isBlankNULL(po.getShipCountry()))
                    strAddress += "CTRY: " + po.getShipCountry() + "\n";
            }
            // Only a change in the allowed flag is reported; false is labelled "Prepaid & Add" on
            // both sides.
            if (po.isFreightAllowed(context) != poHistory.isFreightAllowed(context)) {
                String strNow  = (po.isFreightAllowed(context))        ? "Allowed" : "Prepaid & Add";
                String strThen = (poHistory.isFreightAllowed(context)) ? "Allowed" : "Prepaid & Add";
                strAddress += "\nFreight was " + strThen + ". Freight is NOW:  " + strNow + "\n\n";
            }
            if (!isEqualNULL(po.getFreightType(), poHistory.getFreightType())) {
                String strNow  = po.getFreightType();
                String strThen = poHistory.getFreightType();
                strAddress += "\nFreight type was " + strThen + ". Freight type is NOW:  " + strNow + "\n\n";
            }
        }
        return strAddress;
    }
    protected String getLineChangeOnlyNotes(istad.chs.UserContext context) throws SQLException
    {
        String strAdd = "";
        String strChange = "";
        // Collects partner lines reached from action-1 lines so they are not listed again as
        // additions. Because it fills only as the loop visits action-1 lines, a partner at a lower
        // index than its original line is still listed as an addition.
        HashSet hs = new HashSet();

        for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {

            istad.chs.orders.CHSC_POLINE line = po.getLine(nIndex);
            // Only non-blank lines with a positive quantity whose last update belongs to the
            // current revision are described.
            if (!line.isBlank() &&
                    line.getQuantity() > 0 &&
                    line.getLastUpdateRevision() == po.getRevision())
            {
                 // The manufacturer is looked up for every qualifying line. Commission and overage
                 // are shown unless a manufacturer is found and it is resale-only.
                 CHSC_MANUFACTURERS mfg = (CHSC_MANUFACTURERS_Factory.getInstance()).
                     getManufacturer(context, po.getManufacturerID());
                boolean bShowCommission = (mfg == null  || !mfg.isResaleOnly());
                // Action 1 compares a line with its split partner; every other action is treated
                // as an added line.
                switch (line.getLineAction()) {
                case 1: {
                        boolean bHasPricingChange = false;
                        // The current line supplies the "from" values and the partner found by
                        // split line UID supplies the "to" values. With no partner, nothing is
                        // reported and nothing goes into hs.
                        istad.chs.orders.CHSC_POLINE lineNew = po.getLineByUID(line.getSplitLineUID());
                        if (lineNew != null) {
                            // The label and details are written only if at least one compared
                            // field differs.
                            if (isDiff(line.getQuantity(), lineNew.getQuantity()) ||
                                isDiff(line.getReleased(), lineNew.getReleased     ()) ||
                                isDiff(line.getFixtureType(), lineNew.getFixtureType()) ||
                                isDiff(line.getPartNumber(),lineNew.getPartNumber()) ||
                                isDiff(line.getDescription(),lineNew.getDescription()) ||

                                isDiff(line.getSellPrice(),       lineNew.getSellPrice       ()) ||
                                isDiff(line.getCommissionDollars(),lineNew.getCommissionDollars()) ||
                                isDiff(line.getNetPrice(),        lineNew.getNetPrice        ()) ||
                                isDiff(line.getOveragePercent(),  lineNew.getOveragePercent  ()) ||
                                isDiff(line.getOverage(),         lineNew.getOverage         ()))
                            {
                                strChange += "Changes for ";
                                // Set once quantity, released, fixture type or catalog number text
                                // has been written, so catalog and price changes that follow start
                                // on a new line. The overage percent and commission parts do not
                                // add a line break.
                                boolean bNewLine = false;
                                if (line.isLot())
                                    strChange += "LOT ";
                                else if (!isBlankNULL(line.getFixtureType()))
                                    strChange += "type " + line.getFixtureType();
                                else
                                    strChange += "line " + (nIndex+1);
                                strChange += ": ";

                                if (isDiff(line.getQuantity(), lineNew.getQuantity())) {
                                    strChange += "Change_order_quantity_from_" + line.getQuantity() +
                                            "_to_" + lineNew.getQuantity() + "  ";
                                    bNewLine = true;
                                }
                                if (isDiff(line.getReleased(), lineNew.getReleased())) {
                                    strChange += "Change_quantity_released_from_" + line.getReleased() +
                                            "_to_" + lineNew.getReleased() + "  ";
                                    bNewLine = true;
                                }
                                if (isDiff(line.getFixtureType(), lineNew.getFixtureType())) {
                                    strChange += "Change_fixture_type_from_" + line.getFixtureType() +
                                            "_to_" + lineNew.getFixtureType() + "  ";
                                    bNewLine = true;
                                }
                                if (isDiff(line.getPartNumber(),lineNew.getPartNumber())) {
                                    if (bNewLine) strChange += "\n";
                                    // Catalog numbers are compared token by token. "ABC-12 X" and
                                    // "ABC-14 X" give "Remove_'12'  Add_'14'". If either side has
                                    // at most one token, the whole old and new numbers are printed
                                    // instead.
                                    String[] strNow = parse(lineNew.getPartNumber());
                                    String[] strWas = parse(line.getPartNumber());
                                    if ( strNow.length <= 1 ||  strWas.length <= 1) {
                                        strChange += "Change_catalog_number_from " + line.getPartNumber()   +
                                                " to " + lineNew.getPartNumber() + "  ";
                                    } else {
                                        strChange += "Change_catalog_number: ";
                                        for (int nPart = 0; nPart < strWas.length; nPart++) {
                                            if (!contains(strWas[nPart], strNow))
                                                strChange += "Remove_'" + strWas[nPart] + "'  ";
                                        }
                                        for (int nPart = 0; nPart < strNow.length; nPart++) {
                                            if (!contains(strNow[nPart], strWas))
                                                strChange += "Add_'" + strNow[nPart] + "'  ";
                                        }
                                    }
                                    bNewLine = true;
                                }
                                if (isDiff(line.getOveragePercent(),lineNew.getOveragePercent())) {
                                    strChange += "Change_order_overage_percent_from_" +
                                         line.getOveragePercent() + "%_to_" +
                                        lineNew.getOveragePercent() + "%  ";
                                    bNewLine = true;
                                }


                                //
                                // prices are compared as formatted, so only visible differences are reported
                                //
                                if (isDiff(line.getSellPrice(), lineNew.getSellPrice())) {
                                    String strSavedLine = styles.CFormat(line.getSellPrice());
                                    String strNewLine   = styles.CFormat(lineNew.getSellPrice());
                                    if (!NString.equals(strSavedLine, strNewLine)) {
                                        if (bNewLine) strChange += "\n";
                                        strChange += "Change_sell_price_from_" + strSavedLine + "_to_" + strNewLine+ "  ";
                                        bHasPricingChange = true;
                                    }
                                }
                                if (isDiff(line.getNetPrice(), lineNew.getNetPrice())) {
                                    String strSavedLine = styles.CFormat(line.getNetPrice());
                                    String strNewLine   = styles.CFormat(lineNew.getNetPrice());
                                    if (!NString.equals(strSavedLine, strNewLine)) {
                                        if (bNewLine) strChange += "\n";
                                        strChange += "Change_dist_net_price_from_" + strSavedLine + "_to_" + strNewLine+ "  ";
                                        bHasPricingChange = true;
                                    }
                                }
                                // Commission and overage are compared as raw BigDecimal values
                                // rather than as formatted text, and only when commission display
                                // is allowed.
                                if (bShowCommission) {
                                    if (isDiff(line.getCommissionDollars(), lineNew.getCommissionDollars())) {
                                        strChange += "Change_commission_from_" +
                                                styles.CFormat(line.getCommissionDollars()) + "_to_" +
                                                styles.CFormat(lineNew.getCommissionDollars())+ "  ";
                                        bHasPricingChange = true;
                                    }
                                    if (isDiff(line.getOverage(), lineNew.getOverage())) {
                                        strChange += "Change_overage_from_" +
                                                styles.CFormat(line.getOverage()) + "_to_" +
                                                styles.CFormat(lineNew.getOverage())+ "  ";
                                        bHasPricingChange = true;
                                    }
                                }
                                // The suffix is added once for the whole line whenever any sell,
                                // net, commission or overage change was written.
                                if (bHasPricingChange) strChange += " (prices per item)";
                                strChange += "\n\n";
                            }

                            hs.add(lineNew);
                        }
                    }
                    break;

                default:
                    // A line is skipped here only if an earlier action-1 line has already reported
                    // it as its partner.
                    if (!hs.contains(line)) {
                        strAdd += "Add new Line Item Cat# ";
                        if (!isBlankNULL(line.getFixtureType()))
                            strAdd += "type " + line.getFixtureType() + " ";
                        strAdd += "'" + line.getPartNumber()    + "'  Sell_price_"   + styles.CFormat(line.getSellPrice());
                        if (bShowCommission) {
                            strAdd += "  Commission_" + styles.CFormat(line.getCommissionDollars());
                            strAdd += "  Overage_"    + styles.CFormat(line.getOverage());
                        }
                        strAdd += "\n\n";
                    }
                }
            }

        }
        // All additions come before all changes, whatever the order of the lines.
        return strAdd + strChange;
    }
    protected String getReleaseOnlyNotes(istad.chs.UserContext context) throws SQLException
    {
        String strAdd = "";
        // With a lot or overage line, no value is computed and only the fixed sentence is
        // returned.
        if (po.hasLotOrOverageLine()) {
            strAdd += "Release value must be determined by manufacturer.";
        } else {
            BigDecimal bd = Constants.bd0;
            for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
                istad.chs.orders.CHSC_POLINE line = po.getLine(nIndex);
                // Only lines whose released quantity differs from the last release contribute, and
                // null totals are skipped. Totals of 100 and 50 give a formatted 150; if no line
                // qualifies, zero is formatted.
                if (line.getReleased() != line.getLastRelease()) {
                    BigDecimal bdNOW = line.getTotalReleasedNOWSellPrice();
                    if (bdNOW != null) bd = bd.add(bdNOW);
                }
            }
            strAdd += "Agency estimate of release value: " + styles.CFormat(bd);
        }
        return strAdd;
    }
    boolean isDiff(int n1, int n2) { return n1 != n2; }
    boolean isDiff(String str1, String str2) { return !isEqualNULL(str1, str2); }
    /**
     * Two nulls count as equal and one null counts as a difference. BigDecimal.equals is
     * scale-sensitive, so 1.0 and 1.00 count as different; this is why sell and net prices are
     * checked again after formatting.
     */
    boolean isDiff(BigDecimal bd1, BigDecimal bd2)
    {
        if      (bd1 == null && bd2 == null) return false;
        else if (bd1 == null && bd2 != null) return true;
        else if (bd1 != null && bd2 == null) return true;
        else                                 return !bd1.equals(bd2);
    }

    /**
     * A null string gives an empty array. Tokens split on spaces and the listed punctuation,
     * including '_' and '-', and the delimiters are dropped: "AB/12 C" gives AB, 12 and C.
     */
    String[] parse(String str) {
        if (str == null) return new String[]{};
        java.util.StringTokenizer st = new java.util.StringTokenizer(str, " ,./<>?;':[]\\{}|!@#$%^&*()_+-=");
        String[] strs = new String[st.countTokens()];
        int n = 0;
        while (st.hasMoreTokens()) strs[n++] = st.nextToken();
        return strs;
    }
    /**
     * Membership ignores case, so "abc" matches "ABC"; an empty array always gives false.
     */
    boolean contains(String str, String[] astr) {
        boolean b = false;
        for (int nIndex = 0; nIndex < astr.length; nIndex++)
            if (str.equalsIgnoreCase(astr[nIndex])) {
                b = true;
                break;
            }
        return b;
    }

}
