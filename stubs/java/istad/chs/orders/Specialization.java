// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

import istad.chs.UserContext;
import istad.chs.datatransfer.MasterEnvelope;
import istad.chs.supervisor.CHSC_MANUFACTURERS;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A manufacturer's order connection. A manufacturer has one when it has a connector row
 * (istad.chs.supervisor.Specialization); orders are then sent to the folder outbox.dir/CONNECTOR
 * and status documents are received from inbox.dir/CONNECTOR.
 */
public class Specialization {
    private final String connector;
    private final String mfgID;

    protected Specialization(String connector, String mfgID) {
        this.connector = connector;
        this.mfgID = mfgID;
    }

    public static Specialization getManufacturerSpecialization(UserContext context, String mfgID) {
        istad.chs.supervisor.Specialization s = mfgID == null ? null : istad.chs.supervisor.Specialization.getForManufacturerID(context, mfgID);
        return new Specialization(s == null ? null : s.getName(), mfgID);
    }

    public static istad.chs.specialization.Specialization getApplication() {
        return istad.chs.specialization.Specialization.getApplication();
    }

    public boolean canESend(CHSC_MANUFACTURERS mfg, CHSC_PO po) {
        return connector != null;
    }

    public boolean canO4Send(CHSC_MANUFACTURERS mfg, CHSC_PO po) {
        return connector != null;
    }

    public boolean acceptsAttachments(CHSC_MANUFACTURERS mfg, CHSC_PO po) {
        return connector != null;
    }

    public boolean requiresCustomerCopy(CHSC_MANUFACTURERS mfg, CHSC_PO po) {
        return mfg != null && mfg.getBoolean("REQUIRESCUSTOMERCOPY");
    }

    public boolean hasForecast(UserContext context, CHSC_MANUFACTURERS mfg, Object set, CHSC_PO po) {
        return mfg != null && mfg.getBoolean("FORECAST");
    }

    public boolean canReceive() {
        return connector != null;
    }

    private Path outbox() throws IOException {
        return Files.createDirectories(Paths.get(System.getProperty("outbox.dir", "outbox"), connector));
    }

    /** Sends the order and its attachments (writes them to the connector's outbox); 1 when sent, 0 without a connection. */
    public int send(Component owner, CHSC_PO po, Object data, File[] files) throws IOException {
        if (connector == null)
            return 0;
        Path dir = outbox();
        StringBuilder sb = new StringBuilder("<PO><PONumber>" + po.getPONumber() + "</PONumber><ManufacturerID>" + po.getManufacturerID() + "</ManufacturerID>");
        for (CHSC_POLINE l : po.getLines())
            sb.append("<Line><Quantity>").append(l.getQuantity()).append("</Quantity><PartNumber>").append(l.getPartNumber()).append("</PartNumber></Line>");
        Files.write(dir.resolve(po.getDBID() + "-" + po.getPOID() + ".xml"), sb.append("</PO>").toString().getBytes(StandardCharsets.UTF_8));
        if (files != null)
            for (File f : files)
                Files.copy(f.toPath(), dir.resolve(po.getPOID() + "-" + f.getName()), StandardCopyOption.REPLACE_EXISTING);
        return 1;
    }

    public boolean isValidSendO4(Object response, CHSC_PO po, Object data, Object printOptions, File[] files) {
        return connector != null && po.getPONumber() != null && !po.getPONumber().trim().isEmpty();
    }

    public String getO4SendDirectPath() {
        return Paths.get(System.getProperty("outbox.dir", "outbox"), connector == null ? "" : connector).toString();
    }

