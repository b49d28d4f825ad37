// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.util.Debug;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Prints documents. The printer name says where output goes: "file:pdf:PATH", "file:png:PATH"
 * or "file:excel:PATH" (also "file:excelxlsx:PATH") write that file; "swing:" shows a preview; any other name stands for a
 * printer and writes a PDF into the outbox folder (system property outbox.dir, default
 * "outbox"). "message:" names are for sending, which the caller does itself.
 */
public class PrinterJob {
	public static final String PREVIEW = "swing:";
	public static final String MESSAGE = "message:";
	public static final String OUTBOX = "outbox:";

	private final Component cmp;
	private final String strPrinter;
	private final List<Document> docs = new ArrayList<>();
	private boolean bFrontAndBack;
	private boolean bLaunch = true;
	private boolean bQuiet;
	private String strName;
	private String strSubject;
	private String strManufacturerID;
	private PrinterJobProduction production;

	public PrinterJob(UserContext context, Component cmp, String strPrinter) {
		this.cmp = cmp;
		this.strPrinter = strPrinter == null ? OUTBOX : strPrinter;
	}

	public static boolean isPreview(String strPrinter) {
		return strPrinter != null && strPrinter.startsWith(PREVIEW);
	}

	public static boolean isSendMessage(String strPrinter) {
		return strPrinter != null && strPrinter.startsWith(MESSAGE);
	}

	public static void print(UserContext context, Component cmp, String strPrinter, Collection<?> docs, boolean bFrontAndBack) throws Exception {
		PrinterJob job = new PrinterJob(context, cmp, strPrinter);
		job.setFrontAndBack(bFrontAndBack);
		job.print(docs);
		job.closePrinter();
	}

	public static void print(UserContext context, Component cmp, String strPrinter, Document doc, boolean bFrontAndBack) throws Exception {
		PrinterJob job = new PrinterJob(context, cmp, strPrinter);
		job.setFrontAndBack(bFrontAndBack);
		job.print(doc);
		job.closePrinter();
	}

	/** Two-sided printing; kept for printers, files are one-sided. */
	public void setFrontAndBack(boolean b) {
		bFrontAndBack = b;
	}

	/** Whether a written file is opened for the user afterwards. */
	public void setLaunch(boolean b) {
		bLaunch = b;
	}

	/** No dialogs (e.g. no preview window). */
	public void setQuiet(boolean b) {
		bQuiet = b;
	}

	public void setSubject(String str) {
		strSubject = str;
	}

	/** Names the output after the printed item (the outbox file name). */
	public void setAttachmentFactory(UserContext context, String strType, Object parent, String strName) {
		this.strName = strName;
	}

	/** The manufacturer the printout is for; it names the outbox file when nothing else does. */
	public void setManufacturerID(String str) {
		strManufacturerID = str;
	}

	/** Lets a preview start the real print. */
	public void setProduction(PrinterJobProduction production) {
		this.production = production;
	}

	public void print(Document doc) {
		docs.add(doc);
	}

	/** Adds the documents of the list (lists inside are walked too). */
	public void print(Collection<?> c) {
		for (Object o : c) {
			if (o instanceof Document)
				docs.add((Document) o);
			else if (o instanceof Collection)
				print((Collection<?>) o);
			else if (o != null)
				Debug.log("not printable: " + o.getClass().getName());
		}
	}

	/** Produces the output of everything printed. */
	public void closePrinter() throws Exception {
		if (strPrinter.startsWith("file:excel:") || strPrinter.startsWith("file:excelxlsx:")) {
			writeExcel(new File(strPrinter.substring(strPrinter.indexOf(':', 5) + 1)), strPrinter.startsWith("file:excelxlsx:"));
			return;
		}
		List<BufferedImage> pages = new ArrayList<>();
		for (Document doc : docs)
			pages.addAll(doc.render());
		if (strPrinter.startsWith("file:pdf:")) {
			launch(writePDF(pages, new File(strPrinter.substring(9))));
		} else if (strPrinter.startsWith("file:png:")) {
			launch(writePNG(pages, new File(strPrinter.substring(9))));
		} else if (isPreview(strPrinter)) {
			if (bQuiet || istad.swing.Message.noScreen())
				writePNG(pages, outboxFile(".png"));
			else
				SwingUtilities.invokeLater(() -> preview(pages));
		} else {
			File f = writePDF(pages, outboxFile(".pdf"));
			Debug.log("printed to " + f.getAbsolutePath());
		}
	}

	private File outboxFile(String strExt) {
		return outboxFile(strName != null ? strName : strSubject != null ? strSubject : strManufacturerID != null ? "print-" + strManufacturerID : "print", strExt);
	}

	/** A new file in the outbox folder (system property outbox.dir, default "outbox"). */
	public static File outboxFile(String strBase, String strExt) {
		File dir = new File(System.getProperty("outbox.dir", "outbox"));
		dir.mkdirs();
		String str = strBase.replaceAll("[^A-Za-z0-9._-]", "_");
		if (str.toLowerCase().endsWith(strExt.toLowerCase()))
			str = str.substring(0, str.length() - strExt.length());
		File f = new File(dir, str + strExt);
		for (int n = 2; f.exists(); n++)
			f = new File(dir, str + "-" + n + strExt);
		return f;
	}

