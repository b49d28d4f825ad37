// Stand-in for the host platform, written from its callers.
package norian.web.jssp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * A server page: text with {@code <%= expression %>} and {@code <% statements %>} in JavaScript,
 * run by the script engine with the variables set, giving HTML.
 */
public class JSSP {
	private final String strTemplate;
	private final Map<String, Object> variables = new LinkedHashMap<>();
	private String strHTML;

	public JSSP(String strTemplate) {
		this.strTemplate = strTemplate;
	}

	/** The page in a resource beside the class. */
	public JSSP(Class<?> c, String strResource) throws IOException {
		try (InputStream is = c.getResourceAsStream(strResource)) {
			if (is == null) throw new IOException("No page " + strResource + " beside " + c.getName());
			strTemplate = new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public void setVariable(String strName, Object value) {
		variables.put(strName, value);
	}

	/** Runs the page; returns and keeps its HTML. */
	public String process() throws Exception {
		StringBuilder js = new StringBuilder("var __out = new java.lang.StringBuilder();\n");
		int n = 0;
		while (n < strTemplate.length()) {
			int nStart = strTemplate.indexOf("<%", n);
			if (nStart < 0) nStart = strTemplate.length();
			js.append("__out.append(").append(quote(strTemplate.substring(n, nStart))).append(");\n");
			if (nStart == strTemplate.length()) break;
			int nEnd = strTemplate.indexOf("%>", nStart);
			if (nEnd < 0) throw new IllegalArgumentException("Unclosed <% in page");
			String strCode = strTemplate.substring(nStart + 2, nEnd);
			if (strCode.startsWith("=")) js.append("__out.append(String(").append(strCode.substring(1)).append("));\n");
			else js.append(strCode).append('\n');
			n = nEnd + 2;
		}
		js.append("__out.toString();");
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");
		if (engine == null) throw new IllegalStateException("No JavaScript engine");
		for (Map.Entry<String, Object> e : variables.entrySet()) engine.put(e.getKey(), e.getValue());
		strHTML = String.valueOf(engine.eval(js.toString()));
		return strHTML;
	}

	public String getHTML() {
		return strHTML;
	}

	private static String quote(String str) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : str.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
