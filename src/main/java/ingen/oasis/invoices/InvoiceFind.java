/*
 * Modal dialog that collects invoice search criteria in an InvoiceFindPanel and runs the search
 * when Ok is pressed. activate builds the dialog and shows it; because the dialog is modal, that
 * call waits until the dialog is disposed and then returns whatever Ok stored. Ok saves the
 * panel's criteria as XML in Preferences, and Restore Last reads that XML back into the panel.
 */
package ingen.oasis.invoices;

import istad.chs.payments.CHSC_INVOICE;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * InvoiceFind -- dialog for retrieving a collection of invoices based on user-specified
 * criteria.  A Preferences-backed Restore Last capability is provided so that the user can
 * quickly restore the last search.
 */
public class
	InvoiceFind
extends
	JDialog
{
	/**
	 * Set only by a successful Ok; it stays null after Cancel, Escape or a failed search, so
	 * activate then returns null.
	 */
	CHSC_INVOICE[]
			invoices
						= null;
	/**
	 * The SQL text of the last search run by Ok, kept next to its results.
	 */
	String	strQuery
						= null;

	BorderLayout
		borderLayout1 = new BorderLayout();
	JPanel
		jPanel1 = new JPanel();
	InvoiceFindPanel
		pnlFind = new InvoiceFindPanel();
	JButton
		cmdCancel = new JButton();
	JButton
		cmdOk = new JButton();
	JButton
		cmdLast = new JButton();
	FlowLayout
		flowLayout1 = new FlowLayout();

	public static CHSC_INVOICE[]
		activate(
			Component	cmp
			)
	{
		InvoiceFind	dlg = InvoiceFind.newDialog(cmp);

		if (dlg != null)
		{
			// setModal(true) in jbInit makes this call wait until the dialog is disposed, so
			// getInvoices then reads the final result.
			dlg.setVisible( true );

			return dlg.getInvoices();
		} else {
			// Reached when cmp has neither a dialog nor a frame ancestor to own the dialog.
			return null;
		}
	}

	public CHSC_INVOICE[]
			getInvoices()
	{
		return this.invoices;
	}
	
	public String
			getQuery()
	{
		return strQuery;
	}

	public String
		getXML()
	{
		return pnlFind.getXML();
	}

	public static InvoiceFind
		newDialog(
				  Component cmp
				)
	{
		InvoiceFind	dlg = null;

		// An enclosing dialog is preferred as owner, and the enclosing frame is used only when no
		// dialog is found.
		if (GUI.locateJDialog(cmp) != null)
		{
			dlg = new InvoiceFind( GUI.locateJDialog( cmp ) );
		} else if (
				GUI.locateJFrame(cmp) != null
				)
		{
			dlg = new InvoiceFind(GUI.locateJFrame( cmp ) );
		}

		if (dlg != null)
		{
			// Packing first gives the dialog its size, which centering needs.
			dlg.pack();
			GUI.centerWindowOnWindow( dlg, cmp );
		}

		return dlg;
	}

	public InvoiceFind(JDialog	dlg)
	{
		super(dlg);
		try
		{
			jbInit();

			// Enter triggers Ok, and Escape is routed to the Cancel button.
			this.getRootPane().setDefaultButton( cmdOk );
			GUI.addESCListener( this, cmdCancel );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public InvoiceFind(JFrame	dlg)
	{
		super(dlg);
		try
		{
			jbInit();

			this.getRootPane().setDefaultButton( cmdOk );
			GUI.addESCListener( this, cmdCancel );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.getContentPane().setLayout(borderLayout1);
		cmdCancel.setText("Cancel");
		cmdCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				InvoiceFind.this.cmdCancel_actionPerformed(e);
			}
		}
		);
		cmdOk.setText("Ok");
		cmdOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				InvoiceFind.this.cmdOk_actionPerformed(e);
			}
		}
		);
		cmdLast.setText("Restore Last");
		cmdLast.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				InvoiceFind.this.cmdLast_actionPerformed(e);
			}
		}
		);
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment( FlowLayout.LEFT );
		this.setModal( true );
		this.setTitle( "Find invoices" );
		this.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				InvoiceFind.this.this_windowOpened(e);
			}
		}
		);
		this.getContentPane().add( jPanel1
								   , BorderLayout.SOUTH
								   );
		jPanel1.add( cmdOk, null );
		jPanel1.add( cmdCancel, null );
		jPanel1.add( cmdLast, null );
		this.getContentPane().add(pnlFind,
								  BorderLayout.CENTER
								  );
	}

	void
		cmdCancel_actionPerformed(
			ActionEvent	e
			)
	{
		this.dispose();
	}

	void
		cmdOk_actionPerformed(
				ActionEvent	e
			)
	{
		try
		{
			// Both calls use the panel's context; if doFind throws, nothing is stored and the
			// dialog stays open behind the error message.
			invoices = (CHSC_INVOICE[])pnlFind.doFind( pnlFind.getContext() );
			strQuery = pnlFind.getQuery( pnlFind.getContext() );

			// The dialog closes before the criteria are saved and committed, so a failure in those
			// later steps is reported after the window is gone while invoices stay set.
			this.dispose();

			String	strXML = pnlFind.getXML();

			// This is the key that Restore Last reads, so each successful search replaces the
			// previously saved criteria.
			Preferences.set( "POFIND_LAST", strXML );

			pnlFind.getContext().commit();
		} catch (Exception ex) {
			Message.msg( this, "Error looking up invoices", ex );
		}
	}

	void
		cmdLast_actionPerformed(
			ActionEvent	e
			)
	{
		String	strXML = Preferences.get( "POFIND_LAST", "" );

		// A missing or blank saved value leaves the panel's current criteria untouched.
		if (!StringExtras.isBlankNULL( strXML ))
		{
			pnlFind.setXML( strXML );
		}
	}

	void
		this_windowOpened(
			WindowEvent	e
			)
	{
		// The focus request is deferred until the window-opened event has finished, so it acts on
		// a displayed panel.
		SwingUtilities.invokeLater(
			new Runnable()
				{
					public void run()
					{
						pnlFind.requestFocus();
					}
				}
				);
	}
}
