/*
 * Builds an HTML history report for one or more orders and shows it in a modal, printable dialog.
 * An activate method finds the owner window, calls setValues and then shows the dialog. setValues
 * writes the whole document into the shared StringBuffer sb through the openTag, closeTag, text
 * and data helpers, then hands it to txt. For each order a PO object groups its lines and any
 * orders matched to a sell order; each POLine collects Event rows from invoices, shipments, picks
 * and line history as the checkboxes allow, sorted by notified date and weight. Ticking a checkbox
 * calls refresh, which rebuilds everything from the stored orders, and the checkbox states are
 * read from Preferences on construction and written back when the window closes.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.orders.POSet;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_POLINE_HISTORY;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_HISTORY;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE_HISTORY;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.print.Styles;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Internet;
import istad.util.Preferences;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal dialog whose only content area is txt. All report state lives in sb, pos and lineSelected,
 * so one instance builds one report at a time, and each build replaces the previous one
 * completely.
 */
public class OrderHistory_dialog extends javax.swing.JDialog {



    /**
     * Line the dialog was opened for, or null when it was opened for whole orders. When set, it
     * makes cbAllLines visible and, unless cbAllLines is ticked, limits addPO to the top-level
     * line with the same line UID.
     */
    CHSC_POLINE lineSelected = null;
    /**
     * Orders last passed to setValues. refresh reuses them, so a checkbox change re-queries and
     * rebuilds the report for the same orders rather than for a new selection.
     */
    CHSC_PO pos[] = null;
    /**
     * Buffer that every HTML helper and every inner class appends to. setValues replaces it at the
     * start of each build, so output from an earlier build never carries over into the next one.
     */
    StringBuffer sb;



    /**
     * Opens the report for a set of orders. The owner is the window returned by GUI.locateJDialog
     * or, failing that, by GUI.locateJFrame; when neither returns one, no dialog is made and
     * nothing is shown. Any exception, including one from building the report, is shown through
     * Message.msg and is not thrown to the caller.
     */
    public static void activate(
            Component cmp,
            CHSC_PO pos[]) {

        OrderHistory_dialog dlg = null;
        try {
            if (GUI.locateJDialog(cmp) != null) {
                // locateJDialog is called a second time here for the constructor argument; the
                // JDialog constructor is used whenever a dialog owner is found, even if a frame
                // also exists.
                dlg = new OrderHistory_dialog(GUI.locateJDialog(cmp));
            } else if (GUI.locateJFrame(cmp) != null) {
                dlg = new OrderHistory_dialog(GUI.locateJFrame(cmp));
            }
            if (dlg != null) {
                // Hands the Close button to GUI.addESCListener; the button's own action disposes
                // the dialog, which in turn saves the checkbox preferences.
                GUI.addESCListener(dlg, dlg.cmdCancel);
                // The report is built before setVisible because the dialog is modal:
                // setVisible(true) blocks until the dialog is disposed, so any later step would
                // only run after the user has closed the window.
                dlg.setValues(pos);

                GUI.maxWindowOnScreen(dlg);
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
            }
        } catch (Exception ex) {
            Message.msg(cmp, "Error activating form", ex);
        }

    }

    /**
     * Opens the report for a single order line. lineSelected must be set before setValues runs,
     * because setValues reads it to decide whether cbAllLines is visible and addPO reads it to
     * filter the rows.
     */
    public static void activate(
            Component cmp,
            CHSC_POLINE line) {

        OrderHistory_dialog dlg = null;
        try {
            if (GUI.locateJDialog(cmp) != null) {
                dlg = new OrderHistory_dialog(GUI.locateJDialog(cmp));
            } else if (GUI.locateJFrame(cmp) != null) {
                dlg = new OrderHistory_dialog(GUI.locateJFrame(cmp));
            }
            if (dlg != null) {
                GUI.addESCListener(dlg, dlg.cmdCancel);
                // Set directly on the new dialog so the later refresh calls from checkbox handlers
                // keep the same line filter.
                dlg.lineSelected = line;

                // The line's own order, from line.getPO(), becomes a one-element array so both
                // entry points go through the same setValues path. A null line throws here and is
                // reported by the catch below.
                CHSC_PO pos[] = new CHSC_PO[1];
                pos[0] = line.getPO();
                dlg.setValues(pos);

                GUI.maxWindowOnScreen(dlg);
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
            }
        } catch (Exception ex) {
            Message.msg(cmp, "Error activating form", ex);
        }

    }

    /**
     * Rebuilds the report from the stored orders; before the first setValues call pos is null and
     * nothing happens. Errors are shown in a message box rather than thrown, since the callers are
     * checkbox action handlers.
     */
    public void refresh() {
        try {
            if (pos != null)
                setValues(pos);
        } catch (Exception ex) {
            Message.msg(this, "Error reloading history", ex);
        }
    }

