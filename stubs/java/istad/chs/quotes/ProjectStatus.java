// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.print.templates.Document;
import norian.util.DateUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * The shipping status of an order's lines: for each part line its quantity, part, type,
 * manufacturer and what has shipped, then its shipments (date, SO#, carrier, PRO) and scheduled
 * dates: the line's rows of the order's shipments (CHSC_SHIPMENT of PARENTTYPE 2, their
 * CHSC_SHIPMENTLINE rows by PARENTLINEUID; DATETYPE 2 shipped, 1 scheduled). Columns: 0 line,
 * 1 quantity, 2 part, 3 description, 4 shipped, 5 type, 6 manufacturer, 7 shipment texts.
 */
public class ProjectStatus {
    private final CHSC_PO po;
    private final boolean suppressCanceled;
    private List<String> manufacturers;
    private int sortColumn = -1;
    private boolean saveAttachment = true;
    private List<CHSC_SHIPMENTLINE> shipments;

    public ProjectStatus(Component owner, UserContext context, CHSC_PO po, boolean suppressCanceled) {
        this.po = po;
        this.suppressCanceled = suppressCanceled;
    }

    public void setSaveAttachment(boolean b) {
        saveAttachment = b;
    }

    /** Only lines of these manufacturers (all for null). */
    public void setManufacturers(ArrayList<String> ids) {
        manufacturers = ids;
    }

    public void sort(int nColumn) {
        sortColumn = nColumn;
    }

    private Object[] row(CHSC_POLINE l) throws Exception {
        if (shipments == null) {
            shipments = new ArrayList<>();
            for (CHSC_SHIPMENT s : CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(po.getContext(), 2, po.getDBID(), po.getPOID()))
                shipments.addAll(s.getLines());
        }
        int shipped = 0;
        List<String> texts = new ArrayList<>();
        for (CHSC_SHIPMENTLINE s : shipments) {
            if (s.getParentLineUID() != l.getLineUID())
                continue;
            if (s.getDateType() == 2) {
                shipped += s.getQuantityShipped();
                texts.add("shipped " + DateUtil.getFormatted(s.getDateShipped()) + ": " + s.getQuantityShipped() + ", SO# " + Objects.toString(s.getMFGOrder(), "")
                        + ", carrier " + Objects.toString(s.getSCAC(), "") + ", PRO " + Objects.toString(s.getProNumber(), ""));
            } else if (s.getDateType() == 1)
                texts.add("scheduled " + DateUtil.getFormatted(s.getScheduleDate()) + ": " + s.getQuantityShipped() + ", SO# " + Objects.toString(s.getMFGOrder(), ""));
        }
        return new Object[] {l.getLineNumber(), l.getQuantity(), l.getPartNumber(), l.getDescription(), shipped, l.getType(), l.getManufacturerID(), texts};
    }

    /** The report as one document (saved to the order as an attachment when asked). */
    public Vector<Document> getDocuments() throws Exception {
        List<Object[]> rows = new ArrayList<>();
        for (CHSC_POLINE l : po.getLines())
            if (l.isPart() && !(suppressCanceled && l.isCancelled()) && (manufacturers == null || manufacturers.contains(l.getManufacturerID())))
                rows.add(row(l));
        if (sortColumn >= 0 && sortColumn < 7)
            rows.sort(Comparator.comparing(r -> String.valueOf(r[sortColumn])));
        Document doc = new Document("<Document title=\"Project Status - PO " + po.getPONumber() + "\"/>");
        doc.setData("Project", po.getProject());
        StringBuilder text = new StringBuilder();
        for (Object[] r : rows) {
            String s = r[1] + " x " + r[6] + " " + r[2] + " " + (r[3] == null ? "" : r[3]) + " - shipped " + r[4];
            doc.setData("Line " + r[0], s);
            text.append(s).append('\n');
            int n = 0;
            for (Object t : (List<?>) r[7]) {
                doc.setData("Line " + r[0] + " shipment " + ++n, t);
                text.append("  ").append(t).append('\n');
            }
        }
        if (saveAttachment) {
            CHSC_PO_ATTACHMENTS a = new CHSC_PO_ATTACHMENTS(po.getContext(), po);
            a.set("NAME", "ProjectStatus.txt");
            a.setAttachment(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            a.save(po.getConnection());
        }
        Vector<Document> v = new Vector<>();
        v.add(doc);
        return v;
    }
}
