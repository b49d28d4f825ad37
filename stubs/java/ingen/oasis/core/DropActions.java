// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.UserContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** The drop handlers the modules registered. */
public class DropActions {
	private static final DropActions instance = new DropActions();
	private final List<IDropAction> actions = new ArrayList<>();

	public static DropActions getInstance() {
		return instance;
	}

	public synchronized void addAction(IDropAction action) {
		actions.add(action);
	}

	/** Offers the dropped object to every handler; true when one took it. */
	public boolean drop(UserContext context, Component pnl, Object oHint, Object o) throws Exception {
		boolean b = false;
		for (IDropAction a : new ArrayList<>(actions))
			b |= a.gotDropped(context, pnl, oHint, o);
		return b;
	}
}
