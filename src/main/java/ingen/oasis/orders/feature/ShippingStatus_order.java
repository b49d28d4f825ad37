/*
 * Builds a read-only HTML report, shown in a scrolling text pane, of how far one purchase order
 * has got through acknowledgement, scheduling and shipping. The constructor reads the database
 * time once and then calls update, which finds the transaction set for the order and writes a
 * header table, then one row per qualifying item, then a summary and the date windows used. The
 * header getters set bIgnored when they mark an order-level condition in red. The per-row status
 * getters raise the three final-status flags, so those flags are only meaningful after the item
 * loop in update has run. print sends the pane's current contents to a printer.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.PrintableTextPane;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JScrollPane;

public class ShippingStatus_order extends JScrollPane {
    Styles styles = Styles.getInstance();

    /**
     * Text pane that receives the finished HTML; update replaces its entire contents on each call.
     */
    PrintableTextPane txt = new PrintableTextPane();
    /**
     * Set to true by the header getters whenever they render a condition in red; update clears it
     * before rebuilding, so it reflects only the latest report.
     */
    boolean bIgnored = false;
    boolean bShowAll = true;
    UserContext context;
    CHSC_PO po;
    /**
     * Database time captured once in the constructor; the effective date and every "is it overdue"
     * comparison in getShipped and getScheduled use this value, not the local clock.
     */
    Date now;
    /**
     * These three summary flags hold "No" until a row status getter finds a matching item and sets
     * "Yes"; once set, no later row within the same update sets them back.
     */
    String strFinalUnAcknowledged = "No";
    String strFinalUnScheduled = "No";
    String strFinalUnShipped = "No";

    /**
     * Initialize the display
     */
    public ShippingStatus_order(UserContext context, CHSC_PO po) throws Exception {
        super();
        this.context = context;
        this.po = po;
        // The database time is read before update runs because update and the row getters compare
        // against now.
        this.now = DBObject.getDBTime(context.getAnyConnection());

        txt.setEditable(false);
        setViewportView(txt);

        // The first report is built immediately, so constructing the panel can throw whatever the
        // lookups in update throw.
        update();
    }
    /**
     * Cached lower bound of the unacknowledged window; it is computed on the first call and then
     * kept for the life of this panel, even across later update calls.
     */
    Date dateUnacknowledgedStart = null;
    Date getUnacknowledgedStart() {
        if (dateUnacknowledgedStart == null) {
            Calendar cal = Calendar.getInstance();
            // Setting HOUR to 0 together with AM_PM to AM moves the calendar to midnight at the
            // start of the current local day.
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.AM_PM, Calendar.AM);
            // With the default preference of 5 this adds 1 - 5 = -4 days, so the result is
            // midnight four days before today; a preference of 1 leaves it at today's midnight.
            cal.add(Calendar.DAY_OF_YEAR, 1 - CHSC_PREFERENCES.get ("CHSC_PO.UNACKNOWLEDGED_AFTER", 5));
            dateUnacknowledgedStart = cal.getTime();
        }
        return dateUnacknowledgedStart;
    }

    /**
     * Cached older bound of the unacknowledged window, derived from the start date and likewise
     * computed only once.
     */
    Date dateUnacknowledgedEnd = null;
    Date getUnacknowledgedEnd() {
        if (dateUnacknowledgedEnd == null) {
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(getUnacknowledgedStart());
            // Steps back by the shipment window in days, so with a 30-day window the end is 30
            // days before the start date; transmit dates between the two bounds count as
            // unacknowledged.
            calEnd.add(Calendar.DAY_OF_YEAR, -CHSC_PO_Factory.getInstance().getShipmentWindow());
            dateUnacknowledgedEnd = calEnd.getTime();
        }
        return dateUnacknowledgedEnd;
    }

    /**
     * Cached lower bound of the unscheduled window, built exactly like the unacknowledged one but
     * from its own preference.
     */
    Date dateUnscheduledStart = null;
    Date getUnscheduledStart() {
        if (dateUnscheduledStart == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.AM_PM, Calendar.AM);
            // Default of 5 gives midnight four days before the current local day, as in
            // getUnacknowledgedStart.
            cal.add(Calendar.DAY_OF_YEAR, 1 - CHSC_PREFERENCES.get ("CHSC_PO.UNSCHEDULED_AFTER", 5));
            dateUnscheduledStart = cal.getTime();
        }
        return dateUnscheduledStart;
    }


    /**
     * Cached older bound of the unscheduled window.
     */
    Date dateUnscheduledEnd = null;
    Date getUnscheduledEnd() {
        if (dateUnscheduledEnd == null) {
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(getUnscheduledStart());
            // Same shipment window as the unacknowledged end, so both windows span the same number
            // of days and differ only in their start preference.
            calEnd.add(Calendar.DAY_OF_YEAR, -CHSC_PO_Factory.getInstance().getShipmentWindow());
            dateUnscheduledEnd = calEnd.getTime();
        }
        return dateUnscheduledEnd;
    }

    public void print () {
        txt.printToPrinter();
    }
    /**
     * Update the status
     */
    public void update() throws Exception {
        // Flags are reset first because the header and row getters only ever set them, never clear
        // them.
        bIgnored = false;
        strFinalUnAcknowledged = "No";
        strFinalUnScheduled = "No";
        strFinalUnShipped = "No";
        StringBuffer sb = new StringBuffer();

        TransactionSet set = null;

        // For a buy order the set is looked up through its parent order; if the parent cannot be
        // found, set stays null and the report falls back to the error message.
        if (po.isBuy()) {
            // buy purchase order? Check to see if we have a parent transaction
            CHSC_PO poParent = CHSC_PO_Factory.getInstance().getPO(context, po.getParentDBID(), po.getParentID());
            if (poParent != null) {
                set = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, poParent);
            }
        }
        else {
            // lookup the shipping set
            set = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po);
        }

        // On a missing set the pane shows only a short message; the flags were already reset, so
        // they all read "No" after this early return.
        if (set == null) {
            txt.setHTML("<HTML><BODY><P>Unable to load set</P></BODY></HTML>");
            return;
        }

        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("</head>\n");
        sb.append("<body>\n");

        // The header values are produced by calling the getters inline while the string is built,
        // so each getter's side effect on bIgnored happens here.
        sb.append("<h1>Shipping Status Detail for PO# " + normal(po.getPONumber()) + "</h1>\n");

        sb.append("<p class=MsoNormal>&nbsp;</p>\n");

        sb.append("<table class=MsoTableGrid border=1 cellspacing=0 cellpadding=0 style='border-collapse:collapse;border:none'>\n");
        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Effective</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + styles.DFormat(now) + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");

        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Order Kind</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getOrderKind() + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");

        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Transmitted</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getTransmitted() + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");
        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Order Status</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getOrderStatus() + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");
        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Order Type</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getOrderType() + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");
        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Customer</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getCustomer() + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");
        sb.append(" <tr>\n");
        sb.append("  <td width=113 valign=top style='width:85.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Manufacturer</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=276 valign=top style='width:207.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getManufacturer() + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");

        sb.append("</table>\n");

        sb.append("<p class=MsoNormal>&nbsp;</p>\n");

        sb.append("<h2>Items</h2>\n");

        sb.append("<table class=MsoTableGrid border=1 cellspacing=0 cellpadding=0 style='border-collapse:collapse;border:none'>\n");
        sb.append(" <tr>\n");
        sb.append("  <td width=41 valign=top style='width:31.1pt;border:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Qty</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=54 valign=top style='width:40.5pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height: normal'><b>Type</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=66 valign=top style='width:49.5pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>MFG</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=228 valign=top style='width:171.0pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Part</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=120 valign=top style='width:120.0pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Acknowledged</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=120 valign=top style='width:120.0pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Scheduled</b></p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=120 valign=top style='width:120.0pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'><b>Shipped</b></p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");

        // loop through all of the associated transactions and check the statuses
        for (ITransactionSetRow row : set.getRowsForTransaction(po)) {
            // Only non-lot, non-cancelled BOM rows whose customer PO line is not itself a split
            // start an entry; this keeps split lines from showing up twice, since they are listed
            // under their parent below.
            if (row.isBOM() && !row.isLot() && !row.isCancelled() && !row.getCustomerPOLine().isSplit()) {
                addRow(sb, row);

                // now loop through the splits (if any) and report on them
                for (ITransactionSetRow split : row.getSplits()) {
                    addRow(sb, split);
                }

            }
        }

        sb.append("</table>\n");
        sb.append("<p class=MsoNormal>&nbsp;</p>\n");

        // This section must come after the item loop, because the flags it prints are set only as
        // the rows are rendered.
        sb.append("<h2>Final Status</h2>\n");

        sb.append("<p class=MsoNormal>Unacknowledged: " + strFinalUnAcknowledged + "</p>\n");
        sb.append("<p class=MsoNormal>Unscheduled: " + strFinalUnScheduled + "</p>\n");
        sb.append("<p class=MsoNormal>Unshipped: " + strFinalUnShipped + "</p>\n");

        sb.append("<h2>Notes</h2>\n");

        sb.append("<p class=MsoNormal>Items shown in red will result in the order being ignored.</p>\n");
        sb.append("<P>");
        // Prints both windows so a reader can see why an item was classed as too new or too old;
        // these getters also fill the caches if no row needed them.
        sb.append("Unacknowledge Show orders before " + styles.DFormat(getUnacknowledgedStart()) +
		"  ignore orders before " + styles.DFormat(getUnacknowledgedEnd())+ "<BR>");
        sb.append("Unscheduled Show orders before " + styles.DFormat(getUnscheduledStart()) +
		 "  ignore orders before " + styles.DFormat(getUnscheduledEnd()) + "<BR>");
        sb.append("</P>");

        sb.append("</body>\n");
        sb.append("</html>\n");
        txt.setHTML(sb.toString());
    }

    /**
     * Writes one table row whose seven cells match the order of the Items header columns; each
     * status getter is called once per row, and that call is where the final flags get updated.
     */
    void addRow(StringBuffer sb, ITransactionSetRow row) {
        sb.append(" <tr>\n");
        sb.append("  <td width=41 valign=top style='width:31.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getQuantity(row) + "</p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=54 valign=top style='width:40.5pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + normal(row.getType()) + "</p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=66 valign=top style='width:49.5pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + normal(row.getManufacturerDisplayID()) + "</p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=228 valign=top style='width:171.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getPartNumber(row) + "</p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=120 valign=top style='width:120.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getAcknowledge(row) + "</p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=120 valign=top style='width:120.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getScheduled(row) + "</p>\n");
        sb.append("  </td>\n");
        sb.append("  <td width=120 valign=top style='width:120.0pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("  <p class=MsoNormal style='margin-bottom:0in;margin-bottom:.0001pt;line-height:normal'>" + getShipped(row) + "</p>\n");
        sb.append("  </td>\n");
        sb.append(" </tr>\n");

    }

    /**
     * Returns its input unchanged, so every cell passes through the same kind of wrapper as the
     * red, dim and bold variants.
     */
    String normal(String str) {
        return str;
    }

    String makeRed (String str) {
        return "<span style='color:red'>" + str +"</span>";
    }

    /**
     * Grey text marks a value that does not count toward any outstanding status.
     */
    String makeDim (String str) {
        return "<span style='color:#A6A6A6'>" + str +"</span>";
    }

    /**
     * Bold marks a status that contributes to the final summary.
     */
    String makeActive (String str) {
        return "<B>" + str +"</B>";
    }

    String getPartNumber(ITransactionSetRow row) {
        String str;
        // A row with splits has its part number dimmed, because its quantities are tracked on the
        // split lines listed after it.
        if (row.getSplits().size() == 0) {
            str = row.getPartNumber();
        } else {
            str = makeDim(row.getPartNumber());
        }
        return str;
    }

    String getAcknowledge(ITransactionSetRow row) {
        String str;

        // Check order matters: not transmitted comes before hold, and hold comes before any date
        // logic, so a held order never reaches the transmit-date window.
        if (!po.isTransmitted()) {
            str = makeDim("Not transmitted");
        }
        else if (row.getReleased() == 0) {
            str = makeDim("Hold");
        }
        else if (row.getSplits().isEmpty())  {
            // Any shipment line at all counts as a response, so only lines with no shipments are
            // checked against the window.
            if (row.getShipments().isEmpty()) {
                // Example with start at midnight four days ago and a 30-day window: an order
                // transmitted yesterday is too new, one transmitted 40 days ago is too old, and
                // one transmitted 10 days ago is unacknowledged.
                if (po.getTransmitDate().after(getUnacknowledgedStart())) {
                    str= makeDim("Order too new");
                }
                else if (po.getTransmitDate().before(getUnacknowledgedEnd())) {
                    str= makeDim("Order too old");
                }
                else {
                    str = makeActive ("Unacknowledged");
                    strFinalUnAcknowledged = "Yes";
                }
            }
            else {
                str = makeDim("Have ack/sched/ship");
            }
        }
        else {
            // A row with splits reports no acknowledgement status of its own.
            str = makeDim("-");
        }


        return str;
    }

    String getQuantity(ITransactionSetRow row) {
        // calculate the total # of items shipped
        int nCount = 0;
        // Adds up the shipped quantity over every shipment line of the row.
        for (CHSC_SHIPMENTLINE sl : row.getShipments()) {
            nCount += sl.getQuantityShipped();
        }

        String str = "" + row.getQuantity();
        // The quantity is annotated only when both values are positive: ordered 10 with 6 shipped
        // gives "10 Missing Items", with 12 shipped gives "10 Too many!", and with nothing shipped
        // gives plain "10".
        if ((row.getQuantity() > 0) && (nCount > 0)) {
            if (row.getQuantity() > nCount) {
                // let the user know items are missing
                str += " Missing Items";
            }
            else if (row.getQuantity() < nCount) {
                str += " Too many!";
            }
        }

        return str;
    }

    String getShipped(ITransactionSetRow row) {
        // compute the status from the row's shipments (the last one wins), or from the
        // estimated date when there are no shipments
        String str = "";
        // Uses the same first three checks, in the same order, as getAcknowledge.
        if (!po.isTransmitted()) {
            str = makeDim ("Not transmitted");
        }
        else if (row.getReleased() == 0) {
            str = makeDim ("Hold");
        }
        else if (row.getSplits().isEmpty())  {
            if (row.getShipments().isEmpty()) {
                // With no shipments, the line is overdue only once now passes the row's estimated
                // date; a missing date is shown as such and never counts as unshipped.
                if (row.getEstimatedDate() == null) {
                    str = makeDim ("No Estimated Date");
                }
                else if (now.after(row.getEstimatedDate())) {
                    str = makeActive("Unshipped");
                    strFinalUnShipped = "Yes";
                }
                else {
                    str = makeDim ("Before estimated");
                }
            }
            else {
                // Each recognised shipment line overwrites str, but strFinalUnShipped stays "Yes"
                // once any line sets it, even if a later line shows "Shipped".
                for (CHSC_SHIPMENTLINE ship : row.getShipments()) {
                    // Date type 0 falls back to the row's estimated date, 1 uses the shipment's
                    // own schedule date, and 2 is final.
                    switch (ship.getDateType()) {
                        case 0: // estimated
                            if (row.getEstimatedDate() == null) {
                                str = makeDim ("No Estimated Date");
                            }
                            else if (now.after(row.getEstimatedDate())) {
                                str = makeActive("Unshipped");
                                strFinalUnShipped = "Yes";
                            }
                            else {
                                str = makeDim ("Before estimated");
                            }
                            break;

                        case 1: // scheduled
                            // A null schedule date is treated as not yet due.
                            if ((ship.getScheduleDate() != null) && now.after(ship.getScheduleDate())) {
                                str = makeActive("Unshipped");
                                strFinalUnShipped = "Yes";
                            } else {
                                str = makeDim("Before scheduled");
                            }
                            break;
                        case 2: // shipped
                                str = "Shipped";
                            break;
                        default:
                            // Unrecognised date types leave str unchanged, so if every line has
                            // one the cell stays empty.
                            break;
                    }
                }
            }
        }
        else {
            str = makeDim("-");
        }

        return str;
    }

    /**
     * Mirrors getAcknowledge when there are no shipments, using the unscheduled window, and
     * mirrors getShipped's loop when there are shipments.
     */
    String getScheduled(ITransactionSetRow row) {
        String str = "";

        if (!po.isTransmitted()) {
            str = makeDim ("Not transmitted");
        }
        else if (row.getReleased() == 0) {
            str = makeDim ("Hold");
        }
        else if (row.getSplits().isEmpty())  {
            if (row.getShipments().isEmpty()) {
                if (po.getTransmitDate().after(getUnscheduledStart())) {
                    str= makeDim("Order too new");
                }
                else if (po.getTransmitDate().before(getUnscheduledEnd())) {
                    str= makeDim("Order too old");
                }
                else {
                    str = makeActive ("Unscheduled");
                    strFinalUnScheduled = "Yes";
                }
            }
            else {
                for (CHSC_SHIPMENTLINE ship : row.getShipments()) {
                    switch (ship.getDateType()) {
                        case 0: // estimated
                            // An estimated-only shipment line means the item still has no
                            // schedule, so it raises the unscheduled flag.
                            str = makeActive ("Unscheduled");
                            strFinalUnScheduled = "Yes";
                            break;

                        case 1: // scheduled
                            if ((ship.getScheduleDate() != null) && now.after(ship.getScheduleDate())) {
                                // Shows "Unshipped" for an overdue scheduled line but leaves
                                // strFinalUnShipped alone; that flag is driven only by getShipped.
                                str = makeActive("Unshipped");
                            } else {
                                str = makeDim("Before scheduled");
                            }
                            break;
                        case 2: // shipped
                            str = "Shipped";
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        else {
            str = makeDim("-");
        }

        return str;
    }

    // describe the kind of purchase order
    String getOrderKind() {
        String str;

        // The first matching test wins, so an order that is both sell and commissioned is reported
        // as a customer PO, and only the sell case marks the order ignored.
        if (po.isSell()) {
            str = makeRed("Customer PO");
            bIgnored = true;
        } else if (po.isCommissioned()) {
            str = normal("Commissioned");
        } else if (po.isConsolidation()) {
            str = normal("Consolidation Vendor PO");
        } else if (po.isBuy()) {
            str = normal("Vendor PO");
        } else {
            str = normal("Unknown");
        }

        return str;
    }

    String getTransmitted() {
        String str;

        if (po.isTransmitted()) {
            // The transmit date is formatted only here, where the order is known to be
            // transmitted.
            str = normal("Transmitted:  " + styles.DFormat(po.getTransmitDate()));
        } else {
            str = makeRed("Not Transmitted");
            bIgnored = true;
        }

        return str;
    }

    String getOrderStatus() {
        String str;

        // Cancelled is checked before hold, and both are checked before the status lookup, so
        // those orders never trigger a database read.
        if (po.isCanceledOrder()) {
            str = makeRed("CANCELLED");
            bIgnored = true;
        } else if (po.isHoldOrder()) {
            str = makeRed("Hold Order");
            bIgnored = true;
        } else {
            // Looks up the status record by the order's status code using any available
            // connection.
            CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), po.getStatus());
            if (status == null) {
                // An unknown status code is shown in red but, unlike a closed status, does not set
                // bIgnored.
                str = makeRed("Unknown status");
            } else if (!status.isClosed()) {
                str = normal(status.getName());
            } else {
                str = makeRed(status.getName() + " (closed)");
                bIgnored = true;
            }
        }
        return str;
    }

    String getOrderType() {
        // An unknown type code is shown in red without setting bIgnored; only EDI types set it.
        CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), po.getOrderType());
        String str;
        if (type == null) {
            str = makeRed("Unkonwn Type");
        } else if (!type.isEDI()) {
            str = normal(type.getDescription());
        } else {
            str = makeRed(type.getDescription() + " (EDI)");
            bIgnored = true;
        }

        return str;
    }

    String getCustomer() throws SQLException {
        // Resolves the distributor for the order; an out-of-territory or missing distributor sets
        // bIgnored, and a missing one shows the raw ID instead of a name.
        CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
        String str;
        if (dist != null) {
            if (dist.isOutOfTerritory()) {
                str = makeRed(dist.getDistributorName() + " (out of territory)");
                bIgnored = true;
            } else {
                str = normal(dist.getDistributorName());
            }
        } else {
            str = makeRed(po.getDistributorID() + " (not found)");
            bIgnored = true;
        }

        return str;
    }

    String getManufacturer() throws SQLException {
        // Resolves the manufacturer; invoice-only is checked before non-shipping, so a
        // manufacturer with both is labelled invoice only.
        CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
        String str;

        if (mfg != null) {
            if (mfg.isInvoiceOnly()) {
                str = makeRed(mfg.getManufacturerName() + " (invoice only)");
                bIgnored = true;
            } else if (mfg.isNonShipping()) {
                str = makeRed(mfg.getManufacturerName() + " (non shipping)");
                bIgnored = true;
            } else {
                str = normal(mfg.getManufacturerName());
            }
        } else {
            // When the lookup returns nothing, the raw manufacturer ID is shown and the order is
            // marked ignored.
            str = makeRed(po.getManufacturerID() + " (not found)");
            bIgnored = true;
        }

        return str;
    }
}
