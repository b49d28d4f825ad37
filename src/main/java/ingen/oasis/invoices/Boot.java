/*
 * Registers this package's invoice factory, invoice editor and find implementations with the
 * shared interapp entry points, then has the boot sequence read Boot.xml from beside this class.
 */
package ingen.oasis.invoices;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IBoot;
import ingen.oasis.invoices.interapp.Find;
import ingen.oasis.invoices.interapp.Invoice;

import java.net.URL;

public class
	Boot implements IBoot
{
	public void
		registerFeatures(
			BootSequence	bs
			)
	{
		ingen.oasis.interapp.invoices.Invoice.setFactory(
			new Invoice());

		ingen.oasis.interapp.invoices.InvoiceEditor.setInstance(
			new InvoiceEditor());

		ingen.oasis.interapp.invoices.Find.setInstance(
			new Find()
			);

		URL	url = this.getClass().getResource("Boot.xml");
		bs.readXML(url );
	}
}
