// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

/** Receives what a price list lookup found. */
public interface SyncCallback {
	void found(Part part);

	void found(Item[] items);
}
