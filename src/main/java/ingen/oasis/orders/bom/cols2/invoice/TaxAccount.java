/*
 * Provides the invoice grid's tax account column. Tax lines show their account and rate, and can
 * be edited by picking an account from a drop-down or typing a rate. Sell-invoice lines instead
 * show a computed tax account string. That string is built from the invoice's ship-to address, the
 * distributor and either the purchase order or the line's price, after any deposit ratio or credit
 * has been applied. Editing a tax line makes the owning TransactionSet recalculate and report the
 * change.
 */
package ingen.oasis.orders.bom.cols2.invoice;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.taxes.v2.TaxableBOM_order;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import norian.util.NString;

public class TaxAccount extends InvoiceColumnBase
{
    /**
     * Caches the tax accounts for the drop-down. It is filled on the first getMenuList call and
     * then reused for every later row.
     */
    ArrayList accounts = null;

    public TaxAccount()
    {
    }

    public String getName()
    {
        return "Account";
    }

    public int getType()
    {
        return TYPE_DROPDOWN;
    }

    public boolean hasMenu(ITransactionSetRow row, DBObject dbo)
    {
        return true;
    }

    /**
     * The account list is loaded once, using the context of the row passed on that first call.
     * Later calls return the same list, whatever row they receive.
     */
    public ArrayList getMenuList(ITransactionSetRow row, DBObject dbo) throws SQLException
    {
        if (accounts == null)
        {
            accounts = new ArrayList();

            UserContext context = row.getContext();
            for (ingen.oasis.interapp.taxes.TaxAccount account : TaxAccounts.getInstance(context).getTaxAccounts( context ))
                accounts.add( account );
        }
        return accounts;
    }

    public JMenuItem createMenuItem(Object o, String str, boolean bButton)
    {
        ingen.oasis.interapp.taxes.TaxAccount acct = (ingen.oasis.interapp.taxes.TaxAccount)o;

        // When the user types, an account appears only if its ID starts with the typed text,
        // ignoring case. When opened from the button (bButton true), every account appears.
        if (!acct.getAccountID().toUpperCase().startsWith(str.toUpperCase()) && !bButton)
            return null;
        
        return new JMenuItem(acct.getAccountID());
    }

    public String getMenuText(ITransactionSetRow row, DBObject dbo, Object o)
    {
        if (o instanceof ingen.oasis.interapp.taxes.TaxAccount)
        {
            ingen.oasis.interapp.taxes.TaxAccount a = (ingen.oasis.interapp.taxes.TaxAccount)o;
            return a.getAccountID();
        }
        else
        {
            // Any object that is not a TaxAccount is assumed to be a String. Other types would
            // fail this cast.
            return (String)o;
        }
    }

