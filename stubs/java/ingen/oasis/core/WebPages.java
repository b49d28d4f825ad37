// Stand-in for the host platform, written from its callers: the web server's page part of the start.
package ingen.oasis.core;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.core.awi.Panel;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.MetricJob;
import ingen.oasis.interapp.tile.TileViewPage;
import ingen.oasis.interapp.tile.batchjob.MetricBatchJobEditor;

import istad.chs.UserContext;

import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the modules' web pages by the ID their Boot.xml registers them under (as links
 * "?PageID=ID:params" do) and runs steps on them, as one user's browser session would.
 */
public class WebPages
{
	/**
	 * Opens the page a page URI names ("ID", "ID:params" or "ID&amp;Name=value", URL-encoded parts as
	 * a link carries them): the registered class, layout and data, on the decoded URI.
	 */
	public static PageFrame open(UserContext context, String strPage) throws Exception
	{
		return open(context, strPage, true);
	}

	/** Opens the page by a link (it loads with a null action), else as the page an action named next (it does not). */
	static PageFrame open(UserContext context, String strPage, boolean bLink) throws Exception
	{
		String strURI = URLDecoder.decode(strPage.replace("+", "%2B"), StandardCharsets.UTF_8);
		String strID = strURI.split("[:&]", 2)[0];
		String[] page = BootSequence.getInstance().getPage(strID);
		if(page == null)
			throw new IllegalArgumentException("No page registered as " + strID);
		Object o = page[0].isEmpty() ? null : Class.forName(page[0]).getDeclaredConstructor().newInstance();
		Object data = page[2].isEmpty() ? o : Class.forName(page[2]).getDeclaredConstructor().newInstance();
		ListPanel content = o instanceof ListPanel ? (ListPanel)o : o instanceof Panel ? new TileViewPage((Panel)o) : new ListPanel(page[1]);
		return new PageFrame(content, context, data instanceof IControlData ? (IControlData)data : null, strURI, bLink);
	}

	/**
	 * Runs the steps (a JSON array of {"page": ID with params, "values": {control: value},
	 * "action": command}) in one session and prints each page's HTML and the next page's ID. A step
	 * without a page goes on with the page the last one named next, else with the same page. Then,
	 * once the work the pages started in the background is done, the tiles whose snapshot jobs
	 * became due take their snapshots.
	 */
	public static void run(UserContext context, String strSteps, PrintStream out) throws Exception
	{
		JSONArray steps = new JSONArray(strSteps.isBlank() ? "[]" : strSteps);
		PageFrame frame = null;
		for(int n = 0; n < steps.length(); n++)
		{
			JSONObject step = steps.getJSONObject(n);
			String strPage = step.optString("page", null);
			if(strPage == null && frame != null && frame.getNextPage() != null)
				strPage = frame.getNextPage();
			if(strPage != null)
				frame = open(context, strPage, step.has("page"));
			else if(frame == null)
				throw new IllegalArgumentException("Step " + (n + 1) + " names no page");
			JSONObject values = step.optJSONObject("values");
			if(values != null)
			{
				ControlRegistry cr = frame.getControlRegistry();
				for(String strName : values.keySet())
				{
					if(cr.getControl(strName) == null)
						throw new IllegalArgumentException("Step " + (n + 1) + ": the page has no control " + strName);
					cr.setControlValue(strName, String.valueOf(values.get(strName)));
				}
			}
			if(step.has("action"))
				frame.action(step.getString("action"));
			out.println("== page " + (strPage == null ? "(same)" : strPage));
			out.print(frame.render());
			out.println("== next page " + frame.getNextPage());
		}
		// work a page started in the background (a tile being made) ends before the session does
		for(Thread t : Thread.getAllStackTraces().keySet())
			if(t != Thread.currentThread() && !t.isDaemon() && t.getThreadGroup() == Thread.currentThread().getThreadGroup())
				t.join(60000);
		// then the host's scheduler takes the snapshots of the tiles whose jobs became due
		for(String strKey : MetricBatchJobEditor.getDue().keySet())
		{
			String[] astr = strKey.split(":");
			METRIC metric = METRIC.getMetric(context.getAnyConnection(), astr[0], Integer.parseInt(astr[1]));
			if(metric != null)
				new MetricJob().run(context, metric);
		}
	}
}
