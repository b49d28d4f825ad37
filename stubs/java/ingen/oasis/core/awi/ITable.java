// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

/** A table control: it lists the rows of its model. */
public interface ITable extends IControl
{
  void setModel(Object model);
  Object getModel();
}
