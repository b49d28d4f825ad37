// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.awt.Component;

import istad.chs.UserContext;

/** Maps the ids a sending agency uses to this database's manufacturers, customers and representatives. */
public interface IMapper {
	String getManufactuerID(Component cmp, UserContext context, IDocument doc, String strTheirID, String strCatalogNumber) throws java.sql.SQLException;
	String getCustomerID(Component cmp, UserContext context, IDocument doc, IParty party) throws java.sql.SQLException;
	String getCustomerID(UserContext context, String strFromDBID, IParty party) throws java.sql.SQLException;
	String getRepresentativeID(Component cmp, UserContext context, IDocument doc, IParty party) throws java.sql.SQLException;
}
