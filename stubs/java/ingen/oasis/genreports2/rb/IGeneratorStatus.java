// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb;

/** Where a report generator tells how far it is. */
public interface IGeneratorStatus {
	void setStatus(String strStatus, int nPercent);
}
