// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

/** The items of a combo box control. */
public interface IComboModel
{
  int getItemCount();
  String getItemStringValue(int n);
  Object getNativeValue(int n);
  void bind(IControlData cd, int nRow) throws Exception;
  default void setModelData(String strData) { }
}
