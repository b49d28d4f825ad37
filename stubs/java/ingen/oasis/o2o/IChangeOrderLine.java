// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

/** A changed line: the action and the line before and after the change. */
public interface IChangeOrderLine {
	void setChangeAction(String action);
	IOrderLine getBefore();
	IOrderLine getAfter();
}