    public String getValue( BOM_data data, ITransactionSetRow row, DBObject dbo )
    {
        String str = null;

        if (dbo instanceof CHSC_INVOICELINE)
        {
            CHSC_INVOICELINE line = (CHSC_INVOICELINE) dbo;
            if (line.isTax())
            {
                // Tax lines show the account ID joined by " @ " to the formatted tax rate.
                str = line.getAccountID() + " @ "
                        + styles.P4Format100( line.getTaxRate() );
            }
            else if (line.getInvoice().isSell())
            {
                // The context opened by startTransaction is closed by try-with-resources when the
                // block ends, including when an exception is caught.
                try (UserContext context = row.getContext().startTransaction())
                {
                	CHSC_INVOICE invoice = line.getInvoice();
                    CHSC_DISTRIBUTORS dist = row.getTransactionSet().getDistributor();
                	
                	if(invoice.isDepositInvoice())
                	{
                		// When DONT_TAX_DEPOSITS is set, a deposit invoice shows no account
                		// (null).
                		if(!CHSC_PREFERENCES.getPreference("DONT_TAX_DEPOSITS", false))
                		{
                			BigDecimal bdDeposit = line.getInvoice().getTotalDeposit();
                			BigDecimal bdTotalInvoice = invoice.getPO(context).getTotalSellPrice();
                			double ratio = 1;
                			// The ratio is the deposit's share of the PO's total sell price. For
                			// example, a deposit of 200 against a total of 1000 gives 0.2. If
                			// either value is missing, the deposit is not positive, or the total
                			// is zero, the ratio stays at 1.
                			if(bdDeposit != null && bdDeposit.doubleValue() > 0 && bdTotalInvoice != null && bdTotalInvoice.doubleValue() != 0)
                				ratio = bdDeposit.doubleValue() / bdTotalInvoice.doubleValue();
                			
                            // The whole purchase order is scaled by the ratio, so tax is computed
                            // on the deposit's share of the order. This call passes whether the
                            // PO's tax exemption number is blank.
                            TaxableBOM_order bom = new TaxableBOM_order(context, invoice.getPO(context));
                            bom.setRatio(ratio);
                			
                			str = TaxAccounts.getTaxAccountString( context, 
                					dist,
                					invoice.getShipCity(),
                					invoice.getShipState(),
                					invoice.getShipZip(),
                					invoice.getShipCountry(),
                					bom,
                					NString.isBlank(invoice.getPO(context).getTaxExemptionNumber()));
                		}
                		else
                			str = null;
                	}
                	else
                	{
                		BigDecimal bdTotalPrice = line.getTotalPrice();
                		// Rebate lines get an empty string, not null.
                		if(line.isRebate())
                			str = "";
                		else
                		{
                			if(!CHSC_PREFERENCES.getPreference("DONT_TAX_DEPOSITS", false))
                			{
                				BigDecimal bdDeposit = line.getInvoice().getTotalDeposit();
                				BigDecimal bdTotalInvoice = line.getInvoice().getTotalPriceOfInvoiceWODeposit();
                				// A negative deposit total is treated as a credit spread across
                				// the invoice. For example, a deposit of -100 on an invoice of
                				// 1000 without deposit gives a creditRatio of 0.1, so a line
                				// priced 50 is taxed on 45.
                				if(bdDeposit != null && bdDeposit.doubleValue() < 0 && bdTotalInvoice != null && bdTotalInvoice.doubleValue() != 0)
                				{
                					double creditRatio = -bdDeposit.doubleValue() / bdTotalInvoice.doubleValue();
                					BigDecimal bdCredit = bdTotalPrice.multiply(new BigDecimal(creditRatio));
                					bdTotalPrice = bdTotalPrice.subtract(bdCredit);
                				}
                			}
                			// The line's own price, after any credit, drives the lookup here. This
                			// call passes whether the customer PO's exemption number is non-blank,
                			// and also passes the line's manufacturer and freight flag.
                			str = TaxAccounts.getTaxAccountString( context, 
                					/* just take whats in the purchase order for their tax exemption number */
                					!NString.isBlank(row.getTransactionSet().getCustomerPO().getTaxExemptionNumber()),
                					dist,
                            		invoice.getShipCity(),
                            		invoice.getShipState(),
                            		invoice.getShipZip(),
                            		invoice.getShipCountry(),
                            		line.getManufacturerID(),
                            		bdTotalPrice,
                            		line.isFreight());
                		}
                	}
                }
                catch (Exception ex)
                {
                    Debug.log( ex );
                }
            }


        }
        return str;
    }

    public void setValue( BOM_data data, ITransactionSetRow row, DBObject dbo,
            String strNew )
    {
        if (dbo instanceof CHSC_INVOICELINE)
        {
            CHSC_INVOICELINE line = (CHSC_INVOICELINE) dbo;
            // Text that converts to a number is taken as a tax rate. Any other text is taken as an
            // account ID, so typing a rate never overwrites the account.
            BigDecimal bd = BDMath.convert( strNew );
            if (bd == null)
                line.setAccountID( strNew );
            else
                line.setTaxRate( bd );

            // This cast assumes the row's set is a TransactionSet. The set is recalculated before
            // the change is reported, so anything reacting to invoiceChanged sees the updated
            // totals.
            TransactionSet ts = (TransactionSet) row.getTransactionSet();
            ts.recalculate();
            ts.invoiceChanged( (TransactionSetRow) row );
        }
    }

    public boolean isEditable( ITransactionSetRow row, DBObject dbo )
    {
        boolean b = false;

        if (dbo instanceof CHSC_INVOICELINE)
        {
            CHSC_INVOICELINE line = (CHSC_INVOICELINE) dbo;
            // Only tax lines can be edited in this column. Rows whose dbo is not an invoice line
            // cannot.
            b = line.isTax();
        }
        return b;
    }
}
