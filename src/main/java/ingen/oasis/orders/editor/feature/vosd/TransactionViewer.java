package ingen.oasis.orders.editor.feature.vosd;

import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.PrintableTextPane;
import istad.util.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Dialog that shows an attachment rendered as read-only HTML. Clicking a link either prints the
 * pane or puts a shipment on the clipboard.
 */
public class TransactionViewer extends JDialog implements HyperlinkListener
    { 
    IAttachment att;
    O2OtoHTML html;
    /**
     * The owner is the nearest enclosing dialog, else the nearest frame. If neither is found,
     * nothing is shown and null is returned. Errors while loading or showing are reported to the
     * user, but the dialog is still returned.
     */
    public static TransactionViewer activate(Component cmp, UserContext context, IAttachment att) 
        { 
        TransactionViewer dlg = null;
        if ( GUI.locateJDialog(cmp) != null )
            { 
            // The component is replaced by its owner window, so the size and position below follow
            // that window, not the clicked control.
            cmp = (Component) GUI.locateJDialog(cmp);
            dlg = new TransactionViewer( (JDialog) GUI.locateJDialog(cmp)); 
            }
        else if ( GUI.locateJFrame(cmp) != null )
            { 
            cmp = (Component) GUI.locateJFrame(cmp);
            dlg = new TransactionViewer( (JFrame) GUI.locateJFrame(cmp)); 
            }
        if ( dlg != null )
            { 
            try
                { 
                dlg.setValues(context, att);

                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                // The dialog fills the screen width the owner leaves over, at the owner's height.
                // For example, a 1920 screen with a 1200 owner gives a 720 wide dialog.
                dlg.setSize(screenSize.width - cmp.getWidth(), cmp.getHeight());
                dlg.setLocation(cmp.getX() + 300, cmp.getY());
                // The constructors create a modeless dialog, so this returns at once.
                dlg.setVisible(true);
                }

            catch ( Exception ex)
                { 
                Message.msg(cmp, "Error showing downloaded transaction", ex);
                }
            }
        return dlg;
        }

    void setValues(UserContext context, IAttachment att) throws Exception
        { 
        this.att = att;
        //
        // Drag enable the text pane so we can have the user copy selected text and paste
        // it somewhere else.
        //
        txt.setDragEnabled(true);
        //
        // Add hyper text click listener so when user clicks on a shipment do things that
        // follow
        //
        txt.addHyperlinkListener(this);

        // Kept in a field because link clicks look shipments up by their description.
        html = new O2OtoHTML(context, att);
        txt.setHTML(html.getHTML());
        }
    /**
     * Event that fires whenever a hyperlink is clicked. Selects the link text, then
     * either prints the pane ("Print") or puts the matching shipment on the clipboard,
     * and marks the attachment as applied.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
        { 
        // Only clicks act; hover enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            { 
            try { 
                // Selecting the whole link text lets a drag carry the link.
                txt.setSelectionStart(e.getSourceElement().getStartOffset());
                txt.setSelectionEnd(e.getSourceElement().getEndOffset());
                String description = e.getDescription();
                // "Print" is a reserved description; any other one is treated as a shipment key.
                if ( description.equals("Print")  )
                    {
                    txt.printToPrinter();
                    }
                else
                    {
                    Frame.setClip(html.getShipment(description));
                    }
                // Reached only when printing or copying did not throw.
                att.setDescription("Applied OrderStatus.o2o");

                }
            catch ( Exception ex)
                { 
                // Failures are only logged; the user sees nothing.
                Debug.log(ex);
                }
            }
        }

/** Creates new form TransactionViewer */
public TransactionViewer( JFrame dlg )
    { 
    super(dlg);
    try
        {
        initComponents();
        }
    catch ( Exception e)
        { 
        e.printStackTrace();
        }
    }
/** Creates new form TransactionViewer */
public TransactionViewer( JDialog dlg )
    { 
    super(dlg);
    try
        {
        initComponents();
        }
    catch ( Exception e)
        { 
        e.printStackTrace();
        }
    }

/** This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {
    jLabel1 = new JLabel();
    jScrollPane1 = new JScrollPane();
    txt = new PrintableTextPane();

    // Closing releases the window rather than hiding it.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Transaction Viewer");
    jLabel1.setText("Drag blue links to related lines on order above.");
    getContentPane().add(jLabel1, java.awt.BorderLayout.NORTH);

    txt.setEditable(false);
    // Placeholder until setValues replaces it with the HTML.
    txt.setText("Loading ....");
    jScrollPane1.setViewportView(txt);

    getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

    pack();
}


    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private PrintableTextPane txt;

}
