/*
 * Builds an order status document for one purchase order, for whichever party ScannerBase records
 * as the recipient. The header always comes from the purchase order: quote and PO identifiers,
 * territory, sold-to, bill-to, ship-to and dates. The lines come from one of two sources. If
 * setStatusData has stored report data before getDocument is called, each report item becomes a
 * line. Otherwise each non-blank transaction set row becomes a line, with its splits as factory
 * items. ScannerBase.getXML serialises the result.
 */
package ingen.oasis.orders.o2o;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.IOrderStatusLine;
import ingen.oasis.o2o.IOrderStatusShipment;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.IPartyFactory;
import ingen.oasis.o2o.Routines;
import ingen.oasis.orders.reports.status.Data;
import ingen.oasis.orders.reports.status.Group;
import ingen.oasis.orders.reports.status.Item;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_REPRESENTATIVES;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.sql.DBObject;

import java.math.BigDecimal;

/******************************************************************************
 * Description:
 * Turns the status of a purchase order into an order status document
 * 
 ******************************************************************************
 */
public class OrderStatus extends ScannerBase {

    /**
     * Stays null unless setStatusData is called, and getDocument checks it to choose how lines are
     * built.
     */
    Data data;
    
    public OrderStatus( UserContext context, ITransactionSet set, CHSC_PO po, DBObject dboSendingTo ) {
        super( context, set, po, dboSendingTo );
    }
    
    public void setStatusData( Data data ) {
        this.data = data;
    }

    @Override
    public IDocument getDocument() throws Exception {
        // A non-null data field sends the whole build to the report-based path, and the
        // transaction set rows are then ignored.
        if ( data != null )
            return getFilteredDocument();
        IParty party;
        IPartyFactory ipf = Routines.getPartyFactory();
        // The cast relies on the factory returning an IOrderStatus for this code; any other type
        // would throw ClassCastException here.
        IOrderStatus io = (IOrderStatus)Routines.getDocumentFactory().newDocument( 7 );
        io.setDocumentDate( context.getDBTime() );
        io.setMyQuoteDBID( po.getParentDBID() );
        io.setMyQuoteID( new BigDecimal( po.getParentID() ) );
        io.setMyQuoteNumber( po.getAgentQuote() );
        io.setProjectName( po.getProject() );
        
        // The territory the PO was created in becomes the From party, with the signed-in user as
        // its contact. If no territory is found, From is left unset, but the sender DBID is still
        // recorded below.
        CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory( context, po.getCreateTerritoryID() );
        if ( trty != null ) {
            IParty partyTerritory = ipf.getParty( trty );
            partyTerritory.addContact( context.getFullName(), context.getUser().getPhoneNumber(), context.getUser().getEMail() );
            io.setFrom( partyTerritory );
        }
        
        io.setFromDBID( context.getDBID() );
        io.setMyBusinessModel();
        
        // distCustomer is set only when ScannerBase saw a distributor or manufacturer recipient;
        // for any other recipient no To party is added.
        if ( distCustomer != null ) {
            party = ipf.getPartySoldTo(distCustomer);
            io.setTo(party);
        }
        
        io.setMyPODBID( po.getDBID() );
        io.setMyPOID( new BigDecimal( po.getPOID() ) );
        io.setPONumber( po.getPONumber() );
        io.setSoldTo( ipf.getPartySoldTo( context, po ) );
        io.setBillTo( ipf.getPartyBillTo( context, po ) );
        io.setShipTo( ipf.getPartyShipTo( context, po ) );
        io.setEntryDate( po.getEntryDate() );
        
        boolean bSendMoney = false;
        // Prices, overage and commission go into lines only when this application is a
        // manufacturer and the recipient is a representative; in every other case lines carry
        // quantities and descriptions without money.
        if ( Specialization.getApplication().isManufacturer() && dboSendingTo instanceof CHSC_REPRESENTATIVES ) {
            bSendMoney = true;
        }
        
        // Blank rows are skipped. A kept row's splits become factory items under that row's line,
        // and they use the same money setting as the parent row.
        for ( ITransactionSetRow row : set.getRows() ) {
            if ( ! row.isBlank() ) {
                IOrderStatusLine iol = io.addLine();
                setData( iol, row, bSendMoney );
                for ( ITransactionSetRow split : row.getSplits() ) {
                    setData( iol.addFactoryItem(), split, bSendMoney );
                }
            }
        }
        
        return io;
    }
    
