// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import ingen.oasis.documents.Host;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_TERRITORY;

/** Makes document parties from the territory, customer and order addresses. */
public class PartyFactory implements IPartyFactory {
	static final String[] ADDRESS = { "CO", "Line1", "Line2", "City", "State", "Zip", "County", "Country" };

	@Override
	public IParty getParty() {
		try {
			org.w3c.dom.Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element e = d.createElement("Party");
			d.appendChild(e);
			return O2ONode.view(IParty.class, e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A party whose name and address come from the getters PREFIX+Name, PREFIX+Line1, ... of src. */
	IParty party(Object src, String prefix, String nameGetter) {
		IParty p = getParty();
		O2ONode n = O2ONode.of(p);
		String name = Host.str(src, nameGetter);
		n.set("Name", name != null ? name : Host.str(src, "get" + prefix + "Name"));
		for (String f : ADDRESS)
			n.set(f.equals("CO") ? "LineCO" : f, Host.str(src, "get" + prefix + f));
		return p;
	}

	@Override
	public IParty getParty(CHSC_TERRITORY territory) {
		IParty p = party(territory, "Mail", "getCompanyName");
		O2ONode.of(p).set("ID", Host.str(territory, "getTerritoryID"));
		return p;
	}

	@Override
	public IParty getPartySoldTo(CHSC_DISTRIBUTORS distributor) {
		IParty p = party(distributor, "Sold", "getDistributorName");
		O2ONode.of(p).set("ID", Host.str(distributor, "getDistributorID"));
		return p;
	}

	@Override
	public IParty getPartySoldTo(UserContext context, CHSC_PO po) {
		IParty p = party(po, "Sold", null);
		O2ONode.of(p).set("ID", Host.str(po, "getDistributorID"));
		return p;
	}

	@Override
	public IParty getPartyBillTo(UserContext context, CHSC_PO po) {
		return party(po, "Bill", null);
	}

	@Override
	public IParty getPartyShipTo(UserContext context, CHSC_PO po) {
		return party(po, "Ship", null);
	}

	@Override
	public IParty getPartyAlternateShipTo(UserContext context, CHSC_PO po) {
		return party(po, "Alt", null);
	}
}
