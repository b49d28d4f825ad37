/*
 * Builds an outbound PO data-transfer object from a CHSC_PO and serialises it as XML inside an
 * OASIS wrapper with the database version and release. getDocument copies the identifiers, five
 * addresses, freight, project, and the sent part lines. It gathers stamp, remarks, qualifying
 * specifiers, notes and shipping instructions into one PO notes text. Earnings fields are copied
 * only when requested and the PO is commissioned.
 */
package ingen.oasis.orders.share;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.datatransfer.Address;
import istad.chs.datatransfer.PO;
import istad.chs.datatransfer.POLine;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.util.StringExtras;

import java.math.BigDecimal;

/**
 * Maps a CHSC_PO to a NOF out object.
 */


public class NOFMapOut
{

  //
  // Constructor
  //
  public NOFMapOut()
  {
  }

  // *************************************************************
  // EntryPoint here
  // *************************************************************

  public boolean doSend( CHSC_POLINE line )
  {
    if ( line.isBlank() || line.isCancelled() )
      return false;
    return true;
  }

  /**
   * The bIncludeEarnings flag matters twice: it controls which line fields getDocument fills, and
   * it is also passed to getXML.
   */
  public String marshal(UserContext uc, CHSC_PO app, boolean bIncludeEarnings, Object oUser)throws Exception{
    PO poDT = getDocument(uc, app, bIncludeEarnings, oUser);
    String strXML = poDT.getXML(bIncludeEarnings);
    strXML = "<OASIS>\n<VERSION>" + DBLogin.getVersion() + "</VERSION>\n<VERSION_RELEASE>" + DBLogin.getRelease() + "</VERSION_RELEASE>\n" + strXML + "\n</OASIS>\n";
    return strXML;
  }


  /**
   * This hook is called after the identifiers and entry date are set and before any addresses or
   * lines are added. As shown here, it adds nothing.
   */
  public void headerMappings(UserContext uc, PO poDT, CHSC_PO app, boolean bIncludeEarnings, Object oUser) throws Exception
  {


  }

  public PO getDocument( UserContext uc, CHSC_PO app, boolean bIncludeEarnings, Object oUser) throws Exception
  {
    PO poDT = new PO(uc);

    poDT.setPODBID(app.getDBID());
    poDT.setPOID(new BigDecimal(app.getPOID()));
    poDT.setEntryDate( app.getEntryDate());

    headerMappings( uc, poDT, app, bIncludeEarnings, oUser );

    // Territory
    Address addrTrty = Address.getAddress( CHSC_TERRITORY.getTerritory(uc, app.getCreateTerritoryID()));
    // The territory address is given role 5 before it is attached. The manufacturer address is
    // attached as returned by Address.getAddress.
    addrTrty.setRole(5);
    poDT.setAddress( addrTrty );

    // Manufacturer
    poDT.setAddress( Address.getAddress( CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(uc, app.getManufacturerID())));

    // address
    poDT.setAddress( Address.getAddress(uc, app, 3));
    // The three PO addresses are attached with the arguments 3, 2, then 1, in that order.
    poDT.setAddress( Address.getAddress(uc, app, 2));
    poDT.setAddress( Address.getAddress(uc, app, 1));

    // Freight
    poDT.setFreightAllowed(app.getFreightAllowed());

    // Project
    poDT.setProject(app.getProject());

    // Each non-blank part is added with a trailing newline in a fixed order: stamp, remarks,
    // specifiers, notes, then "Shipping Instructions: " plus its text. For example, only a stamp
    // "S" and remarks "R" give "S\nR\n".
    String strNotes = "";

    // Stamp
    if ( !StringExtras.isBlankNULL(app.getStamp()))
      strNotes += app.getStamp() + "\n";

    // Remarks
    if ( !StringExtras.isBlankNULL(app.getRemarks()))
      strNotes += app.getRemarks() + "\n";

    // Specifier
    CHSC_POCONTACT[] contacts = CHSC_POCONTACT.getPOContacts( uc.getAnyConnection(), app.getDBID(), app.getPOID() );
    String str = null;
    for ( int nIndex=0; nIndex < contacts.length; nIndex++ )
    {
      str = null;
      // The contact filter follows the same rules as EDIMapOut850.addSpecifiers. The difference is
      // that here each surviving name or description becomes one line of notes instead of an N9
      // loop.
      if ( contacts[nIndex].getFreeFormDescription()== null || contacts[nIndex].getFreeFormDescription().trim().length()<=0 )
        continue;
      if ( contacts[nIndex].getRole()== null )                                                            continue;
      if ( contacts[nIndex].getRole().equals("Rep") )                                                     continue;
      if ( contacts[nIndex].getRole().equals(Specialization.getApplication().getDirectCustomerConfigured(uc)) )     continue;
      if ( contacts[nIndex].getRole().equals(Specialization.getApplication().getIndirectCustomerConfigured(uc)) )   continue;

      CHSC_DISTRIBUTORS  dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( uc, contacts[nIndex].getDistributorID() );
      if ( dist != null )
      {
        str = dist.getDistributorName();
      }
      else
        str = contacts[nIndex].getFreeFormDescription();
      if ( !StringExtras.isBlankNULL(str))
      {
        strNotes += str + "\n";
      }
    }


    // Notes
    if ( !StringExtras.isBlankNULL(app.getPONotes()))
      strNotes += app.getPONotes() + "\n";

    // Shipping Instructions
    if ( !StringExtras.isBlankNULL(app.getShippingInstructions()))
      strNotes += "Shipping Instructions: " + app.getShippingInstructions() + "\n";

    CHSC_POLINE line;
    for ( int nIndex=0; nIndex < app.getRowCount(); nIndex++ )
    {
      line = app.getLine(nIndex);
      // Blank and cancelled lines are skipped, and so are non-part lines. Only lines that pass
      // both checks create a POLine.
      if ( !doSend(line) ) continue;

      // Part
      if ( line.isPart() )
      {
        POLine linePO = poDT.newLine( -1 );
        // The line UID becomes the agent line number. Pricing and commission fields stay unset
        // unless the earnings condition below holds.
        linePO.setAgentLineNumber( new BigDecimal(line.getLineUID()));
        linePO.setQuantity( line.getQuantity() );
        linePO.setReleased( line.getReleased());
        linePO.setFixtureType(line.getFixtureType());
        linePO.setPartNumber(line.getPartNumber());
        linePO.setDescription(line.getDescription());
        linePO.setLineNote(line.getLineNote());
        linePO.setMFGQuote(line.getMFGQuote());

        // Earnings are only sent when requested for a commissioned PO
        if ( bIncludeEarnings && app.isCommissioned() )
        {
          linePO.setNetPrice(line.getSellPrice());
          linePO.setOverage(line.getOverage());
          linePO.setOveragePercent(line.getOveragePercent());
          linePO.setCommission(line.getCommission());
          linePO.setCommissionPD(line.getCommissionPD());
        }
      }
    }
    // Notes are set once, after all lines are added. When nothing qualified, the value is an empty
    // string rather than null.
    poDT.setPONotes(strNotes);
    return poDT;
  }

}
