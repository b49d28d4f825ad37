// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** URL and script string escaping for pages. */
public class JavaScriptEscapeRoutines
{
  private static final JavaScriptEscapeRoutines INSTANCE = new JavaScriptEscapeRoutines();

  public static JavaScriptEscapeRoutines getInstance() { return INSTANCE; }

  public String url_decode(String str)
  {
    return str == null ? null : URLDecoder.decode(str, StandardCharsets.UTF_8);
  }

}