    /**
     * Writes the complete HTML document into a fresh sb and then places it in txt with setHTML.
     * Order of work: the head with its style sheet, then the body with one block per order written
     * by a PO object, then the closing tags. A null or empty array yields a single paragraph
     * saying that no orders are selected.
     */
    public void setValues(
            CHSC_PO pos[]) throws Exception {
        this.pos = pos;
        txt.setPrintUsingScreenSize(true);

        // cbAllLines only has a meaning when the dialog was opened for one line, so it is hidden
        // otherwise. Its state is still read in addPO, where, unticked and with no selected line,
        // it leaves every line shown.
        cbAllLines.setVisible(lineSelected != null);
        // Context used for every database read during this build; it is passed into each PO,
        // POLine and order-change Event.
        UserContext context = UserLogin.getContext(this, 8192, 2);

        // A new buffer for every build, so refresh never appends to the previous report.
        sb = new StringBuffer();
        openTag("HTML"); // ------

        openTag("HEAD");
        openTag("style");

        // Style sheet kept inside an HTML comment block. It defines the MsoNormal paragraph class
        // used by every cell below and the page size and margins used when the report is printed.
        sb.append("<!--\n");
        sb.append(" /* Font Definitions */\n");
        sb.append(" @font-face\n");
        sb.append("\t{font-family:\"Cambria Math\";\n");
        sb.append("\tpanose-1:2 4 5 3 5 4 6 3 2 4;}\n");
        sb.append("@font-face\n");
        sb.append("\t{font-family:Calibri;\n");
        sb.append("\tpanose-1:2 15 5 2 2 2 4 3 2 4;}\n");
        sb.append(" /* Style Definitions */\n");
        sb.append(" p.MsoNormal, li.MsoNormal, div.MsoNormal\n");
        sb.append("\t{margin-top:10.0pt;\n");
        sb.append("\tmargin-right:0in;\n");
        sb.append("\tmargin-bottom:0in;\n");
        sb.append("\tmargin-left:0in;\n");
        sb.append("\tmargin-bottom:.0001pt;\n");
        sb.append("\tline-height:115%;\n");
        sb.append("\tfont-size:11.0pt;\n");
        sb.append("\tfont-family:\"Calibri\",\"sans-serif\";}\n");
        sb.append(".MsoPapDefault\n");
        sb.append("\t{margin-top:10.0pt;\n");
        sb.append("\tline-height:115%;}\n");
        sb.append("@page Section1\n");
        sb.append("\t{size:8.5in 11.0in;\n");
        sb.append("\tmargin:1.0in 1.0in 1.0in 1.0in;}\n");
        sb.append("div.Section1\n");
        sb.append("\t{page:Section1;}\n");
        sb.append("-->\n");

        closeTag("style");
        closeTag("HEAD");

        openTag("BODY"); // ------

        // A null array and an empty array are treated alike.
        if (pos == null || pos.length == 0) {
            text("P", 0, "No orders selected.");
        } else {


            // One try block covers all the orders. If reading any order fails, the orders already
            // written stay in sb, the error is shown in a message box and appended as a paragraph,
            // and the remaining orders are skipped.
            try {


                // Orders are written in array order, each as its own pair of tables.
                for (CHSC_PO po : pos) {
                    // Each PO is built and then written at once. Constructing it already queries
                    // the order's lines, its manufacturer name and any matched orders; addPO then
                    // queries events line by line.
                    PO poH = new PO(context, po);
                    poH.addPO();
                }

            } catch (Exception ex) {
                // Shown once for the first failure, since the loop stops there.
                Message.msg(this, "Error scanning history", ex);
                text("P", 0, "Error: " + ex);
            }


        }

        // Closing tags are appended even after an error, so setHTML always receives the body and
        // html end tags.
        closeTag("BODY");
        closeTag("HTML");
        txt.setHTML(sb.toString());
    }

    /**
     * Appends the argument between angle brackets, followed by a newline. The argument may carry
     * attributes, as in the TABLE class string that addPO passes.
     */
    void openTag( // -------------------------------------------------------
                  String tag) {
        sb.append("<" + tag + ">\n");
    }

    /**
     * Appends the argument between an end-tag opener and a closing bracket, followed by a newline;
     * closeTag("TR") appends </TR> and a newline.
     */
    void closeTag( // -------------------------------------------------------
                   String tag) {
        sb.append("</" + tag + ">\n");
    }

    void text( // ----------------------------------------------------------
               String content) {
        sb.append(content);
    }

    /**
     * Appends the content followed by a </BR> string and a newline.
     */
    void textBR( // -------------------------------------------------------
                 String content) {
        sb.append(content);
        sb.append("</BR>\n");
    }

    /**
     * Wraps content in strTag and, when size is non-zero, in a FONT SIZE tag as well; size 0 means
     * no font tag at all. For example text("TD", 6, "X") appends <TD>, <FONT SIZE=6>, X, </FONT
     * SIZE=6> and </TD>, with a newline after each tag.
     */
    void text( // ----------------------------------------------------------
               String strTag,
               int size,
               String content) {
        openTag(strTag);
        if (size != 0)
            openTag("FONT SIZE=" + size);
        sb.append(content);
        if (size != 0)
            closeTag("FONT SIZE=" + size);
        closeTag(strTag);
    }

    /**
     * Same wrapping as the String version, with the int written in decimal by string
     * concatenation.
     */
    void text( // ----------------------------------------------------------
               String strTag,
               int size,
               int number) {
        openTag(strTag);
        if (size != 0)
            openTag("FONT SIZE=" + size);
        sb.append("" + number);
        if (size != 0)
            closeTag("FONT SIZE=" + size);
        closeTag(strTag);
    }

    /**
     * Passes a string value through Internet.normalize before it is placed in a report cell. Every
     * text field of a line or an event goes through here on its way into the HTML.
     */
    String data( //--------------------------------------------------------------
                 String value) {
        return Internet.normalize(value);
    }

    /**
     * Date-only pattern, year-month-day, used for the Notified and ShipDate cells. One instance is
     * shared by every call during a build.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns an empty string for a null date, so an event without a ship date, such as an
     * acknowledgement, leaves that cell blank.
     */
    String data( // --------------------------------------------------------
                 Date date) {
        if (date == null)
            return "";
        return sdfDate.format(date);
    }

