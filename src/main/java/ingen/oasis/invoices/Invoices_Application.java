/*
 * Registers the invoices module under the fixed name "Invoices", not bold, with the
 * "o5a:InvoiceApp" icon. It builds a new InvoiceListPanel on every getPanel call, and hasSecurity
 * gates it on the context's access check.
 */
package ingen.oasis.invoices;

import ingen.oasis.core.IApplication;
import ingen.oasis.images.Icon;

import istad.chs.Panel;
import istad.chs.UserContext;

import javax.swing.ImageIcon;

public class Invoices_Application implements IApplication {
	@Override
	public String toString(){
		return getDisplayName();
	}
    public String getName(){
		return "Invoices";
	}
	public String getDisplayName(){
		return "Invoices";
	}
	public boolean isBold(){
		return false;
	}
	public boolean hasSecurity(UserContext context){
    	return context.hasAccess(1048576, -1);
	}
	public ImageIcon getIcon(int nSize){
		return Icon.getIcon(nSize, "o5a:InvoiceApp");
	}
	public Panel getPanel(){
		return new InvoiceListPanel();
	}
}
