// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

/** A product configuration session; its result is the configured part(s). */
public interface IConfiguratorTransaction {
	Part[] getConfiguredPart();
}
