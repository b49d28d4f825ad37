// Stand-in for the host platform, written from its callers: the program's start.
package ingen.oasis.core;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.sql.DB;

import norian.json.JObject;
import norian.mime.MimeMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Opens the database, signs in the stand-in user, boots both modules and then either shows the main
 * window (no arguments) or runs one web API handler (`api NAME [QUERY]`, JSON request on standard input).
 */
public class Main
{
	public static void main(String[] args) throws Exception
	{
		if(args.length >= 2 && args[0].equals("api"))
		{
			System.setProperty("oasis.mode", "web");
			UserContext context = start();
			String request = new String(System.in.readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(api(context, args[1], args.length > 2 ? args[2] : "", request));
			System.exit(0);
		}
		if(args.length >= 1 && args[0].equals("page"))
		{
			System.setProperty("oasis.mode", "web");
			UserContext context = start();
			WebPages.run(context, new String(System.in.readAllBytes(), StandardCharsets.UTF_8), System.out);
			System.exit(0);
		}
		start();
		SwingUtilities.invokeLater(Main::showMainWindow);
	}

	/** Opens the database, signs in the user named by setting `oasis.user` and boots both modules. */
	public static UserContext start() throws Exception
	{
		UserContext context = new UserContext(DB.open(), System.getProperty("oasis.user", "admin"));
		UserLogin.setContext(context);
		BootSequence.boot(context);
		return context;
	}

	/** Runs the handler registered under name on the JSON request text and query string; returns the response text. */
	public static String api(UserContext context, String name, String query, String request) throws Exception
	{
		Object handler = BootSequence.getInstance().getAPI(name);
		if(handler == null)
			throw new IllegalArgumentException("No web API handler registered as " + name);
		JObject jRequest = new JObject(request.isBlank() ? "{}" : request);
		JObject jResponse = new JObject();
		Method process = handler.getClass().getMethod("process", APIContext.class, IMonitor.class, JObject.class, JObject.class, MimeMessage.class);
		APIContext ctx = new APIContext(context);
		ctx.setQueryString(query);
		Object result = process.invoke(handler, ctx, monitor(), jResponse, jRequest, new MimeMessage());
		return String.valueOf(result == null ? jResponse : result);
	}

	private static IMonitor monitor()
	{
		return (IMonitor)Proxy.newProxyInstance(IMonitor.class.getClassLoader(), new Class<?>[] {IMonitor.class},
			(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	/** Lists the registered applications (Open shows the chosen one's panel) and reports (Run starts the chosen one). */
	private static void showMainWindow()
	{
		DefaultListModel<IApplication> model = new DefaultListModel<>();
		for(IApplication app : BootSequence.getInstance().getApplications())
			model.addElement(app);
		JList<IApplication> list = new JList<>(model);
		JButton open = new JButton("Open");
		open.addActionListener(e -> {
			IApplication app = list.getSelectedValue();
			if(app != null)
				openApplication(app);
		});
		DefaultListModel<FeatureWrapper> reports = new DefaultListModel<>();
		for(String strClass : BootSequence.getInstance().getReports().values())
			try
			{
				reports.addElement((FeatureWrapper)Class.forName(strClass).getDeclaredConstructor().newInstance());
			}
			catch(ReflectiveOperationException | ClassCastException ex)
			{
				System.err.println("Main: cannot make report " + strClass + ": " + ex);
			}
		JList<FeatureWrapper> reportList = new JList<>(reports);
		JButton run = new JButton("Run");
		run.addActionListener(e -> {
			FeatureWrapper report = reportList.getSelectedValue();
			if(report != null)
				report.action(new FeatureAction(e, run, null, null));
		});
		JPanel apps = new JPanel(new BorderLayout());
		apps.add(new JScrollPane(list), BorderLayout.CENTER);
		apps.add(open, BorderLayout.SOUTH);
		JPanel rpts = new JPanel(new BorderLayout());
		rpts.add(new JLabel("Reports"), BorderLayout.NORTH);
		rpts.add(new JScrollPane(reportList), BorderLayout.CENTER);
		rpts.add(run, BorderLayout.SOUTH);
		JFrame frame = new JFrame("Oasis");
		frame.getContentPane().setLayout(new GridLayout(2, 1));
		frame.getContentPane().add(apps);
		frame.getContentPane().add(rpts);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(320, 400);
		frame.setVisible(true);
	}

	/** Opens an application's panel in a window of its own. */
	public static JFrame openApplication(IApplication app)
	{
		JFrame frame = new JFrame(app.getDisplayName());
		frame.getContentPane().add((Component)(Object)app.getPanel());
		frame.setSize(900, 600);
		frame.setVisible(true);
		return frame;
	}
}
