// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.UserContext;

import java.awt.Component;

/** Handles an object dropped on a listing panel; true when it took it. */
public interface IDropAction {
	boolean gotDropped(UserContext context, Component pnl, Object oHint, Object o) throws Exception;
}
