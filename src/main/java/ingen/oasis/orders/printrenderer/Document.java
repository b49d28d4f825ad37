package ingen.oasis.orders.printrenderer;

import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORACCOUNTS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_REPRESENTATIVES;
import istad.chs.supervisor.CHSC_REPRESENTATIVES_Factory;
import istad.chs.supervisor.CHSC_REPRESENTATIVEWORKGROUP;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.NetEarnings;
import istad.chs.swing.ExpandVariables;
import istad.chs.swing.ExpandVariablesModelDefault;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.print.templates.DynamicTable;
import istad.sql.DBObject;
import istad.util.StringExtras;
import istad.util.pdf.OPage;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import norian.io.TempFile;
import norian.util.NString;

/** Base class for all PO document creation */
public abstract class Document 
{
	/** The styles factory that will format all range data items (dates, numbers currencies etc) */
	protected Styles styles = Styles.getInstance();
	
	/** The purchase order */
	CHSC_PO po;
	
	/** The data required to put into the document */
	Data data;
	
	/** The target document (buffer) that is being built */
	protected istad.print.templates.Document doc = null;
	
	Vector vDocuments;
	
	/** Column indexes into the BOM table */
	public static final int COL_Quantity = 0;
	public static final int COL_Type = 1;
	public static final int COL_Part = 2;
	public static final int COL_MFGPart = 3;
	public static final int COL_Description = 4;
	public static final int COL_PriceCode = 5;
	public static final int COL_Price = 6;
	public static final int COL_ExtendedPrice = 7;
	public static final int COL_CommissionPercent = 8;
	public static final int COL_CommDollars = 9;
	public static final int COL_Overage = 11;
	public static final int COL_DueAgency = 12;
	public static final int COL_GrossCommissionPercent = 13;
	public static final int COL_LineNote = 14;
	public static final int COL_HoldQuantity = 15;
	public static final int COL_ReleaseQuantity = 16;
	public static final int COL_ReleaseHold = 17;
	public static final int COL_PreviouslyRelease = 18;
	public static final int COL_ReleaseNow = 19;
	public static final int COL_Cost = 20;
	public static final int COL_TotalNetPrice = 21;
	public static final int COL_TotalSellPrice = 22;
	public static final int COL_MFG = 23;
	public static final int COL_NetPrice = 24;
	public static final int COL_OverSplit = 25;
	public static final int COL_Markup = 26;
	public static final int COL_TotalMarkup = 27;
	public static final int COL_SellPrice = 28;
	public static final int COL_LineMarker = 29;
	public static final int COL_ExtendedNetPrice = 30;
	public static final int COL_HoldMarker = 31;
	public static final int COL_HoldNetPrice = 32;
	public static final int COL_HoldCommDollars = 33;
	public static final int COL_HoldOverSplit = 34;
	public static final int COL_HoldMarkup = 35;
	public static final int COL_HoldSellPrice = 36;
	public static final int COL_RelMarker = 37;
	public static final int COL_RelNetPrice = 38;
	public static final int COL_RelCommDollars = 39;
	public static final int COL_RelOverSplit = 40;
	public static final int COL_RelMarkup = 41;
	public static final int COL_RelSellPrice = 42;
	public static final int COL_QTY_FINISH = 43;
	public static final int COL_QTY_VOLT = 44;
	public static final int COL_PartMFN = 45;
	public static final int COL_Line = 46;
	public static final int COL_DeltaQuantity = 47;
	public static final int COL_DeltaExtended = 48;
	public static final int COL_LineUID = 49;
	public static final int COL_UnitQuantity = 50;
	/**
	 * COLS = 51 is the width of one column set, so the indexes above run from 0 to 50.
	 */
	public static final int COLS = 51;
	
	/** Offsets of the old, unchanged and changed column sets in a change table */
	public static final int OLD_COLS = 51;
	public static final int NC_COLS = 102;
	public static final int CHG_COLS = 153;
	
	/** Agency release state and the running agency release totals */
	boolean bAgencyRelease = false;
	BigDecimal bdARExtended = Constants.bd0;
	BigDecimal bdARCommission = Constants.bd0;
	BigDecimal bdARTotalOverage = Constants.bd0;
	BigDecimal bdARTotalOverageSplit = Constants.bd0;
	BigDecimal bdARTotalDueAgency = Constants.bd0;
	
	/**
	 * po is taken from data once, here, and every other method uses this copy.
	 */
	public Document( Vector vDocuments, Data data ) throws Exception
	{
		this.vDocuments = vDocuments;
		this.data = data;
		this.po = data.getPO();
	}
	
	public Data getData()
	{
		return( data );
	}
	
	public CHSC_PO getPO()
	{	
		return( po );
	}
	
	/**
	* Generate the document that is to be actually printed onto paper.  This
	* is generally an XML template that contains replacement tags that must
	* be filled in with date from the purchase order
	*/
	public abstract String getDocumentName();
	
	/**
	*	Documents can now come in as attachments from MFGs 
    */
	public abstract String getAttachmentSource();

