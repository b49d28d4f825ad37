// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The messages prepared for each user's send page, kept until the user sends them. */
public class SendMessageAttachmentCache
{
  private static final SendMessageAttachmentCache INSTANCE = new SendMessageAttachmentCache();
  private final Map<String, List<Object>> hmByUser = new ConcurrentHashMap<>();

  public static SendMessageAttachmentCache getInstance() { return INSTANCE; }

  public void setAttachments(String strUserID, List<?> messages)
  {
    hmByUser.put(strUserID, new ArrayList<>(messages));
  }
}
