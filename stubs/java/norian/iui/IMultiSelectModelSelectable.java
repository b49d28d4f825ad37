// Stand-in for the host platform, written from its callers.
package norian.iui;

public interface IMultiSelectModelSelectable {
}
