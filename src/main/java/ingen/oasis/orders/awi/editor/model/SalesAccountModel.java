package ingen.oasis.orders.awi.editor.model;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.orders.CHSC_PO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import norian.math.BDMath;
import norian.util.NString;
import norian.util.Styles;

public class SalesAccountModel {

	// prefixes of the UI tags linking components to a sales account key
	public static final String	PREFIX_SALES_ACCOUNT = "SalesAccount-";
	public static final String	PREFIX_SALES_ACCOUNT_PERCENT = "SalesAccountPercent-";
	
	
	HashMap<String,Pair>		hm;
	OrderEditorSource			source;
	CHSC_PO						po;
	
	public SalesAccountModel(OrderEditorSource source, CHSC_PO po )
	{
		this.source = source;
		this.po = po;
	}
	
	public class Pair  {
		String 		strAccountID;
        BigDecimal	bd;
        
		public Pair() {
			strAccountID = "New";
			bd = BigDecimal.ZERO;
		}
		public Pair(ISalesAccountCredit  s) {
			strAccountID = s.getAccountID();
			bd = s.getSalesPercentage();
		}
		public void	setAccountID(String str) {
			strAccountID = str;
		}
		public void	addPercent(BigDecimal  bd) {
			this.bd = BDMath.add(this.bd,bd);
		}
		public void	setPercent(BigDecimal  bd) {
			this.bd = bd;
		}
		public String	getAccountID() {
			return strAccountID;
		}
        public BigDecimal	getPercent() {
            return bd;
        }
		public String	getPercentString() {
			return Styles.getInstance().PFormat100(bd);
		}
        
        public boolean isValid()
        {
            return ( ! NString.blank(strAccountID)  ) &&  bd != null && bd.doubleValue() > 0;
        }
        
	}
	
	/**
	 * load from database into the hashmap
	 * @throws Exception
	 */
	void loadSalesAccounts() throws Exception {
		// Loads only once, so later calls keep the edits made in memory.
		if ( hm == null ) {
			hm = new HashMap<String,Pair>();
			
			for ( ISalesAccountCredit  sa :  source.getTransactionSet().getSalesAccounts(po) ) {
				// Keyed by account ID, so of two credits with the same ID only the last one is
				// kept.
				hm.put(sa.getAccountID(), new Pair(sa));
			}
		}
	}

	// create a blank entry in the hashmap for one more on the screen
	public void addBlankSalesAccount() throws Exception
	{
		loadSalesAccounts();
		
		Pair	pn = new Pair();
		
		// The map key starts as "New" and gets a number appended when that key is already used,
		// so each blank pair keeps its own entry.
		String	strKey = pn.getAccountID();
		for ( int i = 2; hm.containsKey(strKey); i++ ) {
			strKey = pn.getAccountID() + i;
		}
		hm.put(strKey, pn);
	}
	
	
	/**
	 * get the tags - which serve as the UI links for Swing to connect to
	 * 
	 * @throws Exception
	 */
	public String[] getUITagList() throws Exception
	{
		loadSalesAccounts();

		return  norian.util.HashMap.getAndSortKeys(hm);    
	}
	
	/**
	 * convert from "SalesAccount-"  and "SalesAccountPercent-" prefixes to the key name itself
     * "SalesAccount-AS10"  => "AS10"
     * 
	 */
	String		getKeyFromUITag(String strTag) {
		
		String	strKey = null;
		
		if (strTag.startsWith(PREFIX_SALES_ACCOUNT) ) { 
			strKey = strTag.substring(PREFIX_SALES_ACCOUNT.length());  
		} else if ( strTag.startsWith(PREFIX_SALES_ACCOUNT_PERCENT) ) { 
	    	strKey = strTag.substring(PREFIX_SALES_ACCOUNT_PERCENT.length());  
	    }
		
		// Null when the tag has neither prefix; callers then find no pair.
		return strKey;
	}
	
    public Pair		getPairFromUITag(String strTag)
    {
    	Pair	p = null;
    	
    	String	strKey = getKeyFromUITag(strTag);  
    	if ( strKey != null ) {
    		// hm must already be loaded by getUITagList or addBlankSalesAccount; this method does
    		// not load it.
    		p = hm.get(strKey);
    	}
    	
    	return p;
    }
    