    /**
     * Date-and-time pattern with 24-hour hours, used only for the Updated column.
     */
    SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Null gives an empty string; any other date is written as year-month-day followed by hours,
     * minutes and seconds.
     */
    String datetime( // ----------------------------------------------------
                     Date date) {
        if (date == null)
            return "";
        return sdfDateTime.format(date);
    }

    /**
     * Formats an amount with the CFormat method of Styles. The Cost and Sell cells come through
     * here, and each event fills at most one of the two, leaving the other null.
     */
    String data( // --------------------------------------------------------
                 BigDecimal amount) {
        return Styles.getInstance().CFormat(amount);
    }

    /**
     * Unlike data(Date), this uses the DFormat method of Styles and has no null check of its own.
     */
    void text( // ----------------------------------------------------------
               String strTag,
               int size,
               Date date) {
        openTag(strTag);
        if (size != 0)
            openTag("FONT SIZE=" + size);
        sb.append(Styles.getInstance().DFormat(date));
        if (size != 0)
            closeTag("FONT SIZE=" + size);
        closeTag(strTag);
    }

    /**
     * Amount counterpart of the Date wrapper above, formatted with the CFormat method of Styles.
     */
    void text( // ----------------------------------------------------------
               String strTag,
               int size,
               BigDecimal amount) {
        openTag(strTag);
        if (size != 0)
            openTag("FONT SIZE=" + size);
        sb.append(Styles.getInstance().CFormat(amount));
        if (size != 0)
            closeTag("FONT SIZE=" + size);
        closeTag(strTag);
    }


    /**
     * Holds one order's displayable lines and, when the order's isSell() is true, a PO object for
     * each order matched to it. The constructor does all of the order-level reading; addPO writes
     * the HTML, though each line's addLine still reads its own events.
     */
    public class PO { // ====================================================

        UserContext context;
        CHSC_PO po;
        /**
         * Name looked up from the order's manufacturer ID, shown in the title row before the PO
         * number.
         */
        String strManufacturer;
        /**
         * Shared by every POLine of this order; their invoice, shipment and pick lookups all go
         * through it.
         */
        POSet poset;

        /**
         * Orders found for a sell order by getMatchingRows, empty for any other order. Their lines
         * are shown under the line of this order whose UID equals their parent line UID.
         */
        ArrayList<PO> posetV = new ArrayList<PO>();


        /**
         * Top-level lines in row order. Split lines are kept in the aSplits list of their parent
         * instead of appearing here.
         */
        ArrayList<POLine> aLines = new ArrayList<POLine>();

        public PO( // ----------------------------------------------------
                   UserContext context,
                   CHSC_PO po) throws SQLException {
            this.context = context;
            this.po = po;
            poset = new POSet(context, po);

            // One lookup per PO object, matched orders included.
            strManufacturer = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, po.getManufacturerID());

            // Walks the rows by index; blank rows are dropped entirely and never shown.
            for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
                CHSC_POLINE line = po.getLine(nIndex);
                if (line.isBlank()) {
                    continue;
                }

                // A split line that is not an RMA is attached to every top-level line already in
                // aLines whose UID equals its split line UID. Only earlier rows are searched, so a
                // split whose parent row comes later, or that has no parent, is not shown. RMA
                // lines and unsplit lines become top-level.
                if (line.isSplit() && !line.isRMA()) {
                    for (POLine l : aLines) {
                        if (l.line.getLineUID() == line.getSplitLineUID())
                            l.aSplits.add(new POLine(context, poset, line));
                    }
                } else {
                    aLines.add(new POLine(context, poset, line));
                }
            }

