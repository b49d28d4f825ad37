// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.OCSS_StyleSet;

import istad.chs.UserContext;

import java.io.IOException;
import java.io.Writer;

import norian.web.widgets.Page;
import norian.web.widgets.PageContext;

/** A web control: made by a control factory into a registry, written as HTML. */
public interface IControlNWW extends IControl
{
  void initControl(AControlFactory cf, IControlRegistry cr, OCSS_StyleSet set);
  void write(PageContext pc, Writer writer) throws IOException;
  void post(PageContext pc);
  void setValues(Page pg, PageContext pc, UserContext context) throws Exception;
}
