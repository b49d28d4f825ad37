/*
 * Caches one price list context per manufacturer ID, all bound to the same user context and
 * database object. getForManufacturer builds and stores a context on the first request for an ID
 * and returns the stored one afterwards.
 */
package ingen.oasis.orders.awi.tile.monitor.evaluate;

import ingen.oasis.interapp.plu.PriceListContext;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.util.HashMap;

public class PricingSource   {
    
  UserContext context;
  DBObject dbo;

  HashMap<String, PriceListContext> contextsByManufacturer = new HashMap<String, PriceListContext>();
  
  public PricingSource(UserContext context, DBObject dbo) {
    this.context = context;
    this.dbo = dbo;
  }
  
  public PriceListContext getForManufacturer( String strManufacturerID ) {
    
    PriceListContext plc = contextsByManufacturer.get(strManufacturerID);
    // HashMap accepts a null key, so a null manufacturer ID also gets its own cached context.
    if ( plc == null ) {
      
      plc = new PriceListContext(context);
      plc.setDBO(dbo);
      plc.setManufacturerID(strManufacturerID);
      // Each new context allows blocking and has no callback set.
      plc.setBlockingOk();
      plc.setCallback(null, 0L);
      
      contextsByManufacturer.put(strManufacturerID, plc);
    }
    return plc;
   }

}
