// Stand-in for the host platform, written from its callers.
package ingen.oasis.awi.reports.customizable;

import ingen.oasis.genreports2.rb.ReportGenerator;

import istad.chs.UserContext;
import istad.chs.swing.PrinterJob;

import java.io.File;
import java.util.ArrayList;

import norian.email.IMessageItem;
import norian.io.TempFile;

/** A report's documents as a PDF attachment, printed when first fetched. */
public class PDF implements IMessageItem
{
  private final UserContext context;
  private final ReportGenerator rg;
  private String strSubject;
  private File file;
  private String strContentId;

  public PDF(UserContext context, ReportGenerator rg, String strSubject)
  {
    this.context = context;
    this.rg = rg;
    this.strSubject = strSubject;
  }

  @Override public void setSubject(String str) { strSubject = str; }
  @Override public String getSubject() { return strSubject; }
  @Override public String getContentType() { return "pdf"; }
  @Override public boolean isAlternate() { return false; }
  @Override public boolean isEditable() { return false; }
  @Override public IMessageItem addItem() { throw new UnsupportedOperationException("A PDF holds no items"); }
  @Override public void removeItem(IMessageItem item) { throw new UnsupportedOperationException("A PDF holds no items"); }
  @Override public ArrayList<IMessageItem> getItems() { return null; }

  @Override
  public void setContent(String strType, Object o)
  {
    if (o instanceof File)
      file = (File)o;
  }

  /** The PDF file of the report's documents. */
  @Override
  public Object getContent(boolean bForSend) throws Exception
  {
    if (file == null)
    {
      file = TempFile.createTempFile("Report", ".pdf");
      PrinterJob job = new PrinterJob(context, null, "file:pdf:" + file.getCanonicalPath());
      job.setFrontAndBack(false);
      job.setLaunch(false);
      job.print(rg.getReportDocument());
      job.closePrinter();
    }
    return file;
  }

  @Override
  public String getFileName()
  {
    String str = strSubject == null || strSubject.isBlank() ? "Report" : strSubject.replaceAll("[^A-Za-z0-9 ._-]", "_");
    return str.toLowerCase().endsWith(".pdf") ? str : str + ".pdf";
  }

  @Override public void setContentId(String str) { strContentId = str; }
  @Override public String getContentId() { return strContentId; }
}
