// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.api;

import norian.json.JObject;

import org.json.JSONObject;

/** A file handed to the browser, as JSON: FileName, FilePath, Type. */
public class FileContentJson
{
  private String strFileName;
  private String strFilePath;
  private String strType;

  public FileContentJson() { }

  public FileContentJson(JObject jo)
  {
    strFileName = jo.getStringForKey("FileName");
    strFilePath = jo.getStringForKey("FilePath");
    strType = jo.getStringForKey("Type");
  }

  public void setFileName(String str) { strFileName = str; }
  public void setFilePath(String str) { strFilePath = str; }
  public String getFilePath() { return strFilePath; }
  public void setType(String str) { strType = str; }

  public JObject getJson()
  {
    JSONObject o = new JSONObject();
    o.put("FileName", strFileName);
    o.put("FilePath", strFilePath);
    o.put("Type", strType);
    return new JObject(o.toString());
  }
}
