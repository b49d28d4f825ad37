// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports2.srb.gen.util;

public class SortHeadings {
}
