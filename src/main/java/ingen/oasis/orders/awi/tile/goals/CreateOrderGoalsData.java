/*
 * Declares a source of order-goal data: query text for a date range, previous and current period
 * Goals, and previous and current sales totals.
 */
package ingen.oasis.orders.awi.tile.goals;

import java.math.BigDecimal;
import java.util.Date;

public interface CreateOrderGoalsData {

	public String getOrdersQuery(Date startDate, Date endDate);

	public String getAllOrdersSalesDataQuery(Date startDate, Date endDate);

	public Goals getPreviousPeriodData();

	public Goals getCurrentPeriodData();

	public BigDecimal getPreviousTotalSales();

	public BigDecimal getTotalSales();
}
