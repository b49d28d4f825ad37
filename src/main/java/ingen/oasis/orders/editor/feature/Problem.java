/*
 * Shows a purchase order's problems as an HTML page in a read-only text pane, with each problem's
 * follow-up notes taken from the shared attachment panel. setValues(UserContext, IAttachmentPanel,
 * CHSC_PO) must run first: it stores the context, order and attachment panel, builds the
 * components, loads the order's problems into v and renders them. update() rebuilds the whole page
 * from v through getNewHTML, addProblem and finishHTML, and colours the tab red when any problem
 * is unresolved. Clicking a link in the page reaches LinkHandler, which opens the matching dialog
 * and then re-renders. save writes every problem in v to a connection.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentPanel;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_PROBLEM;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.PrintableTextPane;
import istad.util.Internet;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class Problem extends JPanel implements IControl {
    
    /**
     * Base point sizes plus the application-wide font adjustment, spliced into the CSS and inline
     * styles; with an adjustment of 2 these become 12, 13 and 14.
     */
    int nFont10 = 10 + MainFontAdjust.getMainFontAdjust();
    int nFont11 = 11 + MainFontAdjust.getMainFontAdjust();
    int nFont12 = 12 + MainFontAdjust.getMainFontAdjust();
    
    /**
     * Set only by setValues(UserContext, IAttachmentPanel, CHSC_PO); LinkHandler,
     * addProblem(StringBuffer, CHSC_PO_PROBLEM) and newProblem all read them, so they need that
     * call to have happened.
     */
    UserContext context;
    CHSC_PO po;
    IAttachmentPanel attach;
    /**
     * The IControl methods here do nothing or return fixed values; this panel's data goes in
     * through setValues(UserContext, IAttachmentPanel, CHSC_PO) and out through save(Connection).
     */
    public void adjust() {
    }
    
    @Override
    public Object doFind(String strFind, int nP, Object o) {
        return null; 
    }
    
    public void bind(DBObject dbo) {
    }
    
    public void commit() {
    }
    
    public String getValue() {
        return null;
    }
    
    public void getValues() {
    }
    
    /**
     * No validation is done, so this panel never blocks a commit.
     */
    public boolean isDataValid() {
        return true;
    }
    
    public void setControlFactory(ControlFactory cf) {
    }
    
    @Override
    public void setEditable(int n) {
    }
    
    @Override
    public void setValues() {
    }
    
    public void setup(String strCaption, String strFieldName) {
    }
    
    public void setCaption(String str) {
    }
    
    /**
     * Raw list of CHSC_PO_PROBLEM objects in display order, filled by setValues and addProblem and
     * cast back on each read; the page and save both walk it front to back.
     */
    Vector v = new Vector();
    
    /**
     * Maps a clicked link back to its problem by comparing the link description with the
     * "Problem?" and "Responsibility?" hrefs that addProblem(StringBuffer, CHSC_PO_PROBLEM)
     * writes.
     */
    public class LinkHandler implements HyperlinkListener {
        @Override
        public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
            // Only a click (ACTIVATED) acts; the mouse-enter and mouse-exit events on a link are
            // ignored.
            if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                
                for (int nIndex = 0; nIndex < v.size(); nIndex++) {
                    CHSC_PO_PROBLEM problem = (CHSC_PO_PROBLEM)v.get(nIndex);
                    // For a problem whose getLink() gives "42", this matches the "add follow-up"
                    // href "Problem?42".
                    if (StringExtras.isEqualNULL("Problem?" + problem.getLink(), hyperlinkEvent.getDescription()))
                        {
                        try {
                            // Whatever the dialog returns is discarded; update() still runs after
                            // a failure, so the page is redrawn either way.
                            Problem_dialog.activate(Problem.this, context, attach, po, problem);
                            } catch (Exception ex) {
                            Message.msg(Problem.this, "Error updating problem", ex);
                            }
                        update();
                        }
                    if (StringExtras.isEqualNULL("Responsibility?" + problem.getLink(), hyperlinkEvent.getDescription()))
                        {
                        // No try here: the responsibility dialog's activate reports its own
                        // SQLException, and the page is re-rendered after it closes.
                        ProblemResponsibility_dialog.activate(Problem.this, context, attach, po, problem);
                        update();
                        }
                    }                
                }
            }
}
    
    /**
     * Saves the problems in list order on the caller's connection; the first SQLException stops
     * the loop and propagates, and committing is left to the caller.
     */
    public void save(Connection conn) throws SQLException {
        // save the various problems...
        for (int nIndex = 0; nIndex < v.size(); nIndex++) {
            CHSC_PO_PROBLEM problem = (CHSC_PO_PROBLEM)v.get(nIndex);
            problem.save(conn);
            }    
            
        }

    /**
     * Appends without checking for duplicates, then redraws the whole page.
     */
    public void addProblem(CHSC_PO_PROBLEM problem) {
        v.add(problem);
        update();
    }
    
    public void setValues(UserContext context, IAttachmentPanel attach, CHSC_PO po) throws SQLException {
        this.context = context;
        this.po = po;
        this.attach = attach;
        
        try {
            // The components are built here rather than in a constructor, so the text pane exists
            // only after this call; a failure is printed and loading still continues.
            initComponents();
            ta.addHyperlinkListener(new LinkHandler());        
            } catch (Exception e) {
            e.printStackTrace();
            }
        
        // Loads the order's stored problems; an SQLException here propagates before anything is
        // rendered.
        CHSC_PO_PROBLEM problems[] = CHSC_PO_PROBLEM.getPOProblems(context.getAnyConnection(), po);
        for (int nIndex = 0; nIndex < problems.length; nIndex++)
            {
            v.add(problems[nIndex]);
            }
        update();
        }
    
    /**
     * Returns a buffer holding the head, the CSS that uses the adjusted font sizes, and an open
     * body; callers append the content and pass the buffer to finishHTML to close it and display
     * it.
     */
    StringBuffer getNewHTML() {
        StringBuffer sb = new StringBuffer();
        sb.append("<html>\n");
        sb.append("<head>\n");
        sb.append("<title></title>\n");
        sb.append("<style>\n");
        sb.append("<!--\n");
        sb.append("/* Font Definitions */\n");
        sb.append("@font-face\n");
        sb.append("{font-family:\"Cambria Math\";\n");
        sb.append("panose-1:2 4 5 3 5 4 6 3 2 4;}\n");
        sb.append("@font-face\n");
        sb.append("{font-family:Calibri;\n");
        sb.append("panose-1:2 15 5 2 2 2 4 3 2 4;}\n");
        sb.append("/* Style Definitions */\n");
        sb.append("p.MsoNormal, li.MsoNormal, div.MsoNormal\n");
        sb.append("{margin-top:10.0pt;\n");
        sb.append("margin-right:0in;\n");
        sb.append("margin-bottom:0in;\n");
        sb.append("margin-left:0in;\n");
        sb.append("margin-bottom:.0001pt;\n");
        sb.append("line-height:115%;\n");
        sb.append("font-size:"+nFont11+".0pt;\n");
        sb.append("font-family:\"Calibri\",\"sans-serif\";}\n");
        sb.append("a:link, span.MsoHyperlink\n");
        sb.append("{color:blue;\n");
        sb.append("text-decoration:underline;}\n");
        sb.append("a:visited, span.MsoHyperlinkFollowed\n");
        sb.append("{color:purple;\n");
        sb.append("text-decoration:underline;}\n");
        sb.append("p\n");
        sb.append("{margin-right:0in;\n");
        sb.append("margin-left:0in;\n");
        sb.append("font-size:"+nFont12+".0pt;\n");
        sb.append("font-family:\"Times New Roman\",\"serif\";}\n");
        sb.append(".MsoPapDefault\n");
        sb.append("{margin-top:10.0pt;\n");
        sb.append("line-height:115%;}\n");
        sb.append("@page Section1\n");
        sb.append("{size:8.5in 11.0in;\n");
        sb.append("margin:1.0in 1.0in 1.0in 1.0in;}\n");
        sb.append("div.Section1\n");
        sb.append("{page:Section1;}\n");
        sb.append("-->\n");
        sb.append("</style>\n");

        sb.append("</head>\n");

        sb.append("<body>\n");
        return sb;
        }
    
    /**
     * A fresh HTMLEditorKit is installed on every render before the text is set, and the caret is
     * moved to 0 so the view starts at the top. Any exception is swallowed, so a failed render
     * leaves the pane as it was.
     */
    void finishHTML(StringBuffer sb) {
        sb.append("<br>\n");
        sb.append("</body>\n");
        sb.append("</html>\n");
        
        try {
        HTMLEditorKit kit = new HTMLEditorKit();
        ta.setEditorKit(kit);
        ta.setText(sb.toString());   
        ta.setCaretPosition(0);  
        } catch (Exception ex) {
            
        }     
    }

    /**
     * Text to put into the HTML passes through Internet.normalize; dates and amounts use the
     * shared print Styles formats.
     */
    String data(String str) {
        return Internet.normalize(str);
        }

    String data(Date date) {
        return Styles.getInstance().DFormat(date);
        }

    String data(BigDecimal bd) {
        return Styles.getInstance().CFormat(bd);
        }
        
    /**
     * Appends one problem box: a bold description, who created it and when, a nested table of
     * follow-up rows, and a final row with the two action links. Returns true when the problem is
     * unresolved, meaning its resolved flag is anything but "Y", including null. Resolved problems
     * get a white background and unresolved ones light orange.
     */
    boolean addProblem(StringBuffer sb, CHSC_PO_PROBLEM problem) throws SQLException {
        boolean bIsProblem = false;
        String strBackground;
        if (StringExtras.isEqualNULL(problem.getResolved(), "Y"))
            {
            strBackground = "#FFFFFF";  
            bIsProblem = false;
            }
        else          
            {
            strBackground = "#FDE9D9";  // light orange...
            bIsProblem = true;
            }
        
            
        String strUserName = CHSC_USERS.getUserFullName(context, problem.getCreateUserID());
        sb.append("<table class=MsoTableGrid border=1 cellspacing=0 cellpadding=0 style='background:" + strBackground + ";border-collapse:collapse;border:none'>\n");
        
        sb.append("<tr>\n");
        sb.append("<td width=\"100%\" valign=top style='width:6.65in;border:solid black 1.0pt;padding:0in 5.4pt 0in 5.4pt'>\n");
        sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>");
        sb.append("<span style='font-size:"+nFont12+".0pt'>");
        sb.append(data(problem.getDescription()));
        sb.append("</span></b></p>\n");
        sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'>Initiated by ");
        sb.append(data(strUserName));
        sb.append(" on ");
        sb.append(data(problem.getCreateDate()));
        sb.append("</p>\n");
        sb.append("<table class=MsoTableGrid border=1 cellspacing=0 cellpadding=0 style='margin-left:40.25pt;border-collapse:collapse;border:none'>\n");
        // now for each update, we have to add a row...
        String strProblemKey = "Problem " + problem.getProblemID() + " by ";
        // An attachment belongs to this problem when its description starts with "Problem <id> by
        // "; for id 7 the trailing space keeps "Problem 70 by ..." from matching.
        ArrayList<IAttachment> al = new ArrayList();
        for (IAttachment att: attach.getShowAllAttachments(true)) {
            String strDescription = StringExtras.blankNULL(att.getDescription());
            if (strDescription.startsWith(strProblemKey))
                al.add(att);
            }
        for (int nIndex = 0; nIndex < al.size(); nIndex++) {
            IAttachment att = al.get(nIndex);
            // Only the last matching attachment, in the order the panel returned them, gets the
            // light blue cell background.
            String strLast = (nIndex + 1 == al.size()) ? ";background:#DAEEF3" : "";
            
            // The row's leading name is that of the user who last updated the attachment.
            String strAgency = CHSC_USERS.getUserFullName(context, att.getUpdateUserID());
    
            sb.append("<tr>\n");
            // single column for talking with information...
            sb.append("<td width=\"100%\"valign=top style='width:427.0pt;border:solid black 1.0pt" + strLast + "; padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><b>");
            sb.append("<span style='font-size:"+nFont10+".0pt'>");
            sb.append(data(strAgency));
            sb.append(" talking with ");
            
            // Contact, manufacturer and distributor are each looked up and appended only when
            // found, so rows with missing parties simply omit them.
            CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, att.getContactDBID(), att.getContactID());
            if (cnt != null) {
                sb.append(cnt.getFullName());
                sb.append(" at ");
                }
            CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, att.getManufacturerID());
            if (mfg != null)
                sb.append(mfg.getManufacturerName());
            CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, att.getDistributorID());
            if (dist != null)
                sb.append(dist.getDistributorName());
            sb.append(" on ");
            sb.append(Styles.getInstance().DFormat(att.getUpdateDate()));
            sb.append("</span></b></p>\n");

            String strData = att.getNote();
                        
            // The note is normalized before newlines become <BR>, so the inserted tags never pass
            // through normalize.
            strData = data(strData);
            strData = StringExtras.replaceAll(strData, "\n", "<BR>");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><span style='font-size:"+nFont11+".0pt'>");
            sb.append(strData);
            sb.append("</span></p>\n");
            sb.append("</td>\n");
            sb.append("</tr>\n");
            
            // Commits once per follow-up row on DBLogin's connection; an SQLException here
            // propagates out of this method.
            DBLogin.getAnyConnection().commit();
            }
        
        sb.append("<tr>\n");
        sb.append("<td width=\"100%\" valign=top style='width:427.0pt;border:solid black 1.0pt;border-top:none;padding:0in 5.4pt 0in 5.4pt'>\n");
            sb.append("<p class=MsoNormal style='margin-top:0in;line-height:normal'><span style='font-size:"+nFont10+".0pt;font-family:\"Times New Roman\",\"serif\"'>\n");    
            // These hrefs are exactly the strings LinkHandler compares against, so their prefixes
            // must stay in step with it.
            sb.append("[<a href=\"Responsibility?");
            sb.append(problem.getLink());
            sb.append("\">");
            sb.append("responsibility");
            sb.append("</a>]\n");
            sb.append("[<a href=\"Problem?");
            sb.append(problem.getLink());
            sb.append("\">");
            sb.append("add follow-up");
            sb.append("</a>]</span></p>\n");
            sb.append("</td>\n");
        sb.append("</tr>\n");
        sb.append("</table>\n");  // updates table...
        sb.append("</td>\n");
        sb.append("</tr>\n");
        sb.append("</table>\n");  // problem box...        
        return bIsProblem;
        }
    
    /**
     * Rebuilds the full page from v, one table row per problem. If a problem throws SQLException,
     * the loop moves on to the next problem. Afterwards the tab turns red when any problem was
     * unresolved, for example when one of three has a resolved flag of "N", and goes back to the
     * system control colour otherwise.
     */
    public void update() {
        StringBuffer sb = getNewHTML();

        sb.append("<table width=\"100%\">");
        boolean bHaveProblem = false;
        for (int nIndex = 0; nIndex < v.size(); nIndex++) {
            CHSC_PO_PROBLEM problem = (CHSC_PO_PROBLEM)v.get(nIndex);
            try {
                sb.append("<tr><td>");
                // Once any problem reports unresolved, the flag stays true for the rest of the
                // loop.
                bHaveProblem |= addProblem(sb, problem);
                sb.append("</td></tr>");
            } catch (SQLException ex) {
                }
            }
        sb.append("</table>");        
        finishHTML(sb);
        
        if (bHaveProblem)
            GUI.setTabBackground(this, Color.red);
        else
            GUI.setTabBackground(this, SystemColor.control);            
        }
    
    /**
     * Opens the problem dialog with no existing problem so that it creates one; a non-null result
     * is appended and the page is redrawn, while a null result changes nothing.
     */
    public void newProblem() {
        try {
            CHSC_PO_PROBLEM problem = Problem_dialog.activate(this, context, attach, po, null);
            // add a new item to the list items
            if (problem != null)
                {
                addProblem(problem);
                }
        } catch (Exception ex) {
            Message.msg(this, "Error creating new order", ex);
            }
        
        }

    /**
     * Builds a left-aligned toolbar with Print and New Problem above a scrolling, read-only
     * PrintableTextPane that holds the rendered HTML.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        cmdPrint = new JButton();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        ta = new PrintableTextPane();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        cmdPrint.setIcon(new ImageIcon(getClass().getResource("/istad/chs/images/Print16.gif")));
        cmdPrint.setMargin(new Insets(0, 0, 0, 0));
        cmdPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        jButton1.setText("New Problem");
        jButton1.setMargin(new Insets(0, 0, 0, 0));
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);

        add(jPanel1, BorderLayout.PAGE_START);

        ta.setEditable(false);
        jScrollPane1.setViewportView(ta);

        add(jScrollPane1, BorderLayout.CENTER);

    }//GEN-END:initComponents

    private void cmdPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
        // Prints the rendered page as it currently stands in the pane.
        ta.printToPrinter();
    }//GEN-LAST:event_cmdPrintActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        newProblem();
    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdPrint;
    private JButton jButton1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private PrintableTextPane ta;
    // End of variables declaration//GEN-END:variables
    
    public void setParameters(String strParameters) { 
    }
}
