/*
 * Shows a modal preview of an incoming order-status document and lets the user apply it to an
 * order, print it, or cancel. activate chooses an owner window, builds the dialog and calls
 * setValues, which renders the document to a temporary PDF shown in pnlView. setVisible blocks
 * until doImport or closeWindow disposes the dialog, after which activate returns bProcessed. The
 * bImport flag stops a second apply and keeps Cancel or the close box from closing the dialog
 * after applying has begun.
 */
package ingen.oasis.orders.o2o.actions;

import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IOrderRoutines;
import ingen.oasis.o2o.IOrderStatus;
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

public class OrderStatus_dialog extends JDialog {
	/**
	 * Set when doImport begins and never cleared; closeWindow checks it before disposing.
	 */
	boolean		bImport		= false;
	/**
	 * Becomes true only when autoApply returned an order that was then opened in the editor.
	 */
	boolean		bProcessed	= false;
	IDocument	doc;
	
	UserContext	context;

	public static boolean activate( Component cmp, UserContext context, IDocument doc ) {
		boolean					bProcessed	= false;
		OrderStatus_dialog		dlg			= null;
		
		// An enclosing dialog is preferred over a frame as owner; with neither, the dialog has no
		// owner.
		if ( GUI.locateJDialog(cmp) != null ) {
			dlg = new OrderStatus_dialog( GUI.locateJDialog(cmp) );
		} else if ( GUI.locateJFrame(cmp) != null ) {
			dlg = new OrderStatus_dialog( GUI.locateJFrame(cmp) );
		} else {
			dlg = new OrderStatus_dialog();
		}

		if ( dlg != null ) {
			try {
				// Any exception from setValues aborts before the dialog appears; the error is
				// reported and false is returned.
				dlg.setValues(context, doc);
				dlg.setSize( 800, 600 );
				GUI.centerWindowOnWindow(dlg, cmp);
				// The dialog is modal, so this returns only after dispose, when bProcessed is
				// settled.
				dlg.setVisible(true);
				
				bProcessed = dlg.bProcessed;
			} catch ( Exception ex ) {
				Message.msg(cmp, "Error preparing for Order Status Import", ex);
				dlg		= null;
			}
		}
		
		return bProcessed;
	}

	public void setValues( UserContext context, IDocument doc ) throws Exception {
		this.context		= context;
		this.doc			= doc;
		
		IParty	partyFrom	= doc.getFrom();
		
		// Each party field goes through blankNULL, since plain string concatenation would turn a
		// null into the word null.
		lblHDR.setText( 
				"Order Status: " + 
				StringExtras.blankNULL(partyFrom.getName() ) + 
				" " + StringExtras.blankNULL( partyFrom.getCity() ) + 
				" " + StringExtras.blankNULL( partyFrom.getState() ) );

		// removeChars strips the listed punctuation, the underscore and space included, so ids 7
		// and X_9 give 7X9.
		String	strFileName	= doc.getFromDBID() + "_" + doc.getMyReferenceID();
		
		strFileName	= StringExtras.removeChars( strFileName, " `~!@#$%^&*()_-=+[]\\{}|;':\"/?,.<>" );
		
		// The three-character prefix "PO " meets the minimum prefix length File.createTempFile
		// demands.
		File				file	= File.createTempFile( "PO " + strFileName, ".pdf" );
		Document			docP	= Routines.getDocumentFactory().getPrinterDocument( context, doc, true );
		// Prints into the temp file via a file:pdf: target; the job is closed before show reads
		// it.
		PrinterJob		job		= new PrinterJob( context, this, "file:pdf:" + file.getAbsoluteFile() );
		
		job.setLaunch( false );
		job.setFrontAndBack( false );
		job.print( docP );
		job.closePrinter();

		show( file );
	}

	void hardcopy() {
		String	strPrinter	= cmbPrinter.getPrinter(this);
		
		// A null result from getPrinter skips printing.
		if ( strPrinter != null ) {
			try {
				// Rebuilds the printable document for each print; errors are shown, not thrown.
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
	
			// When no viewer comes back, the panel keeps its previous content.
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
	
    public OrderStatus_dialog(JFrame frame) {
        super(frame);
		// Errors from initComponents are only printed, and construction still completes.
		try {
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this,cmdCancel);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }

    public OrderStatus_dialog() {
		try {
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this,cmdCancel);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }
    
    public OrderStatus_dialog(JDialog dlg) {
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
		// The guard lets apply run once; later clicks do nothing.
		if ( !bImport && !bProcessed ) {
			bImport = true;
			
			try {
				// A doc that is not an IOrderStatus fails this cast and is reported through the
				// catch below.
				IOrderStatus			order		= (IOrderStatus)doc;
				IOrderRoutines		routines	= Routines.getOrderRoutines();
				Messages 				messages	= new Messages();
				// autoApply gets null for both middle arguments and true as its last; it reports
				// problems through messages and returns an order or null.
				CHSC_PO				po			= routines.autoApply( this, context, messages, order, null, null, true );
				
				// Errors are shown even when an order came back; when none came back the same
				// messages appear again under Could not update order status.
				if ( messages.hasErrors() ) {
					Message.msg( this, "Error applying order status", messages.toString() );	
				}
				
				if ( po != null ) {
					OrderEditor.getInstance().editPO( this, context, po );
					bProcessed = true;
				} else {
					Message.msg( this, "Could not update order status", messages.toString() );
				}
			} catch ( Exception ex ) {
				Message.msg(this, "Error creating order", ex);	
			}
			// Disposes after any outcome, ending the modal wait in activate.
			dispose();
		}
	}
	
	void closeWindow() {
		// After an apply has started, only doImport disposes the dialog.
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

        // The close box does nothing on its own; the listener routes it to closeWindow so the
        // bImport check applies.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Apply Order Status");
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

        // Adds bold and italic to the current style and raises the size by 13 points, so 12
        // becomes 25.
        cmdOk.setFont(cmdOk.getFont().deriveFont(cmdOk.getFont().getStyle() | Font.ITALIC | Font.BOLD, cmdOk.getFont().getSize() + 13));
        cmdOk.setText("Apply");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel2.add(cmdOk, BorderLayout.EAST);

        lblHDR.setFont(new Font("Tahoma", Font.PLAIN, 24));
        lblHDR.setText("Order Status");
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
