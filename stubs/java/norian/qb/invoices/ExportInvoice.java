// Stand-in for the host platform, written from its callers.
package norian.qb.invoices;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;

/**
 * Export of an invoice to the accounting package. The stand-in connects to nothing: it writes a
 * note of the export to the outbox folder (system property outbox.dir, default "outbox").
 */
public class ExportInvoice {
	public static void sendInvoice(UserContext context, CHSC_INVOICE inv) {
		File dir = new File(System.getProperty("outbox.dir", "outbox"));
		dir.mkdirs();
		String strStamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		try {
			Files.writeString(new File(dir, "quickbooks-" + strStamp + ".txt").toPath(), "Invoice export " + strStamp + "\nInvoice: " + inv.getInvoiceNumber() + "\nTotal: " + inv.getTotalPrice() + "\n");
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
