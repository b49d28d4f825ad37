/*
 * Shows a modal preview of an incoming new-order document and lets the user create an order from
 * it, print it, or cancel. activate picks an owner window, builds the dialog and calls setValues,
 * which renders the document to a temporary PDF and loads it into pnlView through show. Because
 * the dialog is modal, setVisible blocks until doImport or closeWindow disposes it, and activate
 * then reads bProcessed. The bImport and bProcessed flags let creation run at most once and keep
 * Cancel or the close box from closing the dialog once creation has begun.
 */
package ingen.oasis.orders.o2o.actions;

import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.INewOrder;
import ingen.oasis.o2o.IOrderRoutines;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.print.templates.Document;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.swing.FileViewerFactory;

public class CreateOrder_dialog extends JDialog {
	/**
	 * Set as soon as doImport starts and never cleared, so from then on closeWindow ignores Cancel
	 * and the close box.
	 */
	boolean		bImport		= false;
	/**
	 * True only after an order was created and opened in the editor; activate returns this value.
	 */
	boolean		bProcessed	= false;
	IDocument	doc;
	/**
	 * Passed unchanged to createOrder and not read anywhere else here.
	 */
	Object		oHint;
	
	UserContext	context;

	public static boolean activate( Component cmp, UserContext context, IDocument doc, Object oHint ) {
		boolean			bProcessed	= false;
		CreateOrder_dialog	 	dlg			= null;
		
		// An enclosing dialog is preferred over a frame as owner; with neither, the dialog is
		// built without an owner.
		if ( GUI.locateJDialog(cmp) != null ) {
			dlg = new CreateOrder_dialog( GUI.locateJDialog(cmp) );
		} else if ( GUI.locateJFrame(cmp) != null ) {
			dlg = new CreateOrder_dialog( GUI.locateJFrame(cmp) );
		} else {
			dlg = new CreateOrder_dialog();
		}

		if ( dlg != null ) {
			try {
				// setValues can throw while rendering the preview; the catch then reports it and
				// activate returns false without showing the dialog.
				dlg.setValues(context, doc, oHint);
				dlg.setSize( 800, 600 );
				GUI.centerWindowOnWindow(dlg, cmp);
				// Blocks here because initComponents makes the dialog modal, so bProcessed is
				// settled by the time it is read.
				dlg.setVisible(true);
				
				bProcessed = dlg.bProcessed;
			} catch ( Exception ex ) {
				Message.msg(cmp, "Error preparing for Direct Send", ex);
				dlg		= null;
			}
		}
		
		return bProcessed;
	}

	public void setValues( UserContext context, IDocument doc, Object oHint ) throws Exception {
		this.context		= context;
		this.doc			= doc;
		this.oHint			= oHint;
		
		IParty	partyFrom	= doc.getFrom();
		
		lblHDR.setText( 
				"New order: " + partyFrom.getName() + 
				" " + partyFrom.getCity() + 
				" " + partyFrom.getState() );

		// removeChars strips the listed punctuation, including the underscore and spaces just
		// used, so ids 12 and AB-7 give 12AB7.
		String	strFileName	= doc.getFromDBID() + "_" + doc.getMyReferenceID();
		
		strFileName	= StringExtras.removeChars( strFileName, " `~!@#$%^&*()_-=+[]\\{}|;':\"/?,.<>" );
		
		// The fixed prefix "PO " supplies the three characters File.createTempFile requires as a
		// minimum prefix length.
		File				file	= File.createTempFile( "PO " + strFileName, ".pdf" );
		Document			docP	= Routines.getDocumentFactory().getPrinterDocument( context, doc, true );
		// The job prints into the temp file through a file:pdf: target and is closed before show
		// reads that file.
		PrinterJob		job		= new PrinterJob( context, this, "file:pdf:" + file.getAbsoluteFile() );
		
		job.setLaunch( false );
		job.setFrontAndBack( false );
		job.print( docP );
		job.closePrinter();

		show( file );
	}

	void hardcopy() {
		String	strPrinter	= cmbPrinter.getPrinter(this);
		
		// When getPrinter returns null nothing is printed.
		if ( strPrinter != null ) {
			try {
				// The printable document is rebuilt from doc on each print rather than reusing the
				// preview PDF; failures become a message, not an exception.
				Document			docP	= Routines.getDocumentFactory().getPrinterDocument( context, doc, true );
				PrinterJob		job		= new PrinterJob( context, this, strPrinter );

				job.setFrontAndBack( false );
				job.print( docP );
				job.closePrinter();
				
			} catch ( Exception ex ) {
				Message.msg(this, "Error printing order",ex);
			}
		}
	}
	
