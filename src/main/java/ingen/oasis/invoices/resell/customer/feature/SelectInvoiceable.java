/*
 * Sets each invoice row of the editor's transaction set to what the vendor has invoiced but the
 * customer has not yet been invoiced for. `action` walks every top-level row and its direct
 * splits, and passes each to `setReleased`. Quantity rows get a quantity difference; lot and
 * profit rows get price amounts instead. Rebinding and actions stay off until all rows are set.
 * Then the set is recalculated, the flags are cleared, an "InvoiceChanged" event is fired and the
 * BOM is rebound once.
 */
package ingen.oasis.invoices.resell.customer.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.editor.InvoiceEditor;

import istad.math.BDMath;

import java.math.BigDecimal;

public class SelectInvoiceable extends FeatureWrapper
{
	InvoiceEditor ed;
	public SelectInvoiceable( InvoiceEditor ed )
	{
		super( "ingen.oasis.invoices.resell.customer.feature.SelectInvoiceable",
			"Select Invoiceable",
			"1.0",
			"Select what has been invoiced by vendor but not yet invoiced out.", null);
		this.ed = ed;
	}
	public void action( FeatureAction action )
	{
	    ed.getInvoiceControls().getBOM().getData().setNoRebind( true );
		TransactionSet tsI = ed.getTransactionSet();
		tsI.setNoActions( true );
		// Only one level of splits is visited: splits of splits are not updated.
		for ( ITransactionSetRow row : tsI.getRows() )
		{
			TransactionSetRow tsrI = (TransactionSetRow)row;
			setReleased( tsrI );
			for ( ITransactionSetRow split : tsrI.getSplits() )
			{
				TransactionSetRow tsrISplit = (TransactionSetRow)split;
				setReleased( tsrISplit );
			}
		}
		tsI.recalculate();
		ed.getBaseControls().setValues();
		// The flags are cleared before the event is fired and the BOM is rebound, so those steps
		// run with rebinding and actions back on.
		tsI.setNoActions( false );
	    ed.getInvoiceControls().getBOM().getData().setNoRebind( false );
		tsI.getOrderTS().fireAction( tsI, "InvoiceChanged" );
	    ed.getInvoiceControls().getBOM().rebind();
	}
	void setReleased( TransactionSetRow tsrI )
	{
		if ( !tsrI.isLot() && !tsrI.isProfit() )
		{
			// Example: vendor invoiced 10 and customer invoiced 6 gives an invoice quantity of 4.
			int n = 	tsrI.getTotalVendorInvoiceQuantity() - tsrI.getTotalCustomerInvoiceQuantity();
			tsrI.setInvoiceQuantity( n );
		}
		else
		{
			tsrI.setInvoiceNetPrice( BigDecimal.ZERO );
			tsrI.setInvoiceSellPrice( BigDecimal.ZERO );
			boolean bUseDefault = true;
			if ( tsrI instanceof ingen.oasis.invoices.resell.customer.TransactionSetRow )
			{
			  BigDecimal bdVI = tsrI.getOrderTSR().getTotalVendorInvoiced();
			  BigDecimal bdV = tsrI.getBuyPrice();
			  BigDecimal bdC = tsrI.getSellPrice();
			  // The ratio path applies only to customer resell rows with non-null, non-zero buy,
			  // sell and vendor-invoiced amounts. Example: buy 100, sell 150, vendor invoiced 80
			  // gives r = 1.5, net 80 and sell 120.
			  if ( bdV != null && bdC != null && bdVI != null && bdV.doubleValue() != 0 && bdC.doubleValue() != 0 && bdVI.doubleValue() != 0 )
			  {
				  double r = bdC.doubleValue()/bdV.doubleValue();
				  double s = r * bdVI.doubleValue();
				  tsrI.setInvoiceNetPrice( bdVI );
				  tsrI.setInvoiceSellPrice( new BigDecimal( s ) );
				  bUseDefault = false;
			  }
			}
			// Fallback: net is buy minus the order row's vendor-invoiced total, and sell is sell
			// minus its customer-invoiced total.
			if ( bUseDefault )
			{
			  BigDecimal bdNet = BDMath.subtract( tsrI.getBuyPrice(), tsrI.getOrderTSR().getTotalVendorInvoiced() );
			  BigDecimal bdSell = BDMath.subtract( tsrI.getSellPrice(), tsrI.getOrderTSR().getTotalCustomerInvoiced() );
			  tsrI.setInvoiceNetPrice( bdNet );
			  tsrI.setInvoiceSellPrice( bdSell );
			}
		}
	}
}
