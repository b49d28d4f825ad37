/*
 * A panel that shows the change deltas of a customer PO in an IntegratedTable, under a toolbar
 * with a column-configure button and a print button. setValues(TransactionSet) builds a
 * DeltaListing_model and attaches it. The no-argument setValues() reloads that model and resizes
 * the table, and does nothing until a model exists. Column layout is saved under a fixed
 * preferences path after configuring and whenever getValues is called. Printing titles the output
 * with the customer PO number and needs setControlFactory to have been called first.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.swing.QuickPrint;
import istad.sql.DBObject;
import istad.sql.DBTableListener;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;
import istad.util.Debug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.swing.images.o5;

public class DeltaListing extends JPanel implements IControl, DBTableListener
{
    ControlFactory cf;
    
    public DeltaListing()
    {
        initComponents();
        // The icons are set after initComponents because the buttons are only created there.
        cmdProperties.setIcon( o5.getIcon( 24, "o5:table_properties" ) );
        cmdPrint.setIcon( o5.getIcon( 24, "o5:printer" ) );
        // The table fills the CENTER of the BorderLayout set in initComponents, and the toolbar
        // sits in NORTH.
        add( table, BorderLayout.CENTER );
        table.setShowSummaryHeader();
        // Table actions come back to this panel through action().
        table.addActionListener( this );
    }
    DeltaListing_model model = null;

    public void setValues( TransactionSet set )
    {
        model = new DeltaListing_model( set );
        table.setModel( model );
        
    }

    IntegratedTable table = new IntegratedTable();
    
    public String getValue()
    {
        return( "many" );
    }
    public Object doFind(String strFind, int nP, Object oTag)
    {
        return( null );
    }
    
    public void action( DBTableModel model, int nRow, int nAction )
    {
        // Turns the row index the table reports into the matching model row.
        nRow = table.getModelRow( nRow );
    }
    public void adjust()
    {
    }
    public void bind(DBObject dbo)
    {
    }
    public void commit()
    {
    }
    
    public void getValues()
    {
        // Writes nothing to a record. getValues only stores the table's column preferences.
        table.savePreferences( getPreferencesPath() );
    }

    /**
     * The same key is used by every savePreferences call in this panel.
     */
    String getPreferencesPath(){ return( "orders.DL" ); }
    
    public boolean isDataValid()
    {
        return true;
    }
    
    public void setControlFactory(ControlFactory cf)
    {
        this.cf = cf;
    }
    public void setEditable(int nEditMode)
    {
    }
    public void setValues()
    {
        // model stays null until setValues(TransactionSet) has run, so an earlier refresh does
        // nothing.
        if( model != null ){
            try
            {
                model.update();
                // Columns are resized only after update() has loaded the new rows, so the widths
                // fit the current data.
                table.rightSize();
            } catch (Exception e)
            {
                // Any failure while reloading is logged and not rethrown.
                Debug.log( e );
            }
        }
        
    }
    public void setup(String strCaption, String strFieldName)
    {
    }
    public void setCaption(String str)
    {
    }
    public void setParameters(String strParameters)
    {
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        cmdProperties = new JButton();
        cmdPrint = new JButton();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        jLabel1.setText("Deltas:  ");
        jPanel1.add(jLabel1);

        cmdProperties.setMargin(new Insets(0, 0, 0, 0));
        cmdProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPropertiesActionPerformed(evt);
            }
        });
        jPanel1.add(cmdProperties);

        cmdPrint.setMargin(new Insets(0, 0, 0, 0));
        cmdPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });
        jPanel1.add(cmdPrint);

        add(jPanel1, BorderLayout.NORTH);

    }

    private void cmdPropertiesActionPerformed(ActionEvent evt) {
        // Preferences are saved right after the configure dialog, so column changes persist
        // without waiting for getValues.
        table.configure( this, "Configure listing columns" );
        table.savePreferences( getPreferencesPath() );
    }

    private void cmdPrintActionPerformed(ActionEvent evt) {
        print();
    }

    void print()
    {
        // cf must be set by setControlFactory before printing. Printing does nothing when the
        // factory's set is not an ITransactionSet.
        if( cf.getTS() instanceof ITransactionSet )
        {
            ITransactionSet ts = (ITransactionSet) cf.getTS();
            // Prints the model the table currently shows.
            QuickPrint.activate( this, "Deltas for " + ts.getCustomerPO().getPONumber(), 
                    table.getTable().getModel() );
        }
    }


    private JButton cmdPrint;
    private JButton cmdProperties;
    private JLabel jLabel1;
    private JPanel jPanel1;

}
