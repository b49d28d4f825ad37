package ingen.oasis.orders.awi.editor.model;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.usertags.UserTagValuePair;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import norian.sql.Quote;
import norian.sql.RawConnect;
import norian.util.NString;

/**
 * Basic control of multi-column Tag list for a single Purchase Order.
 * 
 * This model controls a single table showing the TagKey / TagValue pairs
 * of the PO together with the defined keys that have no value yet.
 * Values are saved immediately.
 *          
 */
public class SearchTags_model {
    UserContext							context;
    ITransactionSet						ts;
     
    CHSC_ATTACHMENT_KEYS[]				keys;
    HashMap<String,CHSC_ATTACHMENT_KEYS> hmKeys = new HashMap<String,CHSC_ATTACHMENT_KEYS>();
    
    ArrayList<SearchTagRow>				al;
    
    
    public SearchTags_model(UserContext context, ITransactionSet ts)
    {
        this.context = context;
        this.ts = ts;
    } 

    public void load() throws Exception 
    {
    	// load must run before the other methods, since al is null until then.
    	keys = CHSC_ATTACHMENT_KEYS.getPOKeys(context.getAnyConnection());
    	
    	for (CHSC_ATTACHMENT_KEYS key : keys ) {
    		// hmKeys must be filled before the rows are built, because SearchTagRow looks up its
    		// key in it.
    		hmKeys.put(key.getKeyName(), key);
    	}

    	HashSet<String>				hs = new HashSet<String>();
    	
    	// get all the values that currently exist for the PO
    	CHSC_PO_ATTACHMENTS	atts[] = CHSC_PO_ATTACHMENTS.getKeys(context, ts.getCustomerPO().getDBID(), ts.getCustomerPO().getPOID()  );
   
    	al = new ArrayList<SearchTagRow>();
    	
    	// put all these into the model's records/rows 
    	for ( CHSC_PO_ATTACHMENTS att : atts ) {
    		
    		
    		// One row per attachment, so a key with several values gives several rows.
    		al.add(new SearchTagRow(this,att));
    		hs.add(att.getTagKey());
    	}
  
    	
    	// add a list of all the things that may be specified
    	// but are not  as yet
    	for ( String str : norian.util.HashMap.getAndSortKeys(hmKeys) ) {
    		// Each defined key without an attachment gets exactly one empty row.
    		if ( ! hs.contains(str) ) {
    			
    			al.add(new SearchTagRow(this,hmKeys.get(str)));
    			hs.add(str);
    		}
    	}
    	
    	// and sort them alphabetically by key
    	al.sort(new SearchTagsSort());
    }
    

    /**
     * Show all the search values separated by comma.
     */
    public String getUserSearchTagListString()
    {
    	String	str = null;
    	
    	 
    	for (SearchTagRow row : al) {
    		// Rows without a stored value are left out, although getRowValue shows them as "-".
    		if ( ! row.isBlank() ) {
    			if ( str == null ) {
    				str = "";
    			} else {
    				str += ", ";
    			}
    			
    			str += row.getRowKey() + ": " + row.getRowValue(); 
    		}
    	}
    	
    	if ( str == null ) {
    		str = "";
    	}
    	return str;
    }
    
    
    public int getRowCount()
    {
    	return al.size();
    }
   
    public SearchTagRow getRow(int nRow)
    {
    	return al.get(nRow);
    }
    
    /**
     * Some keys show up more than once.  give the first one
     */
    public int  getFirstRowIndexWithKey(String strKey)
    {
    	int		nRC = -1;
    	
    	for ( int n = 0; n < al.size(); n++ ) {
    		SearchTagRow row =  al.get(n);
    		if  ( NString.equals(row.getRowKey(), strKey)) {
    			nRC = n;
    			break;
    		}
    	}
    	
    	return nRC;
    }
    
    /**
     * number of rows with the given key
     */
    public int  getRowCountWithKey(String strKey)
    {
    	int nCount = 0;
    	
     	for ( SearchTagRow row : al ) {
    		if  ( NString.equals(row.getRowKey(),strKey) ) {
    			nCount++;
    		}
    	}
    	
    	return nCount;
    }

    
    public class	SearchTagsSort implements Comparator<SearchTagRow> {
    	@Override
    	public int		compare(SearchTagRow o1, SearchTagRow o2)
    	{
    	    return NString.compare(o1.getRowKey(),o2.getRowKey());
    	}
    }
    
    
    // replace the PO's user tag attachments with the given pairs
 	public void saveKeys(UserContext context, CHSC_PO po, ArrayList<UserTagValuePair> al) throws SQLException
 	{
 		Connection con = context.getAnyConnection();
 
 		Quote		q = Quote.getInstance(con);
 		
 		q.startLiguisticCompare(con);
 	 	// Deletes only this PO's non-file tags (attachment IS NULL) whose key sorts above a space.
 	 	// Keys wrapped in percent signs such as %X% are kept, using the LIKE escape syntax of each
 	 	// database type.
 	 	String	str = " DELETE FROM CHSC_PO_ATTACHMENTS "
 	 			+ " WHERE DBID = " + q.quote(po.getDBID())
 	 			+ " AND attachment IS NULL "
 	 			+ " AND   POID = " + po.getPOID()
 	 			+ " AND   TagKey > ' ' ";
 	 	// keep keys of the form %...%
 	 	if ( RawConnect.getInstance().isType("Oracle",con)) {
 	 		str += " AND TagKey NOT LIKE '\\%%\\%' ESCAPE '\\' ";
 	 	} else {
 	 		str += " AND TagKey NOT " + q.getLIKE()+ " '[%]%[%]'";
 	 	}
 	 	
 	 	
 	 	try (Statement stmt = con.createStatement()) {
 			stmt.execute(str);
 		}
 	 	
 	 	q.endLiguisticCompare(con);
 
 		for ( UserTagValuePair   pair : al ) {
 			CHSC_PO_ATTACHMENTS   att = (CHSC_PO_ATTACHMENTS)po.newAttachment(context);
 			att.setTagKey(pair.getKey());
 			att.setTagValue(pair.getValue());
 			// Each pair is inserted as a new attachment after the delete, so the list replaces the
 			// deleted tags. A key repeated in the list gives repeated attachments.
 			att.insert(context.getAnyConnection());
 		}
 	}    
 
}
