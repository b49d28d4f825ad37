/*
 * Renders a fixed HTML fragment for a phone view as a page component and takes part in the control
 * framework only through registration and an on-load script. initControl stores the registry and
 * style set and registers the component, setValues schedules the client-side initializer, and
 * write streams the HTML resource into the page. Its value is the constant "PhoneView" and the
 * string, native-value and display setters do nothing, so the control carries no form data.
 */
package ingen.oasis.orders.awi.nww;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.AControlFactory;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.IControlRegistry;

import istad.chs.UserContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;

import norian.io.TieInputStreamToWriter;
import norian.web.widgets.Component;
import norian.web.widgets.IScript;
import norian.web.widgets.Page;
import norian.web.widgets.PageContext;
import norian.xml.doc.IXMLNode;

public class PhoneView extends Component implements IControlNWW
{
	IControlRegistry cr;
	IXMLNode rootNode;
	OCSS_StyleSet set;
	@SuppressWarnings("unused")
	UserContext context;
	IControlData cd;
	int nRow;

	public void write(PageContext pc, Writer writer) throws IOException
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// The resource is found through the thread context class loader by its path from the
		// classpath root, and try-with-resources closes the stream after copying.
		try (InputStream is = cl.getResourceAsStream("ingen/oasis/orders/awi/nww/PhoneView.html"))
		{
			TieInputStreamToWriter.copy(writer, is);
		} // endTry with resources
	}

	public void post(PageContext pc)
	{

	}

	@Override
	public void initControl(AControlFactory cf, IControlRegistry cr, OCSS_StyleSet set)
	{
		this.cr = cr;
		this.set = set;
		rootNode = set.getComponent();
		cr.addComponent(this);
	}

	public void setValues(Page pg, PageContext pc, UserContext context) throws Exception
	{
		this.context = context;
		// Each call to setValues adds an on-load hook that calls po_pv_change_init in the browser.
		pg.addOnLoad(new IScript()
		{
			public String getScript()
			{
				return "po_pv_change_init();";
			}
		});
	}

	@Override
	public String getStringValue()
	{
		return "PhoneView";
	}

	public void setStringValue(String str)
	{
	}

	public Object getNativeValue()
	{
		return "PhoneView";
	}

	@Override
	public void setNativeValue(Object o)
	{
	}

	public void bind(IControlData cd, int nRow) throws Exception
	{
		this.cd = cd;
		this.nRow = nRow;
	}

	public void getValues() throws Exception
	{
	}

	public void setValues() throws Exception
	{
	}

	public IControlData getControlData()
	{
		return cd;
	}

	public int getRow()
	{
		return nRow;
	}

	@Override
	public ingen.oasis.core.awi.IControlRegistry getControlRegistry()
	{
		return cr;
	}

	public IControl getAWWParent()
	{
		return null;
	}

	public ArrayList<IControl> getAWWChildren()
	{
		return null;
	}

	public IXMLNode getAWWConfig()
	{
		// Reads the component node from the style set on each call, so it needs initControl to
		// have run first.
		return set.getComponent();
	}

	public void setHorizontalAlignment(String str)
	{
	}

	public void setEditable(boolean b)
	{
	}

	public void setDataAttribute(String str)
	{
	}

	public void setDataFormat(String str)
	{
	}

	public void setCaption(String str)
	{
	}

	@Override
	public void setCaptionColor(String str)
	{
	}
}