            // Only sell orders look for matched orders. Each matched row becomes a full PO built
            // by this same constructor, so a match that is itself a sell order runs its own lookup
            // as well.
            if (po.isSell()) {

                CHSC_PO pos[] = CHSC_PO_Factory.getInstance().getMatchingRows(context, 2, po.getDBID(), po.getPOID());
                for (CHSC_PO poT : pos) {
                    posetV.add(new PO(context, poT));
                }
            }
        }

        /**
         * Writes one order: a title table with the manufacturer name and PO number, then a
         * bordered grid whose header row lists Type, Brand, Item, QTY and UID. Each top-level line
         * that passes the filter gets its own rows, followed by the history rows of the matching
         * lines on every matched order.
         */
        public void addPO() throws SQLException { // ---------------------------



            // The outer table and row wrap the title table and the grid for this order.
            openTag("TABLE"); // TABLE 1

            openTag("TR");  // TR 1


            openTag("TABLE");


            {
                openTag("TR");

                // Size 6 wraps the title text in a FONT SIZE tag inside the single cell.
                text("TD", 6, strManufacturer + " PO# " + po.getPONumber());

                closeTag("TR");
            }
            closeTag("TABLE");

            openTag("TABLE class=MsoTableGrid border=1 cellspacing=0 cellpadding=0  style='border-collapse:collapse;border:none'");

            // Header cells; their widths match those of the part row written by POLine.addLine, so
            // the columns line up under one another.
            sb.append("<tr>\n");
            sb.append("<td width=65 valign=top style='width:49.1pt;border:solid black 1.0pt; padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Type</p>\n");
            sb.append("</td>\n");
            sb.append("<td width=84 valign=top style='width:63.0pt;border:solid black 1.0pt; border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNorma style='margin-top:0in;line-height:normal'>Brand</p>\n");
            sb.append("</td>\n");
            sb.append("<td width=444 valign=top style='width:333.0pt;border:solid black 1.0pt; border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Item</p>\n");
            sb.append("</td>\n");
            sb.append("<td width=45 valign=top style='width:33.7pt;border:solid black 1.0pt; border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>QTY</p>\n");
            sb.append("</td>\n");
            sb.append("<td width=45 valign=top style='width:33.7pt;border:solid black 1.0pt; border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>UID</p>\n");
            sb.append("</td>\n");
            sb.append("</tr>\n");


            // With cbAllLines ticked every line is shown; otherwise, when the dialog was opened
            // for a line, only the line with the same line UID is shown, and when it was opened
            // for whole orders every line is shown.
            for (POLine line : aLines) {
                if (cbAllLines.isSelected()) {

                } else if (lineSelected != null) {
                    if (lineSelected.getLineUID() != line.line.getLineUID()) {
                        continue;
                    }
                }
                openTag("TR");

                // true writes the line's part row before its history. The matched orders' lines
                // below are written with false, so they add history rows without repeating a part
                // row.
                line.addLine(true);
                // Each matched order adds the history of its lines whose parent line UID is this
                // line's UID, in the order of posetV.
                for (PO poT : posetV)
                    poT.addLine(line.line);


                closeTag("TR");
            }

            closeTag("TABLE");
            closeTag("TABLE");
        }

        /**
         * Called on a matched order with a line of the sell order. Writes the history of every
         * top-level line here whose parent line UID equals that line's UID, with no part row; a
         * line with splits writes its splits' history in its place.
         */
        public void addLine( // ---------------------------
                             CHSC_POLINE line) throws SQLException {

            for (POLine lineT : aLines) {
                // Compares UIDs as primitive values; several lines may match, and each is written
                // in aLines order.
                if (lineT.line.getParentLineUID() == line.getLineUID()) {
                    lineT.addLine(false);
                }
            }
        }
    }

    /**
     * Wraps one order line with what its rows need. events is refilled by scanEvents every time
     * addLine runs, so it always reflects the checkboxes at that moment.
     */
    public class POLine { // ====================================================
        UserContext context;
        POSet poset;

        CHSC_POLINE line;
        /**
         * Lines split from this one; when non-empty, addLine writes these in place of this line.
         */
        ArrayList<POLine> aSplits = new ArrayList<POLine>();

        /**
         * Sorted result of the last scanEvents call; null until the first scan.
         */
        Event events[];

        public POLine( // ----------------------------------------------------
                       UserContext context,
                       POSet poset,
                       CHSC_POLINE line) throws SQLException {
            this.context = context;
            this.poset = poset;
            this.line = line;

        }

        /**
         * Collects events for this line's UID from each source whose checkbox is ticked, then
         * sorts them with Event.compareTo, earliest notified date first. With every box unticked
         * the array is empty and addLine writes no history table.
         */
        public void scanEvents() throws SQLException { // --------------------------
            ArrayList<Event> aEvents = new ArrayList<Event>();


            if (cbInvoicing.isSelected()) {
                // Invoice lines come from the shared POSet, keyed by this line's UID.
                CHSC_INVOICELINE lineIs[] = poset.getInvoiceLinesForOrder(line.getLineUID()).toArray(new CHSC_INVOICELINE[0]);
                for (CHSC_INVOICELINE lineI : lineIs) {
                    aEvents.add(new Event(lineI));
                }
            }

            if (cbShipping.isSelected()) {

                // Each shipment line adds its current state and then one event per stored history
                // row; the history rows are fetched on the context's connection by the shipment
                // line's DB ID, shipment ID and line UID.
                CHSC_SHIPMENTLINE lineSs[] = poset.getShipmentLinesForThisOrder(line.getLineUID()).toArray(new CHSC_SHIPMENTLINE[0]);
                for (CHSC_SHIPMENTLINE lineS : lineSs) {
                    aEvents.add(new Event(lineS));

                    Vector history = CHSC_SHIPMENTLINE_HISTORY.getHistoryUID(context.getAnyConnection(), lineS.getDBID(), lineS.getShipmentID(), lineS.getLineUID());
                    for (int nIndex = 0; nIndex < history.size(); nIndex++) {
                        // The Vector is untyped, so each element is cast to a shipment history
                        // row.
                        CHSC_SHIPMENTLINE_HISTORY h = (CHSC_SHIPMENTLINE_HISTORY) history.get(nIndex);
                        aEvents.add(new Event(h));
                    }
                }
            }

            // Pick lines also come from the shared POSet, keyed by this line's UID.
            if (cbPicks.isSelected()) {
                CHSC_WHSE_PICKLINE lineP[] = poset.getPickLinesForOrder(line.getLineUID()).toArray(new CHSC_WHSE_PICKLINE[0]);
                for (CHSC_WHSE_PICKLINE lineF : lineP) {
                    aEvents.add(new Event(lineF));
                }
            }

            if (cbOrderChanges.isSelected()) {
                // Order-change events come from the line's history rows. Each row loads its order
                // revision inside the Event constructor, so this costs one extra read per history
                // row.
                CHSC_POLINE_HISTORY histories[] = CHSC_POLINE_HISTORY.getLineHistory(context.getAnyConnection(), line);
                for (CHSC_POLINE_HISTORY h : histories) {
                    aEvents.add(new Event(context, h));
                }
            }

            // Sorted by notified date and then by weight. For example a change (weight 1) and a
            // shipment (weight 5) with the same notified date come out change first, and the
            // shipment becomes the last, highlighted row.
            events = aEvents.toArray(new Event[0]);
            Arrays.sort(events);

        }

        /**
         * Rescans events, then writes either this line's own rows or, if it has splits, the rows
         * of each split with the same bShowPart. Own rows are an optional part row and, when
         * events exist, a row with a blank two-column cell followed by a nested event table.
         */
        public void addLine( // ---------------------------
                             boolean bShowPart) throws SQLException { // ---------------------------

            scanEvents();


            // Only a line without splits writes rows of its own.
            if (aSplits.isEmpty()) {

                // false is used for lines of matched orders, whose part is already shown by the
                // sell order's line above them.
                if (bShowPart) {

                    sb.append("<tr>\n");
                    sb.append("<td width=65 valign=top style='width:49.1pt;border:solid black 1.0pt; border-top:none;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b><span style='font-size:12.0pt'>" + data(line.getFixtureType()) + "</span></b></p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=84 valign=top style='width:63.0pt;border-top:none;border-left:none; border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(line.getManufacturerID()) + "</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=444 valign=top style='width:333.0pt;border-top:none;border-left: none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt; background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b><span style='font-size:12.0pt'>" + data(line.getPartNumber()) + "</span></b></p>\n");

                    sb.append("</td>\n");
                    sb.append("<td width=45 valign=top style='width:33.7pt;border-top:none;border-left:none;  border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                    // Quantity code "0" prints 0 in place of getQuantity(); the order-change
                    // events apply the same rule to their own quantity.
                    if (line.getQuantityCode().equals("0")) {
                        line.isCancelled();
                        sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>0</p>\n");
                    } else {
                        sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + line.getQuantity() + "</p>\n");
                    }
                    sb.append("</td>\n");
                    sb.append("<td width=45 valign=top style='width:33.7pt;border-top:none;border-left:none;  border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + line.getLineUID() + "</p>\n");
                    sb.append("</td>\n");
                    sb.append("</tr>\n");
                }

                // History  -----------------------------------

                if (events != null && events.length > 0) {
                    // The left cell spans the Type and Brand columns and stays blank; the right
                    // cell holds a nested table of 14 columns whose header cells below match the
                    // cell order written by Event.addEvent.
                    sb.append("<tr>\n");
                    sb.append("<td width=149 colspan=2 valign=top style='width:112.1pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>&nbsp;</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=489 colspan=2 valign=top style='width:366.7pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<table class=MsoTableGrid border=1 cellspacing=0 cellpadding=0 width=784 style='width:588.15pt;border-collapse:collapse;border:none'>\n");
                    sb.append("<tr>\n");
                    sb.append("<td width=84 valign=top style='width:62.95pt;border:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Notified</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=41 valign=top style='width:30.65pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Action</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=36 valign=top style='width:27.3pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Qty</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=53 valign=top style='width:40.05pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Cost</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=53 valign=top style='width:40.05pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Sell</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=56 valign=top style='width:42.3pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>SO#</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=54 valign=top style='width:40.8pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>WHSE</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=57 valign=top style='width:43.05pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Freight</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=69 valign=top style='width:52.05pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>ShipDate</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=49 valign=top style='width:37.05pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>SCAC</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=142 valign=top style='width:106.8pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>PRO#</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=68 valign=top style='width:51.3pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Updated</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=38 valign=top style='width:.4in;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>By</p>\n");
                    sb.append("</td>\n");
                    sb.append("<td width=33 valign=top style='width:25.05pt;border:solid black 1.0pt;border-left:none;padding:0in 5.4pt 0in 5.4pt'>\n");
                    sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>ML</p>\n");
                    sb.append("</td>\n");
                    sb.append("</tr>\n");

                    // Only the last event is highlighted: after sorting it has the latest notified
                    // date, or the highest weight among the events sharing that date.
                    for (int nIndex = 0; nIndex < events.length; nIndex++) {
                        Event e = events[nIndex];

                        openTag("TR");

                        // Each event writes its cells inside the row opened just above.
                        e.addEvent(nIndex + 1 == events.length);

                        closeTag("TR");
                    } // next event

                    sb.append("</table>\n");
                    sb.append("</td>\n"); // end of right hand columns
                    sb.append("</tr>\n");

                } // if there are events

            } else {

                // A split parent writes nothing of its own; each split writes its own part row and
                // history with the same bShowPart.
                for (POLine line : aSplits) {
                    line.addLine(bShowPart);
                }

            }


        }
    }

    /**
     * One history row from any of five sources, brought to the same set of fields so it can be
     * sorted and written with a single column layout. nEvent picks the Action text and nWeight
     * breaks ties in sort order.
     */
    public class Event implements Comparable { // ====================================================

        /**
         * Action codes stored in nEvent; getEventText turns them into the text of the Action
         * column.
         */
        public static final int E_CHANGE = 1;
        public static final int E_ACKNOWLEDGED = 2;
        public static final int E_SCHEDULED = 3;
        public static final int E_SHIPPED = 4;
        public static final int E_INVOICED = 5;
        public static final int E_PICK = 6;

        int nEvent;
        /**
         * Tie-breaker for events with equal notified dates: change 1, pick 2, shipment history 4,
         * shipment 5, invoice 6.
         */
        int nWeight;
        Date dateNotified;
        int nQuantity;
        String strType;
        String strManufacturer;
        String strCatalog;
        BigDecimal bdVendorCost;
        BigDecimal bdSell;
        String strMFGOrder;
        String strWarehouse;
        String strFreightType;
        Date dateShip;
        String strCarrier;
        String strPRO;
        /**
         * Set to -1 when the source has no transit time; only the shipment constructors fill it
         * from their source.
         */
        int nTransit;
        Date dateUpdateDate;
        String strUpdateUser;

        /**
         * Parent line UID for invoice, shipment and pick events, but the line's own UID for change
         * events.
         */
        int nLineUID;
        String strMFGLineUID;

        /**
         * Orders by dateNotified through istad.util.Date.compareTo, then by ascending weight. Any
         * object that is not an Event compares as -1, which places this event before it.
         */
        public int compareTo( // ------------------------------------------
                              Object o) {
            if (o instanceof Event) {
                Event eOther = (Event) o;

                int n = istad.util.Date.compareTo(dateNotified, eOther.dateNotified);
                if (n == 0) {
                    // Weights are small constants, so the difference keeps the right sign; a
                    // change against a shipment gives 1 - 5 = -4, putting the change first.
                    return nWeight - eOther.nWeight;
                }
                return n;
            }

            return -1;
        }

        /**
         * Codes outside 1 to 6 fall through to Unknown.
         */
        public String getEventText() { // --------------------------------------
            switch (nEvent) {
                case E_CHANGE:         // 1
                    return "Change";
                case E_ACKNOWLEDGED: // 2
                    return "Acknowledged";
                case E_SCHEDULED:  // 3
                    return "Scheduled";
                case E_SHIPPED:    // 4
                    return "Shipped";
                case E_INVOICED:  // 5
                    return "Invoiced";
                case E_PICK:    // 6
                    return "Pick";
            }
            return "Unknown";
        }

        /**
         * Writes the 14 cells of one event row in header order. The highlighted form bolds every
         * value and uses the #DBE5F1 background; the plain form uses #EAF1DD, the same colour as
         * the part row. Updated uses the date-and-time format, while Notified and ShipDate use the
         * date-only one.
         */
        public void addEvent( // -----------------------------------------
                              boolean bHighlight) { // --------------------------------------

            if (bHighlight) {

                sb.append("<td width=84 valign=top style='width:62.95pt;border:solid black 1.0pt;border-top:none;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(dateNotified) + "</b></p>\n");
                sb.append("</td>\n");
                sb.append("<td width=41 valign=top style='width:30.65pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(getEventText()) + "</b></p>\n");
                sb.append("</td>\n");
                sb.append("<td width=36 valign=top style='width:27.3pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + nQuantity + "</b></p>\n");
                sb.append("</td>\n");

                // vendor cost
                sb.append("<td width=53 valign=top style='width:40.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(bdVendorCost) + "</b></p>\n");
                sb.append("</td>\n");

                // sell
                sb.append("<td width=53 valign=top style='width:40.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(bdSell) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=56 valign=top style='width:42.3pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strMFGOrder) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=54 valign=top style='width:40.8pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strWarehouse) + "</b></p>\n");
                sb.append("</td>\n");


                sb.append("<td width=57 valign=top style='width:43.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strFreightType) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=69 valign=top style='width:52.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(dateShip) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=49 valign=top style='width:37.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strCarrier) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=142 valign=top style='width:106.8pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strPRO) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=68 valign=top style='width:51.3pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + datetime(dateUpdateDate) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=38 valign=top style='width:.4in;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strUpdateUser) + "</b></p>\n");
                sb.append("</td>\n");

                sb.append("<td width=33 valign=top style='width:25.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#DBE5F1;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>" + data(strMFGLineUID) + "</b></p>\n");
                sb.append("</td>\n");

            } else {
                sb.append("<td width=84 valign=top style='width:62.95pt;border:solid black 1.0pt;border-top:none;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(dateNotified) + "</p>\n");
                sb.append("</td>\n");
                sb.append("<td width=41 valign=top style='width:30.65pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(getEventText()) + "</p>\n");
                sb.append("</td>\n");
                sb.append("<td width=36 valign=top style='width:27.3pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + nQuantity + "</p>\n");
                sb.append("</td>\n");

                // vendor cost
                sb.append("<td width=53 valign=top style='width:40.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(bdVendorCost) + "</p>\n");
                sb.append("</td>\n");

                // sell
                sb.append("<td width=53 valign=top style='width:40.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(bdSell) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=56 valign=top style='width:42.3pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strMFGOrder) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=54 valign=top style='width:40.8pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strWarehouse) + "</p>\n");
                sb.append("</td>\n");


                sb.append("<td width=57 valign=top style='width:43.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strFreightType) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=69 valign=top style='width:52.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(dateShip) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=49 valign=top style='width:37.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strCarrier) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=142 valign=top style='width:106.8pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strPRO) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=68 valign=top style='width:51.3pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + datetime(dateUpdateDate) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=38 valign=top style='width:.4in;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strUpdateUser) + "</p>\n");
                sb.append("</td>\n");

                sb.append("<td width=33 valign=top style='width:25.05pt;border-top:none;border-left:none;border-bottom:solid black 1.0pt;border-right:solid black 1.0pt;background:#EAF1DD;padding:0in 5.4pt 0in 5.4pt'>\n");
                sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>" + data(strMFGLineUID) + "</p>\n");
                sb.append("</td>\n");

            }

        } // addEvent

        /**
         * Invoice events are dated by the invoice's creation date and show the invoice date in the
         * ShipDate column. The net price goes to Sell when the invoice is sell or commissioned and
         * to Cost otherwise; the shipping columns are left empty.
         */
        public Event( // ----------------------------------------------------
                      CHSC_INVOICELINE line) {
            CHSC_INVOICE invoice = line.getInvoice();
            nEvent = E_INVOICED;
            nWeight = 6;

            dateNotified = invoice.getCreateDate();
            nQuantity = line.getQuantity();
            strType = line.getType();
            strManufacturer = line.getManufacturerID();
            strCatalog = line.getPartNumber();
            // Exactly one of Sell and Cost is set; the other stays null.
            if (invoice.isSell() || invoice.isCommissioned()) {
                bdSell = line.getNetPrice();
                bdVendorCost = null;

            } else {
                bdVendorCost = line.getNetPrice();
                bdSell = null;
            }

            strMFGOrder = "";
            strWarehouse = "";
            strFreightType = "";
            dateShip = invoice.getInvoiceDate();
            strCarrier = "";
            strPRO = "";
            nTransit = -1;
            dateUpdateDate = invoice.getUpdateDate();
            strUpdateUser = invoice.getUpdateUserID();
            nLineUID = line.getParentLineUID();
            strMFGLineUID = "";
        }

        /**
         * Notified and Updated both take the shipment line's update date, Qty is the shipped
         * quantity, and By is tagged "(ship)" to tell these rows from shipment history rows.
         */
        public Event( // ----------------------------------------------------
                      CHSC_SHIPMENTLINE line) {
            // date type 1 = scheduled, 2 = shipped, anything else = acknowledged
            switch (line.getDateType()) {
                case 1:
                    nEvent = E_SCHEDULED;
                    dateShip = line.getScheduleDate();
                    break;
                case 2:
                    nEvent = E_SHIPPED;
                    dateShip = line.getDateShipped();
                    break;
                default:
                    nEvent = E_ACKNOWLEDGED;
                    dateShip = null;
                    break;
            }
            // Weight 5 places a shipment's current state after its history rows, which carry
            // weight 4, when both share a notified date.
            nWeight = 5;

            dateNotified = line.getUpdateDate();
            nQuantity = line.getQuantityShipped();
            strType = "";
            strManufacturer = "";
            strCatalog = line.getPartNumber();
            bdVendorCost = null;
            bdSell = null;
            strMFGOrder = line.getMFGOrder();
            strWarehouse = line.getMFGWHSEID();
            strFreightType = line.getFreightType();
            strCarrier = line.getSCAC();
            strPRO = line.getProNumber();
            nTransit = line.getTransitTime();
            dateUpdateDate = line.getUpdateDate();
            strUpdateUser = line.getUpdateUserID() + " (ship)";
            nLineUID = line.getParentLineUID();
            // The manufacturer line number is turned into a string for the ML column.
            strMFGLineUID = "" + line.getMFGLineNumber();
        }

        /**
         * Same date-type mapping as the shipment-line constructor, read from a stored history row;
         * weight 4 and the "(ship history)" tag set these rows apart from the current shipment
         * state.
         */
        public Event( // ----------------------------------------------------
                      CHSC_SHIPMENTLINE_HISTORY line) {
            switch (line.getDateType()) {
                case 1:
                    nEvent = E_SCHEDULED;
                    dateShip = line.getScheduleDate();
                    break;
                case 2:
                    nEvent = E_SHIPPED;
                    dateShip = line.getDateShipped();
                    break;
                default:
                    nEvent = E_ACKNOWLEDGED;
                    dateShip = null;
                    break;
            }
            nWeight = 4;
            dateNotified = line.getUpdateDate();
            nQuantity = line.getQuantityShipped();
            strType = "";
            strManufacturer = "";
            strCatalog = line.getPartNumber();
            bdVendorCost = null;
            bdSell = null;
            strMFGOrder = line.getMFGOrder();
            strWarehouse = line.getMFGWHSEID();
            strFreightType = line.getFreightType();
            strCarrier = line.getSCAC();
            strPRO = line.getProNumber();
            nTransit = line.getTransitTime();
            dateUpdateDate = line.getUpdateDate();
            strUpdateUser = line.getUpdateUserID() + " (ship history)";
            nLineUID = line.getParentLineUID();
            strMFGLineUID = "" + line.getMFGLineNumber();
        }

        /**
         * Pick events are dated by the pick's creation date and take freight, ship date, carrier,
         * PRO number and the SO# column from the pick header; Qty is the line's fulfilled count.
         */
        public Event( // ----------------------------------------------------
                      CHSC_WHSE_PICKLINE line) {
            CHSC_WHSE_PICK pick = line.getPick();

            nEvent = E_PICK;
            nWeight = 2;
            dateNotified = pick.getCreateDate();
            nQuantity = line.getFulfilledCount();
            strType = "";  // do we get this?
            strManufacturer = line.getManufacturerID();
            strCatalog = line.getPartNumber();
            bdVendorCost = null;
            bdSell = null;
            strMFGOrder = pick.getSONumber();
            strWarehouse = line.getWarehouseID();
            strFreightType = pick.getFreightType();
            dateShip = pick.getDateShipped();
            strCarrier = pick.getSCAC();
            strPRO = pick.getProNumber();
            nTransit = -1;
            dateUpdateDate = pick.getUpdateDate();
            strUpdateUser = pick.getUpdateUserID() + " (pick)";
            nLineUID = line.getParentLineUID();
            strMFGLineUID = "";
        }

        /**
         * Loads the order header revision that the history row belongs to, so Notified, Updated,
         * Freight and the ShipDate column, filled from the required-on-site date, describe that
         * revision. The vendor price goes to Sell for a sell or commissioned order and to Cost
         * otherwise.
         */
        public Event( // ----------------------------------------------------
                      UserContext context,
                      CHSC_POLINE_HISTORY line) throws SQLException {
            CHSC_PO_HISTORY po = CHSC_PO_HISTORY.getPO_HISTORY(context, line.getDBID(), line.getPOID(), line.getRevision());

            nEvent = E_CHANGE;
            nWeight = 1;
            dateNotified = po.getUpdateDate();
            // Quantity code "0" gives 0, matching the part row's rule in POLine.addLine.
            if (line.getQuantityCode().equals("0")) {
                nQuantity = 0;
            } else {
                nQuantity = line.getQuantity();
            }
            strType = line.getFixtureType();
            strManufacturer = line.getManufacturerID();
            strCatalog = line.getPartNumber();

            if (po.isSell() || po.isCommissioned()) {
                bdSell = line.getVendorPrice();
                bdVendorCost = null;
            } else {
                bdVendorCost = line.getVendorPrice();
                bdSell = null;
            }

            strMFGOrder = "";
            strWarehouse = "";
            strFreightType = po.getFreightType();
            dateShip = po.getRequiredOnSite();
            strCarrier = "";
            strPRO = "";
            nTransit = -1;
            dateUpdateDate = po.getUpdateDate();
            strUpdateUser = po.getUpdateUserID() + " (po history)";
            // The line's own UID, unlike the other sources, which store the parent line UID.
            nLineUID = line.getLineUID();
            strMFGLineUID = "";
        }

    } // end Event

    /** Creates new form OrderHistory_dialog */
    public OrderHistory_dialog(JFrame owner) {
        super(owner);
        initComponents();
        // Saved checkbox states override the defaults set in initComponents, so these reads must
        // follow it. cbAllLines is not saved and always starts unticked.
        Preferences.get("orders.OrderHistory.cbOrderChanges", cbOrderChanges);
        Preferences.get("orders.OrderHistory.cbShipping", cbShipping);
        Preferences.get("orders.OrderHistory.cbInvoicing", cbInvoicing);
        Preferences.get("orders.OrderHistory.cbPicks", cbPicks);
    }

    /** Creates new form OrderHistory_dialog */
    public OrderHistory_dialog(JDialog owner) {
        super(owner);
        initComponents();
        // Same preference keys and the same order of steps as the JFrame constructor.
        Preferences.get("orders.OrderHistory.cbOrderChanges", cbOrderChanges);
        Preferences.get("orders.OrderHistory.cbShipping", cbShipping);
        Preferences.get("orders.OrderHistory.cbInvoicing", cbInvoicing);
        Preferences.get("orders.OrderHistory.cbPicks", cbPicks);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        cmdCancel = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cbOrderChanges = new javax.swing.JCheckBox();
        cbShipping = new javax.swing.JCheckBox();
        cbInvoicing = new javax.swing.JCheckBox();
        cbPicks = new javax.swing.JCheckBox();
        jPanel3 = new javax.swing.JPanel();
        cbAllLines = new javax.swing.JCheckBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        txt = new istad.swing.PrintableTextPane();

        // Closing from the window frame disposes the dialog, which fires windowClosed and saves
        // the checkbox states.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Order history");
        // Modal, so the setVisible(true) call in activate blocks until the dialog is disposed.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdCancel.setText("Close");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });
        jPanel1.add(cmdCancel);

        jButton1.setText("Print");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Show:  ");
        jPanel2.add(jLabel1);

        // Order changes and shipping start ticked, invoicing and picks unticked, unless the saved
        // preferences read in the constructor say otherwise.
        cbOrderChanges.setSelected(true);
        cbOrderChanges.setText("Order Changes");
        cbOrderChanges.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbOrderChangesActionPerformed(evt);
            }
        });
        jPanel2.add(cbOrderChanges);

        cbShipping.setSelected(true);
        cbShipping.setText("Shipping");
        cbShipping.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbShippingActionPerformed(evt);
            }
        });
        jPanel2.add(cbShipping);

        cbInvoicing.setText("Invoicing");
        cbInvoicing.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbInvoicingActionPerformed(evt);
            }
        });
        jPanel2.add(cbInvoicing);

        cbPicks.setText("Picks");
        cbPicks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbPicksActionPerformed(evt);
            }
        });
        jPanel2.add(cbPicks);

        // Empty spacer panel between the source checkboxes and cbAllLines.
        jPanel3.setPreferredSize(new java.awt.Dimension(80, 3));
        jPanel2.add(jPanel3);

        cbAllLines.setText("All Lines");
        cbAllLines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbAllLinesActionPerformed(evt);
            }
        });
        jPanel2.add(cbAllLines);

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        // Read-only view; all of its content arrives through setHTML in setValues.
        txt.setEditable(false);
        jScrollPane1.setViewportView(txt);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        // Disposing fires windowClosed, so the Close button also saves the preferences.
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cbOrderChangesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbOrderChangesActionPerformed
        // Each source checkbox rebuilds the whole report, reading every order from the database
        // again.
        refresh();
    }//GEN-LAST:event_cbOrderChangesActionPerformed

    private void cbShippingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbShippingActionPerformed
        refresh();
    }//GEN-LAST:event_cbShippingActionPerformed

    private void cbInvoicingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbInvoicingActionPerformed
        refresh();
    }//GEN-LAST:event_cbInvoicingActionPerformed

    private void cbPicksActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbPicksActionPerformed
        refresh();
    }//GEN-LAST:event_cbPicksActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Prints the current content of txt.
        txt.printToPrinter();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Saves the four source checkboxes; the constructors read the same keys back.
        Preferences.set("orders.OrderHistory.cbOrderChanges", cbOrderChanges);
        Preferences.set("orders.OrderHistory.cbShipping", cbShipping);
        Preferences.set("orders.OrderHistory.cbInvoicing", cbInvoicing);
        Preferences.set("orders.OrderHistory.cbPicks", cbPicks);

    }//GEN-LAST:event_formWindowClosed

    private void cbAllLinesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbAllLinesActionPerformed
        // Switches between the selected line only and every line of its order.
        refresh();
    }//GEN-LAST:event_cbAllLinesActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbAllLines;
    private javax.swing.JCheckBox cbInvoicing;
    private javax.swing.JCheckBox cbOrderChanges;
    private javax.swing.JCheckBox cbPicks;
    private javax.swing.JCheckBox cbShipping;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private istad.swing.PrintableTextPane txt;
    // End of variables declaration//GEN-END:variables


}
