/*
 * Holds one report row: the invoice, a prediction attached later through setInvoicePrediction, and
 * the invoice's tax amounts grouped by code. The constructor scans the invoice lines once, so the
 * tax map reflects the lines as they were at construction. Column classes read everything through
 * getInvoice, getInvoicePrediction and the tax accessors.
 */
package ingen.oasis.invoices.awi.reports.invoice_column;

import ingen.oasis.core.ml.data.PAT_INVOICE_PREDICTION;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.util.HashMap;

public class InvoiceData
{
	CHSC_INVOICE                  invoice;
	/**
	 * Null until setInvoicePrediction is called. getPATEarnings and getPATSalesCredit read through
	 * it.
	 */
	PAT_INVOICE_PREDICTION        prediction;
	/**
	 * Maps each tax code to its summed amount. It is filled only in the constructor.
	 */
	HashMap<String, BigDecimal>   taxes          = new HashMap<>();
	boolean                       bFreightTaxable = false;
	
	
	public InvoiceData(CHSC_INVOICE invoice)
	{
		this.invoice = invoice;
		// collect non-zero tax lines, keyed by part number or else by account
		for( int sRow = 0; sRow < invoice.getRowCount(); sRow++ )
		{
			CHSC_INVOICELINE line = invoice.getLine(sRow);
			BigDecimal bdAmount = line.getTotalPrice();
			// Only tax lines count, and null or zero totals are skipped so they never create a
			// key. Opposite amounts under one key can still sum to zero.
			if( line.isTax() && bdAmount != null && bdAmount.doubleValue() != 0.0 )
			{
				// A blank part number falls back to the account ID as the key. For example, two
				// such lines on account A of 1.50 and 2.25 give A = 3.75.
				if( StringExtras.isBlankNULL(line.getPartNumber()) )
				{
					// Amounts of lines with the same key are summed.
					taxes.merge(line.getAccountID(), bdAmount, BigDecimal::add);
				} else
				{
					taxes.merge(line.getPartNumber(), bdAmount, BigDecimal::add);
				}
			}
		}
	}
	
	
	public void setInvoicePrediction(PAT_INVOICE_PREDICTION prediction)
	{
		this.prediction = prediction;
	}
	
	
	public PAT_INVOICE_PREDICTION getInvoicePrediction()
	{
		return prediction;
	}
	
	
	public CHSC_INVOICE getInvoice()
	{
		return invoice;
	}
	
	
	/**
	 * Returns the tax map's keys as an array produced by norian.util.HashMap.getAndSortKeys.
	 */
	public String[] getTaxCodes()
	{
		return norian.util.HashMap.getAndSortKeys(taxes);
	}
	
	/**
	 * Returns null for a code that no non-zero tax line produced.
	 */
	public BigDecimal getTax(String taxCode)
	{
		return taxes.get(taxCode);
	}
	
	
	public BigDecimal getPATEarnings()
	{
		return prediction.getPATEarnings();
	}


	public BigDecimal getPATSalesCredit()
	{
		return prediction.getPATSalesCredit();
	}
}
