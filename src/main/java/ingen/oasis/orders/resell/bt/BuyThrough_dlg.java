/*
 * Shows a modal dialog that moves selected part lines of an order onto a new purchase order placed
 * with a distributor. activate builds the dialog and calls setValues, which fills the manufacturer
 * and distributor lists, restores the last choices and the markup from preferences, and installs a
 * BuyThrough_model over the transaction set before the dialog is shown. When Ok is pressed, create
 * checks the choices and builds the new PO from the old vendor PO and the distributor. It then
 * rewrites the selected rows and the old PO, saves both, and opens the new PO in the order editor.
 * The markup field is shared with the model, which reads it whenever rows are selected.
 */
package ingen.oasis.orders.resell.bt;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.OrderEditor;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.Message;
import istad.util.Preferences;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;

import norian.swing.Locate;

public class BuyThrough_dlg extends JDialog
{
	// ===========================================================================================
	// state variables
	// ===========================================================================================
	
	UserContext context;
	/**
	 * Transaction set whose part rows are listed; create rewrites its selected rows and saves it.
	 */
	ITransactionSet set;
	/**
	 * Built in setValues and null until then, so the select buttons and Ok depend on setValues
	 * having run first.
	 */
	BuyThrough_model model;
	
	// ===========================================================================================
	// activate * show the buy through dialog
	// ===========================================================================================
	
	public static void activate (Component cmp, UserContext context, ITransactionSet set)
	{
		try
		{
			// The dialog's parent is the window that holds cmp. setValues runs before setVisible,
			// and because the dialog is modal, setVisible returns only after the dialog is
			// disposed.
			BuyThrough_dlg dlg = new BuyThrough_dlg(Locate.locateWindow(cmp));
			dlg.setValues(context, set);
			dlg.setSize(640, 480);
			GUI.centerWindowOnWindow(dlg, cmp);
			dlg.setVisible(true);
		}
		catch (Exception ex)
		{
			// Any failure while loading, including the lookups in setValues, is reported here, and
			// in that case the dialog is never made visible.
			Message.msg(cmp, "Error showing buy through dialog", ex);
		}
	}
	
	// ===========================================================================================
	// buyThrough * initialize the dialog data
	// ===========================================================================================
	
	void setValues (UserContext context, ITransactionSet set) throws Exception
	{
		// Must run before the dialog is shown: it stores the context and set that create uses and
		// builds the model that the table and buttons work on.
		this.context = context;
		this.set = set;
		
		// * handle mark up
		
		tfPercent.setValue(Preferences.get("BuyThroughMarkup", "1.1"));
		
		// * setup manufacturer drop down
		
		CHSC_MANUFACTURERS[] mfgs = CHSC_MANUFACTURERS_Factory.getInstance().getBuySellOkManufacturers(context);
		
		// The placeholder items from initComponents are replaced by the manufacturers the factory
		// returns for this context.
		cmbManufacturer.setModel(new JComboBoxArrayModel(mfgs));
		
		// create stores the last chosen manufacturer under BuyThroughMFG. The loop selects the
		// first item with that ID, and if none matches, the selection stays as the new model set
		// it.
		String strMFGID = CHSC_PREFERENCES.getPreference("BuyThroughMFG", "");
		
		for (int nIndex=0; nIndex<cmbManufacturer.getItemCount(); nIndex++)
		{
			CHSC_MANUFACTURERS mfg = (CHSC_MANUFACTURERS) cmbManufacturer.getItemAt(nIndex);
			
			if ( mfg.getManufacturerID().equals(strMFGID))
			{
				cmbManufacturer.setSelectedIndex(nIndex);
				break;
			}
		}
		
		// Distributors are looked up for the territory that created the customer PO and for the
		// application's direct customer. The null and true arguments are passed straight to the
		// factory.
		CHSC_DISTRIBUTORS[] dists = 
			CHSC_DISTRIBUTORS_Factory.getInstance().getDistributors(
				context, 
				set.getCustomerPO().getCreateTerritoryID(), 
				Specialization.getApplication().getDirectCustomer(), 
				null, true
			);
		
		cmbDistributor.setModel(new JComboBoxArrayModel(dists));
		
		// Same restore as above, using the distributor ID saved under BuyThroughDIST.
		String strDISTID = CHSC_PREFERENCES.getPreference("BuyThroughDIST", "");
		
		for (int nIndex=0; nIndex<cmbDistributor.getItemCount(); nIndex++)
		{
			CHSC_DISTRIBUTORS dist = (CHSC_DISTRIBUTORS) cmbDistributor.getItemAt(nIndex);
			
			if ( dist.getDistributorID().equals(strDISTID))
			{
				cmbDistributor.setSelectedIndex(nIndex);
				break;
			}
		}
		
		
		// The model is built after the markup field holds the saved value, because rows read that
		// field when they are selected. Click sorting is turned off again once the new model is
		// installed.
		model = new BuyThrough_model(context, set, tfPercent);
		table.setModel(model);
		table.rightSize();
		table.setClickToSort(false);
		// Commits the user context once all the lookups above are done.
		context.commit();
	}
	
