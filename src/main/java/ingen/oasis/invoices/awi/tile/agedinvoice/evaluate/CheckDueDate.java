/*
 * Runs one due-date pass over the invoices an ActiveInvoiceSource has gathered. evaluate stores
 * its arguments and the database time in fields, then calls startup, then startInvoice and
 * InvoiceData.calculateInvoice for each invoice in order, and last complete. An invoice is passed
 * to Results only when calculateInvoice returns true. The three protected hooks are the extension
 * points; here only startup does anything, and it logs.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.evaluate;

import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.ActiveInvoiceSource;
import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.InvoiceData;
import ingen.oasis.invoices.awi.tile.agedinvoice.results.Results;

import istad.chs.UserContext;

import java.util.Date;

import norian.util.Debug;

public class CheckDueDate {

	UserContext context;
	Results results;
	ActiveInvoiceSource source;
	Date now;
	
	
	public void evaluate(UserContext context, Results results, ActiveInvoiceSource source) throws Exception {
		this.context = context;
		this.results = results;
		this.source = source;
		
		// Read once per run, so every invoice in this pass is judged against the same database
		// time.
		now = context.getDBTime();
		
		// The fields are assigned before any hook runs, so overriding hooks in this package can
		// read them.
		startup();
		
		
		for (int nInvoiceIndex = 0; nInvoiceIndex < source.getInvoiceCount(); nInvoiceIndex++) {
			InvoiceData id = source.getInvoice(nInvoiceIndex);
			startInvoice(id);
			
			if (id.calculateInvoice(context)) {
				results.createInvoicResult(id);
			}
		}
		
		complete();
	}
	
	protected void startup() {
		Debug.getInstance().log("Checking Invoice Due Date - evaluating: " + source.getInvoiceCount());
	}

	protected void complete() {
		// intended for override by subclasses
	}

	protected void startInvoice(InvoiceData id) throws Exception {
		// intended for override by subclasses
	}

}
