/*
 * Runs one invoice or PO search, chosen by a search code given at construction, inside a
 * UserContext transaction, and shows the result in a panel listing. Field text, the me-only box,
 * the type combo and the balance box are read from the owning Find's controls when run executes,
 * not when the search was requested. The owning Find's status label shows progress, then the count
 * or an error. Find drives this on its own Thread; start and isRunning offer the same through this
 * object's th field.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.IPanelListing;
import ingen.oasis.invoices.InvoiceFind;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.math.Intenger;
import istad.sql.DBObject;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;

/**
 * Utility thread for finding invoices and invoiceable POs
 *
 */
public class Find_Thread implements Runnable
{
	/**
	 * Search codes; SRCH_NONE also marks "no search yet" in Find, and any code without its own
	 * case falls to the default dialog search.
	 */
	public static final int SRCH_NONE = -1;
	public static final int SRCH_FIND = 0;
	public static final int SRCH_FIND_INVOICE = 1;
	public static final int SRCH_TODAY = 2;
	public static final int SRCH_2DAYS = 3;
	public static final int SRCH_7DAYS = 4;
	public static final int SRCH_N_DAYS = 5;

	public static final int SRCH_DISPUTED_INVOICES = 6;
	public static final int SRCH_INVOICEABLE_MANUAL = 7;
	public static final int SRCH_INVOICEABLE_Balance = 8;
	public static final int SRCH_INVOICEABLE_PROFIT_ONLY = 9;
	public static final int SRCH_RECEIVABLE = 10;
	public static final int SRCH_PAYABLE = 11;
	public static final int SRCH_INVOICEABLE = 12;

	Thread th;
	IPanelListing pnl;
	Find find;
	int nSearch;
	String strSearchQuery = null;
	
	/**
	 * Stoppers aren't implemented yet...
	 */
	public void stop()
	{
	}
	
	/**
	 * Constructor
	 */
	public Find_Thread( Find find, IPanelListing pnl, int nSearch )
	{
		super();
		this.find = find;
		this.pnl = pnl; 
		this.nSearch = nSearch;
	}
	
	public void start()
	{
		if( !this.isRunning())
		{
			this.th = new Thread( this );
			th.start();
		}
	}
	
	/**
	 * Check to see if the search thread is running
	 */
	public boolean isRunning()
	{
		if( th != null )
			return th.isAlive();
		return false;
	}
	
	/**
	 * Opens the InvoiceFind dialog with the listing as parent, so pnl must be a Component here.
	 */
	CHSC_INVOICE[] find()
	{
		return InvoiceFind.activate( (Component)this.pnl );
	}

	/**
	 * Get transaction filter for day restrictions
	 */
	int getTransactionFilter()
	{
		// Maps the combo text to the day-search filter: "Commissioned" gives 1, "Customer" 2,
		// "Vendor" 3, and "All", null or any other text 0.
		int nFilter = 0;
		String strType = (String)this.find.cmbType.getSelectedItem();
		if( strType != null )
		{
			if( strType.equals("Commissioned"))
				nFilter = 1;
			else if( strType.equals("Vendor"))
				nFilter = 3;
			else if( strType.equals("Customer"))
				nFilter = 2;
		}
		return nFilter;
	}
	
