// Stand-in for the host platform, written from its callers.
package istad.print.templates;

import istad.sql.DBObject;
import istad.util.Debug;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A print template filled with data, rendered to pages (letter size). The template is XML;
 * the elements it may hold:
 * <pre>
 * &lt;Document title="Invoice"&gt;                 any root name; title is printed on top
 *   &lt;Text bold="true" size="14" align="center"&gt;Invoice ${InvNum} of ${po.PONumber}&lt;/Text&gt;
 *   &lt;Field name="SoldToName" label="Sold to: "/&gt;  label and value; skipped when blank
 *   &lt;Table name="Lines" columns="0,1,3"/&gt;     a DynamicTable (or a list of them)
 *   &lt;Image name="MFGLogo"/&gt;                   image bytes, an Image, a file or resource name, or a list
 *   &lt;Rule/&gt; &lt;PageBreak/&gt;
 * &lt;/Document&gt;
 * </pre>
 * ${name.Prop} reads data by name, then getProp(), isProp() or get("Prop") of the value. Other elements are
 * walked for the ones above, their own text printed as Text. A template that shows nothing
 * prints all the data.
 */
public class Document {
	static final int W = 612, H = 792, MARGIN = 36, SCALE = 2;
	private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");

	private final Element root;
	private final Map<String, Object> data = new LinkedHashMap<>();
	private String strWatermark;

