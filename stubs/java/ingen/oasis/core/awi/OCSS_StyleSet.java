// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import norian.xml.doc.IXMLNode;

/** The style set a control is created with; it carries the control's configuration node. */
public class OCSS_StyleSet
{
  private IXMLNode component;

  public OCSS_StyleSet() { }
  public OCSS_StyleSet(IXMLNode component) { this.component = component; }

  public IXMLNode getComponent() { return component; }
}
