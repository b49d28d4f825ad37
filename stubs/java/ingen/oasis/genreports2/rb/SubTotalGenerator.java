// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb;

public class SubTotalGenerator {
}
