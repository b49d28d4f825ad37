// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.table;

/** How a web table column is sorted. */
public enum ColumnSortOrder {
	ASC, NONE
}
