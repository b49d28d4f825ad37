// Stand-in for the host platform, written from its callers.
package ingen.oasis.plu.api;

public class PartHistoryTableView {
}
