/*
 * Exports the PAT aging summary to a single-sheet XLSX workbook as a background process.
 * getProcess stores the control registry, monitor and target file, and then run rebuilds the
 * selections from the registry's control data URI. run copies the DIR model into the sheet and
 * saves the file. The work uses a cloned connection that is closed when run ends, and any failure
 * is logged rather than thrown.
 */
package ingen.oasis.invoices.awi.reports.pat_aging;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.IDoOutput;
import ingen.oasis.core.awi.IWaitForMeProcess;
import ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase;
import ingen.oasis.reports.awi.dir.DIRModelCopy;

import istad.chs.UserContext;

import java.io.File;

import norian.util.Debug;
import norian.util.WaitForMeMonitor;
import norian.xls.XLSXTableWriter;

public class AgingXLS_process implements IDoOutput, IWaitForMeProcess {
	IControlRegistry cr;
	WaitForMeMonitor mon;
	String strType;
	File file;

	UserContext context;

	Selections sel = new Selections();

	SummaryBase sb;

	/**
	 * Must be called before run, which reads cr, mon and file; strOutputData is not stored.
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
		// The cloned connection keeps the export off the caller's context, and try-with-resources
		// closes it even on failure.
		try (UserContext contextT = context.cloneNewConnection()) {
			this.context = contextT;

			sel.setURI(cr.getControlData().getURI());

			int nSheet = 0;
			XLSXTableWriter writer = new XLSXTableWriter();

			mon.setStatus(calculateProgress(nSheet), "Adding contents tab");
			writer.setCreateSheetIndex(nSheet);
			writer.setSheetName(nSheet, "PAT Aging");

			// The DIR model is built from the freshly parsed selections on the cloned connection,
			// then copied into the writer through DIRModelCopy.
			DIRModelCopy copy = new DIRModelCopy(sel.getDIRModel(contextT));
			copy.copyTo(writer);

			mon.setStatus(95, "Creating file");
			writer.save(file);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
	}

	/**
	 * Progress for sheet n is (n+1)*11 percent, so sheet 0 reports 11 before the copy and run then
	 * moves to 95 to save.
	 */
	int calculateProgress(int nSheet) {
		return (nSheet + 1) * 11;
	}
}
