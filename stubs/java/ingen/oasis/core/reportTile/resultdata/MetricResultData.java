// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.resultdata;

import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/** A metric's results as an XML tree, kept as the raw data of its snapshots. */
public class MetricResultData
{
  private IXMLNode root;

  public MetricResultData()
  {
    root = new XMLNode();
    root.setNodeName("ResultData");
  }

  /** Reads results saved by getXML(); empty when there are none. */
  public MetricResultData(String strXML)
  {
    this();
    if (strXML != null && !strXML.trim().isEmpty())
      try
      {
        root = DocReader.getInstance().parse(strXML, true);
      }
      catch (Exception ex)
      {
        throw new IllegalArgumentException("Result data is not XML: " + ex.getMessage(), ex);
      }
  }

  public IXMLNode getRootNode() { return root; }

  public String getXML() { return DocWriter.getInstance().getString(root); }
}
