/*
 * Row source for the order columns: it gives the shared user context and the OrderData behind a
 * table row index.
 */
package ingen.oasis.invoices.awi.reports.order_column;

import istad.chs.UserContext;

public interface OrderModel
{
	public UserContext getContext();
	public OrderData getOrderData(int nRow);
}
