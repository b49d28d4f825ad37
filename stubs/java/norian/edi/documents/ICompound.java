// Stand-in for the host platform, written from its callers.
package norian.edi.documents;

/** A group of EDI segments and loops. */
public interface ICompound {
	/**
	 * An element by path: loop and segment names separated by '.', the last part
	 * "SEG[n]" is the n-th (from 1) element of the segment reached; null if absent.
	 */
	String getStringPath(String strPath);
}
