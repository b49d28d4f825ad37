// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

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

	/** A party with the ID, name and address given (CO is the care-of line). */
	IParty party(String id, String name, String co, String line1, String line2, String city, String state, String zip, String county, String country) {
		IParty p = getParty();
		O2ONode n = O2ONode.of(p);
		n.set("Name", name);
		String[] values = { co, line1, line2, city, state, zip, county, country };
		for (int i = 0; i < ADDRESS.length; i++)
			n.set(ADDRESS[i].equals("CO") ? "LineCO" : ADDRESS[i], values[i]);
		n.set("ID", id);
		return p;
	}

	/** The territory's mail address (territories have no care-of line). */
	@Override
	public IParty getParty(CHSC_TERRITORY t) {
		return party(t.getTerritoryID(), t.getMailName(), null, t.getMailLine1(), t.getMailLine2(), t.getMailCity(), t.getMailState(),
				t.getMailZip(), t.getMailCounty(), t.getMailCountry());
	}

	/** The customer's sold-to address, named by the customer's name. */
	@Override
	public IParty getPartySoldTo(CHSC_DISTRIBUTORS d) {
		String name = d.getDistributorName();
		return party(d.getDistributorID(), name != null ? name : d.getSoldName(), null, d.getSoldLine1(), d.getSoldLine2(), d.getSoldCity(),
				d.getSoldState(), d.getSoldZip(), d.getSoldCounty(), d.getSoldCountry());
	}

	@Override
	public IParty getPartySoldTo(UserContext context, CHSC_PO po) {
		return party(po.getDistributorID(), po.getSoldName(), po.getSoldCO(), po.getSoldLine1(), po.getSoldLine2(), po.getSoldCity(),
				po.getSoldState(), po.getSoldZip(), po.getSoldCounty(), po.getSoldCountry());
	}

	/** The order's bill-to address (orders have no bill-to care-of line). */
	@Override
	public IParty getPartyBillTo(UserContext context, CHSC_PO po) {
		return party(null, po.getBillName(), null, po.getBillLine1(), po.getBillLine2(), po.getBillCity(), po.getBillState(),
				po.getBillZip(), po.getBillCounty(), po.getBillCountry());
	}

	@Override
	public IParty getPartyShipTo(UserContext context, CHSC_PO po) {
		return party(null, po.getShipName(), po.getShipCO(), po.getShipLine1(), po.getShipLine2(), po.getShipCity(), po.getShipState(),
				po.getShipZip(), po.getShipCounty(), po.getShipCountry());
	}

	@Override
	public IParty getPartyAlternateShipTo(UserContext context, CHSC_PO po) {
		return party(null, po.getAltName(), po.getAltCO(), po.getAltLine1(), po.getAltLine2(), po.getAltCity(), po.getAltState(),
				po.getAltZip(), po.getAltCounty(), po.getAltCountry());
	}
}
