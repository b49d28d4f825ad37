// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.tsview.api;

import java.util.HashMap;
import java.util.Map;

/** The cells a grid update sends, by "rowID_column". */
public class UpdateRequest
{
  private final Map<String, String> hmCells = new HashMap<>();

  public UpdateRequest(Map<String, String> hmCells)
  {
    this.hmCells.putAll(hmCells);
  }

  public boolean hasUpdateForRow(String strRowID)
  {
    for (String str : hmCells.keySet())
      if (str.startsWith(strRowID + "_"))
        return true;
    return false;
  }

  public String getUpdatedCellValue(String strKey)
  {
    return hmCells.get(strKey);
  }
}
