/*
 * Keeps a per-order, file-based undo/redo history and a record of which users edited the order
 * recently. Each checkpoint writes the transaction set's XML to a numbered snapshot file
 * P<POID>-C<n>.xml in the autosave directory. A control XML tree, mirrored to
 * P<POID>_Recovery.xml, tracks the FirstFile, CurrentFile and LastFile indices and an update
 * sequence. undo and redo move CurrentFile within that window and reload the matching snapshot
 * into the transaction set. The same tree holds Users and Updates entries, which feed the
 * recent-editor set and the signature-to-color map used to mark other users' changes.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.core.awi.tsview.api.UserColorRegistry;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.math.Intenger;
import istad.sql.DBObject;
import istad.util.Internet;
import istad.util.StringExtras;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import norian.io.RWFile;
import norian.io.TempFile;
import norian.util.DateUtil;
import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class UndoBuffer
{
	/**
	 * Upper bound on LastFile minus FirstFile; logUpdate deletes the oldest snapshots beyond it,
	 * so up to 101 snapshot files are kept.
	 */
	static final int 			nMaxChanges			= 100;

	UserContext					context;
	CHSC_PO						po;
	
	/**
	 * nControl is the in-memory copy of the recovery control file, and every persisting method
	 * rewrites the whole tree; nUpdates caches its Updates child, which getUpdates prunes on first
	 * access.
	 */
	IXMLNode					nControl, nUpdates	= null;
	
	/**
	 * Both are built lazily on first call and never rebuilt, so entries that logUpdate adds later
	 * do not show in them for this instance.
	 */
	HashMap<String, String>		hmSignatureUser;
	HashSet<String>				hUpdateUsers;
	
	TransactionSet 				tset;
	
	public UndoBuffer(UserContext context, ITransactionSet ts)
	{
		this.context			= context;
		this.tset				= (TransactionSet) ts;
		this.po					= ts.getCustomerPO();
		
		// Any failure, including a missing or unparsable control file, falls through to a fresh
		// empty control node with no index attributes set.
		try(FileReader fr = new FileReader(getRecoveryControleFile()))
		{
			nControl			= DocReader.getInstance().parse(fr, false);
		}
		catch(Exception ex)
		{
			nControl 			= new XMLNode();
			nControl.setNodeName("UndoBufferControl");
		}
	}

	/**
	 * Web logins use the temporary directory; desktop logins use .oasis/POAutoSave under the
	 * user's home, created on demand.
	 */
	public static File getAutoSaveDirectory()
	{
		File				fileQAS;
		
		if (DBLogin.isWEB())
		{
			fileQAS			= TempFile.getTempDirectoryFile();
		}
		else
		{
			File 				fileBoot = new File(System.getProperty("user.home"));
			fileQAS				= new File(fileBoot, ".oasis");
			fileQAS				= new File(fileQAS, "POAutoSave");
			fileQAS.mkdirs();
		}

		return fileQAS;
	}

	File getFile(int n)
	{
		File 						file;
		
		// Snapshot n for this order, e.g. POID 42 and n 3 gives P42-C3.xml.
		file					= new File(getAutoSaveDirectory(), "P" + po.getPOID() + "-C" + n + ".xml");
		return file;
	}

	File getRecoveryControleFile()
	{
		File				file;
		
		file					= new File(getAutoSaveDirectory(), "P" + po.getPOID() + "_Recovery.xml");
		return file;
	}

	/**
	 * Deletes every snapshot of this order and the control file, then writes a new control file
	 * with all indices and the sequence at -1; the Users and Updates children stay in the tree and
	 * are written back.
	 */
	public void cleanup() throws Exception
	{
		String						strBase;
		File[]						afile;
		
		strBase					= "P" + po.getPOID() + "-C";
		
		afile					= getAutoSaveDirectory().listFiles();
		if (afile != null)
			for(File f : afile)
			{
				if (f.getName().startsWith(strBase))
					f.delete();
			}
		
		getRecoveryControleFile().delete();
		nControl.setAttribute("LastFile", "-1");
		nControl.setAttribute("CurrentFile", "-1");
		nControl.setAttribute("FirstFile", "-1");
		nControl.setAttribute("update_sequence", "-1");
		
		RWFile.writeString(getRecoveryControleFile(), DocWriter.getInstance().getString(nControl));
	}
	
	public boolean hasRecovery()
	{
		return getActiveRecoveryFile() != null;
	}
	
	/**
	 * Only when the control file is exactly the single byte 'Y' does this scan this order's
	 * P<POID>- files and pick the one with the highest getInteger number; otherwise, and on any
	 * IOException, it returns null.
	 */
	public File getActiveRecoveryFile()
	{
		File					file				= null;
		
		try
		{
			byte[]				ab;
			
			ab					= RWFile.readBytes(getRecoveryControleFile());
			
			if (ab != null && ab.length == 1)
			{
				String				str;
				
				str					= new String(ab);
				if (str.equals("Y"))
				{
					String				strKey;
					File[]				afile;
					File				fileAutoDir;
					
					strKey			= "P" + po.getPOID() + "-";
					
					fileAutoDir		= getAutoSaveDirectory();
					afile			= fileAutoDir.listFiles(new FilenameFilter()
					{
						@Override
						public boolean accept(File dir, String strName)
						{
							return strName.startsWith(strKey);
						}
					});
					
					for(File f : afile)
					{
						if (file == null || getInteger(file) < getInteger(f))
							file		= f;
					}
				}
			}
		}
		catch(IOException ex) { }
		
		return file;
	}
	
	/**
	 * Splits the name on '.' into two parts, splits the first on '-' into two, strips 'C' and
	 * parses, so P42-C7.xml gives 7; any other shape gives -1.
	 */
	int getInteger(File f)
	{
		String				strN, astr[];
		int					n					= -1;
		
		strN					= f.getName();
		
		astr					= StringExtras.tokenize(strN, ".");
		if (astr.length == 2)
		{
			astr					= StringExtras.tokenize(astr[0], "-");
			if (astr.length == 2)
			{
				String				strNumber;
				
				strNumber			= StringExtras.removeChars(astr[1], "C");
				n					= Intenger.parse(strNumber);
			}
		}
		
		return n;
	}
	
	/**
	 * Steps back only while CurrentFile is above FirstFile, then restores that snapshot and
	 * persists the control file; the sequence bump runs after the write, so it reaches disk with
	 * the next control write.
	 */
	public void undo() throws Exception
	{
		int 					nCurrentFile, nFirstFile;
		
		nCurrentFile			= nControl.getAttributeIntValue("CurrentFile");
		nFirstFile				= nControl.getAttributeIntValue("FirstFile");
		
		if (nCurrentFile > nFirstFile)
		{
			nCurrentFile--;
			
			nControl.setAttribute("CurrentFile", "" + nCurrentFile);
			restore(getFile(nCurrentFile));
			nControl.setAttribute("CurrentFile", "" + nCurrentFile);
			RWFile.writeString(getRecoveryControleFile(), DocWriter.getInstance().getString(nControl));
			updateUpdateSequence();
		}
	}
	
	/**
	 * Same as undo in the other direction: steps forward only while CurrentFile is below LastFile.
	 */
	public void redo() throws Exception
	{
		int 					nCurrentFile, nLastFile;
		
		nCurrentFile			= nControl.getAttributeIntValue("CurrentFile");
		nLastFile				= nControl.getAttributeIntValue("LastFile");
		if (nCurrentFile < nLastFile)
		{
			nCurrentFile++;
		
			nControl.setAttribute("CurrentFile", "" + nCurrentFile);
			restore(getFile(nCurrentFile));
			nControl.setAttribute("CurrentFile", "" + nCurrentFile);
			RWFile.writeString(getRecoveryControleFile(), DocWriter.getInstance().getString(nControl));
			updateUpdateSequence();
		}
	}

	/**
	 * Stores one more than getUpdateSequence in memory, so after cleanup's -1 the first bump
	 * stores 2.
	 */
	void updateUpdateSequence()
	{
		int 					nSequence;
		
		nSequence				= getUpdateSequence();
		
		nControl.setAttribute("update_sequence", "" + (nSequence + 1));
	}
	
	/**
	 * Negative values, such as the -1 written by cleanup, are reported as 1.
	 */
	public int getUpdateSequence()
	{
		int						nSequence;
		
		nSequence				= nControl.getAttributeIntValue("update_sequence");
		if (nSequence < 0)
			nSequence				= 1;
		
 		return nSequence;
	}
	
	/**
	 * With bWriteCheckpoint, writes a new snapshot after CurrentFile and trims the window to
	 * nMaxChanges. In either case it stamps the current user's LastUpdate, appends one Update
	 * entry per signature and rewrites the control file.
	 */
	public void logUpdate(boolean bWriteCheckpoint, List<String> alUpdateSignatures) throws Exception
	{
		int						nCurrentFile, nFirstFile, nLastFile;
		
		nCurrentFile			= nControl.getAttributeIntValue("CurrentFile");
		nFirstFile				= nControl.getAttributeIntValue("FirstFile");
		nLastFile				= nControl.getAttributeIntValue("LastFile");
		
		if (bWriteCheckpoint)
		{	
			// A checkpoint taken after an undo discards the redo branch: with CurrentFile 3 and
			// LastFile 5, files 4 and 5 are deleted and then 4 is rewritten.
			if (nCurrentFile < nLastFile)
				for(int nIndex = nCurrentFile + 1; nIndex <= nLastFile; nIndex++)
				{
					getFile(nIndex).delete();
				}
			
			{	
				File				file;
				String				strXML;
				
				strXML				= getXML();
				file				= getFile(nCurrentFile + 1);
				RWFile.writeString(file, strXML);
			}
			
			nCurrentFile++;
			
			// From the reset state CurrentFile is -1, so the first snapshot is C0 and FirstFile
			// becomes 0.
			if (nFirstFile < 0)
				nFirstFile			= nCurrentFile;
			nLastFile				= nCurrentFile;
			
			// E.g. FirstFile 0 and LastFile 101: the gap 101 exceeds 100, so file 0 is deleted and
			// FirstFile becomes 1, leaving files 1 to 101.
			if (nLastFile - nFirstFile > nMaxChanges	)
			{
				int						nNewFirstFile;
				
				nNewFirstFile			= nLastFile - nMaxChanges;
				
				for(int nIndex = nFirstFile; nIndex < nNewFirstFile; nIndex++)
				{
					getFile(nIndex).delete();
				}
				
				nFirstFile				= nNewFirstFile;
			}
			
			updateUpdateSequence();
		}
		
		{
			IXMLNode					nUsers;
			
			nUsers				= nControl.getNodeAtPath("Users");
			if (nUsers == null)
			{
				nUsers				= nControl.addNew();
				nUsers.setNodeName("Users");
			}
			
			{
				IXMLNode				nUser				= null;
				
				// Looks up the User entry for the current user ID and adds one with ID and full
				// name if none exists.
				userSearch: {
					if (nUsers.getChildren() != null)
						for(IXMLNode n : nUsers.getChildren())
						{
							if (n.getAttributeValue("UserID").equals(context.getUserID()))
							{
								nUser				= n;
								break userSearch;
							}
						}
					}
					
					if (nUser == null)
					{
						nUser				= nUsers.addNew();
						nUser.setNodeName("User");
						nUser.setAttribute("UserID", context.getUserID());
						nUser.setAttribute("FullName", context.getFullName());
					}
					
					nUser.setAttribute("LastUpdate", DateUtil.getDatabaseStandard(context.getDBTime(), true));
			}
			
			if (alUpdateSignatures != null)
				for(String str : alUpdateSignatures)
				{
					IXMLNode				nUpdate;
					
					nUpdate				= getUpdates().addNew();
					nUpdate.setNodeName("Update");
					nUpdate.setAttribute("Signature", str);
					nUpdate.setAttribute("UserID", context.getUserID());
					nUpdate.setAttribute("Date", DateUtil.getDatabaseStandard(context.getDBTime(), true));
				}
		}
		
		// The control file is rewritten even without a checkpoint, so the user and signature
		// entries persist.
		nControl.setAttribute("CurrentFile", "" + nCurrentFile);
		nControl.setAttribute("FirstFile", "" + nFirstFile);
		nControl.setAttribute("LastFile", "" + nLastFile);
		RWFile.writeString(getRecoveryControleFile(), DocWriter.getInstance().getString(nControl));
	}
	
	/**
	 * On first access per instance, drops Update entries whose Date string sorts before the time
	 * 30 seconds ago by plain string comparison; the cutoff uses the local clock while entries are
	 * stamped with context.getDBTime.
	 */
	IXMLNode getUpdates()
	{
		if (nUpdates == null)
		{
			nUpdates			= nControl.getNodeAtPath("Updates");
			if (nUpdates == null)
			{
				nUpdates				= nControl.addNew();
				nUpdates.setNodeName("Updates");
			}
			else if (nUpdates.getChildren() != null)
			{
				Calendar			cal;
				String				strOld;
				ArrayList<IXMLNode>alRemove;
				
				cal					= Calendar.getInstance();
				cal.add(Calendar.SECOND, -30);
				strOld				= DateUtil.getDatabaseStandard(cal.getTime(), true);
				
				alRemove			= new ArrayList<IXMLNode>();
				for(IXMLNode n : nUpdates.getChildren())
					if (n.getAttributeValue("Date").compareTo(strOld) < 0)
						alRemove.add(n);
				
				for(IXMLNode n : alRemove)
					nUpdates.remove(n);
			}
		}
		
		return nUpdates;
	}
	
	/**
	 * Signature to user ID; when a signature appears more than once, the later entry in child
	 * order wins.
	 */
	HashMap<String, String> getSignatureUser()
	{
		if (hmSignatureUser == null)
		{
			hmSignatureUser			= new HashMap<String, String>();
			
			if (getUpdates().getChildren() != null)
				for(IXMLNode n : getUpdates().getChildren())
				{
					hmSignatureUser.put(n.getAttributeValue("Signature"), n.getAttributeValue("UserID"));
				}		
		}
		
		return hmSignatureUser;
	}
	
	/**
	 * Maps each signature edited by another user to that user's background color; signatures of
	 * the current user, or of users with no color set, are left out. A new map is built on each
	 * call from the cached signature map.
	 */
	public HashMap<String, String> getUpdateMap()
	{
		HashMap<String, String>	hm;

		hm						= new HashMap<String, String>();
		
		for(String strSignature : getSignatureUser().keySet())
		{
			if (!NString.equals(getSignatureUser().get(strSignature), context.getUserID()))
			{
				UserColorRegistry.ColorSet	set;
				
				set					= UserColorRegistry.getInstance().getUserColorSet(getSignatureUser().get(strSignature));
				if (set != null)
					hm.put(strSignature, set.getBackgroundColor());
			}
		}
		
		return hm;
	}
	
	/**
	 * User IDs whose LastUpdate string sorts after the time 90 seconds ago, the current user
	 * included; computed once and cached.
	 */
	public HashSet<String> getUpdateUsers()
	{
		if (hUpdateUsers == null)
		{
			hUpdateUsers			= new HashSet<String>();
			Calendar			cal;
			String				strOld;
			
			cal					= Calendar.getInstance();
			cal.add(Calendar.SECOND, -90);
			strOld				= DateUtil.getDatabaseStandard(cal.getTime(), true);
			
			{
				IXMLNode			nUsers;
				
				nUsers				= nControl.getNodeAtPath("Users");
				
				if (nUsers != null && nUsers.getChildren() != null)
				{
					for(IXMLNode n : nUsers.getChildren())
					{
						if (n.getAttributeValue("LastUpdate").compareTo(strOld) > 0)
						{
							hUpdateUsers.add(n.getAttributeValue("UserID"));
						}
					}
				}
			}
		}
		
		return hUpdateUsers;
	}
	
	/**
	 * Writes one element named after the table with one child per select-list column; a null value
	 * gets NULL="1" and an empty body, other values pass through Internet.normalize.
	 */
	void getDBOXML(StringBuffer sb, DBObject dbo)
	{
		String					strs[];
		
		sb.append("<" + dbo.getTableName() + ">\n");
		
		strs					= dbo.getSelectListColumnNames();
		for(int nIndex = 0; nIndex < strs.length; nIndex++)
		{
			String				str;
			
			str						= dbo.get(strs[nIndex]);
			
			sb.append("<" + strs[nIndex]);
			
			if (str == null)
				sb.append(" NULL=\"1\" ");
			
			sb.append(">");
			
			if (str != null)
				sb.append(Internet.normalize(str));
			
			sb.append("</" + strs[nIndex] + ">\n");
		}
		
		sb.append("</" + dbo.getTableName() + ">\n");
	}

	public String getXML()
	{
		return tset.getTransactionXML();
	}

	public void restore(File file) throws Exception
	{
		try (FileInputStream fis = new FileInputStream(file))
		{
			restore(fis);
		}
	}
	
	/**
	 * The reader uses the platform default charset; the parsed root goes to restoreTransaction on
	 * the transaction set.
	 */
	public void restore(InputStream is) throws Exception
	{
		IXMLNode				nRoot;
		
		nRoot					= DocReader.getInstance().parse(new InputStreamReader(is), false);
		tset.restoreTransaction(nRoot);
	}

	/**
	 * True once CurrentFile is above 0, which means after the second checkpoint, because C0 has
	 * nothing before it.
	 */
	public boolean hasUndo()
	{
		int						nCurrentFile;
		
		nCurrentFile			= nControl.getAttributeIntValue("CurrentFile");
		if (nCurrentFile > 0)
			return true;
		
		return false;
	}
	
	/**
	 * Needs LastFile above 0 and CurrentFile below it.
	 */
	public boolean hasRedo()
	{
		int						nCurrentFile, nLastFile;
		
		nCurrentFile			= nControl.getAttributeIntValue("CurrentFile");
		nLastFile				= nControl.getAttributeIntValue("LastFile");
		
		if (nLastFile > 0)
			return nCurrentFile < nLastFile;
		
		return false;
	}
}
