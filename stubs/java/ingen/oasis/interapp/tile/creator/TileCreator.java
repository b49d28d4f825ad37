// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.creator;

public class TileCreator {
}
