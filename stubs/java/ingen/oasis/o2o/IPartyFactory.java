// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_TERRITORY;

public interface IPartyFactory {
	/** An empty party. */
	IParty getParty();
	IParty getParty(CHSC_TERRITORY territory);
	IParty getPartySoldTo(CHSC_DISTRIBUTORS distributor);
	IParty getPartySoldTo(UserContext context, CHSC_PO po);
	IParty getPartyBillTo(UserContext context, CHSC_PO po);
	IParty getPartyShipTo(UserContext context, CHSC_PO po);
	IParty getPartyAlternateShipTo(UserContext context, CHSC_PO po);
}
