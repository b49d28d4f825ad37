// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import ingen.oasis.images.Icon;

import istad.chs.specialization.WasSelected;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A feature: a named action that panels and editors show as buttons or menu items and run
 * through {@link #action(FeatureAction)} when chosen.
 */
public class FeatureWrapper {
	private final String strKey;
	private final String strName;
	private final String strVersion;
	private final String strDescription;
	private final String strImage;

	public FeatureWrapper(String strKey, String strName, String strVersion, String strDescription, String strImage) {
		this.strKey = strKey;
		this.strName = strName;
		this.strVersion = strVersion;
		this.strDescription = strDescription;
		this.strImage = strImage;
	}

	public String getKey() { return strKey; }
	public String getName() { return strName; }
	public String getVersion() { return strVersion; }
	public String getDescription() { return strDescription; }

	/** Caption for the given action parameters. */
	public String getText(String strParameters) {
		return strName;
	}

	public String getToolTip(String strParameters) {
		return strDescription == null || strDescription.isEmpty() ? getText(strParameters) : strDescription;
	}

	/** Image named in the constructor, or null when there is none. */
	public ImageIcon getImage(String strParameters) {
		return strImage == null || strImage.isEmpty() ? null : Icon.getIcon(24 + MainFontAdjust.getMainFontAdjust(), strImage);
	}

	/** Runs the feature; features override this. */
	public void action(FeatureAction action) {
	}

	/** The feature bound to fixed parameters, as the host calls it without a button. */
	public Implementation getImplementation(String strParameters) {
		return new Implementation(strParameters);
	}

	/** A menu item of the feature's own making, or null for the standard one. */
	public JMenuItem newCustomMenuItem(Component cmpParent, WasSelected ws, String strFeature, String strParameters) {
		return null;
	}

	/** Standard menu item: shows text and image, runs the feature when chosen. */
	public JMenuItem newMenuItem(Component cmpParent, WasSelected ws, String strParameters) {
		JMenuItem mi = newCustomMenuItem(cmpParent, ws, strKey, strParameters);
		if (mi == null) {
			JMenuItem item = new JMenuItem();
			updateComponent(item, strParameters);
			// A chosen item's menu has closed: the feature gets the component still on screen that
			// the menu came from (a popup it shows beside that one then shows), and the item is refreshed after.
			item.addActionListener(e -> {
				action(new FeatureAction(new ActionEvent(shown(item), e.getID(), e.getActionCommand()), cmpParent, ws, strParameters));
				updateComponent(item, strParameters);
			});
			mi = item;
		}
		return mi;
	}

	/** The menu on the menu bar (or the component whose popup menu it is) that the item was chosen from. */
	static Component shown(Component c) {
		while (c != null && c.getParent() instanceof JPopupMenu && ((JPopupMenu)c.getParent()).getInvoker() != null)
			c = ((JPopupMenu)c.getParent()).getInvoker();
		return c;
	}

	/** A button for the panel's taskbar or toolbar that runs the feature when pressed. */
	public Component getComponent(Component cmpPanel, String strParameter, int nIndent) {
		JButton cmd = new JButton();
		updateComponent(cmd, strParameter);
		Object o = cmpPanel;
		WasSelected ws = o instanceof WasSelected ? (WasSelected)o : getPanelListing(cmpPanel);
		cmd.addActionListener(e -> action(new FeatureAction(e, cmpPanel, ws, strParameter)));
		return cmd;
	}

	/** Shows the feature's current caption, image and tool tip on a button or menu item. */
	public void updateComponent(Component cmp, String strParameters) {
		if (cmp instanceof AbstractButton && !(cmp instanceof JMenu)) { // a menu keeps its own caption
			AbstractButton b = (AbstractButton)cmp;
			b.setText(getText(strParameters));
			b.setIcon(getImage(strParameters));
			b.setToolTipText(getToolTip(strParameters));
		}
	}

	/** The listing panel that holds the component, or null. */
	public PanelListing getPanelListing(Component cmp) {
		for (Component c = cmp; c != null; c = c.getParent())
			if (c instanceof PanelListing)
				return (PanelListing)c;
		return null;
	}

	@Override
	public String toString() {
		return strName;
	}

	/** The feature with fixed parameters. */
	public class Implementation {
		private final String strParameters;

		Implementation(String strParameters) {
			this.strParameters = strParameters;
		}

		public String getParameters() { return strParameters; }

		/** Runs the feature; an action without parameters gets this implementation's. */
		public void action(FeatureAction action) {
			if (action.getParameters() == null && strParameters != null)
				action = new FeatureAction(action.getEvent(), action.getComponent(), action.getWasSelected(), strParameters);
			FeatureWrapper.this.action(action);
		}
	}
}