    public Pair		getPairFromUIKey(String  strKey)
    {
    	Pair	p = null;
    	
    	if ( strKey != null ) {
    		p = hm.get(strKey);
    	}
    	
    	return p;
    }
    
    
    // get the pair from the tag
    // or create one if needed
    Pair		getCreatePairFromUITag(String strTag)
    {
    	// we might be in the process of adding a new one
    	if ( hm == null )  {	
			// Once the map exists here, loadSalesAccounts no longer reads the database for this
			// model.
			hm = new HashMap<String,Pair>();
		}
    	
    	Pair	p = null;
    	
    	String	strKey = getKeyFromUITag(strTag);  
    	if ( strKey != null ) {
    		// should come from the hashmap of values or from a new item we are adding
    		p = hm.get(strKey);
    		if ( p == null ) {
    			p = new Pair();	
    			// The pair is stored under the tag's key, not its account ID, so a later
    			// setAccountID does not move the map entry.
    			hm.put(strKey,p);
    		}
    	}
    	
    	return p;
    }
    
    
	
    
	/**
	 * the account ID for the tag, or "" if there is none
	 */
	public String 			getAccountFromUITag(String str)
	{
		String strR = "";
		
		Pair p = getPairFromUITag(str);
		if ( p  != null ) {
			strR =	p.getAccountID();
		}
		
		return strR;
	}
		
	public BigDecimal		getPercentageFromUITag(String str)
	{
		BigDecimal	bdR = BigDecimal.ZERO;
		
		Pair p = getPairFromUITag(str);
		if ( p  != null ) {
			bdR =	p.getPercent();
		}
		
		return bdR;
	}

	public String		getPercentageStringFromUITag(String str)
	{
		BigDecimal	bdR = BigDecimal.ZERO;
		
		Pair p = getPairFromUITag(str);
		if ( p  != null ) {
			bdR =	p.getPercent();
		}
		
		return Styles.getInstance().PFormat100(bdR);
	}
	
	/**
	 * Set the data as from the UI
	 * @param strTag
	 * @param strValue
	 */
	public void 			setAccountFromUITag(String strTag, String strValue )
	{
		
		Pair p = getCreatePairFromUITag(strTag);
		p.setAccountID(NString.trim(strValue));
	}

	public void		setPercentageFromUITag(String strTag, String strPercent)
	{
		Pair p = getCreatePairFromUITag(strTag);
		p.setPercent(BDMath.convert(strPercent));
	}

	public void		setPercentageFromUITag(String strTag, BigDecimal bd)
	{
		Pair p = getCreatePairFromUITag(strTag);
		p.setPercent(bd);
	}
	
	
	/**
	 * returns true if valid:
	 * 	(1) no duplicate accounts, and
	 *  (2) percentages add to 100.00 
	 *  Otherwise it displays a warning and returns false
	 */
	public boolean	isValid()
	{
		boolean bValid = true;
		
		
		//   and we may be in the process of adding a new one
    	if ( hm != null ) {
		
			HashSet<String>		hs = new HashSet<String>();
			BigDecimal			bd = BigDecimal.ZERO;
			
			for  ( Pair  pair : hm.values() ) {
				// Duplicates are checked by account ID rather than by map key, because keys keep
				// their first value after the ID is edited.
				if ( hs.contains(pair.getAccountID())) {
					source.setMessage("Duplicate sales account '"+pair.getAccountID() + "' - must combine.");
					bValid = false;
				}
				
				hs.add(pair.getAccountID());
				bd = BDMath.add(bd, pair.getPercent());
			}
			
			// The sum is compared exactly as a double: 60 and 40 pass, while 60 and 39.99 fail.
			// When hm is null, true is returned without checking.
			if ( bd.doubleValue() != 100.0 ) {
				source.setMessage("Sales account percentages must add up to 100%");	
				bValid = false;
			}
    	}
		
		return bValid;
	}
	/**
	 * Save all the valid entries to the database
	 */
	public void		save()  throws Exception
	{
		//   and we may be in the process of adding a new one
    	if ( hm != null ) {
		
			ArrayList<ISalesAccountCredit>	al = new ArrayList();
		
		    for ( Pair  pair : hm.values() ) {
		    	
    		    // Pairs with a blank ID, a null percent or a percent not above zero are left out
    		    // of the save without a message.
    		    if ( pair.isValid()) {
    			
    		    	SalesAccountCredit	credit  = new SalesAccountCredit(source.getContext(), pair.getAccountID(), pair.getPercent());
    		    	al.add(credit );
    		    }
		    }
			
			source.getTransactionSet().setSalesAccounts(po, al );
    	}
    	
	}
	
}
