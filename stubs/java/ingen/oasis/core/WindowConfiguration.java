// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import ingen.oasis.swing.dc.ControlFactory;

import istad.chs.UserContext;
import istad.chs.specialization.WasSelected;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A window's configuration file (beside the window's class) and what it builds. Format:
 * <pre>
 * &lt;Window&gt;
 *   &lt;Columns&gt;column preferences&lt;/Columns&gt;
 *   &lt;MenuBar&gt;&lt;Menu caption="File"&gt; items &lt;/Menu&gt;&lt;/MenuBar&gt;
 *   &lt;Toolbar&gt; items &lt;/Toolbar&gt;   &lt;Popup&gt; items &lt;/Popup&gt;   &lt;Taskbar&gt; items &lt;/Taskbar&gt;
 *   &lt;Content&gt; &lt;Row&gt;&lt;Control name=".."/&gt;..&lt;/Row&gt; &lt;Tabs&gt;&lt;Tab caption=".."&gt;..&lt;/Tab&gt;&lt;/Tabs&gt; &lt;Control name=".." fill="true"/&gt; &lt;/Content&gt;
 * &lt;/Window&gt;
 * </pre>
 * Items: {@code <Item feature="key" parameters=".." indent="0"/>} (a feature of the window's
 * controls or of the registry), {@code <Item command="CMDOpen" caption="Open"/>} (a public method of
 * the window), {@code <Label caption=".."/>}, {@code <Separator/>}, and in menus nested {@code <Menu>}.
 */
public class WindowConfiguration {
	private final UserContext context;
	private final Element root;
	private ControlFactory registry;

	public WindowConfiguration(UserContext context, Class<?> cls, String strFile) {
		this.context = context;
		Element e = null;
		URL url = cls.getResource(strFile);
		if (url != null) {
			try (InputStream in = url.openStream()) {
				e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} catch (Exception ex) {
				System.err.println("WindowConfiguration: cannot read " + url + ": " + ex);
			}
		} else
			System.err.println("WindowConfiguration: no " + strFile + " beside " + cls.getName());
		root = e;
	}

	public UserContext getContext() {
		return context;
	}

	/** The window's own controls and features, looked up before the registry. */
	public void setLocalRegistry(ControlFactory registry) {
		this.registry = registry;
	}

	public String getColumnPreferences() {
		Element e = child(root, "Columns");
		return e == null ? "" : e.getTextContent().trim();
	}

	public JMenuBar newMenuBar(Component cmp, WasSelected ws) {
		JMenuBar mbar = new JMenuBar();
		Element e = child(root, "MenuBar");
		for (Element m : children(e))
			if (m.getTagName().equals("Menu"))
				mbar.add(newMenu(m, cmp, ws));
		return mbar;
	}

	private JMenu newMenu(Element e, Component cmp, WasSelected ws) {
		JMenu menu = new JMenu(e.getAttribute("caption"));
		for (Element i : children(e)) {
			if (i.getTagName().equals("Menu"))
				menu.add(newMenu(i, cmp, ws));
			else if (i.getTagName().equals("Separator"))
				menu.addSeparator();
			else {
				JMenuItem mi = newMenuItem(i, cmp, ws);
				if (mi != null)
					menu.add(mi);
			}
		}
		return menu;
	}

	public JPopupMenu newPopup(Component cmp, WasSelected ws) {
		JPopupMenu popup = new JPopupMenu();
		for (Element i : children(child(root, "Popup"))) {
			if (i.getTagName().equals("Separator"))
				popup.addSeparator();
			else if (i.getTagName().equals("Menu"))
				popup.add(newMenu(i, cmp, ws));
			else {
				JMenuItem mi = newMenuItem(i, cmp, ws);
				if (mi != null)
					popup.add(mi);
			}
		}
		return popup;
	}

	public JToolBar newToolbar(Component cmp, WasSelected ws) {
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		for (Element i : children(child(root, "Toolbar"))) {
			if (i.getTagName().equals("Separator"))
				toolbar.addSeparator();
			else {
				Component c = newItemComponent(i, cmp, ws);
				if (c != null)
					toolbar.add(c);
			}
		}
		return toolbar;
	}

	/** The column of quick-action components beside the window's content. */
	public Component newTaskbar(Component cmp, WasSelected ws) {
		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		for (Element i : children(child(root, "Taskbar"))) {
			Component c = newItemComponent(i, cmp, ws);
			if (c instanceof JComponent)
				((JComponent)c).setAlignmentX(Component.LEFT_ALIGNMENT);
			if (c != null)
				pnl.add(c);
		}
		return pnl;
	}