	/** A document from the template's XML text. */
	public Document(String strTemplateXML) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		root = f.newDocumentBuilder().parse(new InputSource(new StringReader(strTemplateXML))).getDocumentElement();
	}

	public void setData(String strName, Object value) {
		data.put(strName, value);
	}

	public Object getData(String strName) {
		return data.get(strName);
	}

	/** All data by name, in the order set. */
	public Map<String, Object> getAllData() {
		return data;
	}

	/** Text printed across every page, e.g. "INTERNAL". */
	public void setWatermark(String str) {
		strWatermark = str;
	}

	public String getWatermark() {
		return strWatermark;
	}

	public String getTitle() {
		return root.getAttribute("title");
	}

	/** The pages, as images of SCALE times 72 dots per inch. */
	public List<BufferedImage> render() {
		Pages p = new Pages();
		if (!getTitle().isEmpty())
			p.text(getTitle(), true, 16, "center");
		p.bEmpty = true; // a title alone shows none of the data
		walk(root, p);
		if (p.bEmpty)
			renderAllData(p);
		if (strWatermark != null)
			for (BufferedImage bi : p.pages)
				watermark(bi);
		return p.pages;
	}

	private void walk(Element e, Pages p) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element c = (Element) n;
			String strTag = c.getTagName().toLowerCase();
			boolean bBold = "true".equals(c.getAttribute("bold"));
			int nSize = c.getAttribute("size").isEmpty() ? 10 : Integer.parseInt(c.getAttribute("size"));
			switch (strTag) {
			case "field": {
				String str = format(resolve(c.getAttribute("name")));
				if (!str.isEmpty())
					p.text(c.getAttribute("label") + str, bBold, nSize, c.getAttribute("align"));
				break;
			}
			case "table":
				table(resolve(c.getAttribute("name")), c.getAttribute("columns"), p);
				break;
			case "image":
				image(resolve(c.getAttribute("name")), p);
				break;
			case "rule":
			case "hr":
				p.rule();
				break;
			case "pagebreak":
				p.newPage();
				break;
			default:
				if (hasElements(c))
					walk(c, p);
				else
					for (String str : fill(c.getTextContent()).split("\\n"))
						p.text(str.trim(), bBold, nSize, c.getAttribute("align"));
			}
		}
	}

	private static boolean hasElements(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return true;
		return false;
	}

	/** Replaces each ${name} in the text by its value. */
	public String fill(String str) {
		Matcher m = VAR.matcher(str);
		StringBuilder sb = new StringBuilder();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(format(resolve(m.group(1)))));
		m.appendTail(sb);
		return sb.toString();
	}

	/** The data named by a path such as "po.PONumber". */
	public Object resolve(String strPath) {
		String[] parts = strPath.trim().split("\\.");
		Object o = data.get(parts[0]);
		for (int i = 1; i < parts.length && o != null; i++)
			o = property(o, parts[i]);
		return o;
	}

	private static Object property(Object o, String strName) {
		if (o instanceof Map)
			return ((Map<?, ?>) o).get(strName);
		if (o instanceof DynamicTable)
			return ((DynamicTable) o).getData(strName);
		for (String strMethod : new String[] { "get" + strName, "is" + strName, strName }) {
			try {
				Method m = o.getClass().getMethod(strMethod);
				return m.invoke(o);
			} catch (NoSuchMethodException ex) {
				// try the next form
			} catch (Exception ex) {
				Debug.log(ex);
				return null;
			}
		}
		try {
			return o.getClass().getMethod("get", String.class).invoke(o, strName);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * A value as printed: dates MM/dd/yyyy, numbers plain, tables, lists and nulls blank; a record that
	 * names itself no other way by its name or number column (e.g. DISTRIBUTORNAME, INVOICENUMBER), else its key.
	 */
	public static String format(Object o) {
		if (o == null || o instanceof byte[] || o instanceof DynamicTable || o instanceof Collection)
			return "";
		if (o instanceof java.util.Date)
			return new SimpleDateFormat("MM/dd/yyyy").format((java.util.Date) o);
		if (o instanceof BigDecimal)
			return ((BigDecimal) o).toPlainString();
		String str = o.toString();
		if (o instanceof DBObject && (o.getClass().getName() + "@" + Integer.toHexString(o.hashCode())).equals(str))
			return format(name((DBObject) o));
		return str == null ? "" : str;
	}

	private static Object name(DBObject r) {
		String str = r.getTableName().replaceFirst("^CHSC_", "").replaceFirst("S$", "");
		for (String strColumn : new String[] { str + "NAME", str + "NUMBER", "NAME" })
			if (r.getValue(strColumn) != null)
				return r.getValue(strColumn);
		return r.getKeyColumns() == null || r.getKeyColumns().length == 0 ? "" : r.getValue(r.getKeyColumns()[r.getKeyColumns().length - 1]);
	}

	private void table(Object o, String strColumns, Pages p) {
		if (o instanceof Collection) {
			for (Object item : (Collection<?>) o)
				table(item, strColumns, p);
			return;
		}
		if (!(o instanceof DynamicTable))
			return;
		DynamicTable dt = (DynamicTable) o;
		List<Integer> cols = new ArrayList<>();
		if (strColumns.isEmpty()) {
			for (int c = 0; c < dt.getColumnCount(); c++)
				if (dt.getHeader(c) != null)
					cols.add(c);
		} else {
			for (String str : strColumns.split(","))
				cols.add(Integer.parseInt(str.trim()));
		}
		if (cols.isEmpty())
			return;
		for (Map.Entry<String, Object> e : dt.getData().entrySet())
			if (!format(e.getValue()).isEmpty())
				p.text(e.getKey() + ": " + format(e.getValue()), true, 10, "");
		// columns that do not fit across the page follow in further blocks of the same rows
		for (int nFrom = 0, nFit = (W - 2 * MARGIN) / 48; nFrom < cols.size(); nFrom += nFit) {
			List<Integer> part = cols.subList(nFrom, Math.min(cols.size(), nFrom + nFit));
			String[] cells = new String[part.size()];
			for (int i = 0; i < cells.length; i++)
				cells[i] = dt.getHeader(part.get(i));
			p.row(cells, true);
			for (int r = 0; r < dt.getRowCount(); r++) {
				for (int i = 0; i < cells.length; i++)
					cells[i] = format(dt.getRow(r)[part.get(i)]);
				p.row(cells, false);
			}
		}
	}

	private void image(Object o, Pages p) {
		if (o instanceof Collection) {
			for (Object item : (Collection<?>) o)
				image(item, p);
			return;
		}
		try {
			Image img = o instanceof byte[] ? ImageIO.read(new ByteArrayInputStream((byte[]) o))
					: o instanceof ImageIcon ? ((ImageIcon) o).getImage() : o instanceof Image ? (Image) o
					: o instanceof String ? imageAt((String) o) : null;
			if (img != null)
				p.image(img);
		} catch (java.io.IOException ex) {
			Debug.log(ex);
		}
	}

	/** The image in the file, or in the resource, of that name; null when there is none. */
	private static Image imageAt(String strName) throws java.io.IOException {
		if (strName.trim().isEmpty())
			return null;
		java.io.File f = new java.io.File(strName);
		if (f.isFile())
			return ImageIO.read(f);
		java.net.URL url = Document.class.getResource(strName.startsWith("/") ? strName : "/" + strName);
		return url == null ? null : ImageIO.read(url);
	}

	private void renderAllData(Pages p) {
		for (Map.Entry<String, Object> e : data.entrySet()) {
			Object o = e.getValue();
			if (o instanceof DynamicTable || o instanceof Collection)
				table(o, "", p);
			else if (!format(o).isEmpty())
				p.text(e.getKey() + ": " + format(o), false, 10, "");
		}
	}

	private void watermark(BufferedImage bi) {
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.scale(SCALE, SCALE);
		g.setColor(new Color(200, 200, 200, 120));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
		g.rotate(-Math.PI / 4, W / 2.0, H / 2.0);
		int w = g.getFontMetrics().stringWidth(strWatermark);
		g.drawString(strWatermark, (W - w) / 2, H / 2);
		g.dispose();
	}

	/** Lays lines out top to bottom, starting new pages as they fill. */
	static class Pages {
		final List<BufferedImage> pages = new ArrayList<>();
		Graphics2D g;
		int y;
		boolean bEmpty = true;

		Pages() {
			newPage();
		}

		void newPage() {
			if (g != null)
				g.dispose();
			BufferedImage bi = new BufferedImage(W * SCALE, H * SCALE, BufferedImage.TYPE_INT_RGB);
			pages.add(bi);
			g = bi.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
			g.scale(SCALE, SCALE);
			g.setColor(Color.BLACK);
			y = MARGIN;
		}

		private void room(int h) {
			if (y + h > H - MARGIN && y > MARGIN)
				newPage();
		}

		void text(String str, boolean bBold, int nSize, String strAlign) {
			g.setFont(new Font(Font.SANS_SERIF, bBold ? Font.BOLD : Font.PLAIN, nSize));
			FontMetrics fm = g.getFontMetrics();
			room(fm.getHeight());
			y += fm.getHeight();
			int w = fm.stringWidth(str);
			int x = "center".equals(strAlign) ? (W - w) / 2 : "right".equals(strAlign) ? W - MARGIN - w : MARGIN;
			g.drawString(str, x, y - fm.getDescent());
			bEmpty &= str.isEmpty();
		}

		void rule() {
			room(8);
			y += 4;
			g.setStroke(new BasicStroke(0.5f));
			g.drawLine(MARGIN, y, W - MARGIN, y);
			y += 4;
		}

		void row(String[] cells, boolean bHeader) {
			g.setFont(new Font(Font.SANS_SERIF, bHeader ? Font.BOLD : Font.PLAIN, 8));
			FontMetrics fm = g.getFontMetrics();
			room(fm.getHeight() + 2);
			y += fm.getHeight();
			int w = (W - 2 * MARGIN) / cells.length;
			for (int i = 0; i < cells.length; i++) {
				String str = cells[i] == null ? "" : cells[i];
				while (!str.isEmpty() && fm.stringWidth(str) > w - 4)
					str = str.substring(0, str.length() - 1);
				g.drawString(str, MARGIN + i * w, y - fm.getDescent());
			}
			if (bHeader) {
				g.drawLine(MARGIN, y + 1, W - MARGIN, y + 1);
				y += 2;
			}
			bEmpty = false;
		}

		void image(Image img) {
			int w = img.getWidth(null), h = img.getHeight(null);
			if (w <= 0 || h <= 0)
				return;
			double d = Math.min(1.0, Math.min((W - 2.0 * MARGIN) / w, (H - 2.0 * MARGIN) / h));
			int dw = (int) (w * d), dh = (int) (h * d);
			room(dh);
			g.drawImage(img, MARGIN, y, dw, dh, null);
			y += dh;
			bEmpty = false;
		}
	}
}
