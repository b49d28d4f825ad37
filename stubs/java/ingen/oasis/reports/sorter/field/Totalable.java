// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

public class Totalable {
}