    /**
     * Sends the order on the web's send thread: once sent, the order is transmitted (saved and
     * committed on the thread's connection) and the thread reports done (status 1) to the page.
     */
    public void sendO4(UserContext context, int threadID, CHSC_PO po, Object data, Object printOptions, File[] files) throws IOException, java.sql.SQLException {
        ingen.oasis.orders.awi.senddirect.SendDirectThreadBottle bottle = ingen.oasis.orders.awi.senddirect.SendDirectThreadBottle.getInstance();
        if (send(null, po, data, files) == 1) {
            po.setTransmitted("Y");
            po.save(context.getConnection());
            context.commit();
            bottle.updateStatus(threadID, 1, "Sent to " + connector);
        } else
            bottle.updateStatus(threadID, -1, "No connection to the manufacturer");
    }

    /** Sends the order's quantities as a forecast (to the connector's outbox). */
    public void updateForecast(Component owner, UserContext context, CHSC_MANUFACTURERS mfg, Object set, CHSC_PO po) {
        if (connector == null)
            return;
        StringBuilder sb = new StringBuilder("<Forecast><PONumber>" + po.getPONumber() + "</PONumber>");
        for (CHSC_POLINE l : po.getLines())
            if (l.isPart())
                sb.append("<Line><PartNumber>").append(l.getPartNumber()).append("</PartNumber><Quantity>").append(l.getQuantity()).append("</Quantity></Line>");
        try {
            Files.write(outbox().resolve("forecast-" + po.getDBID() + "-" + po.getPOID() + ".xml"), sb.append("</Forecast>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            javax.swing.JOptionPane.showMessageDialog(owner, e.getMessage(), "Forecast", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Whether the manufacturer's documents show our line numbers (its SHOWLINEUID flag). */
    public boolean showLineUID() throws java.sql.SQLException {
        CHSC_MANUFACTURERS m = mfgID == null ? null : istad.chs.supervisor.CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(null, mfgID);
        return m != null && m.getBoolean("SHOWLINEUID");
    }

    /** Puts what the manufacturer requires on its copy: the customer's account number with it. */
    public void setMFGRequiredData(istad.print.templates.Document doc, CHSC_PO po) {
        istad.chs.supervisor.CHSC_DISTRIBUTORACCOUNTS a = istad.chs.supervisor.CHSC_DISTRIBUTORACCOUNTS.getAccount(po.getContext(), po.getDistributorID(), po.getManufacturerID());
        if (a != null)
            doc.setData("MFGAccountNumber", a.get("ACCOUNTNUMBER"));
    }

    /** Takes the order's status documents from the inbox into the envelope (and its folder); invoices wait there for the invoice download. */
    public void receive(UserContext context, CHSC_MANUFACTURERS mfg, MasterEnvelope env, long time) throws IOException {
        File in = Paths.get(System.getProperty("inbox.dir", "inbox"), connector).toFile();
        File[] a = in.listFiles(f -> f.isFile() && f.getName().endsWith(".xml") && !istad.chs.payments.InvoiceConnection.isInvoice(f));
        if (a != null)
            for (File f : a)
                env.receive(f, time + "-" + f.getName());
    }

    /**
     * Refreshes one order's status from the connector's inbox: the status documents named for the
     * order's number are moved into a new envelope. 0: no connector, -1: nothing for the order, 1: taken.
     */
    public int update1Order(UserContext context, CHSC_MANUFACTURERS mfg, long time, CHSC_PO po) throws Exception {
        if (connector == null)
            return 0;
        String number = po.getPONumber() == null ? "" : po.getPONumber().trim();
        File in = Paths.get(System.getProperty("inbox.dir", "inbox"), connector).toFile();
        File[] a = number.isEmpty() ? null : in.listFiles(f -> f.isFile() && f.getName().endsWith(".xml") && f.getName().contains(number));
        if (a == null || a.length == 0)
            return -1;
        MasterEnvelope env = new MasterEnvelope(context, "OrderStatus");
        for (File f : a)
            Files.move(f.toPath(), env.getFolder().toPath().resolve(time + "-" + f.getName()), StandardCopyOption.REPLACE_EXISTING);
        return 1;
    }
}