	public void show( File file ) {
		try {
			Component cmp = FileViewerFactory.getInstance().getViewer( file );
	
			// With no viewer returned, pnlView keeps whatever it showed before.
			if ( cmp != null ) {
				pnlView.removeAll();
				pnlView.add( cmp, BorderLayout.CENTER );
				pnlView.validate();
				pnlView.invalidate();
			}
		
		} catch ( Exception ex ) {
			Message.msg(this, "Preview error", ex);
		}
	}
	
    public CreateOrder_dialog(JFrame frame) {
        super(frame);
		// A failure in initComponents is only printed to the error stream; construction still
		// completes.
		try {
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this,cmdCancel);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }

    public CreateOrder_dialog() {
		try {
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this,cmdCancel);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }
    
    public CreateOrder_dialog(JDialog dlg) {
        super(dlg);
		try {
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this,cmdCancel);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }

	void doImport() {		
		// A second click, or a click after a successful create, does nothing.
		if ( !bImport && !bProcessed ) {
			bImport = true;
			
			try {
				boolean					bDoCreate	= true;
				// A doc that is not an INewOrder fails this cast and ends in the catch below as an
				// error message.
				INewOrder			order		= (INewOrder)doc;
				IOrderRoutines		routines	= Routines.getOrderRoutines();
				CHSC_PO[]				pos			= routines.locate( context, order );
				
				// When matches exist the user must confirm; each match adds a "PO number -
				// project" line and the count is shown, for example Found '2' matching orders.
				if ( pos != null && pos.length > 0 ) {
					bDoCreate = false;
					
					String	strPOs = "";
					
					for ( CHSC_PO po : pos ) {
						strPOs += po.getPONumber() + " - " + po.getProject() + "\n";
					}
					
					String	strRC = Question.question(this, "Order already exists - create anyway?", "Found '" + pos.length + "' matching orders:\n\n" + strPOs, "Yes", "No");
					
					// Only the exact answer Yes proceeds; a null answer counts as No.
					bDoCreate = strRC != null && strRC.equals("Yes");
				} 
				
				if ( bDoCreate ) {
					Messages 				messages	= new Messages();
					CHSC_PO					po		= routines.createOrder( this, context, messages, order, oHint );
					
					if ( po != null ) {
						OrderEditor.getInstance().editPO( this, context, po );
						bProcessed = true;
					} else {
						// createOrder records its problems in messages, which are shown when it
						// returns no order.
						Message.msg( this, "Could not create order", messages.toString() );
					}
				}
			} catch ( Exception ex ) {
				Message.msg(this, "Error creating order", ex);	
			}
			// Disposes whatever the outcome, which ends the modal wait in activate.
			dispose();
		}
	}
	
	void closeWindow() {
		if ( !bImport ) dispose();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {
        jPanel1 = new JPanel();
        cmdCancel = new JButton();
        cmdPrint = new JButton();
        cmbPrinter = new PrinterSelector();
        jPanel2 = new JPanel();
        cmdOk = new JButton();
        lblHDR = new JLabel();
        pnlMessage = new JPanel();
        pnlView = new JPanel();

        // The close box does nothing by itself; the listener below routes it to closeWindow so the
        // bImport rule applies.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Create New Order");
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        cmdPrint.setText("Print");
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        jPanel1.add(cmbPrinter);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jPanel2.setLayout(new BorderLayout());

        // Keeps the current style, adds bold and italic, and enlarges the size by 13 points, so a
        // 12-point font becomes 25.
        cmdOk.setFont(cmdOk.getFont().deriveFont(cmdOk.getFont().getStyle() | Font.ITALIC | Font.BOLD, cmdOk.getFont().getSize() + 13));
        cmdOk.setText("Create");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel2.add(cmdOk, BorderLayout.EAST);

        lblHDR.setFont(new Font("Tahoma", Font.PLAIN, 24));
        lblHDR.setText("New Order");
        jPanel2.add(lblHDR, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.PAGE_START);

        pnlMessage.setLayout(new BorderLayout());

        pnlView.setLayout(new BorderLayout());

        pnlMessage.add(pnlView, BorderLayout.CENTER);

        getContentPane().add(pnlMessage, BorderLayout.CENTER);

        pack();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        closeWindow();
    }

    private void cmdOkActionPerformed(ActionEvent evt) {
        doImport();
    }

    private void cmdPrintActionPerformed(ActionEvent evt) {
        hardcopy();
    }

    private void formWindowClosing(WindowEvent evt) {
        closeWindow();
    }

    private PrinterSelector cmbPrinter;
    private JButton cmdCancel;
    private JButton cmdOk;
    private JButton cmdPrint;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblHDR;
    private JPanel pnlMessage;
    private JPanel pnlView;
}
