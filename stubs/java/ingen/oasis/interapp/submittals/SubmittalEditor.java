// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.submittals;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.submittals.CHSC_SUBMITTAL;
import norian.json.JObject;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

/**
 * The submittals module's services for orders: a new submittal like an order, a specification
 * page for one item, and the catalog scan of a new submittal. A page is written as HTML into the outbox folder (system
 * property outbox.dir, default "outbox").
 */
public class SubmittalEditor {
	private static final SubmittalEditor instance = new SubmittalEditor();

	public static SubmittalEditor getInstance() {
		return instance;
	}

	/** Makes a new submittal for the order's project (its parent is the order) and tells the user. */
	public CHSC_SUBMITTAL newSubmittal(Component cmp, UserContext context, CHSC_PO po) throws Exception {
		CHSC_SUBMITTAL sub = new CHSC_SUBMITTAL();
		sub.setProject(po.getProject());
		sub.setParentType(2);
		sub.setParentDBID(po.getDBID());
		sub.setParentID(po.getPOID());
		sub.set("CREATETERRITORYID", po.get("CREATETERRITORYID"));
		sub.save(context.getConnection());
		context.commit();
		JOptionPane.showMessageDialog(cmp, "Submittal " + sub.getInt("SUBMITTALID") + " created for " + po.getProject() + ".", "New submittal",
				JOptionPane.INFORMATION_MESSAGE);
		return sub;
	}

	/** Writes the item's specification page and tells the user where it is. */
	public void printOneItem(Component cmp, UserContext context, String strProject, String strManufacturerID, String strType,
			String strPartNumber, String strNote) {
		File f = write(strProject, strManufacturerID, strType, strPartNumber, strNote);
		JOptionPane.showMessageDialog(cmp, "Specification page written to " + f.getPath(), "Specification page",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/** Writes the item's specification page; the reply names the file. */
	public JObject printOneItem(UserContext context, String strProject, String strManufacturerID, String strType, String strPartNumber,
			String strNote) {
		File f = write(strProject, strManufacturerID, strType, strPartNumber, strNote);
		JObject jo = new JObject();
		jo.set("FileName", f.getName());
		jo.set("File", f.getPath());
		return jo;
	}

	private static File write(String strProject, String strManufacturerID, String strType, String strPartNumber, String strNote) {
		try {
			return writeFile(strProject, strManufacturerID, strType, strPartNumber, strNote);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static File writeFile(String strProject, String strManufacturerID, String strType, String strPartNumber, String strNote)
			throws java.io.IOException {
		File dir = new File(System.getProperty("outbox.dir", "outbox"));
		dir.mkdirs();
		File f = File.createTempFile("Spec-" + String.valueOf(strPartNumber).replaceAll("[^A-Za-z0-9_-]", "_") + "-", ".html", dir);
		StringBuilder sb = new StringBuilder("<html><body><h1>Specification</h1><table>");
		String[][] rows = { { "Project", strProject }, { "Manufacturer", strManufacturerID }, { "Type", strType },
				{ "Catalog number", strPartNumber }, { "Notes", strNote } };
		for (String[] r : rows)
			sb.append("<tr><th>").append(r[0]).append("</th><td>").append(html(r[1])).append("</td></tr>");
		Files.writeString(f.toPath(), sb.append("</table></body></html>").toString());
		return f;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Adds the catalog pages of the submittal's items and stores the submittal with its pages (the
	 * caller commits). The stand-in holds no manufacturer catalogs, so there are no pages to add.
	 */
	public void scanFullCatalog(UserContext context, CHSC_SUBMITTAL submittal) throws java.sql.SQLException {
		submittal.save(context.getConnection());
	}
}
