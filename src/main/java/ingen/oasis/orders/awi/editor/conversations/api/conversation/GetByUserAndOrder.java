/*
 * Returns the signed-in user's conversations about one order as a JSON object whose
 * "conversations" field holds the list. The transaction URI comes from the "transactionUri" query
 * parameter and has its page id trimmed. If that URI resolves to an invoice, the URI of the
 * invoice's purchase order is used instead, so the lookup is always made against an order
 * transaction. Unread conversations are gathered first, then followed ones, with duplicates
 * removed by URI. Each conversation then gets its last sent message attached before serialization,
 * and any failure is logged and reported as an "error" field rather than thrown.
 */
package ingen.oasis.orders.awi.editor.conversations.api.conversation;

import ingen.oasis.conversations.model.conversation.ConversationFactory;
import ingen.oasis.conversations.model.conversation.ConversationJsonArray;
import ingen.oasis.conversations.model.conversation.IConversation;
import ingen.oasis.conversations.model.message.IMessage;
import ingen.oasis.conversations.model.message.MessageFactory;
import ingen.oasis.conversations.model.transaction.ITransaction;
import ingen.oasis.conversations.model.transaction.OrderTransaction;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetByUserAndOrder extends BaseAxiosApi {

  /**
   * Name of the query parameter read by getTransactionUri; it is an instance field, not a
   * constant.
   */
  private String TRANSACTION_URI = "transactionUri";

  @Override
  public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
    // On success a new JObject is returned and jResponse is left untouched; only the failure path
    // writes into and returns jResponse.
    try {
      return getConversations(ctx);
    } catch (Exception ex) {
      Debug.getInstance().log("Error getting a conversation........");
      Debug.getInstance().log(ex);
      jResponse.set("error", "Error getting a conversation........");
      return jResponse;
    }
  }

  private JObject getConversations(APIContext ctx) throws SQLException {
    ITransaction transaction = getTransaction(ctx);
    List<IConversation> userConversations = new ArrayList<>();
    // Deduplicates by conversation URI; HashSet.add returns false for a URI already seen. For
    // example, unread [A, B] and followed [B, C] give [A, B, C], with B kept in its unread
    // position.
    Set<String> uniqueConversations = new HashSet<>();

    List<IConversation> unread = ConversationFactory.getInstance().
        getUnReadByUserAndTransaction(ctx.getUserContext(),
            ctx.getUserContext().getUserID(),
            -1,
            -1, transaction);

    for (IConversation unreadConversation : unread) {
      if (uniqueConversations.add(unreadConversation.getUri())) {
        userConversations.add(unreadConversation);
      }
    }
    List<IConversation> followedConversations = ConversationFactory.getInstance().
        getByUserAndTransaction(ctx.getUserContext(),
            ctx.getUserContext().getUserID(), transaction);

    for (IConversation followedConversation : followedConversations) {
      if (uniqueConversations.add(followedConversation.getUri())) {
        userConversations.add(followedConversation);
      }
    }

    setLastMessage(userConversations, ctx);
    JObject response = setConversationJsonArray(userConversations);

    return response;

  }

  private ITransaction getTransaction(APIContext ctx) throws SQLException {
    String transactionUri = getTransactionUri(ctx);
    // Only a non-blank URI is trimmed; a blank or null value goes to URIToObject unchanged.
    if (!NString.isBlank(transactionUri)) {
      transactionUri = URIToObject.trimPageId(transactionUri);
    }

    URIToObject uto = new URIToObject(transactionUri);
    DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
    // For an invoice, the URI of its purchase order replaces the requested one; any other object
    // keeps the trimmed URI.
    if (dbo instanceof CHSC_INVOICE) {
      CHSC_INVOICE inv = (CHSC_INVOICE) dbo;
      transactionUri = new URICreator(inv.getPO(ctx.getUserContext())).getURI();
    }

    // The transaction is identified by its URI alone; the first two constructor arguments are
    // passed as null.
    return new OrderTransaction(null, null, transactionUri);
  }

  private JObject setConversationJsonArray(List<IConversation> userConversations) {
    ConversationJsonArray jsonArray = new ConversationJsonArray(userConversations);
    JObject response = new JObject();
    response.set("conversations", jsonArray.getJson());
    return response;
  }

  private void setLastMessage(List<IConversation> userConversations, APIContext ctx) throws SQLException {
    for (IConversation userConversation : userConversations) {
      IMessage message = MessageFactory.getInstance().getLastMessageSent(ctx.getUserContext(), userConversation);
      // A conversation with no sent message keeps whatever last message it already had.
      if (message != null) {
        userConversation.setLastMessage(message);
      }
    }
  }

  private String getTransactionUri(APIContext ctx) {
    return getQueryParam(ctx, TRANSACTION_URI);
  }

}
