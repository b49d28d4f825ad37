// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.banner.enums;

/** Where a metric's banner shows. */
public enum BannerType {
	TILE
}
