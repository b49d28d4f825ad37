// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An exchanged document (order, invoice, shipment ...): named fields and child parts, written as XML. */
public class Transaction {
    private final String type;
    protected final Map<String, Object> fields = new LinkedHashMap<>();
    protected final List<Transaction> parts = new ArrayList<>();

    protected Transaction(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    protected void put(String name, Object value) {
        fields.put(name, value);
    }

    protected Object field(String name) {
        return fields.get(name);
    }

    protected void addPart(Transaction t) {
        parts.add(t);
    }

    /** Fields that are the agency's earnings (left out when earnings are not shared). */
    protected boolean isEarnings(String name) {
        return name.startsWith("Commission") || name.startsWith("Overage") || name.contains("Earnings");
    }

    /** The document as XML, with or without the agency's earnings. */
    public String getXML(boolean withEarnings) {
        StringBuilder sb = new StringBuilder("<" + type + ">");
        for (Map.Entry<String, Object> e : fields.entrySet())
            if (e.getValue() != null && !(e.getValue() instanceof byte[]) && (withEarnings || !isEarnings(e.getKey())))
                sb.append('<').append(e.getKey()).append('>').append(escape(value(e.getValue()))).append("</").append(e.getKey()).append('>');
        for (Transaction t : parts)
            sb.append(t.getXML(withEarnings));
        return sb.append("</").append(type).append('>').toString();
    }

    private static String value(Object v) {
        return v instanceof java.util.Date ? new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((java.util.Date) v) : v.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A document read back from its XML (shipments as Shipment). */
    static Transaction parse(org.w3c.dom.Element e) {
        Transaction t = new Transaction(e.getTagName());
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof org.w3c.dom.Element) {
                org.w3c.dom.Element c = (org.w3c.dom.Element) n;
                if (c.getElementsByTagName("*").getLength() > 0)
                    t.addPart(parse(c));
                else
                    t.put(c.getTagName(), c.getTextContent());
            }
        if (!t.getType().equals("Shipment"))
            return t;
        String q = (String) t.field("Quantity");
        java.util.Date d = null;
        try {
            d = t.field("Date") == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse((String) t.field("Date"));
        } catch (java.text.ParseException ex) {
            // left without a date
        }
        return new Shipment(d, q == null ? null : new java.math.BigDecimal(q), (String) t.field("SONumber"), (String) t.field("WarehouseID"),
                (String) t.field("SCAC"), (String) t.field("TrackingNumber"));
    }

    @Override
    public String toString() {
        return type + " " + fields.values().stream().filter(v -> v instanceof String).findFirst().orElse("");
    }
}
