// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

/** A module's start: registers what it offers with the host. */
public interface IBoot {
	void registerFeatures(BootSequence bootSequence);
}
