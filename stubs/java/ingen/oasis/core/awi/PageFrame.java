// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.core.awi.event.Environment;
import ingen.oasis.core.awi.nww.AControlFactory;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;

import istad.chs.UserContext;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norian.web.widgets.IScript;

/**
 * The plain page renderer: it makes the controls a page's layout lists, binds them to the page's
 * control data, runs the page's actions and writes the page as HTML.
 */
public class PageFrame
{
  private final ListPanel content;
  private final ControlRegistry cr = new ControlRegistry();
  private boolean bTaskBar = true;
  private String strNextPage;
  private final List<IScript> alOnLoad = new ArrayList<>();
  private IControlData cd;

  /**
   * Opens the page at the URI: its controls show the control data (when null, one of the class the
   * layout's root attribute data names, else a plain one); a page a link opens (bLink) then loads
   * (action null; a failure there is logged), one an action named next does not.
   */
  public PageFrame(ListPanel content, UserContext context, IControlData cd, String strURI, boolean bLink) throws Exception
  {
    this.content = content;
    cr.setUserContext(context);
    cr.setFrame(this);
    if (cd == null)
    {
      String strData = AControlFactory.readLayout(content.getLayout(), content.getClass()).getAttribute("data");
      cd = strData.isEmpty() ? new Data() : (IControlData)Class.forName(strData).getDeclaredConstructor().newInstance();
    }
    cd.setContext(context);
    this.cd = cd;
    if (strURI != null)
      cd.setURI(strURI);
    // data that keeps a page's state between requests per browser frame is set up for its frame
    for (java.lang.reflect.Method m : cd.getClass().getMethods())
      if (m.getName().equals("setup") && java.util.Arrays.equals(m.getParameterTypes(), new Class<?>[] {int.class}))
        m.invoke(cd, 1);
    cr.setControlData(cd);
    new ContentFactory(new ControlSuppression(context, null), null).createControls(content.getLayout(), content.getClass(), cr, null);
    cr.bind(cd, 0);
    cr.setValues();
    content.setFrame(this);
    try
    {
      if (bLink)
        content.actionPerformed(null);
    }
    catch (RuntimeException ex)
    {
      // A page that fails to set itself up is still shown; the server logs the failure.
      norian.util.Debug.getInstance().log(ex);
    }
  }

  public ControlRegistry getControlRegistry() { return cr; }

  /**
   * Runs a button or task bar command: the controls' values go to the control data, then the page
   * acts, and the control data too when it takes actions.
   */
  public void action(String strCommand) throws Exception
  {
    cr.getValues();
    content.actionPerformed(new ActionEvent(new Environment(this), strCommand));
    if (cd instanceof ActionListener && (Object)cd != content)
      ((ActionListener)cd).actionPerformed(new ActionEvent(new Environment(this), strCommand));
  }

  public void showTaskBar(boolean b) { bTaskBar = b; }
  public void setNextPage(String strPage) { strNextPage = strPage; }
  public String getNextPage() { return strNextPage; }
  public void addOnLoad(IScript script) { alOnLoad.add(script); }

  /** Shows the control data again in every control. */
  public void reload() throws Exception
  {
    cr.setValues();
  }

  /** Hands a file to the user: it is copied to the outbox folder (setting awi.outbox, default "outbox"). */
  public File saveFile(File file, String strName) throws Exception
  {
    File dir = new File(System.getProperty("awi.outbox", "outbox"));
    dir.mkdirs();
    File out = new File(dir, new File(strName).getName());
    Files.copy(file.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return out;
  }

  /** The page as HTML: the controls of its layout in order, with their current values, then the on-load scripts. */
  public String render() throws Exception
  {
    // the controls take their values for the page being built (and may add its on-load scripts)
    norian.web.widgets.Page page = new norian.web.widgets.Page();
    for (IControlNWW c : cr.getComponents())
      c.setValues(page, null, cr.getUserContext());
    List<IScript> alScripts = new ArrayList<>(alOnLoad);
    alScripts.addAll(page.getOnLoad());
    StringWriter w = new StringWriter();
    w.write("<html><body class=\"" + (bTaskBar ? "taskbar" : "notaskbar") + "\">\n");
    for (IControlNWW c : cr.getComponents())
      if (c.getAWWParent() == null)
        c.write(null, w);
    for (IScript script : alScripts)
      w.write("<script>window.addEventListener('load', function() { " + script.getScript() + " });</script>\n");
    w.write("</body></html>\n");
    return w.toString();
  }

  /** Plain control data of a page: values by name and row, and a URI. */
  public static class Data implements IControlData
  {
    private UserContext context;
    private String strURI = "";
    private final Map<String, Object> hmValues = new HashMap<>();

    @Override public void setContext(UserContext context) { this.context = context; }
    @Override public UserContext getContext() { return context; }
    @Override public void setURI(String uri) { strURI = uri; }
    @Override public String getURI() { return strURI; }
    @Override public Object getValue(String name, int nRow) { return hmValues.get(name + "#" + nRow); }
    @Override public void setValue(String name, int nRow, Object value) { hmValues.put(name + "#" + nRow, value); }
  }
}
