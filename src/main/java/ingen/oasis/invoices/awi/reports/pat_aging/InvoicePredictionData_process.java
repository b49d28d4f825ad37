/*
 * Exports invoice transactions to a single-sheet XLSX workbook as a background process. getProcess
 * stores the control registry, monitor and target file. run rebuilds the selections from the
 * registry's control data URI, builds the invoice model on a cloned connection, copies it into the
 * sheet and saves the file. The connection is closed when run ends, and any failure is logged
 * rather than thrown, so the caller sees no exception.
 */
package ingen.oasis.invoices.awi.reports.pat_aging;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.IDoOutput;
import ingen.oasis.core.awi.IWaitForMeProcess;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase;

import istad.chs.UserContext;

import java.io.File;

import norian.util.Debug;
import norian.util.WaitForMeMonitor;
import norian.xls.XLSXTableWriter;
import norian.xls.utils.NorianTable2ModelCopy;

public class InvoicePredictionData_process implements IDoOutput, IWaitForMeProcess {
	IControlRegistry cr;
	WaitForMeMonitor mon;
	String strType;
	File file;

	UserContext context;

	Selections sel = new Selections();

	SummaryBase sb;

	/**
	 * Must be called before run, which reads cr, mon and file; the type is kept and strOutputData
	 * is dropped.
	 */
	public IWaitForMeProcess getProcess(IControlRegistry cr, WaitForMeMonitor mon, String strType,
			String strOutputData, File file) {
		this.cr = cr;
		this.mon = mon;
		this.strType = strType;
		this.file = file;
		return this;
	}

	public void run(UserContext context) {
		// The export runs on its own cloned connection, which is closed by try-with-resources even
		// when a step fails.
		try (UserContext contextT = context.cloneNewConnection()) {
			this.context = contextT;

			sel.setURI(cr.getControlData().getURI());

			int nSheet = 0;
			XLSXTableWriter writer = new XLSXTableWriter();

			mon.setStatus(calculateProgress(nSheet), "Adding contents tab");
			writer.setCreateSheetIndex(nSheet);
			writer.setSheetName(nSheet, "Invoice Prediction Data");
			// The IPD_ShowAllInvoices control, false unless the page sets it, chooses which
			// invoices the model covers, and the monitor is handed to the model build.
			NorianTable2ModelCopy copy = new NorianTable2ModelCopy(sel.getInvoicesTransactionsModel(contextT, mon, 
					cr.getControlValue("IPD_ShowAllInvoices", false)));	

			mon.setStatus(98, "Copying to XLSX data structures - please wait");
			copy.copyTo(writer);

			mon.setStatus(99, "Saving file");

			mon.setStatus(95, "Creating file");
			writer.save(file);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
	}

	/**
	 * Sheet 0 gives 11 percent, reported before the long model build.
	 */
	int calculateProgress(int nSheet) {
		return (nSheet + 1) * 11;
	}
}
