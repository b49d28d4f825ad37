// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

import istad.chs.UserContext;
import istad.print.templates.Document;

import java.util.Vector;

/** The printed copies of a pick (packing slip, shipper's, manufacturer's, agency's): one document each. */
public class PickPrint {
    private final Vector<Document> documents = new Vector<>();

    public PickPrint(UserContext context) {
    }

    private void print(CHSC_WHSE_PICK pick, String copy) throws Exception {
        Document doc = new Document("<Document title=\"Pick " + pick.getInt("PICKID") + " - " + copy + "\"/>");
        doc.setData("Order", pick.getRelatedOrder());
        doc.setData("Tracking", pick.get("TRACKINGNUMBER"));
        int n = 1;
        for (CHSC_WHSE_PICKLINE l : pick.getLines())
            doc.setData("Line " + n++, l.getInt("NEEDEDCOUNT") + " x " + l.get("MANUFACTURERID") + " " + l.get("PARTNUMBER") + "  " + (l.get("DESCRIPTION") == null ? "" : l.get("DESCRIPTION")));
        documents.add(doc);
    }

    public void printPickPackingSlipCopy(CHSC_WHSE_PICK pick) throws Exception {
        print(pick, "Packing Slip");
    }

    public void printShippersCopy(CHSC_WHSE_PICK pick) throws Exception {
        print(pick, "Shipper's Copy");
    }

    public void printPickMFGCopy(CHSC_WHSE_PICK pick) throws Exception {
        print(pick, "Manufacturer's Copy");
    }

    public void printPickAgencyCopy(CHSC_WHSE_PICK pick) throws Exception {
        print(pick, "Agency Copy");
    }

    public Vector<Document> getDocuments() {
        return documents;
    }
}