	/** The window's content: its named controls laid out in rows and tabs. */
	public Component newContent(Component cmp, WasSelected ws) {
		return newContent(strName -> registry == null ? null : registry.getComponent(strName));
	}

	/** The content with the controls the lookup gives by name, or null when the file has none. */
	JPanel newContent(Function<String, Component> controls) {
		Element e = child(root, "Content");
		return e == null ? null : newPanel(e, controls);
	}

	private JPanel newPanel(Element e, Function<String, Component> controls) {
		JPanel pnl = new JPanel(new BorderLayout());
		JPanel rows = new JPanel();
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		pnl.add(rows, BorderLayout.NORTH);
		for (Element i : children(e)) {
			switch (i.getTagName()) {
			case "Row":
				JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
				for (Element c : children(i)) {
					Component cmp = control(c, controls);
					if (cmp != null)
						row.add(cmp);
				}
				rows.add(row);
				break;
			case "Tabs":
				JTabbedPane tabs = new JTabbedPane();
				for (Element t : children(i))
					tabs.addTab(t.getAttribute("caption"), newPanel(t, controls));
				pnl.add(tabs, BorderLayout.CENTER);
				break;
			default:
				Component cmp = control(i, controls);
				if (cmp != null) {
					if ("true".equals(i.getAttribute("fill")))
						pnl.add(cmp, BorderLayout.CENTER);
					else
						rows.add(cmp);
				}
			}
		}
		return pnl;
	}

	private Component control(Element e, Function<String, Component> controls) {
		if (e.getTagName().equals("Label"))
			return new JLabel(e.getAttribute("caption"));
		Component c = controls.apply(e.getAttribute("name"));
		if (c == null)
			System.err.println("WindowConfiguration: no control " + e.getAttribute("name"));
		return c;
	}

	private FeatureWrapper feature(String strKey) {
		FeatureWrapper f = registry == null ? null : registry.getFeature(strKey);
		if (f == null)
			f = FeatureRegistry.getInstance().getFeature(strKey);
		if (f == null)
			System.err.println("WindowConfiguration: no feature " + strKey);
		return f;
	}

	private static String parameters(Element e) {
		return e.hasAttribute("parameters") ? e.getAttribute("parameters") : null;
	}

	private JMenuItem newMenuItem(Element e, Component cmp, WasSelected ws) {
		if (e.getTagName().equals("Label"))
			return new JMenuItem(e.getAttribute("caption"));
		if (e.hasAttribute("feature")) {
			FeatureWrapper f = feature(e.getAttribute("feature"));
			return f == null ? null : f.newMenuItem(cmp, ws, parameters(e));
		}
		if (e.hasAttribute("command")) {
			JMenuItem mi = new JMenuItem(e.getAttribute("caption"));
			String strCommand = e.getAttribute("command");
			mi.addActionListener(evt -> command(ws != null ? ws : cmp, strCommand));
			return mi;
		}
		return null;
	}

	private Component newItemComponent(Element e, Component cmp, WasSelected ws) {
		if (e.getTagName().equals("Label"))
			return new JLabel(e.getAttribute("caption"));
		if (e.hasAttribute("feature")) {
			FeatureWrapper f = feature(e.getAttribute("feature"));
			int nIndent = e.hasAttribute("indent") ? Integer.parseInt(e.getAttribute("indent")) : 0;
			return f == null ? null : f.getComponent(cmp, parameters(e), nIndent);
		}
		if (e.hasAttribute("command")) {
			javax.swing.JButton cmd = new javax.swing.JButton(e.getAttribute("caption"));
			String strCommand = e.getAttribute("command");
			cmd.addActionListener(evt -> command(ws != null ? ws : cmp, strCommand));
			return cmd;
		}
		return null;
	}

	/** Runs a window command: a public method without arguments (CMDOpen, CMDFind, ...). */
	static void command(Object target, String strCommand) {
		Method m;
		try {
			m = target.getClass().getMethod(strCommand);
		} catch (NoSuchMethodException ex) {
			System.err.println("WindowConfiguration: " + target.getClass().getName() + " has no command " + strCommand);
			return;
		}
		try {
			m.invoke(target);
		} catch (ReflectiveOperationException ex) {
			Throwable t = ex.getCause() != null ? ex.getCause() : ex;
			System.err.println("WindowConfiguration: command " + strCommand + " failed: " + t);
			t.printStackTrace();
		}
	}

	private static Element child(Element e, String strTag) {
		for (Element c : children(e))
			if (c.getTagName().equals(strTag))
				return c;
		return null;
	}

	private static java.util.List<Element> children(Element e) {
		java.util.List<Element> list = new java.util.ArrayList<>();
		if (e != null)
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					list.add((Element)n);
		return list;
	}
}
