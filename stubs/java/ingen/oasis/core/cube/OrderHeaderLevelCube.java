// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.cube;

import ingen.oasis.reports2.srb.cube.Cube;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A cube with a row per order (the order header), kept when its field values pass the filters. */
public class OrderHeaderLevelCube extends Cube
{
  private final Map<String, ArrayList<String>> hmFilters = new LinkedHashMap<>();

  public OrderHeaderLevelCube(UserContext context)
  {
    super(context);
  }

  /** Keeps only orders whose field holds one of the listed values (an empty list keeps all). */
  public void addFilters(Map<String, ArrayList<String>> hm)
  {
    if (hm != null)
      hmFilters.putAll(hm);
  }

  public void addRows(List<CHSC_PO> pos)
  {
    if (pos != null)
      for (CHSC_PO po : pos)
        if (passes(po))
          addRow(po);
  }

  private boolean passes(CHSC_PO po)
  {
    for (Map.Entry<String, ArrayList<String>> e : hmFilters.entrySet())
      if (e.getValue() != null && !e.getValue().isEmpty() && !e.getValue().contains(String.valueOf(getValue(po, e.getKey()))))
        return false;
    return true;
  }
}
