// Stand-in for the host platform, written from its callers.
package norian.email;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import norian.email.mw.XMLWriter;
import norian.email.mw.sm.SAddress;

/**
 * Mail set-up. The default sender does not connect anywhere: it writes each message as an XML
 * file to the outbox folder (system property outbox.dir, default "outbox"). Its from address is
 * system property mail.from.
 */
public class EMail {
	private static final EMail one = new EMail();

	public static EMail getInstance() {
		return one;
	}

	public IMessageSender getDefaultSender() {
		String strFrom = System.getProperty("mail.from");
		IAddress from = strFrom == null || strFrom.isBlank() ? null : new SAddress(strFrom);
		return new IMessageSender() {
			@Override
			public void send(IMessage msg) throws Exception {
				File dir = new File(System.getProperty("outbox.dir", "outbox"));
				dir.mkdirs();
				String strName = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-"
						+ norian.io.FileName.zapBadCharacters(String.valueOf(msg.getSubject()));
				File f = new File(dir, strName + ".xml");
				// messages of one subject sent in the same millisecond each keep a file
				for (int n = 2; f.exists(); n++)
					f = new File(dir, strName + "-" + n + ".xml");
				Files.writeString(f.toPath(), XMLWriter.getInstance().getXML(msg));
			}

			@Override
			public IAddress getFromAddress() {
				return from;
			}
		};
	}
}
