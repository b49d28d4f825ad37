/*
 * Builds an outbound X12 850 purchase order from a CHSC_PO and returns it as one enveloped EDI
 * string. marshal calls getDocument, which fills the header through headerRequiredMappings, adds
 * the item loops through addLines, and then adds the CTT total and SE trailer.
 * headerRequiredMappings in turn calls headerOptionalMappings and addSpecifiers. marshal then
 * wraps the finished document, with the manufacturer's agent number as sender and its EDI
 * interchange as receiver. Lines rejected by doSend are left out of the item loops and the line
 * count.
 */
package ingen.oasis.orders.share;

import ingen.oasis.core.exceptions.HardStop;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import norian.edi.documents.Array;
import norian.edi.documents.DocumentFactory;
import norian.edi.documents.EDIDocument;
import norian.edi.documents.IDocument;
import norian.edi.util.Envelope;

/**
 * Maps a CHSC_PO to a EDI 850 purchase order.
 */


public class EDIMapOut850
{

  //
  // Constructor
  //
  public EDIMapOut850()
  {
  }

  // *************************************************************
  // EntryPoint here
  // *************************************************************

  public boolean doSend( CHSC_POLINE line )
  {
    // Both addLines and its CTT line count rely on this filter, so a blank or cancelled line
    // produces no PO1 loop.
    if ( line.isBlank() || line.isCancelled() )
      return false;
    return true;
  }

  /**
   * Builds the full 850 through getDocument before anything else, so a HardStop raised during
   * mapping prevents any envelope from being produced.
   */
  public String marshal(UserContext uc, CHSC_PO app, boolean bIncludeEarnings, boolean bTest, Object oUser) throws Exception
  {

    // Get Document
    IDocument doc = getDocument( uc, app, bIncludeEarnings, oUser );

    // The same manufacturer record supplies the sender ID, the receiver ID and the prefix of the
    // control number.
    CHSC_MANUFACTURERS mfg  = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer( uc, app.getManufacturerID() );

    Date now = uc.getDBTime();
    // The pattern uses hh, which is the 12-hour hour. A database time of 14:05:09 therefore
    // formats as "020509", and agent "123" gives the control number "123020509".
    SimpleDateFormat sdfLongTime  = new SimpleDateFormat("hhmmss");
    String strCN  =  mfg.getAgentNumber() + sdfLongTime.format(now);

    String strSenderID  = mfg.getAgentNumber();
    String strReceiverID  = mfg.getEDIInterchange();
    // The delimiters are set on the Envelope class itself, not on an instance, and they must be in
    // place before wrapOne serialises the document.
    Envelope.setElementDelim('^');
    Envelope.setSegmentDelim('*');

    String strEDI  = Envelope.wrapOne( now, "ZZ", strSenderID, "ZZ", strReceiverID, strCN, "PO", true, doc );

    return strEDI;
  }


  /**
   * Adds the REF segment with qualifier AG only when the manufacturer has a non-blank agent
   * number. headerRequiredMappings calls it right after BEG, so this segment follows BEG.
   */
  public void headerOptionalMappings( UserContext uc, EDIDocument document, CHSC_PO app, boolean bIncludeEarnings, Object oUser ) throws Exception
  {

    // Get the manufacturer role
    CHSC_MANUFACTURERS mfg  = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer( uc, app.getManufacturerID() );
    if ( !StringExtras.isBlankNULL(mfg.getAgentNumber()) )
      document.setValues( "REF", new String[]{"AG", mfg.getAgentNumber()} );
  }



