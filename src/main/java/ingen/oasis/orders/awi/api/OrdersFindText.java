package ingen.oasis.orders.awi.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.sql.Quote;
import norian.util.Internet;
import norian.util.NString;
import norian.util.Styles;

/**
 * Object that provides a list of Orders that match a specified criteria fragment.
 * The returned data provide the DBID and ID as well as a display of the Order 
 * PO Number, Project, Manufacturer, Customer, Total Price and Update Date.
 */
public class OrdersFindText implements IProcessAPI
{
	final static int DEFAULT_MAX_PACKET = 32;

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception 
	{
		UserContext context = ctx.getUserContext();
		Connection conn = context.getAnyConnection();
		Quote q = Quote.getInstance(conn);
		q.startLiguisticCompare(conn);
		
		String strFindText = jRequest.getStringForKey("FindText");
		strFindText = Internet.url_decode(strFindText);
		
		boolean bFindAll = true;
		String strFindAll = jRequest.getStringForKey("FindAll");
		
		// Only outside-sales agency users can be restricted. Everyone else keeps bFindAll true,
		// and FindAll is ignored for them.
		if(context.isAgencyUser() && context.getUser().isOutsideSales())
		{
			if(!context.hasAccess(8192, 16) ||
			   !context.isAgencyUser() || !context.getUser().isOutsideSales()) 
			{
				bFindAll = false;
				jRequest.set("HasFindAllAccess", false);
			} 
			else 
			{
				bFindAll = NString.convertStringToBoolean(strFindAll);
				jRequest.set("HasFindAllAccess", true);
			}
		}

		String strFindAllText = "";
		
		// Limits results to orders where the user is the CSR or holds a CHSC_POSPLIT row as
		// AccountID.
		if(!bFindAll) 
		{
			strFindAllText += " AND (po.CSRUSERID = " + q.quote(context.getUserID()) + " OR (SELECT COUNT(*) ";
			strFindAllText += " FROM CHSC_POSPLIT s ";
			strFindAllText += " WHERE s.DBID = po.DBID ";
			strFindAllText += " AND s.POID = po.POID ";
			strFindAllText += " AND s.AccountID = " + q.quote(context.getUserID()) + ") > 0)";
		}
		
		int nSkip = jRequest.getIntegerForKey("ContinueFrom");
		int nPacketSize = jRequest.getIntegerForKey("PacketSize");

		// A PacketSize below 1 falls back to the default of 32.
		if (nPacketSize < 1) 
		{
			nPacketSize = DEFAULT_MAX_PACKET;
		}

		//Now let the user enter normal * for wildcard if they want starts with or contains, no need for database specific % 
		String strFindTextNS = strFindText.replace((char)42,(char)37).replace((char)32,(char)37);
		// Char 32 is space, 37 is '%' and 42 is '*'. The LIKE pattern below uses strFindTextNS,
		// where asterisks and spaces become '%' and a trailing '%' is appended. For example, "ab cd" becomes
		// "ab%cd%", which matches a PROJECT or PONUMBER starting with "ab" and containing "cd"
		// later. Here strFindText only feeds the blank test.
		strFindText = strFindText.replace((char)42,(char)37);
		String strMatchText;
		
		if(!NString.isBlank(strFindText)) 
		{
			strMatchText = "(po.PROJECT " + q.getLIKE() + q.quote(strFindTextNS + "%") + " OR ";
			strMatchText += "po.PONUMBER " + q.getLIKE() + q.quote(strFindTextNS + "%") + ")";
		} 
		else 
		{
			strMatchText = " 1 = 1 ";
		}
		
		String strQuery = "SELECT DISTINCT po.DBID, po.POID, po.PONUMBER, po.PROJECT, po.MANUFACTURERID, po.DISTRIBUTORID, po.AGENCYTOTALPRICE, po.UPDATEDATE "
		                + " FROM CHSC_PO po WHERE " + strMatchText + strFindAllText + " ORDER BY po.UPDATEDATE DESC ";

		Statement stmt = conn.createStatement();

		try 
		{
			ResultSet rset = stmt.executeQuery(strQuery);

			try 
			{

				JArray jaListing = new JArray();
				jResponse.set("Listing", jaListing);

				// Rows up to ContinueFrom are skipped. Once the page holds PacketSize rows,
				// ContinueFrom is set to the number of rows read. With ContinueFrom 32 and
				// PacketSize 32, rows 33 to 64 are returned and ContinueFrom becomes 64. A page
				// that ends exactly on the last row still reports a ContinueFrom.
				int nEntry = 0;
				// stays -1 when all rows have been delivered
				jResponse.set("ContinueFrom", -1);

				while(rset.next()) 
				{
					nEntry++;

					if(nEntry > nSkip) 
					{
						JObject jItem = new JObject();
						jaListing.add(jItem);

						// The read order must match the SELECT column list.
						int nCol = 1;
						jItem.set("DBID", rset.getString(nCol++));
						jItem.set("ID", rset.getString(nCol++));
						jItem.set("PONumber", rset.getString(nCol++));
						jItem.set("Project", rset.getString(nCol++));
						String strMFG = rset.getString(nCol++);
						CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context,strMFG);
						if (mfg != null) 
						{
							jItem.set("MFG", mfg.getManufacturerName());
						} 
						else 
						{
							jItem.set("MFG", "");
						}
						String strDist = rset.getString(nCol++);
						CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context,strDist);
						if (dist != null) 
						{
							jItem.set("Customer", dist.getCompanyName());
						} 
						else 
						{
							jItem.set("Customer", "");
						}
						jItem.set("Total", Styles.getInstance().CFormat(BDMath.convert(rset.getString(nCol++))));
						jItem.set("UpdateDate", rset.getString(nCol++));
					}

					if(jaListing.getSize() >= nPacketSize) 
					{
						jResponse.set("ContinueFrom", nEntry);
						break;
					}
				}

			} 
			finally 
			{
				rset.close();
			}
		} 
		finally 
		{
			stmt.close();
		}
		
		q.endLiguisticCompare(conn);

		// This uses the same test as the request flag above. Users who are not outside-sales
		// agency users get false, even though they search all orders.
		if(context.hasAccess(8192, 16) && context.isAgencyUser()
		   && context.getUser().isOutsideSales()) 
		{
			jResponse.set("HasFindAllAccess", true);
		} 
		else 
		{
			jResponse.set("HasFindAllAccess", false);
		}

		return jResponse;

	}//end process method
	
}//end OrdersFindText class
