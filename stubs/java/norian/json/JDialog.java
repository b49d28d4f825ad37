// Stand-in for the host platform, written from its callers.
package norian.json;

/** Messages for the browser's dialog, kept under "Messages" in a response. */
public class JDialog {
	public static JObject newMessage(String strHeader, String strMessage) {
		return new JObject().set("MessageHeader", strHeader).set("Message", strMessage);
	}

	/** Sets the response's message. */
	public static void msg(JObject jResponse, String strHeader, String strMessage) {
		jResponse.set("Messages", newMessage(strHeader, strMessage));
	}

	/** Adds a message to the response's list of messages. */
	public static void addMessage(JObject jResponse, String strHeader, String strMessage) {
		Object o = jResponse.getForKey("Messages");
		JArray ja = o instanceof JArray ? (JArray) o : new JArray();
		if (o instanceof JObject) ja.add(o);
		ja.add(newMessage(strHeader, strMessage));
		jResponse.set("Messages", ja);
	}
}
