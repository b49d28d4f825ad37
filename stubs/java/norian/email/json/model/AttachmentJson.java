// Stand-in for the host platform, written from its callers.
package norian.email.json.model;

import norian.json.JObject;

/** An attachment as the browser sees it: file name and where the file is. */
public class AttachmentJson {
	private final JObject json;

	public AttachmentJson(JObject json) {
		this.json = json;
	}

	public AttachmentJson(String strFileName, String strUri) {
		json = new JObject().set("FileName", strFileName).set("Uri", strUri);
	}

	public String getFileName() {
		return json.getStringForKey("FileName");
	}

	public String getUri() {
		return json.getStringForKey("Uri");
	}

	public JObject getJson() {
		return json;
	}
}
