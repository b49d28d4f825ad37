// Stand-in for the host platform, written from its callers.
package norian.iui.table2;

public interface ISelectionModel {
}
