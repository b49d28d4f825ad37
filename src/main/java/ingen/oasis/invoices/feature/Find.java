/*
 * Supplies the task-bar controls of an invoice listing (search fields, quick-search links, filter
 * boxes, a type combo and a status label) and starts searches from them. Each control's Listener
 * carries a search code to doSearch. doSearch runs a Find_Thread on a new background thread unless
 * the previous one is still alive, and records the code so a later Refresh repeats it. Find_Thread
 * reads these controls' package-level fields when it runs and writes results and status back, so
 * init must build the controls, through getComponent, before any search starts. The plain Find
 * action instead opens an InvoiceFind dialog on the calling thread.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.core.IPanelListing;
import ingen.oasis.core.PanelListing;
import ingen.oasis.core.taskbar.Button;
import ingen.oasis.core.taskbar.CheckBox;
import ingen.oasis.core.taskbar.LabeledCombo;
import ingen.oasis.core.taskbar.LabeledField;
import ingen.oasis.core.taskbar.LabeledFieldAndButton;
import ingen.oasis.core.taskbar.Link;
import ingen.oasis.core.taskbar.Text;
import ingen.oasis.invoices.InvoiceFind;
import ingen.oasis.invoices.InvoiceListPanel;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.specialization.Specialization;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import norian.swing.images.Icon;

/**
 * Feature for quick find operations for invoices
 *
 */
public class Find extends FeatureWrapper
{
	/**
	 * Thread of the most recently started search; doSearch ignores new requests while it is alive.
	 */
	Thread th;
	/**
	 * Search code of the last search that actually started, or SRCH_NONE before any; Refresh
	 * repeats it and does nothing while it is still SRCH_NONE.
	 */
	int nSearch = Find_Thread.SRCH_NONE;
	
	/**
	 * Listing the current controls were built for; init compares it by reference to decide whether
	 * to rebuild them.
	 */
	PanelListing listP = null;

	LabeledField tfInvoiceNumber;
	LabeledField tfPONumber;
	LabeledField tfProject;
	LabeledField tfASONumber;
	/**
	 * Status label handed out for "SearchStatus"; both action and Find_Thread set its caption and
	 * active flag.
	 */
	Text lblStatus;
	/**
	 * Read by Find_Thread for the day searches and the disputed search.
	 */
	CheckBox cbMeOnly;
	LabeledFieldAndButton tfNDays;
	/**
	 * Its selected text is turned into a number by Find_Thread.getTransactionFilter for the day
	 * searches.
	 */
	LabeledCombo cmbType;
	/**
	 * Read by Find_Thread only for SRCH_INVOICEABLE.
	 */
	CheckBox cbBalance;

	/**
	 * Main constructor
	 */
	public Find()
	{
		super( "ingen.oasis.invoices.feature.Find", "Find", "1.0", "Find invoices", "o5:binoculars" );
	}

	/**
	 * Override caption for actions
	 */
	public String getText( String strParameters )
	{
		// Blank or null parameters give the default caption; any other parameter, such as
		// "Refresh", becomes its own caption.
		if( StringExtras.isBlankNULL( strParameters ))
			return "Find";
		else
			return strParameters;
	}

	/**
	 * Tool tip for actions
	 */
	public String getToolTip( String strParameters )
	{
		return super.getToolTip( strParameters );
	}

	/**
	 * Override image for actions
	 */
	public ImageIcon getImage( String strParameters )
	{
		// Only the "Refresh" parameter gets its own icon, at size 24; null and every other
		// parameter use the superclass image.
		if( StringExtras.isEqualNULL( strParameters, "Refresh" ))
			return Icon.getIcon( 24, "o5:refresh" );
		else
			return super.getImage( strParameters );
	}

