/*
 * Parses an attachment's bytes as XML into an order status document and renders it as an HTML
 * page. getHTML lists each sorted line with its quantity, type and catalog number, then its dated
 * shipment events, then any factory items with their own shipment events. Each shipment event gets
 * a link whose href is its index in alShipments, and getShipment maps such a link back to the
 * shipment, so links resolve only after getHTML has run. Warehouse names are looked up in the
 * database using the manufacturer ID taken from PO attachments, and a fixed "Print" link sits in
 * the right-hand cell of the page.
 */
package ingen.oasis.orders.editor.feature.vosd;

import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.IOrderStatusLine;
import ingen.oasis.o2o.IOrderStatusShipment;
import ingen.oasis.o2o.Routines;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.math.Intenger;
import istad.print.Styles;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class O2OtoHTML {

    /**
     * A single formatter shared by all instances for the number and date text in the page.
     */
    final static Styles styles = Styles.getInstance();

    UserContext context;
    /**
     * Stays null when the XML does not parse to an order status, in which case getHTML writes "Bad
     * transaction".
     */
    IOrderStatus os;
    /**
     * Stays null for attachments that are not PO attachments, and is passed to the warehouse
     * lookup as it is.
     */
    String strManufacturerID;
    /**
     * A shipment's index in this list is the href text of its link; the list is only appended to
     * while getHTML runs.
     */
    ArrayList<IOrderStatusShipment> alShipments = new ArrayList<IOrderStatusShipment>();

    /** Creates a new instance of O2OtoHTML */
    public O2OtoHTML(UserContext context, IAttachment att) throws Exception {
        this.context = context;
        // The String(byte[]) constructor decodes the bytes with the platform default charset.
        String strXML = new String(att.getAttachment());
        IDocument doc = Routines.getDocumentFactory().createDocumentFromXML(strXML);
        if (doc instanceof IOrderStatus) {
            os = (IOrderStatus)doc;
        }
        if (att instanceof CHSC_PO_ATTACHMENTS) {
            CHSC_PO_ATTACHMENTS attPO = (CHSC_PO_ATTACHMENTS)att;
            strManufacturerID = attPO.getManufacturerID();
        }
    }

    /**
     * A negative parse result gives null; a non-negative value must be below the list size, or get
     * throws. For example the link "3" returns the fourth shipment recorded.
     */
    public IOrderStatusShipment getShipment(String strLink) {
        IOrderStatusShipment ship = null;
        int n = Intenger.parse(strLink);
        if (n >= 0) {
            ship = alShipments.get(n);
        }
        return ship;
    }

    public String getHTML() throws SQLException {
        StringBuffer sb = new StringBuffer();

        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("<title>Untitled Document</title>\n");
        sb.append("<style type=\"text/css\">\n");
        sb.append(".OddRow {background-color: #E0FFE0;}\n");
        sb.append(".EvenRow {background-color: #FFFFFF;}\n");
        sb.append("</style>\n");
        sb.append("</head>\n");
        sb.append("<body>\n");

        if (os == null) {
            sb.append("<p>Bad transaction<p>");
        } else {
            // Counts top-level lines from 1 to alternate OddRow and EvenRow; factory items and
            // shipment rows reuse their parent line's class.
            int nRow = 1;
            String strSONumbers = "";
            // Build list of manufacturer sales order numbers
            HashSet<String> sos = new HashSet<String>();
            for (IOrderStatusLine line : sortLines(os.getLines())) {
                if (line.getShipments() == null) { continue; }
                for (IOrderStatusShipment ship : line.getShipments()) {
                    if (!sos.contains(ship.getMFGSalesOrder())) {
                        sos.add(ship.getMFGSalesOrder());
                    }
                }
            }
            // Joins with ", ", so the set {A1, B2} becomes "A1, B2" or "B2, A1".
            for (Iterator<String> iterate = sos.iterator(); iterate.hasNext(); ) {
                if (strSONumbers != null && strSONumbers.length() > 0) {
                    strSONumbers += ", ";
                }
                strSONumbers += iterate.next();
            }

            // The outer table has two cells: the left holds the whole report and the right holds
            // the Print link.
            sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
            sb.append("  <tr>\n");
            sb.append("    <td>\n");
            sb.append("<h2>PO# " + os.getPONumber() + "</h2>\n");
            sb.append("<h3>Download Date: <span style=\"font-weight: normal;\">" + styles.DFormatTime(os.getDocumentDate()) + "</span></h3>\n");
            sb.append("<h3>SO Number(s): <span style=\"font-weight: normal;\">" + strSONumbers + "</span></h3>\n");
            sb.append("  Job Name: " + StringExtras.blankNULL(os.getProjectName()) + "<br />\n");
            sb.append("<table width=\"800\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">\n");
            sb.append("  <tr>\n");
            sb.append("    <th width=\"50\" scope=\"col\">QTY</th>\n");
            sb.append("    <th width=\"50\" scope=\"col\">TYPE</th>\n");
            sb.append("    <th width=\"700\" scope=\"col\"><div align=\"left\">ITEM</div></th>\n");
            sb.append("  </tr>\n");

            // sortLines is called again here, making a fresh sorted copy of the lines.
            for (IOrderStatusLine line : sortLines(os.getLines())) {
                String strCSS = nRow % 2 == 1 ? "OddRow" : "EvenRow";
                sb.append("  <tr>\n");
                sb.append("    <td><div align=\"center\" style=\"font-weight: bold;\" class=\"" + strCSS + "\">" + styles.NFormat(line.getQuantity()) + "</div></td>\n");
                sb.append("    <td><div align=\"center\" style=\"font-weight: bold;\" class=\"" + strCSS + "\">" + StringExtras.blankNULL(line.getFixtureType()) + "</div></td>\n");
                sb.append("    <td><div align=\"left\" style=\"font-weight: bold;\" class=\"" + strCSS + "\">" + line.getCatalogNumber() + "</div></td>\n");
                sb.append("  </tr>\n");
                
                if (line.getShipments() != null && line.getShipments().size() > 0) {
                    sb.append("  <tr>\n");
                    sb.append("    <td colspan=\"3\"><div align=\"left\" class=\"" + strCSS + "\">\n");
                    for (IOrderStatusShipment ship : line.getShipments()) {
                        // Shipments with no date type get no link and no index. A type outside 0
                        // to 2 still takes an index in alShipments but prints nothing.
                        if (ship.getDateType() != null) {
                            String strLink = "" + alShipments.size();
                            alShipments.add(ship);
                            // Only scheduled and shipped events show a date and a warehouse, and
                            // only shipped events add tracking.
                            switch (ship.getDateType().intValue()) {
                                case 0: // acknowledged
                                    sb.append("&nbsp;&nbsp;");
                                    sb.append(styles.NFormat(ship.getQuantity()));
                                    sb.append(" <a href=\"" + strLink + "\">Acknowledged</a> ");
                                    sb.append(getSO(ship));
                                    sb.append("<br/>");
                                    break;
                                case 1: // scheduled
                                    sb.append("&nbsp;&nbsp;");
                                    sb.append(styles.NFormat(ship.getQuantity()));
                                    sb.append(" <a href=\"" + strLink + "\">Scheduled to ship on</a> " + styles.DFormat(ship.getDate()));
                                    sb.append(getWarehouse(strManufacturerID, ship));
                                    sb.append(getSO(ship));
                                    sb.append("<br/>");
                                    break;
                                case 2: // shipped
                                    sb.append("&nbsp;&nbsp;");
                                    sb.append(styles.NFormat(ship.getQuantity()));
                                    sb.append(" <a href=\"" + strLink + "\">Shipped on</a> " + styles.DFormat(ship.getDate()));
                                    sb.append(getWarehouse(strManufacturerID, ship));
                                    sb.append(getSO(ship));
                                    sb.append(getTracking(ship));
                                    sb.append("<br/>");
                                    break;
                            }
                        }
                    }
                    sb.append("    </div></td>\n");
                    sb.append("  </tr>\n");
                }
                // Factory items are rendered one level deep as a nested table, with their
                // shipments written the same way as the parent line's shipments.
                if (line.getFactoryItems() != null && line.getFactoryItems().size() > 0) {
                    sb.append("  <tr>\n");
                    sb.append("    <td colspan=\"3\"><div align=\"left\" class=\"" + strCSS + "\">\n");
                    sb.append("<table width=\"800\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">\n");
                    for (IOrderStatusLine split : line.getFactoryItems()) {
                        sb.append("  <tr>\n");
                        sb.append("    <td><div align=\"center\" class=\"" + strCSS + "\" style=\"width: 60px;\">" + styles.NFormat(split.getQuantity()) + "</div></td>\n");
                        sb.append("    <td><div align=\"center\" class=\"" + strCSS + "\" style=\"width: 80px;\">" + StringExtras.blankNULL(split.getFixtureType()) + "</div></td>\n");
                        sb.append("    <td><div align=\"left\" class=\"" + strCSS + "\" style=\"width: 700px;\">" + split.getCatalogNumber() + "</div></td>\n");
                        sb.append("  </tr>\n");
                        if (split.getShipments() != null && split.getShipments().size() > 0) {
                            sb.append("  <tr>\n");
                            sb.append("    <td colspan=\"3\"><div align=\"left\" class=\"" + strCSS + "\">\n");
                            for (IOrderStatusShipment ship : split.getShipments()) {
                                if (ship.getDateType() != null) {
                                    String strLink = "" + alShipments.size();
                                    alShipments.add(ship);
                                    switch (ship.getDateType().intValue()) {
                                        case 0: // acknowledged
                                            sb.append("&nbsp;&nbsp;");
                                            sb.append(styles.NFormat(ship.getQuantity()));
                                            sb.append(" <a href=\"" + strLink + "\">Acknowledged</a> ");
                                            sb.append(getSO(ship));
                                            sb.append("<br/>");
                                            break;
                                        case 1: // scheduled
                                            sb.append("&nbsp;&nbsp;");
                                            sb.append(styles.NFormat(ship.getQuantity()));
                                            sb.append(" <a href=\"" + strLink + "\">Scheduled to ship on</a> " + styles.DFormat(ship.getDate()));
                                            sb.append(getWarehouse(strManufacturerID, ship));
                                            sb.append(getSO(ship));
                                            sb.append("<br/>");
                                            break;
                                        case 2: // shipped
                                            sb.append("&nbsp;&nbsp;");
                                            sb.append(styles.NFormat(ship.getQuantity()));
                                            sb.append(" <a href=\"" + strLink + "\">Shipped on</a> " + styles.DFormat(ship.getDate()));
                                            sb.append(getWarehouse(strManufacturerID, ship));
                                            sb.append(getSO(ship));
                                            sb.append(getTracking(ship));
                                            sb.append("<br/>");
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Closes the nested table together with its enclosing cell and row.
                    sb.append("  </table></td></tr>\n");
                }
                nRow++;
            }
            sb.append("</table>\n");
        }
        sb.append("    </td>\n");
        sb.append("    <td valign=\"top\">\n");
        sb.append("    <a href=\"Print\">[Print]</a>\n");
        sb.append("    </td>\n");
        sb.append("  </tr>\n");
        sb.append("</table>\n");
        sb.append("</body>\n");
        sb.append("</html>\n");
        return sb.toString();
    }
    /**
     * Returns a single space when the number is blank so that the surrounding text stays
     * separated; for example "A12" gives " (SO A12) ".
     */
    String getSO(IOrderStatusShipment ship) {
        String str = " ";
        if (!StringExtras.isBlankNULL(ship.getMFGSalesOrder())) {
            str = " (SO " + ship.getMFGSalesOrder() + ") ";
        }
        return str;
    }
    /**
     * Sorts a copy, leaving the document's own list unchanged. Nulls come first; otherwise the
     * comparison uses the first field that is non-null on both sides, in this order: YourLineUID,
     * then MyLineUID, then FixtureType, and finally the catalog number. Any exception thrown while
     * sorting is logged, and the copy is returned in whatever order it was left.
     */
    private ArrayList<IOrderStatusLine> sortLines(ArrayList<IOrderStatusLine> al) {
        ArrayList<IOrderStatusLine> lines = new ArrayList<IOrderStatusLine>(al);
        try {
            Comparator<IOrderStatusLine> comp = new Comparator<IOrderStatusLine>() {
                public int compare(IOrderStatusLine o1, IOrderStatusLine o2) {
                    if (o1 == null) {
                        if (o2 == null) {
                            return 0;
                        }
                        return -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }
                    if (o1.getYourLineUID() != null && o2.getYourLineUID() != null) {
                        return o1.getYourLineUID().compareTo(o2.getYourLineUID());
                    }
                    if (o1.getMyLineUID() != null && o2.getMyLineUID() != null) {
                        return o1.getMyLineUID().compareTo(o2.getMyLineUID());
                    }
                    if (o1.getFixtureType() != null && o2.getFixtureType() != null) {
                        return o1.getFixtureType().compareTo(o2.getFixtureType());
                    }
                    if (o1.getCatalogNumber() != null) {
                        return o1.getCatalogNumber().compareTo(o2.getCatalogNumber());
                    }
                    return 0;
                }
            };
            Collections.sort(lines, comp);
        } catch (Exception ex) {
            Debug.log(ex);
        }
        return lines;
    }

    /**
     * Returns " from CODE - Description " when the warehouse is found, " from ID " when it is not,
     * and a single space when there is no warehouse ID. Each scheduled or shipped event runs one
     * database lookup, and an SQLException propagates out of getHTML.
     */
    String getWarehouse(String strManufacturerID, IOrderStatusShipment ship) throws SQLException {
        String str = " ";
        if (!StringExtras.isBlankNULL(ship.getMFGWarehouseID())) {
            CHSC_MANUFACTURER_WAREHOUSE whse = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().

                            getManufacturerWarehouse(context.getAnyConnection(), strManufacturerID, ship.getMFGWarehouseID());
            if (whse != null) {
                str = " from " + whse.getCode() + " - " + whse.getDescription() + " ";
            } else {
                str = " from " + ship.getMFGWarehouseID() + " ";
            }
        }
        return str;
    }

    /**
     * Only the PRO number is checked for blank; for example SCAC "ABCD" with PRO "123" gives "
     * track ABCD:123 ".
     */
    String getTracking(IOrderStatusShipment ship) {
        String str = " ";
        if (!StringExtras.isBlankNULL(ship.getPRONumber())) {
            str = " track " + ship.getSCAC() + ":" + ship.getPRONumber() + " ";
        }
        return str;
    }
}