	/**
	* Use the purchase order, and the data description to build the buffers
	* into which we want to publish
	*/
	public abstract String buildDocuments() throws Exception;
 
 
	/** Generate the new standard po base on the input xml document.  This can be either a Distributor copy, or a Manufacturer Copy */
	protected void newDocumentStandard( String strXMLFile, boolean bUseTerritoryMarks ) throws Exception
	{
	UserContext context = data.getContext();
	Connection conn = data.getConnection();
		if( po == null )
			throw new Exception( "The order you are trying to print does not exist. (Was it recently deleted?)" );
	
		// Distributor copies, and templates whose names already start with "Resale", keep the name
		// they were given.
		if( !data.isAudienceDistriburor() && !strXMLFile.startsWith( "Resale" ) )
		{
				// determine if this is a Resell document, and find the correct xml file
			if( data.isResaleOnly() || (data.isResellOnlyForm() && po.isBuy()) || (data.isSampleOrder() && po.isConsolidation()) )
			{
				if( !strXMLFile.equals( "ResaleOrderCustomerCopy" ) && !strXMLFile.equals( "ResaleOfficeCopy" ) )
					strXMLFile += "R";
				// On a resale form this replaces the caller's bUseTerritoryMarks: territory marks
				// are used only when the application is not a rep.
				bUseTerritoryMarks = !Specialization.getApplication().isRep();
			}
			else if( data.getManufacturer() != null && data.getManufacturer().getFormCode() > 0 ) 
		 		strXMLFile += "_V" + data.getManufacturer().getFormCode();
		}
		
		
			// look up the template for this order
		strXMLFile += ".xml";
		
		// The template is fetched only after the name is complete. It is added to vDocuments
		// before any field is filled, so the vector already holds it if a later step throws.
		doc = ingen.oasis.documents.Document.getDocumentOld( context, po.getCreateTerritoryID(), strXMLFile );
		vDocuments.addElement( doc );

		CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode( conn, po.getOrderType() );
		doc.setData( "OrderType", (type == null ? "" : type.getDescription() ) );

		doc.setData( "PONumber", po.getPONumber() );
		doc.setData( "ENDUSER", po.getEndCustomerPONumber() );
		// SO numbers are cut to their first 64 characters.
		doc.setData( "SO#", NString.left( po.getSONumbers( conn ), 64 ) );
		doc.setData( "Title", "PO# " + po.getPONumber() );
		doc.setData( "SoldToContact", CHSC_CONTACTS_Factory.getInstance().getContact( context, po.getDSTContactDBID(), po.getDSTContactID() ) );
		
		CHSC_DISTRIBUTORACCOUNTS acct = CHSC_DISTRIBUTORACCOUNTS.getAccount( context, po.getDistributorID(), po.getManufacturerID() );
		doc.setData( "DistributorAccount", acct );
		
		doc.setData( "PONotes", ExpandVariables.expand( new ExpandVariablesModelDefault( context, po, data.getManufacturer(), data.getDistributor() ), po.getPONotes() ) );

		
		// Both branches print the same distributor name. Only the PO number differs, with buy
		// orders showing the resell PO number.
		if( po.isBuy() )
		{
			doc.setData( "END_USER_PO",po.getResellPONumber());
			doc.setData("END_USER", CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName( context, po.getDistributorID()) );
		}
		else{
			doc.setData( "END_USER_PO", po.getPONumber());
			doc.setData("END_USER", CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName( context, po.getDistributorID()) );
		}
	
		doc.setData( "manufacturer", data.getManufacturer() );

			// generate the reported PONote line based on the state of the order, whether it has not transmitted, ammends,
			// is a change, or is a new order
		if( !po.isSell() && po.getAction() == 1 && data.getManufacturer() != null && data.getManufacturer().agencyHoldsOnly() )
		{
			if( po.hasLotOrOverageLine() )
				throw new Exception( "Lot and overage lines not allowed on agency holds!" );
				
			doc.setData( "ReprintMessage", "Agency hold - do not send to manufacturer!" );
		}
		else if( po.isTransmitted() )
		{
			// On a transmitted order, action 4 prints no reprint message. Every other action
			// prints one unless data suppresses it, and a nonzero printed change count makes it a
			// revision.
			switch( po.getAction() )
			{
			case 4:
				break;
				
			default:
				if( data.suppressReprintMessage() == false )
				{
					if( po.getPrintedChangeCount() > 0 )
					{
						doc.setData( "ReprintMessage", "Revised order - do not duplicate" );
						doc.setData( "ReprintNote", "After " + po.getReleaseCount() + " releases and " + po.getPrintedChangeCount() + " changes" );
					}
					else
					{
						doc.setData( "ReprintMessage", "Existing order - do not duplicate" );
						doc.setData( "ReprintNote", "After " + po.getReleaseCount() + " releases and " + po.getPrintedChangeCount() + " changes" );
					}
				}									
				break;
			}
		}
		else if( data.suppressReprintMessage() == false )
		{
			// On an order not yet transmitted, action 3 is always a revision, while action 2
			// counts as one only after at least one printed change.
			if( po.getAction() == 3 ) 
			{
				doc.setData( "ReprintMessage", "Revised order - do not duplicate" );
				doc.setData( "ReprintNote", "After " + po.getReleaseCount() + " releases and " + po.getPrintedChangeCount() + " changes" );
			}
			else if( po.getPrintedChangeCount() > 0 && po.getAction() == 2 ) 
			{
				doc.setData( "ReprintMessage", "Revised order - do not duplicate" );
				doc.setData( "ReprintNote", "After " + po.getReleaseCount() + " releases and " + po.getPrintedChangeCount() + " changes" );
			}
		}
	
		// establish the correct changed on date
		Date date = null;
		// A transmitted order shows its transmit date as the change date, and any other order
		// shows the current database time.
		if( po.isTransmitted() )
			date = po.getTransmitDate();
		else
			date = DBObject.getDBTime( conn );
			 
		doc.setData( "ChangeDate", styles.DFormat( date ) );	
		doc.setData( "PODate", styles.DFormat( po.getEntryDate() ) );
		// ImmediateRelease is set only when both dates are null. Otherwise both date fields are
		// set, even if one of them is null.
		if( po.getRequiredOnSite() == null && po.getDoNotShipBefore() == null )
			doc.setData( "ImmediateRelease", "Y" );
		else
		{
			doc.setData( "RequiredOnSite", styles.DFormat( po.getRequiredOnSite() ) );
			doc.setData( "DoNotShipBefore", styles.DFormat( po.getDoNotShipBefore() ) );
		}
		
		if( data.getManufacturer() == null || !data.getManufacturer().isDontShowEarnings() )
		{
			doc.setData( "AgencyTotalCommission", styles.CFormat( po.getAgencyTotalCommission() ) );
			doc.setData( "AgencyTotalMarkup", styles.CFormat( po.getAgencyTotalMarkup() ) );
			doc.setData( "TotalOverage",styles.CFormat( po.getTotalOverage()));
			doc.setData( "AgencyTotalOverage", styles.CFormat( po.getAgencyTotalOverage() ) );
			doc.setData( "TotalMFGPrice", styles.CFormat( po.getTotalVendorPrice() ) );
	
			BigDecimal bdTotalEarnings = null;
			if( po.getAgencyTotalCommission() != null && po.getAgencyTotalOverage() != null )
			{
				// Agency earnings are agency commission plus agency overage plus total markup, for
				// example 100 + 20 + 5 = 125. Only the first two are checked for null.
				bdTotalEarnings = po.getAgencyTotalCommission().add( po.getAgencyTotalOverage() ).add( po.getTotalMarkup() );
			
				BigDecimal bdTotalEarnings10 = BDMath.add( po.getTotalCommission( 10 ).multiply( po.getAgencyCommissionPercentage() ).multiply( Constants.bdP100 ), po.getTotalOverageSplit( 10 ).multiply( po.getAgencyOveragePercentage() ).multiply( Constants.bdP100 ) );
			
				doc.setData( "TotalEarnings", styles.CFormat( po.getTotalEarnings() ) );
				doc.setData( "AgencyTotalEarnings", styles.CFormat( bdTotalEarnings ) );
				// percentage of MFG level earnings
				doc.setData( "AgencyTotalEarningsPercent", styles.P2Format( bdTotalEarnings10, po.getTotalVendorPrice() ) );			
			}
		}
		
		// force "now" into every document
		doc.setData( "today", styles.DFormat( DBObject.getDBTime( null ) ) );
		doc.setData( "today_now", styles.DFormatTime( DBObject.getDBTime( null ) ) );	
		doc.setData( "po", po );			
			
			
		// This is the distributor data
		doc.setData( "Customer", CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, po.getDistributorID() ) );
		if( data.isOfficeCopy() )
			doc.setData( "InternalNotes", po.getInternalNotes() );
		doc.setData( "BillName", po.getBillName() );
		doc.setData( "BillLine1", po.getBillLine1() );
		doc.setData( "BillLine2", po.getBillLine2() );
		doc.setData( "BillCity", po.getBillCity() );
		doc.setData( "BillState", po.getBillState() );
		doc.setData( "BillZip", po.getBillZip() );
		doc.setData( "BillCounty", po.getBillCounty() );	
		doc.setData( "BillCountry", po.getBillCountry() );
		doc.setData( "SoldName", po.getSoldName() );
		doc.setData( "SoldLine1", po.getSoldLine1() );
		doc.setData( "SoldLine2", po.getSoldLine2() );
		doc.setData( "SoldCity", po.getSoldCity() );
		doc.setData( "SoldState", po.getSoldState() );	
		doc.setData( "SoldZip", po.getSoldZip() );	
		doc.setData( "SoldCounty", po.getSoldCounty() );		
		doc.setData( "SoldCountry", po.getSoldCountry() );
		doc.setData( "ShipName", po.getShipName() );
		doc.setData( "ShipLine1", po.getShipLine1() );
		doc.setData( "ShipLine2", po.getShipLine2() );
		doc.setData( "ShipCity", po.getShipCity() );
		doc.setData( "ShipState", po.getShipState() );
		doc.setData( "ShipZip", po .getShipZip() );
		doc.setData( "ShipCounty", po.getShipCounty() );
		doc.setData( "ShipCountry", po.getShipCountry() );		
		doc.setData( "ShipCO", po.getShipCO() );
		

			// List the other agencies that share in this order, with their sales percentages,
			// and add each known representative to the document
		CHSC_PO_COMMISSIONOPPORTUNITY[] opps = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities( conn, po.getDBID(), po.getPOID() );
		String str = null;
		for( CHSC_PO_COMMISSIONOPPORTUNITY opp : opps )
		{
			// Opportunities marked "Y" for this agency and those with a blank other agency are
			// left out. Each rep gets its own key, Representative_ followed by the opportunity ID,
			// so several reps can appear on one document.
			if( opp.getThisAgency() == null || !opp.getThisAgency().equals( "Y" ) )
			{	
				if( !NString.isBlank( opp.getOtherAgency() ) )
				{
					// add the next line
					str = StringExtras.addWithComma( str, opp.getOtherAgency().trim() + " " + styles.PFormat100( opp.getSalesPercent() ) );
					
					// now, get the rep, plate info and add it to the document
					CHSC_REPRESENTATIVES rep = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative( context, opp.getOtherAgency() );
					if( rep != null )
					{
						String strRep = "Representative_" + opp.getOpportunityID();
						doc.setData( strRep, rep );
					}
				}
			}
		}
		
		
		// SplitThisAgency holds this agency's percentage and name,
		// SplitOtherAgncies lists the other agencies with their percentages
		if( po.getAgencySalesPercentage() != null && po.getAgencySalesPercentage().doubleValue() <100.0 )
		{
			doc.setData( "AgencySplitHeader", "Agency Splits" );
			if( po.getAgencySalesPercentage() != null && po.getAgencySalesPercentage().doubleValue() >0 )
				doc.setData( "SplitThisAgency", styles.PFormat( po.getAgencySalesPercentage().doubleValue() / 100.0 ) + " " + DBLogin.getLicensedTo() );
			else
				doc.setData( "SplitThisAgency", "100%" );
			doc.setData( "SplitOtherAgncies", str );
		}
				

		// These checks are not exclusive, so the last true one wins: Partial over Release over
		// Hold.
		if( po.isHoldOrder( ) )	
			doc.setData( "MFGOrderState", "Hold" );
		if( po.isReleasedOrder() )	
			doc.setData( "MFGOrderState", "Release" );
		if( po.isPartialRelease() )	
			doc.setData( "MFGOrderState", "Partial" );		
						
