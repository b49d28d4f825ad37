// Stand-in for the host platform, written from its callers.
package ingen.oasis.awi.reports.customizable;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_USERS;

import java.util.ArrayList;
import java.util.List;

import norian.email.IAddress;
import norian.email.IMessage;
import norian.email.IMessageItem;

/** A message a report is sent in: subject, body, recipients and attached items (one shown first). */
public class Message implements IMessage
{
  private final UserContext context;
  private final Object about;
  private String strSubject;
  private String strContentType = "text/plain";
  private Object content;
  private String strContentId;
  private IAddress from;
  private final List<IAddress> alTo = new ArrayList<>();
  private final ArrayList<IMessageItem> alItems = new ArrayList<>();
  private IMessageItem initialView;

  /** A message about the object (an order, a customer) or about nothing in particular. */
  public Message(UserContext context, Object about)
  {
    this.context = context;
    this.about = about;
  }

  @Override public void setSubject(String str) { strSubject = str; }
  @Override public String getSubject() { return strSubject; }
  @Override public String getContentType() { return strContentType; }
  @Override public boolean isAlternate() { return false; }
  @Override public boolean isEditable() { return true; }

  @Override
  public IMessageItem addItem()
  {
    Message m = new Message(context, null);
    alItems.add(m);
    return m;
  }

  public void addItem(IMessageItem item) { alItems.add(item); }
  @Override public void removeItem(IMessageItem item) { alItems.remove(item); }
  @Override public ArrayList<IMessageItem> getItems() { return alItems; }

  /** The item opened first when the message is shown. */
  public void setIntialViewItem(IMessageItem item) { initialView = item; }

  @Override
  public void setContent(String strType, Object o)
  {
    strContentType = strType;
    content = o;
  }

  @Override public Object getContent(boolean bForSend) { return content; }
  @Override public String getFileName() { return null; }
  @Override public void setContentId(String str) { strContentId = str; }
  @Override public String getContentId() { return strContentId; }

  @Override public void addTo(IAddress address) { alTo.add(address); }
  /** Sends to the user's e-mail. */
  public void addTo(CHSC_USERS user) { alTo.add(user::getEMail); }
  @Override public void setFrom(IAddress address) { from = address; }
}