  /**
   * Writes every header segment in a fixed order: BEG, then the optional REF, PER, FOB, CSH, the
   * SAC loop, two N1 loops for bill-to and ship-to, and then N9 loops. It throws HardStop when the
   * ship-to address has three non-blank parts.
   */
  public void headerRequiredMappings( UserContext uc, EDIDocument document, CHSC_PO app, boolean bIncludeEarnings, Object oUser ) throws Exception
  {

    // Set M - Beginning Segment for PO (BEG)
    // 	- BEG01 - Transaction Set Purpose Code (00 - Original)
    //	- BEG02 - Purchase Order Type Code (NE - New Order)
    //	- BEG03 - Purchase Order Number(key)
    //	- BEG05 - Purchase Order Date(Format: CCYYMMDD)
    document.setValues( "BEG", new String[]{ "00", "NE", app.getPONumber(), "" + app.getReleaseCount(), document.DFormat( app.getEntryDate())});

    // Optional header segments
    headerOptionalMappings( uc, document, app, bIncludeEarnings, oUser );

    // O-- Administrative Communication Contact Segment (PER) for the user
    if ( !StringExtras.isBlankNULL(uc.getUser().getEMail()) && !StringExtras.isBlankNULL(uc.getUser().getPhoneNumber()) )
    {
      // The PER contact shape depends on what the user has. With both email and phone, it sends
      // the name plus TE and EM pairs. With only one of them, it sends the name plus that single
      // pair. With neither, no PER segment is written.
      document.setValues( "PER", new String[]{ "OC", uc.getUserName() , "TE", uc.getUser().getPhoneNumber(), "EM", uc.getUser().getEMail()});
    }
    else
    {
      if ( !StringExtras.isBlankNULL(uc.getUser().getEMail()) )
      {
        document.setValues( "PER", new String[]{"OC", uc.getUserName(), "EM", uc.getUser().getEMail()});
      }
      else
      {
        if ( !StringExtras.isBlankNULL(uc.getUser().getPhoneNumber()) )
        {
          document.setValues( "PER", new String[]{"OC", uc.getUserName(), "TE", uc.getUser().getPhoneNumber()});
        }
      }
    }

    // O-- Freight Segment (FOB)
    // 	- FOB01 - Free on Board (PP - Prepay , PC - Prepay and Add)
    document.setValues( "FOB", new String[]{ app.isFreightAllowed(uc)? "PP": "PC"});

    // O-- Ship Together Segment (CSH)
    if ( app.isShipTogether() )
      document.setValues( "CSH", new String[]{"SC"});

    // Special charges or allowance
    Array loopSAC = document.get( "SAC" );

    // Do not ship before date
    if ( app.getDoNotShipBefore() != null )
      loopSAC.setValues( "DTM", new String[]{"037", document.DFormat( app.getDoNotShipBefore())} );
    // Each date is formatted with DFormat and added only when it is non-null, so the SAC loop may
    // carry zero, one or two DTM segments.
    if ( app.getRequiredOnSite() != null )
      loopSAC.setValues( "DTM", new String[]{"106", document.DFormat( app.getRequiredOnSite())} );

    // TD5 is always written. The third element is the code that qualifyFreight derives from the
    // same freight type text.
    loopSAC.setValues( "TD5", new String[]{"91", app.getFreightType(), qualifyFreight(app.getFreightType())} );

    // Ship Mark
    if ( !StringExtras.isBlankNULL(app.getShipMark()) )
      loopSAC.setValues( "MAN", new String[]{"S", app.getShipMark()} );

    // Name loop
    Array loopName = document.get( "N1" );

    // Bill to
    loopName.setValues( "N1", new String[]{ "BT", app.getBillName(), "91", app.getAccountNumber()});
    // The bill-to lines fill the first N1 loop. The newLoop call below opens a second loop, so the
    // ship-to segments do not overwrite these.
    loopName.setValues( "N3", new String[]{ app.getBillLine1(), app.getBillLine2() } );
    loopName.setValues( "N4", new String[]{ app.getBillCity(), app.getBillState(), app.getBillZip(), app.getBillCountry() } );

    // Ship to
    loopName.newLoop();
    loopName.setValues( "N1", new String[]{"ST", app.getShipName()} );

    // Ship to address lines, at most two are allowed
    ArrayList<String> al = new ArrayList<String>();
    if ( !StringExtras.isBlankNULL(app.getShipCO()))
      al.add( app.getShipCO() );
    if ( !StringExtras.isBlankNULL(app.getShipLine1()))
      al.add( app.getShipLine1() );
    if ( !StringExtras.isBlankNULL(app.getShipLine2()))
      al.add( app.getShipLine2() );
    if ( al.isEmpty() )
    {
      al.add( "" );
      al.add( "" );
    }
    else if ( al.size() == 1 )
      al.add( "" );
    else if ( al.size() > 2 )
      throw new HardStop( "EDI transmission does not support a C/O and 2 lines of address. Combine C/O field with name or adjust street address lines." );

    // N3 is reached only when the list holds exactly two entries; three entries have already
    // thrown HardStop above.
    loopName.setValues( "N3", new String[] { al.get(0), al.get(1)} );
    loopName.setValues( "N4", new String[] { app.getShipCity(), app.getShipState(), app.getShipZip(), app.getShipCountry() } );

    Array loopN9 = document.get( "N9" );

    // Project
    if ( !StringExtras.isBlankNULL(app.getProject()))
    {
      // Each text block opens its own N9 loop, with an L1 reference label and its text in MTX.
      // Order of output: project, stamp, call ahead, remarks, specifiers, alternate address,
      // notes, shipping instructions.
      loopN9.newLoop();
      loopN9.setValues( "N9", new String[] {"L1", "PROJECT" });
      loopN9.setValues( "MTX", new String[] {"", app.getProject()} );
    }

    // Stamp
    if ( !StringExtras.isBlankNULL(app.getStamp()))
    {
      loopN9.newLoop();
      loopN9.setValues( "N9", new String[] {"L1", "STAMP" });
      loopN9.setValues( "MTX", new String[] {"", app.getStamp()} );
    }

    // Call ahead
    if ( !StringExtras.isBlankNULL(app.getShipCallAhead()))
    {
      loopN9.newLoop();
      loopN9.setValues( "N9", new String[] {"L1", "Call Ahead" });
      loopN9.setValues( "MTX", new String[] {"", app.getShipCallAhead()} );
    }

    // Remarks
    if ( !StringExtras.isBlankNULL(app.getRemarks()))
    {
      loopN9.newLoop();
      loopN9.setValues( "N9", new String[] {"L1", "REMARKS" });
      loopN9.setValues( "MTX", new String[] {"", app.getRemarks()} );
    }

    // Specifier
    addSpecifiers( uc, document, app, bIncludeEarnings, oUser, loopN9 );

    // Alternate address
    if ( !StringExtras.isBlankNULL(app.getAltWhenToUse()) )
    {
      // The alternate address is emitted only when a when-to-use text exists. It is spread across
      // separate N9 loops, one piece per loop, all labelled ALTERNATE ADDRESS.
      loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltWhenToUse()} );
      loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltName()} );
      if ( !StringExtras.isBlankNULL(app.getAltCO()) )
      {loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltCO()} );}
      if ( !StringExtras.isBlankNULL(app.getAltLine1()) )
      {loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltLine1()} );}
      if ( !StringExtras.isBlankNULL(app.getAltLine2()) )
      {loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltLine2()} );}
      // City, state and zip are joined with single spaces into one MTX line. This line is written
      // even when those parts are blank.
      loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltCity() + " " + app.getAltState() + " " + app.getAltZip()} );
      if ( !StringExtras.isBlankNULL(app.getAltCountry()))
      {loopN9.newLoop(); loopN9.setValues( "N9", new String[] {"L1", "ALTERNATE ADDRESS" }); loopN9.setValues( "MTX", new String[] {"", app.getAltCountry()} );}

    }

    // Notes
    if ( !StringExtras.isBlankNULL(app.getPONotes()))
    {
      // Notes are split on newline characters, and each non-blank line gets its own NOTES loop.
      // For example, "a\n\nb" yields two loops, one for "a" and one for "b".
      for ( String str : app.getPONotes().split("\n") )
      {
        if ( !StringExtras.isBlankNULL(str) )
        {
          loopN9.newLoop();
          loopN9.setValues( "N9", new String[] {"L1", "NOTES"} );
          loopN9.setValues( "MTX", new String[] {"", str} );
        }
      }
    }

    // Shipping Instructions
    if ( !StringExtras.isBlankNULL(app.getShippingInstructions()))
    {
      for ( String str : app.getShippingInstructions().split("\n") )
      {
        if ( !StringExtras.isBlankNULL(str) )
        {
          loopN9.newLoop();
          loopN9.setValues( "N9", new String[] {"L1", "SHIPPING INSTRUCTIONS"} );
          loopN9.setValues( "MTX", new String[] {"", str} );
        }
      }
    }

  }

  /**
   * Appends one N9 loop labelled SPECIFIER per qualifying PO contact, with the text in MSG rather
   * than MTX. It writes into the same loop array as the other header notes.
   */
  public void addSpecifiers( UserContext uc, EDIDocument document, CHSC_PO app, boolean bIncludeEarnings, Object oUser, Array loopN9) throws Exception
  {
    // Specifier
    CHSC_POCONTACT[] contacts = CHSC_POCONTACT.getPOContacts( uc.getAnyConnection(), app.getDBID(), app.getPOID() );
    String str = null;
    for ( int nIndex=0; nIndex < contacts.length; nIndex++ )
    {
      str = null;
      // A contact needs a non-blank free-form description to be considered at all, even when the
      // distributor name is what ends up being sent.
      if ( contacts[nIndex].getFreeFormDescription()== null || contacts[nIndex].getFreeFormDescription().trim().length()<=0 )
        continue;
      // Contacts are skipped when their role is null, is "Rep", or equals either configured
      // customer role. A null role must be checked first, because the later equals calls would
      // otherwise throw.
      if ( contacts[nIndex].getRole()== null )                                                            continue;
      if ( contacts[nIndex].getRole().equals("Rep") )                                                     continue;
      if ( contacts[nIndex].getRole().equals(Specialization.getApplication().getDirectCustomerConfigured(uc)) )     continue;
      if ( contacts[nIndex].getRole().equals(Specialization.getApplication().getIndirectCustomerConfigured(uc)) )   continue;

      // When the distributor lookup finds a record, its name takes precedence; otherwise the
      // contact's free-form description is used.
      CHSC_DISTRIBUTORS  dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( uc, contacts[nIndex].getDistributorID() );
      if ( dist != null )
      {
        str = dist.getDistributorName();
      }
      else
        str = contacts[nIndex].getFreeFormDescription();
      if ( !StringExtras.isBlankNULL(str))
      {
        loopN9.newLoop(); loopN9.setValues( "N9", new String[] { "L1", "SPECIFIER" }); loopN9.setValues( "MSG", new String[] { str }) ;
      }
    }

  }

  /**
   * The order matters. Header segments and lines must all be in place before CTT and SE are set,
   * because both values are computed from what the document already holds.
   */
  public IDocument getDocument( UserContext uc, CHSC_PO app, boolean bIncludeEarnings, Object oUser ) throws Exception
  {
    int nLines = 0;

    // Create Document
    IDocument doc = DocumentFactory.getInstance().newDocument( "850" );
    // The cast assumes the factory returns an EDIDocument for type "850". If it does not, this
    // line throws ClassCastException.
    EDIDocument document = (EDIDocument) doc;


    // Set required segments and elements
    headerRequiredMappings( uc, document, app, bIncludeEarnings, oUser );

    // Add Lines
    nLines = addLines( uc, document, app, bIncludeEarnings, oUser );

    // Set M - Transaction Totals Segment
    //	- CTT01 - Number of line items(key)
    document.setValues( "CTT", new String[]{ conv(nLines) });

    // Set M - Transaction Set Trailer Segment
    //  - SE01 - Number of segments between and including ST and SE.
    //  - SE02 - Must match ST02, used for control.
    document.setValues( "SE", new String[]{ conv(document.countSegments()+1), "0001" });

    return doc;
  }

  /**
   * Returns the number of lines that passed doSend. A loop is opened and counted for every such
   * line, but only part lines get PO1, MAN, PID and REF contents.
   */
  public int addLines( UserContext uc, EDIDocument document, CHSC_PO app, boolean bIncludeEarnings, Object oUser ) throws Exception
  {
    int nLines = 0;
    Array loopPO1 = null;
    CHSC_POLINE line;
    for ( int nIndex=0; nIndex < app.getRowCount(); nIndex++ )
    {
      line = app.getLine(nIndex);
      if ( !doSend(line) ) continue;

      // The first sent line uses the loop instance returned by get. Each later line calls newLoop,
      // so each line item stays in its own PO1 loop.
      if ( loopPO1 == null )
        loopPO1 = document.get( "PO1" );
      else
        loopPO1.newLoop();

      // Increment lines
      nLines++;

      // Part
      if ( line.isPart() )
      {
        Array loopPID = null;

        // Set O-- Baseline Item Data Segment (PO1)
        // 	- PO101 - Assigned identification (key)
        // 	- PO102 - Quantity ordered (key)
        //	- PO103 - Unit or basis for measurement code (key) (EA - each)
        //	- PO104 - Unit price (key)
        //	- PO105 - Basis of unit price (PE)
        //	- PO106/PO107 - Product identification qualifier (VC) and part number
        loopPO1.setValues( "PO1", new String[]
        { conv(line.getLineUID()), conv(line.getQuantity()), "EA", conv(line.getSellPrice()),
            "PE", "VC", line.getPartNumber().replace('*','?') });

        if ( !StringExtras.isBlankNULL(line.getFixtureType()))
          loopPO1.setValues( "MAN", new String[]{"L", line.getFixtureType()} );

        if ( !StringExtras.isBlankNULL( line.getDescription() ) )
        {
          // getPID reuses or extends the PID loop, so the description and the line note each get
          // their own PID loop under this PO1.
          loopPID = getPID(loopPO1, loopPID);
          loopPID.setValues( "PID", new String[] {"F", "", "", "", line.getDescription() } );
        }


        if ( !StringExtras.isBlankNULL(line.getLineNote()))
        {
          loopPID = getPID(loopPO1, loopPID);
          loopPID.setValues( "PID", new String[] { "F", "", "", "", line.getLineNote() } );
        }

        if ( !StringExtras.isBlankNULL(line.getMFGQuote()) )
        {
          loopPO1.setValues( "REF", new String[] { "PR", line.getMFGQuote()} );
        }

      }
    }
    return nLines;
  }


  /**
   * Maps free-text freight type to a one-letter code. The keywords are searched in the text
   * exactly as given, and the last match wins. For example, "GROUND AIR" returns "T", because
   * GROUND is checked after AIR. With no match the uppercased input is returned, and null returns
   * "".
   */
  public String qualifyFreight( String str )
  {
    String strRC = "";
    if ( str != null )
    {
      strRC = str.toUpperCase();

      if ( str.indexOf("AIR")>=0 )
        strRC = "A";

      if ( str.indexOf("WILL CALL")>=0 )
        strRC = "H";
      if ( str.indexOf("PICK UP")>=0 )
        strRC = "H";

      if ( str.indexOf("GROUND")>=0 )
        strRC = "T";
      if ( str.indexOf("BEST WAY")>=0 )
        strRC = "T";
    }
    return strRC;
  }


// ***********************************************************************
// ************** Frequently used methods ********************************
// ***********************************************************************

  /** Convert big dec to string.
   *
   * @param bd BigDecimal
   * @return String
   */
  public static String conv(BigDecimal bd)
  {
    // A null amount is sent as "0" rather than left empty.
    if ( bd == null )
      return "0";

    // This uses BigDecimal.toString, which can produce exponent notation. For example, new
    // BigDecimal("1E+3") yields "1E+3".
    return "" + bd;
  }

  /** Convert int to string.
   *
   * @param n int
   * @return String
   */
  public static String conv(int n)
  {
    return "" + n;
  }

  /** Create or add to PID before adding text.
   *
   * @param loopPO1 Array
   * @param loopPID Array
   * @return Array
   */
  public static Array getPID(Array loopPO1, Array loopPID)
  {
    // The first call fetches the PID loop from the current PO1 loop. Each later call opens a new
    // PID loop, so earlier text is not overwritten.
    if ( loopPID == null )
    {
      Object obj = loopPO1.get("PID");
      loopPID = (Array) obj;
    }
    else
      loopPID.newLoop();
    return loopPID;
  }



}
