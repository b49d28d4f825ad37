// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.print.templates.Document;
import istad.sql.DBObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The shipping status of an order's lines: for each part line its quantity, part, type,
 * manufacturer and what has shipped (CHSC_SHIPMENTLINE rows of the line). Columns: 0 line,
 * 1 quantity, 2 part, 3 description, 4 shipped, 5 type, 6 manufacturer.
 */
public class ProjectStatus {
    private final CHSC_PO po;
    private final boolean suppressCanceled;
    private List<String> manufacturers;
    private int sortColumn = -1;
    private boolean saveAttachment = true;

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

    private Object[] row(CHSC_POLINE l) {
        int shipped = 0;
        for (CHSC_SHIPMENTLINE s : DBObject.rows(CHSC_SHIPMENTLINE.class, "PARENTDBID=? AND PARENTID=? AND PARENTLINEUID=?", po.getDBID(), po.getPOID(), l.getLineUID()))
            shipped += s.getInt("QUANTITYSHIPPED");
        return new Object[] {l.getLineNumber(), l.getQuantity(), l.getPartNumber(), l.getDescription(), shipped, l.getType(), l.getManufacturerID()};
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