			// add the POID and the DBID of this order to the document
		if( data.showLineUID() )
		{
			doc.setData( "LineUID_HDR", "L#" );
			doc.setData( "POID", po.getPOID() );
			doc.setData( "DBID", po.getDBID() );
		}

		
			// Print the Release and Change counts (the revision if internal)
		if( data.isInternalChangeOnly() )
		{
			// Internal change copies show the plain release count and the revision, so revision 3
			// prints as "(I) R3".
			doc.setData( "Release", "" + po.getReleaseCount() );
			doc.setData( "Change", "(I) R" + po.getRevision() );
		}
		else
		{
			doc.setData( "Release", "" + po.getPrintedReleaseCount() );
			doc.setData( "Change", "" + po.getPrintedChangeCount() );	
		}
		
		
		doc.setData( "Distributor", data.getDistributor() );
		doc.setData( "Manufacturer", data.getManufacturer() );

		
		// see if this manufacturer has a FAXNumber for the sales department, if so place it into the document
		if( data.getManufacturer() != null )
		{
			String strFAX = data.getManufacturer().getFAXNumber();
			String strPhone = data.getManufacturer().getPhoneNumber();
			String strEMail = null;
			
			String MFGAddress = null;
			// The address parts are joined as "line1 line2, city, state zip", and any part that is
			// null is skipped.
			if(MFGAddress == null){
				CHSC_MANUFACTURERS mfg = data.getManufacturer();
				if(mfg.getMailLine1() != null){
					MFGAddress = mfg.getMailLine1();
				}
				if(mfg.getMailLine2() != null){
					MFGAddress = MFGAddress + " " + mfg.getMailLine2();
				}
				if(mfg.getMailCity() != null){
					MFGAddress = MFGAddress + ", " + mfg.getMailCity();
				}
				if(mfg.getMailState() != null){
					MFGAddress = MFGAddress + ", " + mfg.getMailState();
				}
				if(mfg.getMailZip() != null){
					MFGAddress = MFGAddress + " " + mfg.getMailZip();
				}
			}
			doc.setData( "MFGAddress", MFGAddress );
			// On a distributor application the e-mail comes from a rep only when the manufacturer
			// workgroup maps to exactly one rep and that rep has exactly one contact. Zero or
			// several matches fall through to the next source.
			if( Specialization.getApplication().isDistributor() ){ // find the representative for this manufacturer and use its contact's e-mail
				CHSC_REPRESENTATIVEWORKGROUP[] rwgs = CHSC_REPRESENTATIVEWORKGROUP.getForManufacturerWorkgroup( conn, data.getManufacturer().getManufacturerID(), data.getPO().getCreateTerritoryID() );
				if( rwgs != null && rwgs.length == 1 )// - only when exactly one match is found
				{
					CHSC_REPRESENTATIVES rep = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentative( context, rwgs[ 0 ].getRepresentativeID() );
					if( rep != null )
					{	// the rep exists, now find the contacts of the rep
						CHSC_CONTACTS[] cnts = CHSC_CONTACTS_Factory.getInstance().getRepresentativeContacts( context, rwgs[ 0 ].getRepresentativeID() );
						if( cnts != null && cnts.length == 1 ) // only when the rep has exactly one contact
						{
							strEMail = cnts[0].getEMail();
						}
					}	
				}
			}
			// if we have still not found an e-mail address, and this manufacurer has a designated CSR verse the typical contact then
			// try using this.
			if( NString.isBlank( strEMail ) && data.getManufacturer().getCSRContactID() != 0 )
			{
				//	Get the MFG and the CSR Contact	
				CHSC_MANUFACTURERS mfg = data.getManufacturer();
				CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact( context, mfg.getCSRContactDBID(), mfg.getCSRContactID() );
				// the CSR contact is only used if it belongs to this manufacturer
				if( cnt != null && NString.equals( cnt.getManufacturerID(), mfg.getManufacturerID() ) ){
					//We are going to grab the CSR Contact's EMail respectively
					String strC_EMail = cnt.getEMail();
					if( !NString.isBlank( strC_EMail ) ) //If not blank use it.
						strEMail = strC_EMail;//assign the CSR email value to the required String
				}
			}
			// Oh well, try just the email listed as the contact
			if( NString.isBlank( strEMail ) )
				strEMail = data.getManufacturer().getEMail();
	
			doc.setData( "FAXTO", strFAX );
			doc.setData( "PHONETO", strPhone );
			doc.setData( "EMAILTO", strEMail );
			
			// Each part that is not blank adds a label, the value and four spaces, for example
			// "Fax To: <fax>    email: <mail>    ". With nothing to show, the field is an empty
			// string.
			String strSendTo = "";
			if( !NString.isBlank( strFAX ) )
				strSendTo = "Fax To: " + strFAX + "    ";
			if( !NString.isBlank( strPhone ) )
				strSendTo += "phone: " + strPhone + "    ";
			if( !NString.isBlank( strEMail ) )
				strSendTo += "email: " + strEMail + "    ";
			doc.setData( "SENDTO", strSendTo );
		}


		
		doc.setData( "user", data.getUser() );
		doc.setData( "territory",data.getTerritory() );
		doc.setData( "CSR", data.getCSR() );
		doc.setData( "Quoter", data.getQuoter() );
		doc.setData( "Reps", data.getReps() );
		// Specifiers are printed unless the global preference NO_SPECIFIERS_ON_PRINT is set to a
		// value other than "N", and the preference defaults to "N".
		if( context.getGlobalPreferences( null ).get( "NO_SPECIFIERS_ON_PRINT", "N" ).equals( "N" ) )
			doc.setData( "Specifiers", data.getSpecifiers() );
		
		// COLLECT takes precedence over allowed, and prepaid is the fallback.
		if( data.isFreightCollect() )		// COLLECT
			doc.setData( "FreightTerms", "COLLECT" );
		else if( data.isFreightAllowed() )	// ALLOWED without notation of a freight amount
			doc.setData( "FreightTerms", "Freight Allowed" );			
		else			// Prepaid
			doc.setData( "FreightTerms", "Freight Prepaid & Add" );

	
			// Use the territory marks, or else the buy/sell company data
		if( bUseTerritoryMarks && ( !po.isBuy() || data.getManufacturer() == null || !data.getManufacturer().isResaleOnly() ) )
		{
			CHSC_TERRITORY territory = data.getTerritory();
			if( territory != null )
			{
				doc.setData( "SmallImage", territory.getOutputFooter() );
				doc.setData( "LargeImage", territory.getOutputHeader() );
				
				doc.setData( "MailName", territory.getMailName() );
				doc.setData( "MailLine1", territory.getMailLine1() );
				doc.setData( "MailLine2", territory.getMailLine2() );
				doc.setData( "MailCity", territory.getMailCity() );
				doc.setData( "MailState", territory.getMailState() );
				doc.setData( "MailZip", territory.getMailZip() );
				doc.setData( "MailCountry", territory.getMailCountry() );
				doc.setData( "MailCounty", territory.getMailCounty() );
				doc.setData( "SubmittalTag", territory.getSubmittalTag() );
				
				doc.setData( "OrderTerms", territory.getOrderTerms() );
				doc.setData( "PhoneNumber", territory.getPhoneNumber() );
				doc.setData( "FAXNumber", territory.getFAXNumber() );
				doc.setData( "EMail", territory.getEMail() );
					
				doc.setData( "Workgroup", territory );
			}
		}
		else
		{
				// see if this buy/sell ID is one for which we have specific data
			CHSC_BUYSELL_COMPANY buy = CHSC_BUYSELL_COMPANY.getACompany( context, po.getBSID() );
			if( buy != null )
			{
				doc.setData( "SmallImage", buy.getLogo() );
				doc.setData( "LargeImage", buy.getLogo() );
				
				doc.setData( "MailName", buy.getCompanyName() );
				doc.setData( "MailLine1", buy.getBillLine1() );
				doc.setData( "MailLine2", buy.getBillLine2() );
				doc.setData( "MailCity", buy.getBillCity() );
				doc.setData( "MailState", buy.getBillState() );
				doc.setData( "MailZip", buy.getBillZip() );
				doc.setData( "MailCountry", buy.getBillCountry() );
				doc.setData( "MailCounty", buy.getBillCounty() );		
				doc.setData( "BuySellCompany", buy );
				
				if( po.isBuy() )
					doc.setData( "OrderTerms", data.getManufacturer() == null ? "" : data.getManufacturer().getCustomerCopyTerms() );
				else
					doc.setData( "OrderTerms", buy.getOrderTermText() );
				doc.setData( "PhoneNumber", buy.getPhoneNumber() );
				doc.setData( "FAXNumber", buy.getFAXNumber() );
				doc.setData( "EMail", buy.getEMail() );
									
				// Overhead and net earnings are derived from the order's total markup and total
				// sell price by the buy/sell company.
				NetEarnings ne = buy.getNetFromProfitSell( po.getTotalMarkup(), po.getTotalSellPrice() );
				doc.setData( "Overhead", styles.CFormat( ne.getOverhead() ) );
				doc.setData( "NetEarnings", styles.CFormat( ne.getNetProfit() ) );
			}
		}
		
		// Account terms are added after whatever OrderTerms the branch above set, separated by a
		// blank line, so this must run after that branch.
		if( po.isCommissioned() && acct != null && !NString.isBlank( acct.getTermText() ) )
		{
			String str1 = (String)doc.getData( "OrderTerms" );
			if( str1 == null ) str1 = "";
			else str1 += "\n\n";
			str1 += acct.getTermText();
			doc.setData( "OrderTerms", str1 );
		}
	
		
		
