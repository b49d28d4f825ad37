// Stand-in for the host platform, written from its callers.
package istad.swing;

import istad.chs.swing.PrinterJob;
import istad.util.Debug;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextPane;

/** A text pane (plain or HTML) that prints its content: pages of a PDF in the outbox. */
public class PrintableTextPane extends JTextPane {
	private boolean bScreenSize;

	public void setHTML(String str) {
		setContentType("text/html");
		setText(str);
	}

	/** Prints at the width shown on screen rather than the page width. */
	public void setPrintUsingScreenSize(boolean b) {
		bScreenSize = b;
	}

	public void printToPrinter() {
		try {
			int nPageW = 612 - 72, nPageH = 792 - 72;
			JTextPane tp = new JTextPane();
			tp.setContentType(getContentType());
			tp.setText(getText());
			int w = bScreenSize && getWidth() > 0 ? getWidth() : nPageW;
			tp.setSize(new Dimension(w, Short.MAX_VALUE));
			int h = tp.getPreferredSize().height;
			tp.setSize(w, h);
			double dScale = Math.min(1.0, (double) nPageW / w);
			List<BufferedImage> pages = new ArrayList<>();
			int nStep = (int) (nPageH / dScale);
			for (int y = 0; y < h; y += nStep) {
				BufferedImage bi = new BufferedImage(612 * 2, 792 * 2, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = bi.createGraphics();
				g.setColor(java.awt.Color.WHITE);
				g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
				g.scale(2 * dScale, 2 * dScale);
				g.translate(36 / dScale, 36 / dScale - y);
				g.clipRect(0, y, w, nStep);
				tp.paint(g);
				g.dispose();
				pages.add(bi);
			}
			Debug.log("printed to " + PrinterJob.writePDF(pages, PrinterJob.outboxFile("text", ".pdf")).getAbsolutePath());
		} catch (Exception ex) {
			Message.msg(this, "Error printing", ex);
		}
	}
}
