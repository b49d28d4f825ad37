/*
 * Abstract table model for shipping-performance reports, adding a transactional save and access to
 * the invoice flag and filter.
 */
package ingen.oasis.orders.reports;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.table.TableModel;

abstract public class ManageShippingPerformance_DBTable implements TableModel {
	public abstract void save(Connection conn) throws SQLException;
	
	public abstract boolean isFromInvoices();

	public abstract String getFilter();	
}
