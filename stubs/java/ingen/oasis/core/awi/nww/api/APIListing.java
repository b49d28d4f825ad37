// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.api;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.IControlRegistry;
import ingen.oasis.core.awi.OCSS_StyleSet;
import ingen.oasis.core.awi.nww.ContentFactory;
import ingen.oasis.core.awi.nww.ControlRegistry;
import ingen.oasis.core.awi.nww.ControlSuppression;
import ingen.oasis.core.awi.nww.IControlNWW;
import ingen.oasis.core.awi.nww.controls.Control;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.UserContext;

import javax.swing.table.TableModel;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web API listing: a find panel's controls are set from the request, the find runs, and the rows
 * of the resulting table model go back as JSON ("Columns", "Rows" of column:value, "Count").
 */
public abstract class APIListing
{
  public abstract JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception;

  /** Sets each control named by a request key to the key's value. */
  protected void setFromJSON(IControlRegistry cr, JObject jRequest)
  {
    JObject jFind = jRequest.getForKey("Find") instanceof JObject ? (JObject)jRequest.getForKey("Find") : jRequest;
    for (String strKey : jFind.getKeys())
      cr.setControlValue(strKey, jFind.getStringForKey(strKey));
  }

  /** Puts the rows of the table model into the response, computed columns worked out as they are read. */
  protected JObject getJSON(IMonitor mon, JObject jResponse, JObject jRequest, Object model) throws Exception
  {
    JSONArray jaColumns = new JSONArray();
    JSONArray jaRows = new JSONArray();
    if (model instanceof TableModel)
    {
      TableModel tm = (TableModel)model;
      if (model instanceof ROTableModel)
        ((ROTableModel)model).setUseThreads(false);
      for (int c = 0; c < tm.getColumnCount(); c++)
        jaColumns.put(tm.getColumnName(c));
      for (int r = 0; r < tm.getRowCount(); r++)
      {
        JSONObject jRow = new JSONObject();
        for (int c = 0; c < tm.getColumnCount(); c++)
        {
          Object v = tm.getValueAt(r, c);
          jRow.put(tm.getColumnName(c), v == null ? JSONObject.NULL : v instanceof Number || v instanceof Boolean ? v : v.toString());
        }
        jaRows.put(jRow);
      }
    }
    set(jResponse, "Columns", jaColumns);
    set(jResponse, "Rows", jaRows);
    jResponse.set("Count", jaRows.length());
    return jResponse;
  }

  /** Describes the request keys (the find panel's controls) and the response columns. */
  protected JObject getHelp(UserContext context, JObject jResponse, IControlNWW ctrlFind, Object model) throws Exception
  {
    ControlRegistry cr = new ControlRegistry();
    cr.setUserContext(context);
    ctrlFind.initControl(new ContentFactory(new ControlSuppression(context, null), null), cr, new OCSS_StyleSet());
    JSONArray jaFind = new JSONArray();
    for (IControl c : cr.getComponents())
      if (c instanceof Control && ((Control)c).getAttribute("find") != null)
      {
        Control k = (Control)c;
        jaFind.put(new JSONObject().put("Name", k.getName()).put("Type", k.getType())
          .put("Caption", k.getAttribute("caption") == null ? k.getName() : k.getAttribute("caption")));
      }
    set(jResponse, "Find", jaFind);
    JSONArray jaColumns = new JSONArray();
    if (model instanceof TableModel)
      for (int c = 0; c < ((TableModel)model).getColumnCount(); c++)
        jaColumns.put(((TableModel)model).getColumnName(c));
    set(jResponse, "Columns", jaColumns);
    return jResponse;
  }

  private static void set(JObject jo, String strKey, JSONArray ja)
  {
    jo.set(strKey, new JArray(ja.toString()));
  }
}