		if( po.isBuy() )
		{
			doc.setData( "TotalSellPrice", styles.CFormat( po.getTotalSellPrice() ) );	
			doc.setData( "AgencyTotals", "Agency Totals" );
			
			doc.setData( "TotalPrice", styles.CFormat( po.getTotalVendorPrice() ) );
			if( data.getManufacturer() != null && !data.getManufacturer().isDontShowEarnings() )
				doc.setData( "TotalCommission", styles.CFormat( po.getTotalCommission() ) );
		}
		else
		{
			doc.setData( "TotalSellPrice", styles.CFormat( po.getTotalSellPrice() ) );		
			doc.setData( "AgencyTotals", "Agency Totals" );
			
			doc.setData( "TotalPrice", styles.CFormat( po.getTotalPrice() ) );
			if( data.getManufacturer() != null && !data.getManufacturer().isDontShowEarnings() )
				doc.setData( "TotalCommission", styles.CFormat( po.getTotalCommission() ) );
		}
		
				
			// See if there are any keys associated with this PO, if so, place the into the common document area in a key/value pair
		CHSC_PO_ATTACHMENTS[] atts = CHSC_PO_ATTACHMENTS.getKeys( context, po.getDBID(), po.getPOID() );
		String strKeys = null;
		for( CHSC_PO_ATTACHMENTS att : atts )
		{
			// Each tag becomes its own field named KEY_ followed by the tag key.
			doc.setData( "KEY_" + att.getTagKey(), att.getTagValue() );
			if( strKeys == null )
				strKeys = att.getTagKey() + ": " + att.getTagValue();
			else
				strKeys += "    " + att.getTagKey() + ": " + att.getTagValue();
		}		
				
		
		// see if this manufacturer has a required document
		istad.chs.orders.Specialization.getManufacturerSpecialization( context, po.getManufacturerID() ).setMFGRequiredData( doc, po );			
	}	
	
	
	/** Build the standard table used for all BOM copies*/
	protected DynamicTable newStandardTable( boolean bChange )
	{
	DynamicTable dt;

		// A change table holds four sets of COLS = 51 columns: current at 0, OLD_ at 51, NC_ at
		// 102 and CHG_ at 153. The last set ends at 153 + 51 = 204, so the width must be at least
		// 204.
		if( bChange ) dt = new DynamicTable( 206 );	// room for the current, OLD_, NC_ and CHG_ column sets
		else dt = new DynamicTable( COLS );
		
		dt.setHeader( COL_Quantity, "Quantity" );
		dt.setHeader( COL_UnitQuantity, "UQ" );
		dt.setHeader( COL_Type, "Type" );
		dt.setHeader( COL_Line, "line" );
		dt.setHeader( COL_Part, "Part" );
		dt.setHeader( COL_MFGPart, "MFGPart" );
		dt.setHeader( COL_LineUID, "LineUID" );
		dt.setHeader( COL_PartMFN, "PartMFN" );
		dt.setHeader( COL_Description, "Description" );
		dt.setHeader( COL_QTY_FINISH, "Finish" );
		dt.setHeader( COL_QTY_VOLT, "Voltage" );
		dt.setHeader( COL_PriceCode, "PriceCode" );
		dt.setHeader( COL_Price, "Price" );
		dt.setHeader( COL_ExtendedPrice, "ExtendedPrice" );
		dt.setHeader( COL_CommissionPercent, "CommissionPercent" );
		dt.setHeader( COL_CommDollars, "CommDollars" );
		dt.setHeader( COL_Overage, "Overage" );
		dt.setHeader( COL_LineMarker, "LineMarker" );
		dt.setHeader( COL_DueAgency, "DueAgency" );
		dt.setHeader( COL_GrossCommissionPercent, "GrossCommissionPercent" );
		dt.setHeader( COL_LineNote, "LineNote" );
		dt.setHeader( COL_HoldQuantity, "HoldQuantity" );
		dt.setHeader( COL_ReleaseQuantity, "ReleaseQuantity" );
		dt.setHeader( COL_ReleaseHold, "ReleaseHold" );
		dt.setHeader( COL_PreviouslyRelease, "PreviouslyRelease" );
		dt.setHeader( COL_ReleaseNow, "ReleaseNow" );
		dt.setHeader( COL_Cost, "Cost" );
		dt.setHeader( COL_TotalNetPrice, "TotalNetPrice" );
		dt.setHeader( COL_TotalSellPrice, "LineTotalSellPrice" );
		dt.setHeader( COL_MFG, "MFG" );
		dt.setHeader( COL_NetPrice, "NetPrice" );
		dt.setHeader( COL_ExtendedNetPrice, "ExtendedNetPrice" );
		dt.setHeader( COL_SellPrice, "SellPrice" );
		dt.setHeader( COL_OverSplit, "OverSplit" );
		dt.setHeader( COL_Markup, "Markup" );
		dt.setHeader( COL_TotalMarkup, "TotalMarkup" );
		dt.setHeader( COL_HoldMarker, "HoldMarker" );
		dt.setHeader( COL_HoldNetPrice, "HoldNetPrice" );
		dt.setHeader( COL_HoldCommDollars, "HoldCommDollars" );
		dt.setHeader( COL_HoldOverSplit, "HoldOverSplit" );
		dt.setHeader( COL_HoldMarkup, "HoldMarkup" );
		dt.setHeader( COL_HoldSellPrice, "HoldSellPrice" );
		dt.setHeader( COL_RelMarker, "RelMarker" );
		dt.setHeader( COL_RelNetPrice, "RelNetPrice" );
		dt.setHeader( COL_RelCommDollars, "RelCommDollars" );
		dt.setHeader( COL_RelOverSplit, "RelOverSplit" );
		dt.setHeader( COL_RelMarkup, "RelMarkup" );
		dt.setHeader( COL_RelSellPrice, "RelSellPrice" );
		
		
		// add the changed columns
		if( bChange )
		{
			dt.setHeader( COL_DeltaQuantity, "DeltaQuantity" );	// "Change in Quantity" 
			dt.setHeader( COL_DeltaExtended, "DeltaExtended" );	// "Change in Extended" 
			
			dt.setHeader( OLD_COLS + COL_Quantity, "OLD_Quantity" );
			dt.setHeader( OLD_COLS + COL_Type, "OLD_Type" );
			dt.setHeader( OLD_COLS + COL_Line, "OLD_line" );
			dt.setHeader( OLD_COLS + COL_Part, "OLD_Part" );
			dt.setHeader( OLD_COLS + COL_MFGPart, "OLD_MFGPart" );
			dt.setHeader( OLD_COLS + COL_LineUID, "OLD_LineUID" );
			dt.setHeader( OLD_COLS + COL_PartMFN, "OLD_PartMFN" );
			dt.setHeader( OLD_COLS + COL_Description, "OLD_Description" );
			dt.setHeader( OLD_COLS + COL_QTY_FINISH, "OLD_Finish" );
			dt.setHeader( OLD_COLS + COL_QTY_VOLT, "OLD_Voltage" );
			dt.setHeader( OLD_COLS + COL_PriceCode, "OLD_PriceCode" );
			dt.setHeader( OLD_COLS + COL_Price, "OLD_Price" );
			dt.setHeader( OLD_COLS + COL_ExtendedPrice, "OLD_ExtendedPrice" );
			dt.setHeader( OLD_COLS + COL_CommissionPercent, "OLD_CommissionPercent" );
			dt.setHeader( OLD_COLS + COL_CommDollars, "OLD_CommDollars" );
			dt.setHeader( OLD_COLS + COL_NetPrice, "OLD_NetPrice" );
			dt.setHeader( OLD_COLS + COL_Overage, "OLD_Overage" );
			dt.setHeader( OLD_COLS + COL_DueAgency, "OLD_DueAgency" );
			dt.setHeader( OLD_COLS + COL_GrossCommissionPercent, "OLD_GrossCommissionPercent" );
			dt.setHeader( OLD_COLS + COL_LineNote, "OLD_LineNote" );
			dt.setHeader( OLD_COLS + COL_HoldQuantity, "OLD_HoldQuantity" );
			dt.setHeader( OLD_COLS + COL_ReleaseQuantity, "OLD_ReleaseQuantity" );
			dt.setHeader( OLD_COLS + COL_ReleaseHold, "OLD_ReleaseHold" );
			dt.setHeader( OLD_COLS + COL_PreviouslyRelease, "OLD_PreviouslyRelease" );
			dt.setHeader( OLD_COLS + COL_ReleaseNow, "OLD_ReleaseNow" );
			dt.setHeader( OLD_COLS + COL_Cost, "OLD_Cost" );
	
		
			// columns whose value did not change
			dt.setHeader( NC_COLS + COL_Quantity, "NC_Quantity" );
			dt.setHeader( NC_COLS + COL_Type, "NC_Type" );
			dt.setHeader( NC_COLS + COL_Line, "NC_line" );
			dt.setHeader( NC_COLS + COL_Part, "NC_Part" );
			dt.setHeader( NC_COLS + COL_MFGPart, "NC_MFGPart" );
			dt.setHeader( NC_COLS + COL_LineUID, "NC_LineUID" );
			dt.setHeader( NC_COLS + COL_PartMFN, "NC_PartMFN" );
			dt.setHeader( NC_COLS + COL_Description, "NC_Description" );
			dt.setHeader( NC_COLS + COL_QTY_FINISH, "NC_Finish" );
			dt.setHeader( NC_COLS + COL_QTY_VOLT, "NC_Voltage" );
			dt.setHeader( NC_COLS + COL_PriceCode, "NC_PriceCode" );
			dt.setHeader( NC_COLS + COL_Price, "NC_Price" );
			dt.setHeader( NC_COLS + COL_ExtendedPrice, "NC_ExtendedPrice" );
			dt.setHeader( NC_COLS + COL_CommissionPercent, "NC_CommissionPercent" );
			dt.setHeader( NC_COLS + COL_CommDollars, "NC_CommDollars" );
			dt.setHeader( NC_COLS + COL_NetPrice, "NC_NetPrice" );
			dt.setHeader( NC_COLS + COL_Overage, "NC_Overage" );
			dt.setHeader( NC_COLS + COL_DueAgency, "NC_DueAgency" );
			dt.setHeader( NC_COLS + COL_GrossCommissionPercent, "NC_GrossCommissionPercent" );
			dt.setHeader( NC_COLS + COL_LineNote, "NC_LineNote" );
			dt.setHeader( NC_COLS + COL_HoldQuantity, "NC_HoldQuantity" );
			dt.setHeader( NC_COLS + COL_ReleaseQuantity, "NC_ReleaseQuantity" );
			dt.setHeader( NC_COLS + COL_ReleaseHold, "NC_ReleaseHold" );
			dt.setHeader( NC_COLS + COL_PreviouslyRelease, "NC_PreviouslyRelease" );
			dt.setHeader( NC_COLS + COL_ReleaseNow, "NC_ReleaseNow" );
			dt.setHeader( NC_COLS + COL_Cost, "NC_Cost" );
		
			
			dt.setHeader( CHG_COLS + COL_Quantity, "CHG_Quantity" );
			dt.setHeader( CHG_COLS + COL_Type, "CHG_Type" );
			dt.setHeader( CHG_COLS + COL_Line, "CHG_line" );
			dt.setHeader( CHG_COLS + COL_Part, "CHG_Part" );
			dt.setHeader( CHG_COLS + COL_MFGPart, "CHG_MFGPart" );
			dt.setHeader( CHG_COLS + COL_LineUID, "CHG_LineUID" );
			dt.setHeader( CHG_COLS + COL_PartMFN, "CHG_PartMFN" );
			dt.setHeader( CHG_COLS + COL_Description, "CHG_Description" );
			dt.setHeader( CHG_COLS + COL_QTY_FINISH, "CHG_Finish" );
			dt.setHeader( CHG_COLS + COL_QTY_VOLT, "CHG_Voltage" );
			dt.setHeader( CHG_COLS + COL_PriceCode, "CHG_PriceCode" );
			dt.setHeader( CHG_COLS + COL_Price, "CHG_Price" );
			dt.setHeader( CHG_COLS + COL_ExtendedPrice, "CHG_ExtendedPrice" );
			dt.setHeader( CHG_COLS + COL_CommissionPercent, "CHG_CommissionPercent" );
			dt.setHeader( CHG_COLS + COL_CommDollars, "CHG_CommDollars" );
			dt.setHeader( CHG_COLS + COL_NetPrice, "CHG_NetPrice" );
			dt.setHeader( CHG_COLS + COL_Overage, "CHG_Overage" );
			dt.setHeader( CHG_COLS + COL_DueAgency, "CHG_DueAgency" );
			dt.setHeader( CHG_COLS + COL_GrossCommissionPercent, "CHG_GrossCommissionPercent" );
			dt.setHeader( CHG_COLS + COL_LineNote, "CHG_LineNote" );
			dt.setHeader( CHG_COLS + COL_HoldQuantity, "CHG_HoldQuantity" );
			dt.setHeader( CHG_COLS + COL_ReleaseQuantity, "CHG_ReleaseQuantity" );
			dt.setHeader( CHG_COLS + COL_ReleaseHold, "CHG_ReleaseHold" );
			dt.setHeader( CHG_COLS + COL_PreviouslyRelease, "CHG_PreviouslyRelease" );
			dt.setHeader( CHG_COLS + COL_ReleaseNow, "CHG_ReleaseNow" );
			dt.setHeader( CHG_COLS + COL_Cost, "CHG_Cost" );
		}
	
		// Released quantity
		if( data.isHoldOrder() ) dt.setData( "ReleaseHoldHDR", "Hold" );
		else if( data.isPartilsRelease() ) dt.setData( "ReleaseHoldHDR", "Rel/Hold" );
		else if( data.isReleasedOrder() ) dt.setData( "ReleaseHoldHDR", "Rel/Hold" );	
		
		return( dt );
	}
	

	/**
	* Once the customer has created a vector with documents to print, now, the MFG document must be 
	* made ready
	*/
	protected void setupMFGDocument()
	{
			// if there is a resell po, use it.
		if( po.isSell() ) 
		{
			doc.setData( "PONumber", po.getResellPONumber() );
			doc.setData( "CustomerPONumber", po.getPONumber() );
		}
		else
			doc.setData( "PONumber", po.getPONumber() );
		
		// on a lot priced order, bill the lot net
		if( po.getLotPriceOrder() != null && po.getLotPriceOrder().equals( "Y" ) )
			doc.setData( "LotBill", "Bill Lot Net of " + doc.getData( "TOTALPRICE" ) );
		
		if( po.getShipTogether() != null && po.getShipTogether().equals( "Y" ) )
			doc.setData( "ShipTogether", "Please ship balance of order together." );
		
		// if it is an office copy, then watermark it
		if( data.isOfficeCopy() ) 
		{
			if( data.isOfficeCopy() && po.isTransmitted() )
				doc.setWatermark( "Office Copy" );
			else
				doc.setWatermark( "Pending" );
		}		
	}
	
	protected void standardCopy( DynamicTable dt, CHSC_POLINE line, CHSC_POLINE lineOld ) throws Exception
	{
		// Internal notes are left out of every distributor copy.
		if( ( line.isINote() && !data.isOfficeCopy() && data.isAudienceDistriburor() ) || 
				( line.isINote() && data.isAudienceDistriburor() ) ||
				( line.isINote() && data.isAudienceDistriburor() ))
			return;
		
		Object[] strs = dt.addRow();
		if( lineOld != null )
		{
			// For example, a line changed from 10 to 12 units gives nDelta = 2, and DeltaExtended
			// is the sell total for those 2 units only.
			int nDelta = line.getQuantity() - lineOld.getQuantity();
			dt.set( COL_DeltaQuantity, "" + nDelta );
			dt.set( COL_DeltaExtended, styles.CFormat( line.getTotalSellPriceForce( nDelta ) ) );
			
			// First, put this header
			standardCopy( dt, line, 0 );
			// Both calls write into strs, the row added above: current values at offset 0 and old
			// values at OLD_COLS. The loop below needs both sets present in that one row, so these
			// calls must stay before it.
			standardCopy( dt, lineOld, OLD_COLS );
			
			for( int nIndex = 0; nIndex < OLD_COLS; nIndex ++ )
			{
				// Each column of the first set is compared with its OLD_ twin in the same row. A
				// column empty in both is left unset, text that compares equal goes to the NC_
				// set, and any other case goes to the CHG_ set with the current value.
				if( strs[ nIndex ] == null && strs[ nIndex + OLD_COLS ] == null ) continue;
				
				if( strs[ nIndex ] == null && strs[ nIndex + OLD_COLS ] != null )
					strs[ nIndex + CHG_COLS ] = strs[ nIndex ];
				else if( strs[ nIndex ] != null && strs[ nIndex + OLD_COLS ] == null )
					strs[ nIndex + CHG_COLS ] = strs[ nIndex ];
				else if( StringExtras.isEqualNULL( strs[ nIndex ].toString(), strs[ nIndex + OLD_COLS ].toString() ) )
					strs[ nIndex + NC_COLS ] = strs[ nIndex ];
				else
					strs[ nIndex + CHG_COLS ] = strs[ nIndex ];
			}
		}
		else
			standardCopy( dt, line, 0 );
	}
	
	/** A copy layered on top of the Dynamic Table */
	protected void standardCopy( DynamicTable dt, CHSC_POLINE line, int nChange ) throws Exception
	{
	// Worked example: quantity 10, released 6, last release 4 gives nHold = 4 and nNow = 2.
	// nNowOrder is 2 during an agency release and 10 otherwise.
	int nHold = line.getQuantity() - line.getReleased();
	int nNow = line.getReleased() - line.getLastRelease();
	int nNowOrder = bAgencyRelease ? nNow : line.getQuantity();
	String strPrefix;

		switch( nChange )
		{
		case 0: // normal
			strPrefix = "";
			break;
			
		case OLD_COLS: // OLD
			strPrefix = "OLD_";
			break;
		
		case NC_COLS: // Not changed
			strPrefix = "NC_";
			break;

		case CHG_COLS: // Changed
			strPrefix = "CHG_";
			break;

		default:
			strPrefix = "";
			break;
		}

		// The column is looked up by header name, so the prefix picks the set. For example,
		// "OLD_line" is column 51 + 46 = 97, which exists only in a change table.
		dt.set( strPrefix + "line", line );
		
		if( line.isOverage() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "OVERAGE" );
		}
		else if( line.isNote() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "Note" );
		}
		else if( line.isINote() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "I Note" );
		}
		else if( line.isBlankLine() )	// if it is just Ship Never of a deleted line
		{
		}
		else if( line.isLot() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "LOT" );
			dt.set( COL_Type + nChange, line.getFixtureType() );	// must be the Brand ID when part of a lot
		}
		else if( line.isCharge() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "CHARGE" );
			dt.set( COL_Type + nChange, line.getFixtureType() );	// must be the Brand ID when part of a lot
		}
		else if( line.isFreight() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "Freight" );
		}
		else if( line.isMisc() )
		{
			dt.set( COL_Quantity, "" );
			dt.set( COL_UnitQuantity, "" );
			dt.set( COL_LineMarker, "MISC" );
		}
		else
		{
			// must be the Brand ID when part of a lot
			dt.set( COL_Type + nChange, line.getFixtureType() );	

			if( line.isRMA() )
			{
				dt.set( ( COL_Quantity + nChange ), styles.NFormat( line.getQuantity() ) );		// All previous
				dt.set( COL_UnitQuantity, line.getUnitQuantity() );
				dt.set( ( COL_HoldQuantity + nChange ), styles.NFormat( line.getQuantity() ) );	// All previous (No Hold)
				dt.set( ( COL_ReleaseQuantity + nChange ), styles.NFormat( line.getQuantity() ) );	// All relases
			}
			else if( line.isCancelled() || ( !po.isNewOrder() && nNowOrder == 0 && !bAgencyRelease ) ) // any cancel line, or any line with 0 shipment in a release
			{
				dt.set( ( COL_Quantity + nChange ), "Cancel" );
				dt.set( COL_UnitQuantity, "" );
				dt.set( ( COL_HoldQuantity + nChange ), "-" );	// Hold quantitu
				dt.set( ( COL_ReleaseQuantity + nChange ), "Cancel" );	
			}
			else	// if we have released something, add in the text for ship now, and the pre-released and the half way released
			{
				dt.set( ( COL_Quantity + nChange ), styles.NFormat( nNowOrder ) );		// normally, ShipNow
				dt.set( COL_UnitQuantity, line.getUnitQuantity() );
				dt.set( ( COL_HoldQuantity + nChange ), styles.NFormat( nHold ) );	// Hold quantitu
				dt.set( ( COL_ReleaseQuantity + nChange ), styles.NFormat( line.getReleased() ) );	
			}
			
			dt.set( ( COL_PreviouslyRelease + nChange ), styles.NFormat( line.getLastRelease() ) );	
			dt.set( ( COL_ReleaseNow + nChange ), styles.NFormat( nNow ) );	
						
				// If this is a Hold order, then the "Release/Hold" column should be just "Release"
				// If this is a Hold/Release order, and this is a Hold line, then put "Hold"
				// if this is a Hold/Release order and this is a Release line, put in each one on it's own line
			if( data.isHoldOrder() )
				dt.set( ( COL_ReleaseHold + nChange ), styles.NFormat( nHold ) );	
			else if( data.isPartilsRelease() )
				dt.set( ( COL_ReleaseHold + nChange ), line.getReleased() + " / " + styles.NFormat( nHold ) );	
			else if( data.isReleasedOrder() )
				dt.set( ( COL_ReleaseHold + nChange ), styles.NFormat( line.getReleased() ) );	
		}
		
		
		// If it is a non-notation, include the *internally tagged* line UID
		if( data.showLineUID() )
			dt.set( ( COL_LineUID + nChange ), "" + line.getLineUID() );

		// warehouse MFG part numbers can be combined
		Part part = getPart( line );
		if( NString.isBlank( line.getPartNumber() ) )
		{
			if( line.isLot() )
				dt.set( ( COL_Part + nChange ), "LOT" );
			else if( line.isOverage() )
				dt.set( ( COL_Part + nChange ), "OVERAGE" );
		}
		else	
		{
			dt.set( ( COL_Part + nChange ), line.getPartNumber() );
			if( part != null )
				dt.set( strPrefix + "MFGPart", part.getMFGPart() );
		}
		
			// data describing the part (warehouse MFGPart number for example)
		if( data.showWarehouseMFGPart() )
		{
			if( data.getManufacturer() != null && data.getManufacturer().getOrdersPartsListIDN( data.getContext(), po.getCreateTerritoryID() ) > 0 )
			{
				if( part != null && !StringExtras.isBlankNULL( part.getMFGPart() ) )
					dt.set( ( COL_Part + nChange ), line.getPartNumber() + "  [" + part.getMFGPart()+ "]" );
			}
		}
		
		
		dt.set( ( COL_Description + nChange ), line.getDescription() );

		// include this information on the MFG copies only
		if( data.showFinishVoltage() && !StringExtras.isBlankNULL( line.getFinish() ) )
			dt.set( ( COL_QTY_FINISH + nChange ), "Finish=" + line.getFinish() );
		if( data.showFinishVoltage() && !StringExtras.isBlankNULL( line.getVoltage() ) )
			dt.set( ( COL_QTY_VOLT + nChange ), "Voltage=" + line.getVoltage() );

		String strMFN = line.getPartNumber();
		if( data.showFinishVoltage() && !StringExtras.isBlankNULL( line.getFinish() ) )
			strMFN += " Finish=" + line.getFinish();
		if( data.showFinishVoltage() && !StringExtras.isBlankNULL( line.getVoltage() ) )
			strMFN += " Voltage=" + line.getVoltage();
		dt.set( ( COL_PartMFN + nChange ), strMFN );

		// price code from the MFG quote
		dt.set( ( COL_PriceCode + nChange ), line.getMFGQuote() );
		// Prices and commission are filled only for real lines, not blanks or notes. On
		// distributor copies they are also skipped when lot net is shown.
		if( !line.isBlankLine() && !line.isNote() && !line.isINote() &&
				(data.isAudienceManufacturer() || !data.showLotNet()) )	// don't do this for -- BLOCK NONE notes
		{
			if( data.isAudienceDistriburor() )
			{
				dt.set( ( COL_Price + nChange ), styles.CFormat( line.getSellPrice() ) );
		
				if( line.isCancelled() )
					dt.set( ( COL_ExtendedPrice + nChange ), "-" );
				else
					dt.set( ( COL_ExtendedPrice + nChange ), styles.CFormat( line.getTotalSellPrice() ) );

				dt.set( ( COL_DueAgency + nChange ), "" );
				dt.set( ( COL_GrossCommissionPercent + nChange ), "" );
			}
			else
			{
				dt.set( ( COL_Price + nChange ), styles.CFormat( line.getVendorPrice() ) );
				if( line.isRMA() )
				{
					if( line.getNetPrice() == null )
						dt.set( ( COL_ExtendedPrice + nChange ), "-" );
					else
						dt.set( ( COL_ExtendedPrice + nChange ), styles.CFormat( line.getTotalNetPriceForce( nNowOrder ) ) );
				}
				else if( line.isCancelled() )
					dt.set( ( COL_ExtendedPrice + nChange ), "-" );
				else
					dt.set( ( COL_ExtendedPrice + nChange ), styles.CFormat( line.getTotalVendorPriceForce( nNowOrder ) ) );
					
				// applied even if "dont show earnings" because I need to know what we should get
				dt.set( ( COL_DueAgency + nChange ), styles.CFormat( line.getTotalEarningsForce( nNowOrder ) ) );

				// The ratio applies to the whole quantity, which is posted to the order
				if( line.isChange() )
					dt.set( ( COL_GrossCommissionPercent + nChange ), styles.P2Format( line.getTotalEarningsForce( line.getQuantity() ), line.getTotalVendorPrice() ) );
				else
					dt.set( ( COL_GrossCommissionPercent + nChange ), styles.P2Format( line.getTotalEarnings(), line.getTotalVendorPrice() ) );
			}
			dt.set( ( COL_CommissionPercent + nChange ), line.getCommissionWithPD() );	
			dt.set( ( COL_CommDollars + nChange ), styles.CFormat( line.getTotalCommissionForce( nNowOrder ) ) );
			// Sell orders always show "$0.00" overage.
			if( !po.isSell() )
				dt.set( ( COL_Overage + nChange ),styles.CFormat( line.getTotalOverageForce( nNowOrder ) ));
			else
				dt.set( ( COL_Overage + nChange ), "$0.00" );
		}
		
		// Cost is shown only on office copies for distributors of sell orders, and is blank
		// everywhere else.
		if( data.isOfficeCopy() && data.isAudienceDistriburor() && po.isSell() )
			dt.set( ( COL_Cost + nChange ),styles.CFormat( line.getVendorPrice() ) );
		else
			dt.set( ( COL_Cost + nChange ), "" );
		
		
		String strMFG = line.getManufacturerID();
		CHSC_MANUFACTURERS mfgL = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer( data.getContext(), strMFG );
		if( mfgL != null )
		{
			strMFG = mfgL.getDisplayID();
			if( mfgL.isCombineBrands() )
			{
				// This reads back the Part text already written to this row, including any
				// "[MFGPart]" suffix. It must therefore stay after the part number steps above,
				// and it adds the display ID and three spaces in front.
				String strPN = (String)dt.getCurrentRow()[ COL_Part + nChange ];
				dt.set( ( COL_Part + nChange ), strMFG + "   " + strPN );
			}			
		}
		
		dt.set( ( COL_MFG + nChange ), strMFG );
		dt.set( ( COL_NetPrice + nChange ), styles.CFormat( line.getNetPrice() ) );
		dt.set( ( COL_TotalNetPrice + nChange ), styles.CFormat( line.getTotalNetPrice() ) );
		dt.set( ( COL_TotalSellPrice + nChange ),styles.CFormat( line.getTotalSellPrice() ) );


		// Include the hold anc the change data if it exists
		if( data.isOfficeCopy() && po.isSell() )
		{
			dt.set( COL_TotalMarkup, styles.CFormat( line.getTotalMarkup() ) );
			
			// Worked example: quantity 10 with 6 released prints hold values for 4 units and
			// released values for 6. A fully released line gets neither.
			if( line.getReleased() < line.getQuantity() )
			{
				BigDecimal bdHold = new BigDecimal( line.getQuantity() - line.getReleased() );
				dt.set( COL_HoldMarker, "H" );
				dt.set( COL_HoldNetPrice, styles.CFormat( BDMath.multiply( line.getNetPrice(), bdHold ) ) );
				dt.set( COL_HoldCommDollars, styles.CFormat( BDMath.multiply( line.getCommissionDollars(), bdHold ) ) );
				dt.set( COL_HoldOverSplit, styles.CFormat( BDMath.multiply( line.getTotalOverageSplit(), bdHold ) ) ); 
				dt.set( COL_HoldMarkup, styles.CFormat( BDMath.multiply( line.getMarkup(), bdHold ) ) ); 
				dt.set( COL_HoldSellPrice, styles.CFormat( BDMath.multiply( line.getSellPrice(), bdHold ) ) );
				
				BigDecimal bdReleased = new BigDecimal( line.getReleased() );
				dt.set( COL_RelMarker, "R" );
				dt.set( COL_RelNetPrice, styles.CFormat( BDMath.multiply( line.getNetPrice(), bdReleased ) ) );
				dt.set( COL_RelCommDollars, styles.CFormat( BDMath.multiply( line.getCommissionDollars(), bdReleased ) ) );
				dt.set( COL_RelOverSplit, styles.CFormat( BDMath.multiply( line.getTotalOverageSplit(), bdReleased ) ) ); 
				dt.set( COL_RelMarkup, styles.CFormat( BDMath.multiply( line.getMarkup(), bdReleased ) ) ); 
				dt.set( COL_RelSellPrice, styles.CFormat( BDMath.multiply( line.getSellPrice(), bdReleased ) ) );				
			}
		}		
			
		if( line.getNetPrice() != null )
		{
			// This uses the full line quantity, not nNowOrder, so a net price of 12.50 on 4 units
			// prints 50.00.
			dt.set( ( COL_ExtendedNetPrice + nChange ), styles.CFormat( BDMath.multiply( line.getNetPrice(), new BigDecimal( line.getQuantity() ) ) ) );
		}
		dt.set( ( COL_SellPrice + nChange ), styles.CFormat( line.getSellPrice() ) );
		dt.set( ( COL_OverSplit + nChange ), styles.PFormat100( line.getOveragePercent() ) );
		dt.set( ( COL_Markup + nChange ), styles.CFormat( line.getMarkup() ) );

		// No numbers on the following line items
		if( line.isFreight() || line.isMisc() )
		{
			dt.set( ( COL_Overage + nChange ), "" );
			dt.set( ( COL_OverSplit + nChange ), "" );
			dt.set( ( COL_CommissionPercent + nChange ), "" );
			dt.set( ( COL_CommDollars + nChange ), "" );
			dt.set( ( COL_DueAgency + nChange ), "" );
			dt.set( ( COL_GrossCommissionPercent + nChange ), "" );
			dt.set( ( COL_Markup + nChange ), "" );
		}
		
		if( data.isOfficeCopy() )
		{
		String strI = "";
		
			// Office copies join the line note, the internal note and the account, one per line.
			// For example, "Int: x\nAccount: y\n" when only those two are set.
			if( !NString.isBlank( line.getLineNote() ) )
				strI += line.getLineNote() + "\n";
			if( !NString.isBlank( line.getLineINote() ) )
				strI += "Int: " + line.getLineINote() + "\n";
			if( !NString.isBlank( line.getAccountID() ) )
				strI += "Account: " + line.getAccountID() + "\n";

			dt.set( ( COL_LineNote + nChange ), strI );
		}
		else
			dt.set( ( COL_LineNote + nChange ), line.getLineNote() );
	
		
		// If lotted, and not a sell order, and this is a line, remove the price actual price codes reported on the print
		if( NString.convertStringToBoolean( po.getLotPriceOrder() ) && line.isPart() && !po.isSell() &&
				data.getContext().getGlobalPreferences( null ).get( "PO_LOT_NO_UNITS", "N" ).equals( "Y" ) )
		{
			dt.set( ( COL_NetPrice + nChange ), "" );
			dt.set( ( COL_SellPrice + nChange ), "" );
			dt.set( ( COL_Price + nChange ), "" );
			dt.set( ( COL_ExtendedPrice + nChange ), "" );
			dt.set( ( COL_Overage + nChange ), "" );
			dt.set( ( COL_OverSplit + nChange ), "" );
			dt.set( ( COL_CommissionPercent + nChange ), "" );
			dt.set( ( COL_CommDollars + nChange ), "" );
			dt.set( ( COL_DueAgency + nChange ), "" );
			dt.set( ( COL_GrossCommissionPercent + nChange ), "" );
			dt.set( ( COL_Markup + nChange ), "" );
		}

		// The running agency release totals grow on every call, including the OLD_ call made for a
		// changed line, and only this method adds to them.
		if( bAgencyRelease )
		{
			bdARExtended = BDMath.add( bdARExtended, line.getTotalSellPriceForce( nNow ) );
			bdARCommission = BDMath.add( bdARCommission, line.getTotalCommissionForce( nNow ) );
			bdARTotalOverage = BDMath.add( bdARTotalOverage, line.getTotalOverageForce( nNow ) );
			bdARTotalOverageSplit = BDMath.add( bdARTotalOverageSplit, line.getTotalOverageSplitForce( nNow ) );
			bdARTotalDueAgency = BDMath.add( bdARTotalDueAgency, line.getTotalEarningsForce( nNow ) );	
		}
		
		// This runs after the freight/misc and lot blanking above. On a manufacturer copy it
		// writes "$0.00" into Overage whenever the line overage is null or zero, even where an
		// earlier step had blanked it.
		if( data.isAudienceManufacturer() && ( line.getOverage() == null || line.getOverage().doubleValue() == 0.0 ) )
		{
			dt.set( ( COL_Overage + nChange ), "$0.00" );
			dt.set( ( COL_OverSplit + nChange ), "" );
		}
				
		// If this is an MFG doc, and doe not show earnings, then blank it all out
		if( data.isAudienceManufacturer() && mfgL != null && mfgL.isDontShowEarnings() )
		{
			dt.set( ( COL_Overage + nChange ), "" );
			dt.set( ( COL_OverSplit + nChange ), "" );
			dt.set( ( COL_CommissionPercent + nChange ), "" );
			dt.set( ( COL_CommDollars + nChange ), "" );
			dt.set( ( COL_DueAgency + nChange ), "" );
			dt.set( ( COL_GrossCommissionPercent + nChange ), "" );
			dt.set( ( COL_Markup + nChange ), "" );
		}	
	}

	
	/** Copy the full BOM to the output document	*/
	protected void copyFullBOM( boolean bIncludeWarehouseItems ) throws Exception
	{
		copyBOM( bIncludeWarehouseItems, false );
	}
	
	/** Copy the BOM lines (or only the lines updated in the last revision) to the output document */
	protected void copyBOM( boolean bIncludeWarehouseItems, boolean bUpdatesOnly ) throws Exception
	{
		DynamicTable dt = newStandardTable( false );
		
		for( int nIndex = 0; nIndex < po.getRowCount(); nIndex ++ )
		{
			CHSC_POLINE line = po.getLine( nIndex );
			if( line.isBlank() )
				continue;
			
				// If this is a warehouse item, and we should suppress it
			if( !bIncludeWarehouseItems && line.getSourceHint() == 3 )
				continue;
			
			// if it is a new order, and the line is cancelled on the new order, then skip it
			if( line.isCancelled() && ( po.isNewOrder() || data.isAsNewOrder() ) )
				continue;
		
				// The customer never sees overage lines
			if( data.isAudienceDistriburor() && line.isOverage() )
				continue;
							
				// The customer does not see RMA lines once the order is transmitted
			if( data.isAudienceDistriburor() && line.isRMA() && po.isTransmitted() )	
				continue;
			
				// ignore any split lines (1.1) except if it is an RMA line
			if( line.isSplit() && !line.isRMA() ) 
				continue;
			
				// internal notes appear only on office copies of orders that have not been transmitted
			if( line.isINote() && !( data.isOfficeCopy() && !po.isTransmitted() ) )
				continue;
			
				// Distributors by default do not get to see ANY deposit line on ANY copy
				// When the aorkstation it turned into an office copy, then the lines are again visible and "working"
			if( data.isAudienceDistriburor() && line.isDeposit() && !data.isOfficeCopy() )
				continue;
			
				// Customers never see the lot line.  They see just the components
			if( data.isAudienceDistriburor() && line.isLot() )	
				continue;
			
				// do not show "file reference lines to the MFG
			if( data.isAudienceManufacturer() && line.getEntrySystem() != 1 && ( !po.isTransmitted() || !data.suppressReprintMessage() ) )
				continue;
			
				// MFGs do not get to see any RMA stuff unless this is the action done
			if( line.isRMA() && data.isAudienceManufacturer() && ( !data.isActionRMA() || po.isTransmitted() ) )
				continue;
			
			// Lines with action 1 are left out here and appear only as changes in
			// copyBOMDifferences.
			if( line.getLineAction() == 1 )	
				continue;
			
			if( !bUpdatesOnly )
				standardCopy( dt, line, null );
			else
			{
				// With bUpdatesOnly, only lines last updated in the data's last revision are
				// printed. On an untransmitted action 2 order, a line is also skipped when nothing
				// has been released since the last release.
				if( line.getLastUpdateRevision() != data.getLastRevision() )
					continue;
				if( po.isTransmitted() || po.getAction() != 2 || line.getLastRelease() != line.getReleased() )
					standardCopy( dt, line, null );
			}
		}
		
		doc.setData( "BOM", dt );
	}
	
	
	
	/** Use only the line updatesc eg, limit all line copies to just the updated lines */
	protected void copyBOMDifferences( boolean bIncludeWarehouseItems ) throws Exception
	{
		DynamicTable dtAdd = newStandardTable( false );
		DynamicTable dtChange = newStandardTable( true );	
		DynamicTable dtDelete = newStandardTable( false );
			
		HashSet hs = new HashSet();
		for( int nIndex = 0; nIndex < po.getRowCount(); nIndex ++ )
		{
			CHSC_POLINE line = po.getLine( nIndex );

				// if this line is empty and it is not a cancelled, or recently created line, then skip it
			if( line.isBlank() || ( line.getQuantity() <= 0 && line.getRevision() >= data.getLastRevision() ) )
				continue;
			
				// if the last update line was not on the desired change point, skip it
			if( line.getLastUpdateRevision() != data.getLastRevision() )
				continue;
				
				// if this is a warehouse item, and we should suppress it
			if( !bIncludeWarehouseItems && line.getSourceHint() == 3 )
				continue;
		
				// On a sell order, the Customer should never see Overage lines
			if( data.isAudienceDistriburor() && line.isOverage() )
				continue;
								
				// LOTs should not be seen by the customer, only the parts that they are made up of
			if( data.isAudienceDistriburor() && line.isLot() )
				continue;
								
				// Distributors by default do not get to see ANY deposit line on ANY copy
				// When the aorkstation it turned into an office copy, then the lines are again visible and "working"
			if( data.isAudienceDistriburor() && line.isDeposit() && !data.isOfficeCopy() )
				continue;
			
				// skip notes and internal notes
			if( line.isNote() || line.isINote() )
				continue;

					// ignore blank lines
			if( line.isBlankLine() )	
				continue;

				// RMA lines are not part of the distributor stuff, eg BOM and so
			if( data.isAudienceDistriburor() && line.isRMA() )
				continue;
	
				// Manufacturers do not see RMA lines on an RMA action
			if( line.isRMA() && data.isAudienceManufacturer() && ( data.isActionRMA() ) )
				continue;
			
			// Manufacturers are not shown lines with action 3.
			if( data.isAudienceManufacturer() && line.getLineAction() == 3 )
				continue;
						
			switch( line.getLineAction() )
			{
			default:
				// hs holds lines already reported as the target of a split. It only stops such a
				// line from also appearing as an add if the target comes after its split source in
				// row order.
				if( !hs.contains( line ) )
					standardCopy( dtAdd, line, null );
				break;

				// report the line as a change from this line to the line it was split into
			case 1:					
				// A line with action 1 is shown as a change from itself, as the old values, to the
				// line it was split into, as the current values. If that target is not found, the
				// line is left out.
				CHSC_POLINE lineNew = po.getLineByUID( line.getSplitLineUID() );
				if( lineNew != null )
				{
					standardCopy( dtChange, lineNew, line );
					hs.add( lineNew );
				}
				break;
			}
		}
		
		// Each table is published only when it has rows, so a template sees no BOMAdd, BOMChange
		// or BOMDelete key at all when there is nothing of that kind.
		if( dtAdd.getRowCount() > 0 )
			doc.setData( "BOMAdd", dtAdd );
		
		if( dtChange.getRowCount() > 0 )
			doc.setData( "BOMChange", dtChange );

		if( dtDelete.getRowCount() > 0 )
			doc.setData( "BOMDelete", dtDelete );
	}

	
	/** Add the image attachments and each page of the PDF attachments to the document */
	protected void addAttachments() throws Exception
	{
		IAttachment[] atts = data.getAttachments();
		if( atts != null )
		{
			Vector v = new Vector();
			// Attachments with no file name are skipped. When there are no attachments at all,
			// CustomerPO is not set.
			for( IAttachment att : atts )
			{
				if( att.getFileName() != null )
				{
					String strFile = att.getFileName().toUpperCase().trim();
					// Extensions are matched after upper-casing and trimming, so a name such as "
					// scan.Png " counts as an image. Files of other types are ignored.
					if( strFile.endsWith( ".JPG" ) || strFile.endsWith( ".JPEG" ) || strFile.endsWith( ".GIF" ) || strFile.endsWith( ".PNG" ) )
						v.addElement( att.getAttachment() );
	
					if( strFile.endsWith( ".PDF" ) )
					{
						// This local doc hides the field inside the PDF block. The setData call
						// below is outside that block and so uses the field.
						istad.util.pdf.Document doc = new istad.util.pdf.Document( att.getAttachment() );
						if( doc.getCatalog() != null )
						{
							OPage[] pgs = doc.getCatalog().getPages();
							for( OPage pg:pgs )
							{
								// Each PDF page is written to its own temporary PDF and read back
								// as bytes. The vector therefore holds one entry per image and one
								// per PDF page, in attachment order.
								File fileTemp = TempFile.createTempFile( "pdf", ".pdf" );							
								istad.util.pdf.Document docNew = new istad.util.pdf.Document();
								docNew.copy( pg );
								docNew.write( fileTemp );
								try( FileInputStream fis = new FileInputStream( fileTemp ) )
								{
									byte[] b = new byte[ fis.available() ];
									fis.read( b );
									v.addElement( b );
								}		
								fileTemp.delete();
							}
						}
					}
				}
			}
			doc.setData( "CustomerPO", v );
		}
	}
	

	/** If commissioned, then add local consignment shipping information to the notes	*/
	void addPickInformation()
	{
	String strWHSE;

		// Only commissioned orders get pick notes. Lines with zero or negative quantity are
		// skipped.
		if( data.getPO().isCommissioned() )
		{
			strWHSE = null;
			for( int nIndex = 0; nIndex < po.getRowCount(); nIndex ++ )
			{
			CHSC_POLINE line = po.getLine( nIndex );		
				if( line.isBlank() )
					continue;
				
				if( line.getQuantity() <= 0 )
					continue;
			
				// only report from local stock on new lines, or on recently updated amounts
				if( !data.isAsNewOrder() ) 
					if( line.getLastUpdateRevision() != data.getLastRevision() )
						continue;
				
					// all whse items added up individually
				if( line.getSourceHint() == 3 )
				{
					if( strWHSE == null ) strWHSE = "Shipped from local consignment: \n";
					// Each warehouse line adds an entry such as "   4      P1\n" under a single
					// heading.
					strWHSE += "   " + line.getQuantity() + "      " + line.getPartNumber() + "\n";
				}
			}
			
			if( strWHSE != null )
			{
				String str = (String)doc.getData( "PONotes" );
				if( str == null ) str = "";
				// The pick list is put in front of the existing PONotes, so this must run after
				// PONotes has been set.
				str = strWHSE + "\n\n" + str;
				doc.setData( "PONotes", str );
			}
		}
	}
	
	
	/**
	 * Returns null for blank lines and lines that are not parts. Otherwise the part is looked up
	 * with a no-wait, dirty-ok price list context.
	 */
	Part getPart( CHSC_POLINE line ) throws Exception
	{
	Part part = null;

		// obtain information about the part
		if( !line.isBlank() && line.isPart() )
		{
		PriceListContext plc = new PriceListContext(data.getContext());
			plc.setDBO(line);
			plc.setNoWaitDirtyOk();
			
			part = PriceList.getInstance().getPart(plc, line.getPartNumber() );
		}
		
		return( part );
	}	
	
}
