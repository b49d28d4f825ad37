// Stand-in for the host platform, written from its callers.
package ingen.oasis.images;

public class oasis4 {
}
