/*
 * Contract for a refreshable pipeline model that returns order rows by number.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

public interface Pipeline2Model {
	void update() throws Exception;
	OrderData getOrderData(int rowno);
}
