/*
 * A display-only control that shows the freight allowance of a bound PO in a small progress bar.
 * bind keeps the PO when it is given a CHSC_PO. setValues opens a transaction on the control
 * factory's context, builds FreightAllowanceLogic for that PO and lets the progress helper fill
 * the bar. getValue returns the bar's text, while editing, commit and validation do nothing.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.FreightAllowanceLogic;
import istad.chs.supervisor.FreightAllowanceLogic_progress;
import istad.sql.DBObject;
import istad.util.Debug;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class FreightAllowed extends JPanel implements IControl{
    CHSC_PO po;
    CHSC_BUYSELL_COMPANY co;
    CHSC_MANUFACTURERS mfg;
    ControlFactory cf;
    /** Creates new form FreightAllowed */
    public FreightAllowed() {
        initComponents();
        // The bar's range is fixed at 0 to 100.
        pb.setMinimum( 0 );
        pb.setMaximum( 100 );
        // The font size is 10 plus the user's font adjustment, and it replaces the fixed size 10
        // set in initComponents.
        pb.setFont( new Font( "Tahoma", Font.PLAIN, 10+ MainFontAdjust.getMainFontAdjust() ) );
    }
    
    public String getValue()
    {
        // The "" + concatenation turns a null bar string into "null".
        return( "" + pb.getString() );
    }

    public Object doFind( String strFind, int nP, Object oTag )
    {
        return( null );
    }

    public void adjust()
    {}
    
    public void bind( DBObject dbo )
    {
        // Other DBObject types are ignored, and po keeps its previous value.
        if( dbo instanceof CHSC_PO )
        {
            po = (CHSC_PO) dbo;
        }
    }
    
    public void commit()
    {}
    
    public void getValues()
    {}

    public boolean isDataValid()
    {
        return( true );
    }
    
    public void setControlFactory( ControlFactory cf )
    {
        this.cf = cf;
    }
    
    public void setEditable(int nEditMode)
    {}

    public void setValues()
    {
        // Try-with-resources closes the context when the block ends, even after an exception. cf
        // must already be set.
        try( UserContext context = cf.getTS().getContext().startTransaction() )
        {
                // With no bound PO the transaction opens and closes and the bar is left unchanged.
                if( po != null )
                {
                    FreightAllowanceLogic fal = new FreightAllowanceLogic( context, po);
                    FreightAllowanceLogic_progress falp = new FreightAllowanceLogic_progress( fal );
                    falp.get( pb );
                }
        } catch (Exception ex)
        {
            // The error is logged, and the bar keeps whatever it showed before.
            Debug.log( ex );
        }
    }

    public void setup(String strCaption, String strFieldName)
    {}
    
    public void setCaption( String str )
    {}
    
    public void setParameters(String strParameters)
    {}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        pb = new JProgressBar();

        setOpaque(false);
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        pb.setFont(new Font("Tahoma", Font.PLAIN, 10));
        pb.setPreferredSize(new Dimension(80, 14));
        pb.setStringPainted(true);
        add(pb);

    }


    private JProgressBar pb;

}
