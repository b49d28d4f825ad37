/*
 * Picks the search implementation for a listing filter key. Keys starting with "filterField-" go
 * to the filtered search, the fixed day and advanced keys map to their own classes, and anything
 * else falls back to the default number search. Each call returns a new instance.
 */
package ingen.oasis.invoices.awi.listing;

import istad.chs.UserContext;

public class InvoicesListingSeachFactory
{
  public static IInvoicesListingSearch getListingSearch(UserContext context, String filterKey)
  {
    // A null key throws NullPointerException here.
    if(filterKey.startsWith("filterField-"))
    {
      return new FilteredInvoicesSearch();
    }
    
    switch(filterKey)
    {
      case "today":
        return new TodayInvoicesSearch();
        
      case "2_days":
        return new TwoDaysInvoicesSearch();
        
      case "7_days":
        return new SevenDaysInvoicesSearch();
        
      case "30_days":
        return new ThirtyDaysInvoicesSearch();
        
      case "nDays":
        return new NDaysInvoicesSearch();
        
      case "advanceSearch":
        return new AdvancedInvoicesSearch();
    }
    
    return new DefaultInvoicesSearch();
  }
}
