/*
 * Exports the pipeline DIR model to a one-sheet Excel workbook as a monitored background process.
 * getProcess stores the registry, monitor, type and target file, and it must run before run. run
 * works on a cloned connection and decodes the registry's current URI into its own Selections. It
 * copies the DIR model into a sheet named "Pipeline 2" and saves the file.
 */
package ingen.oasis.invoices.awi.reports.pipeline2;

import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.IDoOutput;
import ingen.oasis.core.awi.IWaitForMeProcess;
import ingen.oasis.invoices.awi.reports.pipeline2.sum.SummaryBase;
import ingen.oasis.reports.awi.dir.DIRModelCopy;

import istad.chs.UserContext;

import java.io.File;

import norian.util.Debug;
import norian.util.WaitForMeMonitor;
import norian.xls.XLSXTableWriter;

public class Pipeline2XLS_process implements IDoOutput, IWaitForMeProcess{
	IControlRegistry cr;
	WaitForMeMonitor mon;
	String strType;	
	File file;
	UserContext context;
	Selections sel = new Selections();
	SummaryBase sb;
	
	public IWaitForMeProcess getProcess(IControlRegistry cr,WaitForMeMonitor mon, String strType, String strOutputData, File file){		
		this.cr = cr;
		this.mon = mon;
		this.strType = strType;

		this.file = file;
		return (this);
	}

	public void run(UserContext context) {
		// Try-with-resources closes the cloned context on success or failure, leaving the caller's
		// context open.
		try(UserContext contextT = context.cloneNewConnection()){		
			this.context = contextT;
			sel.setURI(cr.getControlData().getURI());
			int nSheet = 0;
			XLSXTableWriter w = new XLSXTableWriter();
			mon.setStatus(calculateProgress(nSheet),"Adding contents tab");
			w.setCreateSheetIndex(nSheet);
			w.setSheetName(nSheet,"Pipeline 2");
			DIRModelCopy copy = new DIRModelCopy(sel.getDIRModel(contextT));
			copy.copyTo(w);
			mon.setStatus(95,"Creating file");
			w.save(file);
		} catch(Exception ex) {
			// Failures are only logged, so the caller gets no exception.
			Debug.getInstance().log(ex);
		}
	}
	
	/**
	 * For sheet 0 this gives 11 percent; the next status jumps to 95.
	 */
	int calculateProgress(int nSheet){
		return ((nSheet+1)*11);
	}
}
