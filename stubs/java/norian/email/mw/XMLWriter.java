// Stand-in for the host platform, written from its callers.
package norian.email.mw;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.IMessageItem;
import norian.email.mw.sm.SMessage;
import norian.io.TempFile;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/** Writes a message as XML: subject, addresses, body and attached files (base64). */
public class XMLWriter {
	private static final XMLWriter one = new XMLWriter();

	public static XMLWriter getInstance() {
		return one;
	}

	public String getXML(IMessage msg) throws Exception {
		XMLNode n = new XMLNode("Message");
		n.setAttribute("Subject", msg.getSubject());
		if (msg instanceof SMessage) {
			SMessage sm = (SMessage) msg;
			if (sm.getFrom() != null) n.addNew("From", sm.getFrom().getEMail());
			for (IAddress a : sm.getTo()) n.addNew("To", a.getEMail());
		}
		addContent(n, msg, true);
		return DocWriter.getInstance().getString(n);
	}

	private static void addContent(IXMLNode n, IMessageItem item, boolean bForSend) throws Exception {
		Object o = item.getContent(bForSend);
		if (o instanceof File) {
			IXMLNode nFile = n.addNew("File", Base64.getEncoder().encodeToString(Files.readAllBytes(((File) o).toPath())));
			nFile.setAttribute("FileName", item.getFileName() != null ? item.getFileName() : ((File) o).getName());
		} else if (o != null) {
			n.addNew("Content", o.toString()).setAttribute("ContentType", item.getContentType());
		}
		if (item.getItems() != null)
			for (IMessageItem child : item.getItems()) addContent(n.addNew("Item", (String) null), child, bForSend);
	}

	/** Writes the XML to a new temporary file. */
	public File write(IMessage msg) throws Exception {
		File file = TempFile.createTempFile("message", ".xml");
		Files.writeString(file.toPath(), getXML(msg));
		return file;
	}
}
