// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.util;

public class SelectedField {
}