	/**
	 * Actions
	 * 
	 */
	public void action( FeatureAction action )
	{
		// Listings other than InvoiceListPanel are ignored entirely.
		IPanelListing cmp = action.getPanelListing();
		if( cmp instanceof InvoiceListPanel )
		{
			InvoiceListPanel list = (InvoiceListPanel)cmp;
			if( action.isParameter( "Refresh" ))
			{
				// Before any task-bar search has started there is nothing to repeat, so Refresh
				// does nothing.
				if( this.nSearch != Find_Thread.SRCH_NONE )
					doSearch( list, nSearch );
			}
			else
			{
				this.lblStatus.setCaption( "*** Searching ***" );
				this.lblStatus.setShowActive( true );
				// This search runs on the calling thread and leaves nSearch alone, so a later
				// Refresh repeats the last task-bar search, not this dialog search.
				InvoiceFind inf = InvoiceFind.newDialog( list );
				inf.setVisible( true );
				// Read right after setVisible returns; a null result is shown as an empty
				// selection with count 0.
				CHSC_INVOICE[] invoices = inf.getInvoices();
				int nCount = ( invoices == null ? 0 : invoices.length );
				String strStatus = "Showing selection (" + nCount + ")"; 
				// Unlike Find_Thread, this path passes the dialog's XML, prefixed with "XML:", as
				// a third argument.
				list.setData( invoices, strStatus, "XML:" + inf.getXML() );
				this.lblStatus.setCaption( strStatus );
				this.lblStatus.setShowActive( false );
			}
		}
	}
	/**
	 * Binds a listing and a search code when a control is built; each action event on the control
	 * runs doSearch with that pair.
	 */
	public class Listener implements ActionListener
	{
		PanelListing list;
		int nSearch;
		
		public Listener( PanelListing list, int nSearch )
		{
			this.list = list;
			this.nSearch = nSearch;
		}
		
		public void actionPerformed( ActionEvent ae )
		{
			doSearch( list, nSearch );
		}
	}
	
	public void doSearch( IPanelListing list, int nSearch )
	{
		// A request arriving while the previous search thread is alive is dropped, and nSearch
		// keeps the running search's code.
		if (th == null || ! th.isAlive() )
		{
			Find_Thread ft = new Find_Thread( this, list, nSearch );
			th = new Thread( ft );
			th.start();
			// Recorded only after a thread really starts, so Refresh repeats the last search that
			// ran.
			this.nSearch = nSearch;
		}
		
		
	}

	void init( PanelListing list )
	{
		// Rebuilds every control only when the listing changes; for the same listing getComponent
		// keeps returning the same instances, so their values survive between calls. Controls
		// handed out for an earlier listing are no longer the ones Find_Thread reads.
		if( list != listP )
		{
			this.listP = list;

			this.lblStatus = new Text();
			this.cbMeOnly = new CheckBox();
			this.cbBalance = new CheckBox();

			this.tfInvoiceNumber = new LabeledField();
			this.tfInvoiceNumber.setCaption( "Inv# " );
			// Actions in any of these four fields run the same search, which reads only the PO and
			// invoice fields.
			this.tfInvoiceNumber.addActionListener( new Listener( list, Find_Thread.SRCH_FIND_INVOICE ));
			this.tfPONumber = new LabeledField();
			this.tfPONumber.setCaption( "PO# " );
			this.tfPONumber.addActionListener( new Listener( list, Find_Thread.SRCH_FIND_INVOICE ));
			this.tfProject = new LabeledField();
			this.tfProject.setCaption( "Project" );
			this.tfProject.addActionListener( new Listener( list, Find_Thread.SRCH_FIND_INVOICE ));
			this.tfASONumber = new LabeledField();
			this.tfASONumber.setCaption( "ASO" );
			this.tfASONumber.addActionListener( new Listener( list, Find_Thread.SRCH_FIND_INVOICE ));
			this.tfNDays = new LabeledFieldAndButton();
			this.tfNDays.setCaption( "Days: " );
			this.tfNDays.setColumns( 5 );
			// SRCH_N_DAYS reads the number of days from this field.
			this.tfNDays.addActionListener( new Listener( list, Find_Thread.SRCH_N_DAYS ));
			// Defaults to 30 unless Find_Thread has saved a value under this key after a valid
			// N-days search.
			this.tfNDays.setValue( Preferences.get( "ingen.oasis.invoices.feature.Find.tfNDays", "30" ));
			this.cmbType = new LabeledCombo();
			this.cmbType.setCaption( "Type: " );
			this.cmbType.addItem( "All" );
			// "Commissioned" is offered only outside distributor mode, matching
			// Find_CommissionedBuySell, which hides its box there too.
			if( !Specialization.getApplication().isDistributor() )
				this.cmbType.addItem( "Commissioned" );
			this.cmbType.addItem( "Vendor" );
			this.cmbType.addItem( "Customer" );
		}
		
	}


