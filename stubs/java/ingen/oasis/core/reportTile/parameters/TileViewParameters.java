// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.reportTile.parameters;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

/** How a metric's tile shows: its tile class, display name and date, kept as attributes of a TileViewParameters node. */
public class TileViewParameters
{
  private final Map<String, String> hmValues = new LinkedHashMap<>();
  private Object tile;
  private String strDisplayName;
  private String strDate;

  /** Reads the stored node; the date is when it is read. */
  public TileViewParameters(IXMLNode node, Object dbTime)
  {
    try
    {
      Element el = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(DocWriter.getInstance().getString(node)))).getDocumentElement();
      NamedNodeMap nm = el.getAttributes();
      for (int i = 0; i < nm.getLength(); i++)
        hmValues.put(nm.item(i).getNodeName(), nm.item(i).getNodeValue());
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(ex);
    }
    strDate = String.valueOf(dbTime);
  }

  /** The view of a new tile of that kind (a tile or report tile object). */
  public TileViewParameters(Object tile, String strDisplayName, String strDate)
  {
    this.tile = tile;
    this.strDisplayName = strDisplayName;
    this.strDate = strDate;
  }

  /** Takes the tile's class, the display name and the date into the values. */
  public void setValues()
  {
    if (tile != null)
      hmValues.put("TileClass", tile.getClass().getName());
    if (strDisplayName != null)
      hmValues.put("DisplayName", strDisplayName);
    if (strDate != null)
      hmValues.put("Date", strDate);
  }

  public String getXmlString()
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element el = doc.createElement("TileViewParameters");
      for (Map.Entry<String, String> e : hmValues.entrySet())
        el.setAttribute(e.getKey(), e.getValue());
      doc.appendChild(el);
      StringWriter w = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
      return w.toString();
    }
    catch (Exception ex)
    {
      throw new IllegalStateException(ex);
    }
  }
}