    public IDocument getFilteredDocument() throws Exception {
        IParty party;
        IPartyFactory ipf = Routines.getPartyFactory();
        IOrderStatus io = (IOrderStatus)Routines.getDocumentFactory().newDocument( 7 );
        io.setDocumentDate( context.getDBTime() );
        io.setMyQuoteDBID( po.getParentDBID() );
        io.setMyQuoteID( new BigDecimal( po.getParentID() ) );
        io.setMyQuoteNumber( po.getAgentQuote() );
        io.setProjectName( po.getProject() );
        
        CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory( context, po.getCreateTerritoryID() );
        
        if ( trty != null ) {
            IParty partyTerritory = ipf.getParty( trty );
            // The From contact depends on the user type. Agency users give their own name, phone
            // and e-mail, and customer users give their contact record's details. Any other user
            // gets no contact, but From is still set.
            if ( context.isAgencyUser() )
            	partyTerritory.addContact( context.getFullName(), context.getUser().getPhoneNumber(), context.getUser().getEMail() );
            else if ( context.isCustomerUser() ) {
            	CHSC_CONTACTS contact = context.getContact();
            	partyTerritory.addContact( contact.getFullName(), contact.getPhoneNumber(), contact.getEMail() );
            } 
            io.setFrom( partyTerritory );
        }
        
        io.setFromDBID( context.getDBID() );
        io.setMyBusinessModel();
        
        if ( distCustomer != null ) {
            party = ipf.getPartySoldTo(distCustomer);
            io.setTo(party);
        }
        
        io.setMyPODBID( po.getDBID() );
        io.setMyPOID( new BigDecimal( po.getPOID() ) );
        io.setPONumber( po.getPONumber() );
        io.setSoldTo( ipf.getPartySoldTo( context, po ) );
        io.setBillTo( ipf.getPartyBillTo( context, po ) );
        io.setShipTo( ipf.getPartyShipTo( context, po ) );
        io.setEntryDate( po.getEntryDate() );
        
        // Every item in every group becomes one top-level line, in group order; this path has no
        // blank check, no factory items and no money fields.
        for ( Group group : data.getGroups() )  {
            for ( Item item: group.getItems() ) {
                IOrderStatusLine iol = io.addLine();
                setData( iol, item );
            }
        }
        
        return io;
    }
    