	/**
	 * Builds a link whose caption is indented by nIndent and whose click runs the given search on
	 * the listing.
	 */
	Link newLink( PanelListing list, String strCaption, int nIndent, int nSearch )
	{
		Link link = new Link();
		link.setCaption( strCaption, nIndent );
		link.addActionListener( new Listener( list, nSearch ));
		return link;
	}



	public Component getComponent( Component cmpPanel, String strParameter, int nIndent )
	{
		Component component = null;
		PanelListing list = getPanelListing( cmpPanel );
		init( list );

		String strTitleBlank = ( nIndent > 0 ? "  " : "" );

		// Parameters are matched exactly, including the trailing space in "Project " and "ASO ";
		// an unknown parameter returns null.
		if( list != null && strParameter != null )
		{
			if( strParameter.equals( "SearchStatus" ))
			{
				// Fetching the status label clears its caption each time.
				this.lblStatus.setCaption( "" );
				component = this.lblStatus;
			}

			else if( strParameter.equals( "Find" ))
			{
				// The Find action button is built by the superclass, not from these controls.
				return super.getComponent( cmpPanel, strParameter, nIndent );
			}
			else if( strParameter.equals( "InvoiceNumber" ))
			{
				component = this.tfInvoiceNumber;
			}
			else if( strParameter.equals( "NDays" ))
			{
				component = this.tfNDays;
			}
			else if( strParameter.equals( "Type" ))
			{
				component = this.cmbType;
			}
			else if( strParameter.equals( "PONumber" ))
			{
				component = this.tfPONumber;
			}
			else if( strParameter.equals( "Project " ))
			{
				component = this.tfProject;
			}
			else if( strParameter.equals( "ASO " ))
			{
				component = this.tfASONumber;
			}
			else if( strParameter.equals( "GO" ))
			{
				// Buttons and links are built new on each call, unlike the shared fields and
				// boxes.
				Button cmd = new Button();
				cmd.setCaption( "go" );
				cmd.addActionListener( new Listener( list, Find_Thread.SRCH_FIND_INVOICE ));
				component = cmd;
			}
			else if( strParameter.equals( "Today" ))
			{
				// The thread reads cbMeOnly and cmbType when the search runs, not when the link is
				// built.
				component = newLink( list, "Today", nIndent, Find_Thread.SRCH_TODAY );
			}
			else if( strParameter.equals( "2" ))
			{
				component = newLink( list, "2 days", nIndent, Find_Thread.SRCH_2DAYS );
			}
			else if( strParameter.equals( "7" ))
			{
				component = newLink( list, "7 days", nIndent, Find_Thread.SRCH_7DAYS );
			}
			else if( strParameter.equals( "NDays" ))
			{
				// already handled above
			}
			else if( strParameter.equals( "MyInvoicesOnly" ))
			{
				this.cbMeOnly.setCaption( "My invoices only" );
				component = this.cbMeOnly;
			}
			else if( strParameter.equals( "WithBalance" ))
			{
				this.cbBalance.setCaption( "POs With Balance" );
				component = this.cbBalance;
			}
			else if( strParameter.equals( "Disputed" ))
			{
				// Of these four links, only SRCH_INVOICEABLE reads the "POs With Balance" box.
				component = newLink( list, "Disputed", nIndent, Find_Thread.SRCH_DISPUTED_INVOICES );
			}
			else if( strParameter.equals( "Invoiceable" ))
			{
				// This search reads cbBalance when it runs, so the box's current state decides the
				// balance flag.
				component = newLink( list, "Invoiceable Orders", nIndent, Find_Thread.SRCH_INVOICEABLE );
			}
			else if( strParameter.equals( "Receivable" ))
			{
				component = newLink( list, "Receivable", nIndent, Find_Thread.SRCH_RECEIVABLE );
			}
			else if( strParameter.equals( "Payable" ))
			{
				component = newLink( list, "Payable", nIndent, Find_Thread.SRCH_PAYABLE );
			}
		}
		return component;
	}



}
