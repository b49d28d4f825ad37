// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

/** A control that can be zoomed; the key names what the zoom is for. */
public interface IZoom {
	void setIZoom(String strKey, int nPercent);
}
