/*
 * Renders one metric's results into an email body from a JSP template and queues it as an email
 * conversation to the users who hold a banner for that metric. The constructor fixes the metric
 * and its results. sendEmail looks up the banners, fills the template variables, processes the
 * template, then builds, sends and saves the conversation.
 */
package ingen.oasis.orders.awi.tile.monitor.email;

import ingen.oasis.conversations.Conversation;
import ingen.oasis.conversations.awi.enums.ConversationType;
import ingen.oasis.core.banner.BANNER;
import ingen.oasis.core.event.EventProcessorFactory;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.interapp.web.URLMaker;
import ingen.oasis.orders.awi.tile.monitor.results.Results;

import istad.chs.DBLogin;
import istad.chs.UserContext;

import java.net.InetAddress;
import java.util.List;

import norian.util.Debug;
import norian.util.Styles;
import norian.web.jssp.JSSP;

public class SendDailyEmail 
    {
    METRIC metric;
    Results results;
    
    public SendDailyEmail(METRIC metric, Results results)
        {
        this.metric = metric;
        this.results = results;
        }
    
    public void sendEmail(UserContext context) throws Exception
        {
        List<BANNER> banners = BANNER.getBannersForMetric(context.getAnyConnection(), metric);
        // An empty banner list is only logged, so the email is still rendered, sent and saved, but
        // the loop below adds no participants.
        if ( banners.isEmpty() )
            Debug.getInstance().log("Found no banners");
        
        EventProcessorFactory fact = EventProcessorFactory.getInstance();
        
        JSSP jssp = fact.getJSSP(context, SendDailyEmail.class, "SendDailyEmail.jsp");
        jssp.setVariable("context", context);
        jssp.setVariable("WNumber", DBLogin.getRelease());
        jssp.setVariable("now", Styles.getInstance().DFormat(context.getDBTime()));
        jssp.setVariable("hostname", InetAddress.getLocalHost().getHostName());
        // Passing this object lets the template call back into it while rendering.
        jssp.setVariable("s", this);
        jssp.setVariable("metric", metric);
        jssp.setVariable("results", results);
        // The detail page key joins the metric's database ID and metric ID with colons, for
        // example "OrderMonitorTileDetail:metric:<dbid>:<metricid>".
        jssp.setVariable("urlTile", URLMaker.getInstance().getPageURL(context, "OrderMonitorTileDetail:metric:" + metric.getDBID() + ":" + metric.getMetricID()));
        
        String strMessage = jssp.process();

        Conversation conversation = new Conversation(context);
        // Ties the conversation to the metric record before the conversation is opened as an
        // email.
        conversation.addTransaction( metric );
        
        conversation.setTryToSendImmediately( false );
        conversation.newConversation( ConversationType.EMAIL );
        conversation.setAddMe( false );
        
        for(BANNER banner : banners)
            conversation.addParticipantUserID( banner.getUserID() );
        
        conversation.setSubject( metric.getDisplayName() + " - update" );
        
        conversation.send( strMessage );
        // Saving follows send, so the stored conversation already holds the message body.
        conversation.save();
        
        Debug.getInstance().log("Email sent.");
        }
    }
