/*
 * Registers this module's order, order editor, find and EDI map implementations into shared
 * singletons, then reads the boot XML and installs the order routines and the order and invoice
 * drop actions. Everything is wired in the one registration call, and later lookups through those
 * singletons get these instances.
 */
package ingen.oasis.orders;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.DropActions;
import ingen.oasis.core.IBoot;
import ingen.oasis.o2o.Routines;
import ingen.oasis.orders.interapp.Find;
import ingen.oasis.orders.interapp.Order;
import ingen.oasis.orders.o2o.DropAction;
import ingen.oasis.orders.o2o.OrderRoutines;
import ingen.oasis.orders.share.EDIMapFactory;

import java.net.URL;

public class Boot implements IBoot {
	public void registerFeatures(BootSequence bootSequence) {
		ingen.oasis.interapp.orders.Order.setFactory(new Order());
		ingen.oasis.interapp.orders.OrderEditor.setInstance(new OrderEditor());
		ingen.oasis.interapp.orders.Find.setInstance(new Find());
		ingen.oasis.interapp.orders.EDIMapFactory.setInstance(new EDIMapFactory());

		// getResource resolves the name relative to this class's package, so Boot.xml must sit
		// beside the class on the classpath.
		URL url = getClass().getResource("Boot.xml");
		bootSequence.readXML(url);

		Routines.setOrderRoutines(new OrderRoutines());

		DropActions.getInstance().addAction(new DropAction());
		DropActions.getInstance().addAction(new ingen.oasis.invoices.o2o.DropAction());
	}
}
