/*
 * Reuses the part column's cells and editing, changing only the column heading.
 */
package ingen.oasis.orders.bom.cols2.invoice;

public class CatalogNumber extends Part {
	public String getName() {
		return "Catalog Number";
	}
}