	// ===========================================================================================
	// constructor * create the modal dialog
	// ===========================================================================================
	
	public BuyThrough_dlg(java.awt.Window parent) 
	{
        // Modal, so the setVisible call in activate blocks until Ok, Cancel or closing the window
        // disposes the dialog.
        super(parent);
        setModal(true);
        initComponents();
        table.setClickToSort(false);
    }

	// ===========================================================================================
	// buyThrough * create the buy through purchase order
	// ===========================================================================================
	
	void create ()
	{
		try
		{
			// The markup is stored before any check, so it is kept even when creation is refused
			// below.
			Preferences.set ("BuyThroughMarkup", tfPercent);
			
			// getVendorPO returns the PO of the last selected row that has a vendor PO line. With
			// no rows selected it returns null, so this message appears before the no-lines check
			// further down is reached.
			CHSC_PO poOld = model.getVendorPO();
			
			if ( poOld == null )
			{
				Message.msg(this, "Vendor PO not found", "Create vendor po and then retry command");
				return;
			}
			
			// The old PO's current manufacturer is read before anything changes. It seeds the new
			// PO and is used to restore poOld if saving fails.
			CHSC_MANUFACTURERS mfgOld = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, poOld.getManufacturerID());

			CHSC_MANUFACTURERS mfg = null;
			
			// Only a real manufacturer item passes this test, not a placeholder string. The choice
			// is saved for next time as soon as it is read, even if a later check fails.
			if ( cmbManufacturer.getSelectedItem() instanceof CHSC_MANUFACTURERS )
			{
				mfg = (CHSC_MANUFACTURERS) cmbManufacturer.getSelectedItem();
				CHSC_PREFERENCES.setPreference("BuyThroughMFG", mfg.getManufacturerID());
			}
			
			CHSC_DISTRIBUTORS dist = null;
			
			// Same as for the manufacturer: only a distributor object counts, and it is remembered
			// right away.
			if ( cmbDistributor.getSelectedItem() instanceof CHSC_DISTRIBUTORS )
			{
				dist = (CHSC_DISTRIBUTORS) cmbDistributor.getSelectedItem();
				CHSC_PREFERENCES.setPreference("BuyThroughDIST", dist.getDistributorID());
			}
			
			ArrayList<BuyThrough_row> alSelected = model.getSelected();
			
			// The checks run in this order and stop at the first failure, leaving the dialog open
			// with no order data changed.
			if ( mfg == null )
			{
				Message.msg(this, "Manufacturer not selected", "Must select a manufacturer entry in oasis representing the company we will buy the material from");
			}
			else if ( dist == null )
			{
				Message.msg(this, "Distributor not selected", "Must select a distributor entry in oasis representing the company buying the material from the factory. (We will later buy the material from this company.)");
			}
			else if ( alSelected.isEmpty() )
			{
				Message.msg(this, "No lines selected selected", "No lines have been selected for the distributor order.");
			}
			else if ( model.hasHasMultipleVendorPOsSelected())
			{
				Message.msg(this, "Multiple vendor POs selected", "Only one vendor PO at a time may be puchased through a distributor at a time.");
			}
			else
			{
				// The new PO is made for the chosen distributor with the old PO's original
				// manufacturer record. The old vendor PO then takes the manufacturer picked under
				// Buy From.
				CHSC_PO po = CHSC_PO_Factory.getInstance().newCHSC_PO(context, dist, mfgOld, false);
				
				poOld.setManufacturerID(mfg.getManufacturerID());
				
				// 1. relate the po * parent type, dbid, poid
				
				po.setParentType(2);
				po.setParentDBID(poOld.getDBID());
				po.setParentID  (poOld.getPOID() );
				
				// 1. copy the addresses * company info
				
				po.setOrderType         ( poOld.getOrderType() );
				// Shipping and alternate addresses come from the old PO, so goods still go where
				// the vendor PO sent them; billing and sold-to come from the distributor.
				po.setShipName    ( poOld.getShipName() );
				po.setShipCO      ( poOld.getShipCO() );
				po.setShipLine1   ( poOld.getShipLine1() );
				po.setShipLine2   ( poOld.getShipLine2() );
				po.setShipCity    ( poOld.getShipCity() );
				po.setShipState   ( poOld.getShipState() );
				po.setShipZip     ( poOld.getShipZip() );
				po.setShipCountry ( poOld.getShipCountry() );
				po.setShipCounty  ( poOld.getShipCounty() );
				
				po.setAltName         ( poOld.getAltName() );
				po.setAltCO           ( poOld.getAltCO() );
				po.setAltLine1        ( poOld.getAltLine1() );
				po.setAltLine2        ( poOld.getAltLine2() );
				po.setAltCity         ( poOld.getAltCity() );
				po.setAltState        ( poOld.getAltState() );
				po.setAltZip          ( poOld.getAltZip() );
				po.setAltCountry      ( poOld.getAltCountry() );
				po.setAltCounty       ( poOld.getAltCounty() );
				po.setAltWhenToUse    ( poOld.getAltWhenToUse() );
				
				po.setBillName    ( dist.getBillName() );
				po.setBillLine1   ( dist.getBillLine1() );
				po.setBillLine2   ( dist.getBillLine2() );
				po.setBillCity    ( dist.getBillCity() );
				po.setBillState   ( dist.getBillState() );
				po.setBillZip     ( dist.getBillZip() );
				po.setBillCountry ( dist.getBillCountry() );
				po.setBillCounty  ( dist.getBillCounty() );
				
				po.setSoldName    ( dist.getSoldName() );
				po.setSoldLine1   ( dist.getSoldLine1() );
				po.setSoldLine2   ( dist.getSoldLine2() );
				po.setSoldCity    ( dist.getSoldCity() );
				po.setSoldState   ( dist.getSoldState() );
				po.setSoldZip     ( dist.getSoldZip() );
				po.setSoldCountry ( dist.getSoldCountry() );
				po.setSoldCounty  ( dist.getSoldCounty() );
				
				// 2. copy the po info
				
				po.setPONotes                   ( poOld.getPONotes() );
				po.setShippingInstructions      ( poOld.getShippingInstructions() );
				po.setCSRUserID                 ( poOld.getCSRUserID() );
				po.setQuoterUserID              ( poOld.getQuoterUserID() );
				po.setEndCustomerPONumber       ( poOld.getEndCustomerPONumber() );
				po.setFreightAccount            ( poOld.getFreightAccount() );
				po.setFreightType               ( poOld.getFreightType() );
				po.setInternalNotes             ( poOld.getInternalNotes() );
				po.setMFGQuote                  ( poOld.getMFGQuote() );
				po.setAgentQuote                ( poOld.getAgentQuote() );
				po.setOrderType                 ( poOld.getOrderType() );
				
				// PO number, dates and stamp are carried over unchanged, so the new PO shares the
				// old PO's number.
				po.setPONumber                  ( poOld.getPONumber() );
				po.setRemarks                   ( poOld.getRemarks() );
				po.setRequiredOnSite            ( poOld.getRequiredOnSite() );
				po.setDoNotShipBefore           ( poOld.getDoNotShipBefore() );
				po.setStamp                     ( poOld.getStamp() );
				
				
				// 2. insert the lines
				
				ArrayList<String> alOldMFG = new ArrayList<>();
				// These four lists are filled in the same order as alSelected, so entry i holds
				// the values of alSelected row i before it was rewritten. The rollback below
				// depends on that alignment.
				ArrayList<BigDecimal> alOldBuy = new ArrayList<>();
				ArrayList<BigDecimal> alOldCommission = new ArrayList<>();
				ArrayList<BigDecimal> alOldSell = new ArrayList<>();
				
				for (BuyThrough_row r : alSelected)
				{
					// Each selected row becomes one line on the new PO, in the order of the
					// selection list.
					CHSC_POLINE line = po.addLine(-1);
					
					// 1. copy part
					
					ITransactionSetRow tsr = r.getTSR();
					
					line.setQuantity(tsr.getQuantity());
					line.setFixtureType(tsr.getType());
					line.setManufacturerID(tsr.getManufacturerID());
					line.setPartNumber(tsr.getPartNumber());
					line.setDescription(tsr.getDescription());
					line.setLineNote(tsr.getNote());
					line.setLineINote(tsr.getINote());
					// The new line takes the row's buy price and commission as they were before
					// the rewrite below.
					line.setNetPrice(tsr.getBuyPrice());
					line.setCommission(tsr.getCommission());
					
					// 2. record the sell price
					
					BigDecimal bdSell = tsr.getSellPrice();
					
					alOldMFG.add(tsr.getManufacturerID());
					alOldBuy.add(tsr.getBuyPrice());
					alOldCommission.add(tsr.getCommission());
					alOldSell.add(bdSell);
					
					// 3. buy through the product
					
					tsr.setManufacturerID(mfg.getManufacturerID());
					// The row now buys from the chosen manufacturer at the agent cost from the
					// table, with zero commission. The sell price is then written back with the
					// value read before these changes. Example: with buy 100.00 and markup 1.1,
					// the agent cost of 110.000 becomes the row's new buy price.
					tsr.setBuyPrice(r.getRepBuy());
					tsr.setCommission(BigDecimal.ZERO);
					tsr.setSellPrice(bdSell);
				}
				
				// 4. copy the po attributes
				
				try
				{
					// Keys, splits and accounts are copied before saving so they are stored with
					// the new PO.
					po.copyKeys(context, poOld);
					po.copySplitsAndAccounts(context, poOld);

					// The transaction set is saved before the new PO. If either save throws, the
					// rows and the old PO get their earlier values back and the error is shown
					// with the dialog still open.
					set.save();
					po.save(context.getAnyConnection());
				}
				catch (Exception ex)
				{
					// Index i of each saved list belongs to alSelected row i.
					for (int nIndex=0; nIndex<alSelected.size(); nIndex++)
					{
						ITransactionSetRow tsr = alSelected.get(nIndex).getTSR();
						tsr.setManufacturerID(alOldMFG.get(nIndex));
						tsr.setBuyPrice(alOldBuy.get(nIndex));
						tsr.setCommission(alOldCommission.get(nIndex));
						tsr.setSellPrice(alOldSell.get(nIndex));
					}
					// mfgOld was read before the change, so this puts back the old PO's original
					// manufacturer.
					poOld.setManufacturerID(mfgOld.getManufacturerID());
					throw ex;
				}
					
				// Only reached after both saves succeed: the new PO opens in the order editor, and
				// then this dialog closes.
				OrderEditor.getInstance().editPO(this, context, po);
				
				dispose();
			}
		}
		catch (Exception ex)
		{
			// Every failure in create ends here, including a rethrown save error, and the dialog
			// stays open.
			Message.msg(this, "Error creating buy through order", ex);
		}
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() 
	{
        jPanel1 = new javax.swing.JPanel();
        cmdOk = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cmbManufacturer = new javax.swing.JComboBox<>();
        jPanel5 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        cmbDistributor = new javax.swing.JComboBox<>();
        jPanel6 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        cmdSelectAll = new javax.swing.JButton();
        cmdSelectNone = new javax.swing.JButton();
        tfPercent = new istad.swing.LabeledNumberField();
        table = new istad.sql.IntegratedTable();

        // Closing the window disposes the dialog, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Buy Product Through ...");
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        jPanel4.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        jLabel1.setText("Buy From:  ");
        jPanel4.add(jLabel1);

        // These placeholder strings show only until setValues installs the real list, and create
        // ignores any selection that is not a manufacturer object.
        cmbManufacturer.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel4.add(cmbManufacturer);

        jPanel3.add(jPanel4);

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        jLabel2.setText("Vendor Bills:  ");
        jPanel5.add(jLabel2);

        // Placeholder list, replaced by the distributor lookup in setValues.
        cmbDistributor.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel5.add(cmbDistributor);

        jPanel3.add(jPanel5);

        jPanel2.add(jPanel3);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_START);

        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 0));

        cmdSelectAll.setText("Select All");
        cmdSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSelectAllActionPerformed(evt);
            }
        });

        jPanel7.add(cmdSelectAll);

        cmdSelectNone.setText("Select None");
        cmdSelectNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSelectNoneActionPerformed(evt);
            }
        });

        jPanel7.add(cmdSelectNone);

        tfPercent.setCaption("Dist. Markup: ");
        tfPercent.setColumns(4);
        // This default is overwritten in setValues by the BuyThroughMarkup preference, which also
        // falls back to 1.1.
        tfPercent.setValue("1.1");
        jPanel7.add(tfPercent);

        jPanel6.add(jPanel7, java.awt.BorderLayout.SOUTH);

        // The table fills the center, and the select buttons and markup field sit in the strip
        // below it.
        jPanel6.add(table, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel6, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt) {
        create();
    }

    private void cmdSelectAllActionPerformed(ActionEvent evt) {
        // selectAll fills the agent cost from the current markup on rows that have none.
        model.selectAll();
    }                                            

    private void cmdSelectNoneActionPerformed(ActionEvent evt) {
        // Clears the selection and the agent cost of every row.
        model.selectNone();
    }                                             
    private javax.swing.JComboBox cmbDistributor;
    private javax.swing.JComboBox cmbManufacturer;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOk;
    private javax.swing.JButton cmdSelectAll;
    private javax.swing.JButton cmdSelectNone;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private istad.sql.IntegratedTable table;
    /**
     * This is the same field object the model reads when rows are selected, so a new markup
     * affects only rows that are selected later and have no agent cost.
     */
    private istad.swing.LabeledNumberField tfPercent;
}
