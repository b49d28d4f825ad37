// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

import istad.chs.UserContext;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.Specialization;
import istad.sql.DBObject;

import java.io.File;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A manufacturer connection's invoice receiver, which the host hands to the Invoices module for each
 * connection (a row of CHSC_SPECIALIZATION): it takes the invoice documents waiting in the
 * connection's inbox folder (inbox.dir/CONNECTOR), as the order status downloads do.
 */
public class InvoiceConnection extends ingen.oasis.invoices.Specialization {
    private final String connector;

    InvoiceConnection(String connector) {
        this.connector = connector;
    }

    /** Hands in a receiver for every connection in the database. */
    public static void addAll(UserContext context) {
        for (Specialization s : DBObject.rows(context.getAnyConnection(), Specialization.class, "NAME IS NOT NULL"))
            add(s, new InvoiceConnection(s.getName()));
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    /** Moves the connection's waiting invoice documents into the envelope (and its folder). */
    @Override
    public void receive(UserContext context, CHSC_MANUFACTURERS mfg, MasterEnvelope env, long lID) throws Exception {
        File[] a = Paths.get(System.getProperty("inbox.dir", "inbox"), connector).toFile().listFiles(f -> f.isFile() && f.getName().endsWith(".xml") && isInvoice(f));
        if (a != null)
            for (File f : a)
                env.receive(f, lID + "-" + f.getName());
    }

    /** Whether the file holds an invoice document. */
    public static boolean isInvoice(File f) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getTagName().equals("Invoice");
        } catch (Exception ex) {
            return false;
        }
    }
}
