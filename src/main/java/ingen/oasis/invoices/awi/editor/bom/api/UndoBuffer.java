/*
 * Keeps a disk-backed undo/redo history for one invoice's transaction set: each checkpoint is the
 * set's transaction XML written to a numbered file in the auto-save directory. An XML control node
 * records the first, current and last checkpoint numbers plus an update sequence. The constructor
 * reads the control node from the invoice's recovery file, and logUpdate, undo, redo and cleanup
 * write it back. logUpdate writes checkpoints and records which user touched which signature; undo
 * and redo move the current number and restore the set from that checkpoint. getUpdateMap and
 * getUpdateUsers read the recorded users back to mark other users' recent edits.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.core.awi.tsview.api.UserColorRegistry;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.invoices.TransactionSet;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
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
	 * Once LastFile minus FirstFile exceeds this, logUpdate deletes the oldest checkpoints, so at
	 * most 101 numbered files remain (FirstFile through LastFile inclusive).
	 */
	static final int nMaxChanges = 100;

	UserContext				context;
	CHSC_INVOICE			invoice;
	/**
	 * Control document stored in the recovery file; its CurrentFile, FirstFile, LastFile and
	 * update_sequence attributes and its Users and Updates children hold the buffer's indices and
	 * user records.
	 */
	IXMLNode				nControl;
	IXMLNode				nUpdates = null;
	/**
	 * Built once from the Updates entries; signatures logged later go into the XML but not into
	 * this cache.
	 */
	HashMap<String,String>	hmSignatureUser;				// maps changed signatures to last user id

	/**
	 * Computed on first call and then kept for the lifetime of this instance.
	 */
	HashSet<String>			hUpdateUsers;					// users who have done updates within the last 90 seconds

	TransactionSet			tset;

	public UndoBuffer(UserContext context, ITransactionSet ts)
	{
		this.context = context;
		this.tset = (TransactionSet) ts;
		this.invoice = tset.getReferencedInvoice();

		// If the control file is missing or fails to parse, a bare UndoBufferControl node is used,
		// so the invoice starts without history.
		try (FileReader fr = new FileReader(getRecoveryControleFile()))
		{
			nControl = DocReader.getInstance().parse(fr, false);
		}
		catch (Exception ex)
		{
			nControl = new XMLNode();
			nControl.setNodeName("UndoBufferControl");
		}
	}

	/**
	 * Under the web login every invoice shares the temp directory; otherwise a .oasis/POAutoSave
	 * folder under the home directory is created on demand, and the invoice ID prefix keeps file
	 * names apart.
	 */
	public static File getAutoSaveDirectory()
	{
		File			fileQAS;

		if (DBLogin.isWEB())
		{
			fileQAS = TempFile.getTempDirectoryFile();
		}
		else
		{
			File			fileBoot = new File(System.getProperty("user.home"));
			fileQAS = new File(fileBoot, ".oasis");
			fileQAS = new File(fileQAS, "POAutoSave");
			fileQAS.mkdirs();
		}

		return fileQAS;
	}

	File getFile(int n)
	{
		// For invoice 12 and n = 7 the name is I12-C7.xml; getInteger parses the 7 back out.
		File			file = new File(getAutoSaveDirectory(), "I" + invoice.getInvoiceID() + "-C" + n + ".xml");

		return file;
	}

	File getRecoveryControleFile()
	{
		// The underscore keeps this name outside the I<id>- prefix matched by cleanup and
		// getActiveRecoveryFile.
		File				file = new File(UndoBuffer.getAutoSaveDirectory(), "I" + invoice.getInvoiceID() + "_Recovery.xml");

		return file;
	}

	/**
	 * Deletes this invoice's checkpoint files and rewrites the control file with every index at
	 * -1, so hasUndo and hasRedo report false and getUpdateSequence reports 1. The Users and
	 * Updates children stay in nControl and are written back.
	 */
	public void cleanup() throws Exception
	{
		// The hyphen keeps invoice 1 from matching invoice 12's files, because I12-C does not
		// start with I1-C.
		String		strBase = "I" + invoice.getInvoiceID() + "-C";
		File []			 files = UndoBuffer.getAutoSaveDirectory().listFiles();

		if (files != null)
		{
			for (File f : files)
			{
				if (f.getName().startsWith(strBase))
					f.delete();
			}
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
	 * Only a control file made of the single byte Y counts as a recovery marker; any other
	 * content, a missing file or an IOException yields null.
	 */
	public File getActiveRecoveryFile()
	{
		File			file = null;

		try
		{
			byte []		bytes = RWFile.readBytes(getRecoveryControleFile());

			if (bytes != null && bytes.length == 1)
			{
				String		str = new String(bytes);

				if (str.equals("Y"))
				{
					final String		strKey = "I" + invoice.getInvoiceID() + "-";
					File				fileAutoDir = UndoBuffer.getAutoSaveDirectory();
					File []				files = fileAutoDir.listFiles(new FilenameFilter()
					{
						@Override
						public boolean accept(File dir, String strName)
						{
							return strName.startsWith(strKey);
						}
					});

					// Keeps the file with the largest checkpoint number; names getInteger can't
					// parse give -1 and lose to any numbered checkpoint.
					for (File f : files)
					{
						if (file == null)
							file = f;
						else if (getInteger(file) < getInteger(f))
							file = f;
					}
				}
			}
		}
		catch (IOException ex)
		{
		}

		return file;
	}

	/**
	 * For I12-C7.xml, splitting on '.' gives I12-C7 and xml, splitting that on '-' gives I12 and
	 * C7, and removing C leaves 7; any other shape returns -1.
	 */
	int getInteger(File f)
	{
		int			n = -1;
		String		strN = f.getName();
		String []	astr = StringExtras.tokenize(strN, ".");

		if (astr.length == 2)
		{
			astr = StringExtras.tokenize(astr[0], "-");

			if (astr.length == 2)
			{
				String	strNumber = StringExtras.removeChars(astr[1], "C");
				n = Intenger.parse(strNumber);
			}
		}

		return n;
	}

	/**
	 * Steps back only while CurrentFile is above FirstFile, restores the set from that checkpoint,
	 * then writes the control file and bumps the update sequence.
	 */
	public void undo() throws Exception
	{
		int				nCurrentFile = nControl.getAttributeIntValue("CurrentFile");
		int				nFirstFile = nControl.getAttributeIntValue("FirstFile");

		if (nCurrentFile > nFirstFile)
		{
			// CurrentFile changes before restore, so if restore throws, the in-memory node already
			// points at the earlier checkpoint while the file on disk keeps the old value.
			nCurrentFile--;
			nControl.setAttribute("CurrentFile", "" + nCurrentFile);

			restore(getFile(nCurrentFile));

			nControl.setAttribute("CurrentFile", "" + nCurrentFile);
			// The control file is written before updateUpdateSequence, so the new sequence value
			// lives only in memory until the next write.
			RWFile.writeString(getRecoveryControleFile(), DocWriter.getInstance().getString(nControl));

			updateUpdateSequence();
		}
	}

	/**
	 * Counterpart of undo that moves forward while CurrentFile is below LastFile.
	 */
	public void redo() throws Exception
	{
		int				nCurrentFile = nControl.getAttributeIntValue("CurrentFile");
		int				nLastFile = nControl.getAttributeIntValue("LastFile");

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
	 * Sets the sequence one above getUpdateSequence; from the reset value -1 the next value is 2.
	 */
	void updateUpdateSequence()
	{
		int			nSequence = getUpdateSequence();

		nControl.setAttribute("update_sequence", "" + (nSequence + 1));
	}

	public int getUpdateSequence()
	{
		int			n = nControl.getAttributeIntValue("update_sequence");

		if (n < 0)
			n = 1;
		return n;
	}

	/**
	 * With bWriteCheckpoint, the current transaction XML becomes a new checkpoint and any redo
	 * files past CurrentFile are discarded. Either way the calling user's LastUpdate and one
	 * Update entry per signature are recorded, and the control file is written.
	 */
	public void logUpdate(boolean bWriteCheckpoint, List<String> alUpdateSignatures) throws Exception
	{
		int				nCurrentFile = nControl.getAttributeIntValue("CurrentFile");
		int				nFirstFile = nControl.getAttributeIntValue("FirstFile");
		int				nLastFile = nControl.getAttributeIntValue("LastFile");
		File			file;
		String			strXML;

		if (bWriteCheckpoint)
		{
			if (nCurrentFile < nLastFile)
			{
				// An edit made after undo drops the redo branch: with CurrentFile 3 and LastFile
				// 5, C4 and C5 are deleted before C4 is written again.
				for (int nIndex = nCurrentFile + 1; nIndex <= nLastFile; nIndex++)
				{
					file = getFile(nIndex);
					file.delete();
				}
		}

		strXML = getXML();
			file = getFile(nCurrentFile + 1);

		RWFile.writeString(file, strXML);

		nCurrentFile++;
		// After cleanup (all -1) the first checkpoint is C0, and it becomes FirstFile.
		if (nFirstFile < 0)
			nFirstFile = nCurrentFile;
		nLastFile = nCurrentFile;

		// For example, FirstFile 0 and LastFile 101 differ by 101, so C0 is deleted and FirstFile
		// becomes 1.
		if (nLastFile - nFirstFile > nMaxChanges)
		{
			int			nNewFirstFile = nLastFile - nMaxChanges;

			for (int nIndex = nFirstFile; nIndex < nNewFirstFile; nIndex++)
			{
				file = getFile(nIndex);
				file.delete();
			}
				nFirstFile = nNewFirstFile;
			}

				updateUpdateSequence();
			}

				// One User child per user ID is kept and reused on later calls, so only its
				// LastUpdate changes.
				IXMLNode		nUsers = nControl.getNodeAtPath("Users");

		if (nUsers == null)
		{
			nUsers = nControl.addNew();
			nUsers.setNodeName("Users");
		}

		IXMLNode		nUser = null;

		if (nUsers.getChildren() != null)
			{
				for (IXMLNode n : nUsers.getChildren())
				{
				if (n.getAttributeValue("UserID").equals(context.getUserID()))
					{
					nUser = n;
						break;
					}
			}
			}

			if (nUser == null)
			{
				nUser = nUsers.addNew();
				nUser.setNodeName("User");
				nUser.setAttribute("UserID", context.getUserID());
				nUser.setAttribute("FullName", context.getFullName());
			}
				// Stored as a database standard date string, which getUpdateUsers compares as text
				// against a cutoff 90 seconds back.
				nUser.setAttribute("LastUpdate", DateUtil.getDatabaseStandard(context.getDBTime(), true));

				if (alUpdateSignatures != null)
				{
					for (String str : alUpdateSignatures)
					{
						IXMLNode		nUpdate = getUpdates().addNew();

						nUpdate.setNodeName("Update");
						nUpdate.setAttribute("Signature", str);
						nUpdate.setAttribute("UserID", context.getUserID());
						nUpdate.setAttribute("Date", DateUtil.getDatabaseStandard(context.getDBTime(), true));
					}
				}

				nControl.setAttribute("CurrentFile", "" + nCurrentFile);
				nControl.setAttribute("FirstFile", "" + nFirstFile);
				nControl.setAttribute("LastFile", "" + nLastFile);
			RWFile.writeString(getRecoveryControleFile(), DocWriter.getInstance().getString(nControl));
		}

	IXMLNode getUpdates()
	{
		// Resolved once per instance; entries older than 30 seconds by the local clock are dropped
		// only when an existing Updates node is first loaded.
		if (nUpdates == null)
		{
			nUpdates = nControl.getNodeAtPath("Updates");
			if (nUpdates == null)
			{
				nUpdates = nControl.addNew();
				nUpdates.setNodeName("Updates");
			}

			else if (nUpdates.getChildren() != null)
			{
				Calendar				cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, -30);
				String					strOld = DateUtil.getDatabaseStandard(cal.getTime(), true);
				ArrayList<IXMLNode>		alRemove = new ArrayList<>();

				for (IXMLNode n : nUpdates.getChildren())
				{
					// The comparison is textual: any Date string sorting before the cutoff string
					// is removed.
					if (n.getAttributeValue("Date").compareTo(strOld) < 0)
						alRemove.add(n);
				}

				for (IXMLNode n : alRemove)
				{
					nUpdates.remove(n);
				}
			}
		}

		return nUpdates;
	}

	HashMap<String,String> getSignatureUser()
	{
		if (hmSignatureUser == null)
		{
			hmSignatureUser = new HashMap<String,String>();
			if (getUpdates().getChildren() != null)
				{
				// A later Update for the same signature overwrites an earlier one, so each
				// signature maps to the user of its last entry.
				for (IXMLNode n : getUpdates().getChildren())
					hmSignatureUser.put(n.getAttributeValue("Signature"), n.getAttributeValue("UserID"));
			}
			}

		return hmSignatureUser;
	}

	/**
	 * Maps each signature last changed by another user to that user's background colour from
	 * UserColorRegistry; the current user's signatures and users without a colour set are left
	 * out.
	 */
	public HashMap<String,String> getUpdateMap()
	{
		HashMap<String,String>		hm = new HashMap<String,String>();

		for (String strSignature : getSignatureUser().keySet())
		{
			if (!NString.equals(getSignatureUser().get(strSignature), context.getUserID()))
			{
				UserColorRegistry.ColorSet 			set = UserColorRegistry.getInstance().getUserColorSet(getSignatureUser().get(strSignature));

				if (set != null)
				hm.put(strSignature, set.getBackgroundColor());
			}
		}

		return hm;
	}

	/**
	 * Collects the users whose LastUpdate string sorts after the time 90 seconds ago, the current
	 * user included.
	 */
	public HashSet<String> getUpdateUsers()
	{
		if (hUpdateUsers == null)
		{
			hUpdateUsers = new HashSet<String>();

			Calendar 		cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, -90);
			String			strOld = DateUtil.getDatabaseStandard(cal.getTime(), true);
			IXMLNode		nUsers = nControl.getNodeAtPath("Users");

			if (nUsers != null)
			{
				if (nUsers.getChildren() != null)
				{
					for (IXMLNode n : nUsers.getChildren())
					{
						if (n.getAttributeValue("LastUpdate").compareTo(strOld) > 0)
							hUpdateUsers.add(n.getAttributeValue("UserID"));
					}
				}
			}
		}

		return hUpdateUsers;
	}

	/**
	 * Writes one element per table with a child per select-list column; a null value becomes an
	 * empty element marked NULL="1", and any other value passes through Internet.normalize.
	 */
	void getDBOXML(StringBuffer sb, DBObject dbo)
	{
		sb.append("<" + dbo.getTableName() + ">\n");

		String []			strs = dbo.getSelectListColumnNames();
		for (int nIndex = 0; nIndex < strs.length; nIndex++)
		{
			String			str = dbo.get(strs[nIndex]);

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

	/**
	 * Checkpoint content is the transaction set's own XML, which restore hands back to
	 * restoreTransaction.
	 */
	public String getXML()
	{
		return tset.getTransactionXML();
	}

	public void restore(File file) throws Exception
	{
		try (FileInputStream fis = new FileInputStream(file);)
		{
			restore(fis);
		}
	}

	public void restore(InputStream is) throws Exception
	{
		IXMLNode			nRoot = DocReader.getInstance().parse(new InputStreamReader(is), false);

		tset.restoreTransaction(nRoot);
	}

	/**
	 * Tests CurrentFile against 0 rather than FirstFile; undo itself stops at FirstFile.
	 */
	public boolean hasUndo()
	{
		int				nCurrentFile = nControl.getAttributeIntValue("CurrentFile");

		if (nCurrentFile > 0)
			return true;
		else
			return false;
	}

	/**
	 * False while LastFile is 0 or less, which covers the reset value -1 and a history holding
	 * only C0.
	 */
	public boolean hasRedo()
	{
		int				nCurrentFile = nControl.getAttributeIntValue("CurrentFile");
		int				nLastFile = nControl.getAttributeIntValue("LastFile");

		if (nLastFile > 0)
			return (nCurrentFile < nLastFile);
		else
			return false;
	}
}
