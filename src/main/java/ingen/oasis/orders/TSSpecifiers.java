/*
 * Keeps the contacts-with-roles of a purchase order: getSpecifiers loads the PO's CHSC_POCONTACT
 * rows once into CustomerWithRole objects, setSpecifiers replaces the list, and saveTo writes it
 * back by deleting the target PO's contact rows and inserting one per entry. Unlike the
 * sales-account list, replacing this list never compares it with the old one or marks the PO
 * dirty.
 */
package ingen.oasis.orders;

import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

//-----------------------------------------------------------------------------
public class TSSpecifiers {

	/**
	 * Context supplying connections, and the PO whose contacts are loaded.
	 */
	UserContext                           context;
	CHSC_PO                               po;
	
	ArrayList<ICustomerWithRole> vSpecifiers = null;

	//-------------------------------------------------------------------------
	public TSSpecifiers(UserContext context, CHSC_PO po) {
		this.context = context;
		this.po      = po;
	}

	//-------------------------------------------------------------------------
	Connection getConnection() {
		return context.getAnyConnection();
	}

	//-------------------------------------------------------------------------
	public void saveSpecifiers() throws SQLException {
		// Saves against the PO this object was built for.
		saveTo(po);
	}
		
	
	//-------------------------------------------------------------------------
	public void saveTo(CHSC_PO po) throws SQLException {
		// A null list means nothing was loaded or set, so the stored contacts remain as they are.
		if (vSpecifiers!=null) {
			// Keyed by the po parameter, so the same list can be copied onto another PO.
			String strQuery =
				" DELETE FROM CHSC_POCONTACT" + 
					"  WHERE DBID = " + DBObject.quote(po.getDBID()) +
					" AND POID = "    + po.getPOID();
			try (Statement stmt = getConnection().createStatement()) {
				stmt.execute(strQuery);
			}

			// Sequence numbers restart at 1 on every save and follow list order, so reordering the
			// list renumbers the rows.
			int nSequence = 1;
			for (ICustomerWithRole cr : vSpecifiers) {
				CHSC_POCONTACT c = new CHSC_POCONTACT(po);
				c.setSequence(nSequence++);
				c.setRole(cr.getRole());
				c.setDistributorID(cr.getDistributorID());
				c.setFreeFormDescription(cr.getFreeFormDescription());
				c.setContactDBID(cr.getContactDBID());
				c.setContactID(cr.getContactID());
				c.setResposibleUserID(cr.getSalesUserID());
				c.setInfluence(cr.getSalesInfluence());
				c.save(getConnection());
			}
		}
		
	}
	
	//-------------------------------------------------------------------------
	public ArrayList<ICustomerWithRole> getSpecifiers() throws SQLException {
		// Loaded only once; later calls return the cached list, so direct edits to it are what
		// saveTo writes.
		if (vSpecifiers==null) {
			CHSC_POCONTACT [] cs = CHSC_POCONTACT.getPOContacts(
				getConnection(),
				po.getDBID(),
				po.getPOID()
			);
			vSpecifiers = new ArrayList<>();
			for (CHSC_POCONTACT c : cs) {
				CustomerWithRole cr = new CustomerWithRole(context);
				cr.setRole(c.getRole());
				cr.setDistributorID(c.getDistributorID());
				// The contact is set from its DBID and ID together, mirroring the two separate
				// columns written on save.
				cr.setContact(c.getContactDBID(), c.getContactID());
				cr.setFreeFormDescription(c.getFreeFormDescription());
				cr.setSalesUserID(c.getResposibleUserID());
				cr.setSalesInfluence(c.getInfluence());
				vSpecifiers.add(cr);
			}
		}
		return vSpecifiers;
	}
	
	//-------------------------------------------------------------------------
	public void setSpecifiers(ArrayList<ICustomerWithRole> v) {
		// Replaces the list as is; a null here makes the next save skip writing.
		vSpecifiers = v;
	}
	
}
//-----------------------------------------------------------------------------