	private void launch(File f) {
		try {
			if (bLaunch && !bQuiet && !DBLogin.isWEB() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
				Desktop.getDesktop().open(f);
		} catch (IOException ex) {
			Debug.log(ex);
		}
	}

	private void preview(List<BufferedImage> pages) {
		JDialog dlg = new JDialog(SwingUtilities.getWindowAncestor(cmp), "Print preview");
		JPanel pnlPages = new JPanel();
		pnlPages.setLayout(new BoxLayout(pnlPages, BoxLayout.Y_AXIS));
		for (BufferedImage bi : pages)
			pnlPages.add(new JLabel(new ImageIcon(bi.getScaledInstance(bi.getWidth() / 2, bi.getHeight() / 2, Image.SCALE_SMOOTH))));
		JButton cmdPrint = new JButton("Print");
		cmdPrint.addActionListener(e -> {
			try {
				if (production != null)
					production.produce(OUTBOX);
				else
					writePDF(pages, outboxFile(".pdf"));
			} catch (IOException ex) {
				Debug.log(ex);
			}
			dlg.dispose();
		});
		JButton cmdClose = new JButton("Close");
		cmdClose.addActionListener(e -> dlg.dispose());
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(cmdPrint);
		pnlButtons.add(cmdClose);
		dlg.getContentPane().add(new JScrollPane(pnlPages), BorderLayout.CENTER);
		dlg.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		dlg.setSize(700, 800);
		dlg.setLocationRelativeTo(cmp);
		dlg.setVisible(true);
	}

	/** Writes the pages as PNG files: PATH, or PATH-2.png ... for more pages. */
	static File writePNG(List<BufferedImage> pages, File f) throws IOException {
		String strBase = f.getPath().replaceAll("\\.png$", "");
		for (int n = 0; n < pages.size(); n++)
			ImageIO.write(pages.get(n), "png", n == 0 ? f : new File(strBase + "-" + (n + 1) + ".png"));
		return f;
	}

	/** Writes the pages into a PDF file, one JPEG image per letter-size page. */
	public static File writePDF(List<BufferedImage> pages, File f) throws IOException {
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(f)) {
			os.write(pdf(pages));
		}
		return f;
	}

	static byte[] pdf(List<BufferedImage> pages) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		int nObjects = 2 + 3 * pages.size();
		write(out, "%PDF-1.4\n");
		offsets.add(out.size());
		write(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		StringBuilder kids = new StringBuilder();
		for (int n = 0; n < pages.size(); n++)
			kids.append(3 + 3 * n).append(" 0 R ");
		offsets.add(out.size());
		write(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
		for (int n = 0; n < pages.size(); n++) {
			int nPage = 3 + 3 * n;
			BufferedImage bi = pages.get(n);
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(bi, "jpg", jpg);
			String strContent = "q 612 0 0 792 0 0 cm /Im0 Do Q\n";
			offsets.add(out.size());
			write(out, nPage + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /XObject << /Im0 "
					+ (nPage + 2) + " 0 R >> >> /Contents " + (nPage + 1) + " 0 R >>\nendobj\n");
			offsets.add(out.size());
			write(out, (nPage + 1) + " 0 obj\n<< /Length " + strContent.length() + " >>\nstream\n" + strContent + "endstream\nendobj\n");
			offsets.add(out.size());
			write(out, (nPage + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + bi.getWidth() + " /Height " + bi.getHeight()
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpg.size() + " >>\nstream\n");
			jpg.writeTo(out);
			write(out, "\nendstream\nendobj\n");
		}
		int nXref = out.size();
		StringBuilder sb = new StringBuilder("xref\n0 " + (nObjects + 1) + "\n0000000000 65535 f \n");
		for (int nOffset : offsets)
			sb.append(String.format("%010d 00000 n \n", nOffset));
		sb.append("trailer\n<< /Size " + (nObjects + 1) + " /Root 1 0 R >>\nstartxref\n" + nXref + "\n%%EOF\n");
		write(out, sb.toString());
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String str) {
		out.writeBytes(str.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Writes the documents' data as a workbook (xlsx when asked, else xls): one sheet a document, tables as rows. */
	private void writeExcel(File f, boolean bXLSX) throws IOException {
		try (org.apache.poi.ss.usermodel.Workbook wb = bXLSX ? new org.apache.poi.xssf.usermodel.XSSFWorkbook() : new HSSFWorkbook()) {
			for (Document doc : docs) {
				Sheet sheet = wb.createSheet();
				int nRow = 0;
				for (Map.Entry<String, Object> e : doc.getAllData().entrySet()) {
					List<DynamicTable> tables = new ArrayList<>();
					if (e.getValue() instanceof DynamicTable)
						tables.add((DynamicTable) e.getValue());
					else if (e.getValue() instanceof Collection)
						for (Object o : (Collection<?>) e.getValue())
							if (o instanceof DynamicTable)
								tables.add((DynamicTable) o);
					if (tables.isEmpty()) {
						Row row = sheet.createRow(nRow++);
						row.createCell(0).setCellValue(e.getKey());
						row.createCell(1).setCellValue(Document.format(e.getValue()));
						continue;
					}
					for (DynamicTable dt : tables) {
						Row row = sheet.createRow(nRow++);
						for (int c = 0; c < dt.getColumnCount(); c++)
							row.createCell(c).setCellValue(dt.getHeader(c) == null ? "" : dt.getHeader(c));
						for (int r = 0; r < dt.getRowCount(); r++) {
							row = sheet.createRow(nRow++);
							for (int c = 0; c < dt.getColumnCount(); c++)
								row.createCell(c).setCellValue(Document.format(dt.getRow(r)[c]));
						}
					}
				}
			}
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			try (OutputStream os = new FileOutputStream(f)) {
				wb.write(os);
			}
		}
		launch(f);
	}
}
