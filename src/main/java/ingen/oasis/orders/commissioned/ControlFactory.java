/*
 * Extends the order editor's control factory with an agency-splits feature and two named controls.
 * bind fills the invoice listing and the revisions control from the same transaction set.
 */
package ingen.oasis.orders.commissioned;

import ingen.oasis.orders.dc.CustomerInvoiceListing;
import ingen.oasis.orders.dc.OrderRevisions;
import ingen.oasis.representatives.feature.AgencySplits;

import istad.chs.UserContext;

import java.sql.SQLException;

public class ControlFactory extends ingen.oasis.orders.editor.ControlFactory{
	CustomerInvoiceListing cinv = new CustomerInvoiceListing();
	OrderRevisions or = new OrderRevisions();

	public ControlFactory(OrderEditor ed) {
		super(ed);
		addFeature(new AgencySplits());
		add("CustomerInvoiceListing",cinv);
		add("OrderRevisions",or);
	}
	
	@Override
	public void bind(UserContext context, ingen.oasis.orders.TransactionSet set) throws SQLException {
		super.bind(context, set);
		// These calls run after super.bind, so the two added controls load the set once the
		// inherited controls have been bound.
		cinv.setValues(set,false);
		or.setValues(set,set.getCustomerPO());
	}

}
