// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

/** Control data of an editor page: it validates, tracks changes and saves. */
public interface IControlDataForEditor extends IControlData
{
  String isDataValid();
  boolean isDirty();
  void startChanges();
  void endChanges();
  boolean save() throws Exception;
}
