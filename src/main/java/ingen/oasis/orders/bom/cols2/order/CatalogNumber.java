/*
 * Reuses the Part column's behaviour under the name Catalog Number.
 */
package ingen.oasis.orders.bom.cols2.order;

public class CatalogNumber extends Part
{
  public String getName() { return "Catalog Number"; }
}
