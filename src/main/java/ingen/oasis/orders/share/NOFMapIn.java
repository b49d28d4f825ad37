package ingen.oasis.orders.share;

import istad.chs.UserContext;
import istad.chs.datatransfer.PO;

/**
 * Hook for remapping the codes of an incoming PO; the default returns it unchanged.
 */

public class NOFMapIn
{
  /**
   * The argument itself is returned, so callers get the same object back.
   */
  public PO remapCodes( UserContext uc, PO po)throws Exception{
    return po;
  }

}
