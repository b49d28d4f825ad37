// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import java.awt.Dimension;

/** The user's font size adjustment (system property {@code oasis.fontAdjust}, points added to every font). */
public class MainFontAdjust {
	public static int getMainFontAdjust() {
		return Integer.getInteger("oasis.fontAdjust", 0);
	}

	/** A size grown in step with the font adjustment. */
	public static Dimension getDimension(int nWidth, int nHeight) {
		int n = getMainFontAdjust();
		return new Dimension(nWidth + nWidth * n / 12, nHeight + nHeight * n / 12);
	}
}
