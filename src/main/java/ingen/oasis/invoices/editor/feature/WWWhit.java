/*
 * Menu-item listener that keeps the URL given when the item was built and opens it through
 * Internet.surfURL each time the item is chosen.
 */
package ingen.oasis.invoices.editor.feature;

import istad.util.Internet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WWWhit implements ActionListener	{
	String strURL;
	public WWWhit (String url) {strURL = url;}
	public void actionPerformed (ActionEvent e)
	{
		Internet.surfURL(strURL);
	}
}
