// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.web;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.controls.PanelControl;
import istad.chs.UserContext;

import java.io.StringWriter;

/** A web view (a layout resource) filled from control data, as HTML. */
public class Display {
	private final UserContext context;
	private final String strView;
	private final IControlData cd;

	public Display(UserContext context, String strView, IControlData cd) {
		this.context = context;
		this.strView = strView;
		this.cd = cd;
	}

	public String getHtml() throws Exception {
		if (cd.getContext() == null)
			cd.setContext(context);
		PanelControl pc = new PanelControl(strView, cd.getClass());
		pc.setControlData(cd, 0);
		pc.initControl(null, new ControlRegistry(), new OCSS_StyleSet());
		StringWriter w = new StringWriter();
		pc.write(null, w);
		return w.toString();
	}
}