	/**
	 * Thread-run method
	 */
	public void run()
	{
    // The try-with-resources closes the context on both normal exit and exception; commit is
    // called only on the normal path.
    try( UserContext context = this.pnl.getContext().startTransaction())
    {
    	context.tryAccess( 1048576, 2 );
			this.find.lblStatus.setCaption( "*** Searching ***" );
			this.find.lblStatus.setShowActive( true );
			DBObject[] dbos = null;
			String strContent = null;
			switch( this.nSearch )
			{
				case SRCH_NONE:
					// Shows an empty result, clearing the listing.
					dbos = new CHSC_INVOICE[0];	// We should reset the results with none selected...
					strContent = "Showing search results";
					break;
				case SRCH_FIND:					
					dbos = find();
					strContent = "Showing search results";
					break;

				case SRCH_FIND_INVOICE:
				{
					// With both fields blank no query runs, dbos stays null and the listing shows
					// an empty result with "Error".
					if( !StringExtras.isBlankNULL( find.tfPONumber.getValue() ) ||
							!StringExtras.isBlankNULL( find.tfInvoiceNumber.getValue() ))
					{
						// Allow * as a wildcard in place of the SQL %
						String strPO = StringExtras.blankNULL( find.tfPONumber.getValue() );
						String strInvoice = StringExtras.blankNULL( find.tfInvoiceNumber.getValue() );
						strPO = strPO.replace('*', '%');
						strInvoice = strInvoice.replace('*', '%');
						if( strInvoice.length() > 0 )
							strInvoice += "%"; // match invoice numbers by prefix
						dbos = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices( context, strInvoice, strPO, null, null, null, null, true );
					}
					strContent = "Showing search results";
				}
				break;
				
				case SRCH_TODAY: 
				{
					// The day argument is one less than the days shown: today passes 0, 2 days 1,
					// 7 days 6.
					dbos = CHSC_INVOICE_Factory.getInstance().getForDays( context, 0, find.cbMeOnly.isSelected(), getTransactionFilter() );
					strContent = "Showing today's invoices";
				}
				break;
				
				case SRCH_2DAYS: 
				{
					dbos = CHSC_INVOICE_Factory.getInstance().getForDays( context, 1, find.cbMeOnly.isSelected(), getTransactionFilter() );
					strContent = "2 day's invoices";
				}
				break;
				
				case SRCH_7DAYS:
				{
					dbos = CHSC_INVOICE_Factory.getInstance().getForDays( context, 6, find.cbMeOnly.isSelected(), getTransactionFilter() );
					strContent = "7 day's invoices";
				}
				break;
				
				case SRCH_N_DAYS: 
				{
					// E.g. "30" gives 29, in line with the 6 passed for 7 days; "0" gives -1, so
					// nothing runs and the Error path follows.
					int nDays = Intenger.parse( find.tfNDays.getValue() ) - 1;
					if( nDays >= 0 )
					{
						dbos = CHSC_INVOICE_Factory.getInstance().getForDays( context, nDays, find.cbMeOnly.isSelected(), getTransactionFilter() );
						// Saved only after a valid count, so init shows it as the next default.
						Preferences.set( "ingen.oasis.invoices.feature.Find.tfNDays", find.tfNDays.getValue() );
						strContent = (nDays+1) + " day's invoices";
					}
				}
				break;
				
				case SRCH_DISPUTED_INVOICES: 
				{
					dbos = CHSC_INVOICE_Factory.getInstance().getDisputedInvoices( context, find.cbMeOnly.isSelected(), false );
					strContent = "Showing disputed invoices";
				}
				break;

				case SRCH_INVOICEABLE_MANUAL: 
				{
					dbos = CHSC_PO_Factory.getInstance().getInvoiceablePOs( context, null, false );
					strContent = "Invoice able POs (manual)";
				}
				break;

				case SRCH_INVOICEABLE_Balance: 
				{
					dbos = CHSC_PO_Factory.getInstance().getInvoiceablePOs( context, null, true );
					strContent = "Invoice able POs (Balance)";
				}
				break;
				
				case SRCH_INVOICEABLE_PROFIT_ONLY: 
				{
					dbos = CHSC_PO_Factory.getInstance().getInvoiceableProfitOnlyPOs( context );
					strContent = "Invoice able profit only";
				}
				break;

				case SRCH_RECEIVABLE: 
				{
					dbos = CHSC_INVOICE_Factory.getInstance().getReceivableInvoices( context, null );
					strContent = "Receivable invoices";
				}
				break;

				case SRCH_PAYABLE: 
				{
					dbos = CHSC_INVOICE_Factory.getInstance().getPayableInvoices( context, null );
					strContent = "Payable invoices";
				}
				break;
								
				case SRCH_INVOICEABLE: 
				{
					// The "POs With Balance" box selects the same balance flag that
					// SRCH_INVOICEABLE_MANUAL and SRCH_INVOICEABLE_Balance fix.
					dbos = CHSC_PO_Factory.getInstance().getInvoiceablePOs( context, null, find.cbBalance.isSelected() );
					strContent = "Invoicable Orders";
				}
				break;
				
				default:
					dbos = find();
					strContent = "Showing search results";
					break;
					
					
			}			
			// Commit comes before the display, so a commit failure goes to the catch and no result
			// is shown.
			context.commit();
			if( dbos == null )
			{
				dbos = new CHSC_INVOICE[0];
				// The status label caption is not updated here; below, it is only marked inactive.
				this.pnl.setData( dbos, "Error" );
			}
			else
			{
				String strStatus = strContent + " (" + dbos.length + ")";
				this.pnl.setData( dbos, strStatus );
				find.lblStatus.setCaption( strStatus );
			}
			find.lblStatus.setShowActive( false );
		}
		catch( Exception ex )
		{
			// Any exception, including one from opening the transaction, is reported in a dialog
			// titled "PO Search Error".
			Message.msg( (Component)this.pnl, "PO Search Error", ex );
			find.lblStatus.setCaption( "Search Error" );
			find.lblStatus.setShowActive( false );
		}
	}
	
}
