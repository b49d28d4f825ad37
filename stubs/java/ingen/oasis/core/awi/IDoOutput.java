// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.io.File;

import norian.util.WaitForMeMonitor;

/** A page output (e.g. a spreadsheet) made by a process the user waits for. */
public interface IDoOutput
{
  IWaitForMeProcess getProcess(IControlRegistry cr, WaitForMeMonitor mon, String strType, String strOutputData, File file);
}
