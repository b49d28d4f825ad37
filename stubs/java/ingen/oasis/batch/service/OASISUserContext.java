// Stand-in for the host platform, written from its callers.
package ingen.oasis.batch.service;

import java.sql.Connection;

import istad.chs.UserContext;

/**
 * The session background jobs run in: the batch user (system property "batch.user", default
 * "admin") on the connection given; its rights come from USER_RIGHTS like anyone's.
 */
public class OASISUserContext extends UserContext {
	public OASISUserContext(Connection con) {
		super(con, System.getProperty("batch.user", "admin"));
	}
}
