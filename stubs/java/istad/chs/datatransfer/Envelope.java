// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Exchanged documents travelling together. */
public class Envelope {
    private final List<Transaction> transactions = new ArrayList<>();

    public int getCount() {
        return transactions.size();
    }

    public Transaction getTransaction(int n) {
        return transactions.get(n);
    }

    public void addTransaction(Transaction t) {
        transactions.add(t);
    }

    /** Adds the documents of an XML text: the root itself, or each element under an Envelope root. */
    protected void read(byte[] xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        if (!root.getTagName().equals("Envelope")) {
            addTransaction(Transaction.parse(root));
            return;
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                addTransaction(Transaction.parse((Element) n));
    }
}
