/*
 * Abstract base for resell PO control factories whose bind passes straight through to the shared
 * control-factory binding.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.invoices.TransactionSet;

import istad.chs.orders.CHSC_PO;

import java.sql.SQLException;

public abstract class IResellPOControlFactory extends ingen.oasis.swing.dc.ControlFactory
{
	public void bind(TransactionSet setRS, CHSC_PO po) throws SQLException
	{
		super.bind(setRS, po);
	}
}
