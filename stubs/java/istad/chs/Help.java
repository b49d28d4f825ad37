// Stand-in for the host platform, written from its callers.
package istad.chs;

import java.awt.Component;
import java.net.URL;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Shows the help page of a topic (resource /istad/chs/help/TOPIC.html). */
public class Help {
	public static void showHelp(Component cmp, String strTopic) {
		URL url = Help.class.getResource("/istad/chs/help/" + strTopic + ".html");
		try {
			if (url == null) {
				JOptionPane.showMessageDialog(cmp, "No help is installed for " + strTopic + ".", "Help", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			JEditorPane ep = new JEditorPane(url);
			ep.setEditable(false);
			JScrollPane sp = new JScrollPane(ep);
			sp.setPreferredSize(new java.awt.Dimension(600, 400));
			JOptionPane.showMessageDialog(cmp, sp, "Help", JOptionPane.PLAIN_MESSAGE);
		} catch (java.io.IOException ex) {
			istad.util.Debug.log(ex);
		}
	}
}
