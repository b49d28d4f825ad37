// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURER_PHONE;
import istad.sql.DBObject;

import java.util.ArrayList;

/** The phone book of a manufacturer (CHSC_MANUFACTURER_PHONE). */
public class PhoneLookup {
	private final UserContext context;
	private final CHSC_MANUFACTURERS mfg;

	public PhoneLookup(UserContext context, CHSC_MANUFACTURERS mfg) {
		this.context = context;
		this.mfg = mfg;
	}

	/** The manufacturer's web entries (kind "WWW..."). */
	public ArrayList<IPhone> getPhoneWWW() {
		ArrayList<IPhone> al = new ArrayList<>();
		for (CHSC_MANUFACTURER_PHONE p : DBObject.rows(context.getAnyConnection(), CHSC_MANUFACTURER_PHONE.class,
				"MANUFACTURERID=? AND KIND LIKE 'WWW%' ORDER BY ROWUID", mfg.getManufacturerID()))
			al.add(new IPhone() {
				public String getKind() {
					return p.getKind();
				}

				public String getPhoneNumber() {
					return p.getPhoneNumber();
				}
			});
		return al;
	}
}
