// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.resultdata;

import ingen.oasis.core.awi.HostCalls;

import norian.xml.doc.IXMLNode;

/** A metric's results as an XML tree, kept as the raw data of its snapshots. */
public class MetricResultData
{
  private final IXMLNode root;

  public MetricResultData()
  {
    root = HostCalls.xmlNew("ResultData");
  }

  /** Reads results saved by getXML(); empty when there are none. */
  public MetricResultData(String strXML)
  {
    root = strXML == null || strXML.trim().isEmpty() ? HostCalls.xmlNew("ResultData") : HostCalls.xmlParse(strXML);
  }

  public IXMLNode getRootNode() { return root; }

  public String getXML() { return HostCalls.xmlString(root); }
}
