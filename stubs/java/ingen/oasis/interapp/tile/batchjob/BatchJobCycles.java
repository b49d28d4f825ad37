// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.batchjob;

/** How often a tile's data is computed again. */
public enum BatchJobCycles {
	THIRTY_MINUTES(30), DAILY(24 * 60);

	private final int nMinutes;

	BatchJobCycles(int nMinutes) {
		this.nMinutes = nMinutes;
	}

	public int getMinutes() {
		return nMinutes;
	}
}
