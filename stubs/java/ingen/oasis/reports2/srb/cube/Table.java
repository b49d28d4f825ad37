// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports2.srb.cube;

public class Table {
}
