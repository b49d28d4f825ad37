// Stand-in for the host platform, written from its callers.
package norian.swing;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Previews of files: images as pictures, PDF pages as pictures (Apache PDFBox), text files as read-only text; null for other files. */
public class FileViewerFactory {
	private static final FileViewerFactory one = new FileViewerFactory();

	public static FileViewerFactory getInstance() {
		return one;
	}

	public Component getViewer(File file) throws IOException {
		if (file == null || !file.isFile()) return null;
		String strName = file.getName().toLowerCase();
		if (strName.matches(".*\\.(png|jpe?g|gif|bmp)")) return new JScrollPane(new JLabel(new ImageIcon(file.getPath())));
		if (strName.endsWith(".pdf")) {
			JPanel pages = new JPanel();
			pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
			try (PDDocument pdf = Loader.loadPDF(file)) {
				PDFRenderer renderer = new PDFRenderer(pdf);
				for (int i = 0; i < pdf.getNumberOfPages(); i++)
					pages.add(new JLabel(new ImageIcon(renderer.renderImageWithDPI(i, 96))));
			}
			return new JScrollPane(pages);
		}
		if (strName.matches(".*\\.(txt|xml|o2o|csv|html?|json|edi|log)")) {
			JTextArea ta = new JTextArea(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			ta.setEditable(false);
			ta.setCaretPosition(0);
			return new JScrollPane(ta);
		}
		return null;
	}
}