    /**
     * Fills one line from the row's customer PO line. The checks run in order, so a line flagged
     * as a note gets code N even if it is also a part. Lot or overage lines get code L. Only part
     * lines get quantities, text, money and shipments.
     */
    void setData( IOrderStatusLine iol, ITransactionSetRow row, boolean bSendMoney ) {
        CHSC_POLINE line = row.getCustomerPOLine();
        iol.setMyLineUID( new BigDecimal(line.getLineUID()) );
        iol.setFixtureType( line.getFixtureType() );
        iol.setMyManufacturerID( line.getManufacturerID() );
        iol.setMFGQuote( line.getMFGQuote() );
        if ( line.isNote() ) {
            iol.setOrderLineCode( "N" );
        }
        else if ( line.isLot() || line.isOverage() ) {
            iol.setOrderLineCode( "L" );
        }
        else if ( line.isPart() ) {
            iol.setOrderLineCode( "" );
            iol.setQuantity( new BigDecimal( line.getQuantity() ) );
            iol.setReleaseQuantity( new BigDecimal( line.getReleased() ) );
            iol.setCatalogNumber( line.getPartNumber() );
            iol.setDescription( line.getDescription() );
            iol.setNotes( line.getLineNote() );
            iol.setPartQuantity( line.getPartQuantity() );
            
            if ( bSendMoney ) {
                iol.setNetPrice( line.getNetPrice() );
                iol.setOverage( line.getOverage() );
                iol.setCommissionRate( line.getCommission() ); //Commission
                iol.setOverageSplit( line.getOverageSplit() );//OverageSplit
                iol.setSellPrice( line.getSellPrice() );
            }
            
            // Each shipment record of the row adds one shipment entry to the line; a row with no
            // shipments gives a part line with none.
            for ( CHSC_SHIPMENTLINE ship : row.getShipments() ) {
                IOrderStatusShipment oss = iol.addShipment();
                oss.setQuantity( new BigDecimal( ship.getQuantityShipped() ) );
                // The numeric date type is copied as a BigDecimal of the same value. Type 0 adds
                // only the sales order. Type 1 adds the schedule date and warehouse, and type 2
                // also adds carrier code and PRO number. Both 1 and 2 take their date from
                // getScheduleDate. Any other value leaves only the quantity set.
                switch( ship.getDateType() )
                {
                case 0: oss.setDateType( new BigDecimal(0) ); //EST
                        oss.setMFGSalesOrder( ship.getMFGOrder() );
                		break;
                case 1: oss.setDateType( new BigDecimal(1) ); //Sched
                        oss.setMFGSalesOrder( ship.getMFGOrder() );
                        oss.setDate( ship.getScheduleDate() );
                        oss.setMFGWarehouseID( ship.getMFGWHSEID() );
                		break;
                case 2: oss.setDateType( new BigDecimal(2) ); //Act
                        oss.setMFGSalesOrder( ship.getMFGOrder() );
                        oss.setDate( ship.getScheduleDate() );
                        oss.setMFGWarehouseID( ship.getMFGWHSEID() );
                        oss.setSCAC( ship.getSCAC() );
                        oss.setPRONumber( ship.getProNumber() );
                		break;
                }
            }
        }
    }
    
    /**
     * Fills a line from one report item with the same fields a part line gets. Unlike the row
     * path, it always adds exactly one shipment, even when the item's ship code matches no case.
     */
    void setData( IOrderStatusLine iol, Item item  ) {
        iol.setMyLineUID( new BigDecimal( item.getLineUID() ) );
        iol.setFixtureType( item.getFixtureType() );
        iol.setMyManufacturerID( item.getManufacturerID() );
        iol.setOrderLineCode( "" ); //purposely blank here
        iol.setQuantity( item.getQuantity() );
        iol.setReleaseQuantity( item.getReleaseQuantity() );
        iol.setCatalogNumber( item.getCatalogNumber() );
        iol.setDescription( item.getDescription() );
        iol.setNotes( item.getNotes() );
        IOrderStatusShipment oss = iol.addShipment();
        oss.setQuantity( item.getShippedQuantity() );
        // Maps the text codes to the same numeric date types as the row path: EST to 0, SCHED to
        // 1, ACT to 2. A null code throws NullPointerException from the String switch. For ACT,
        // the date is the shipped date and the tracking value becomes the PRO number.
        switch( item.getShipCode() )
        {
        case "EST": oss.setDateType( new BigDecimal(0) ); //EST
        					oss.setMFGSalesOrder( item.getSONumber() );
        			        break;
        case "SCHED": oss.setDateType( new BigDecimal(1) ); //Sched
        					 oss.setMFGSalesOrder( item.getSONumber() );
        				   oss.setDate( item.getScheduledDate() );
        				   oss.setMFGWarehouseID( item.getMFGWHSEID() );
        				   break;
        case "ACT": oss.setDateType( new BigDecimal(2) ); //Act
        				 oss.setMFGSalesOrder( item.getSONumber() );
        				 oss.setDate( item.getShippedDate() );
        				 oss.setMFGWarehouseID( item.getMFGWHSEID() );
        				 oss.setSCAC( item.getCarrierCode() );
        				 oss.setPRONumber( item.getTracking() );
        				 break;
        }
    }

}
