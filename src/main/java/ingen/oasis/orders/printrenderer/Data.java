package ingen.oasis.orders.printrenderer;

import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;
import istad.util.Debug;
import istad.util.StringExtras;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import norian.pref.IArea;

/**
 * This class is the information used by all the forms for formatting.
 */
public class Data
	{
	private UserContext	context;
	private boolean		bPrinted			= false;
	private CHSC_PO		po					= null;
	private CHSC_DISTRIBUTORS distributor = null;
	private CHSC_MANUFACTURERS manufacturer	= null;
	private CHSC_TERRITORY territory 		= null;
	private IAttachment[]	atts				= null;

	private Date		now;

	private int			nLastRevision;		// The last revision printed
											// is the last active version

	IArea			area;					// Global preferences



	private boolean		bManufacturer		= false;
	private boolean		bDistributor		= false;
	private boolean		bOfficePreview		= false;
	private boolean		bLotNet				= false;

	private boolean	bShowCustomerPO			= false;
	private boolean	bSuppressReprintMessage	= false;
	private boolean	bAsNewOrder				= false;
	private boolean	bShowLineUID			= false;
	private boolean	bInternalChangeOnly		= false;

	private int		nAction					= -1;
	private boolean	bHold					= false;
	private boolean	bRelease				= false;
	private boolean	bPartial				= false;



	/**
	 * True when set explicitly, or when an office preview is made of an order that is already
	 * transmitted.
	 */
	public boolean isAsNewOrder()
		{
		if (bAsNewOrder)
			return true;

		if (bOfficePreview && po.isTransmitted())
			return true;

		return false;
		}



	public void setAsNewOrder(boolean b)
		{
		this.bAsNewOrder = b;
		}



	/**
	 * In specialization
	 * 
	 * @return boolean
	 */
	public boolean showLineUID()
		{ return bShowLineUID; }



	/**
	 * If we are printing the vendor copies.
	 */
	public void setAudiencDistributor(boolean b)
		{
		// Either audience setter leaves the two audience flags opposite. Until one is called, both
		// are false.
		bDistributor = b;
		bManufacturer = !b;
		}



	public void setAudienceManufacturer(boolean b)
		{
		bManufacturer = b;
		bDistributor = !b;
		}



	public void setOfficeCopy(boolean b)
		{ bOfficePreview = b; }



	/**
	 * Suppress and change between hold order and change based on
	 * where or not this is the transmitted version.
	 * 
	 * @param b boolean
	 */
	public void setSuppressReprintMeeage(boolean b)
		{ this.bSuppressReprintMessage = b; }



	public void setInternalChangeOnly(boolean b)
		{ bInternalChangeOnly = b; }



	public boolean isInternalChangeOnly()
		{ return bInternalChangeOnly; }



	/**
	 * Returns true if the order is a distributor sample order, if we have one
	 * configured.
	 * 
	 * @return boolean
	 * 
	 */
	public boolean isSampleOrder() throws SQLException
		{
		// Looks up the sample order type on every call. When no sample type is configured, the
		// result is false.
		boolean bSample = false;
		CHSC_PO_TYPE type = CHSC_PO_TYPE.getSample(getConnection());
		if (type != null)
			bSample = type.getOrderType() == po.getOrderType();
		return bSample;
		}



	/**
	 * Constructor passing in data necessary to process the order.
	 * 
	 * @param context
	 *            the caller user context to determine configurations.
	 */
	public Data(UserContext context, CHSC_PO po, IAttachment[] atts)
			throws Exception
		{
		super();
		this.context = context;
		this.atts = atts;

		area = context.getGlobalPreferences(null);

		territory = CHSC_TERRITORY.getTerritory(context, po.getCreateTerritoryID());

		now = context.getDBTime();

		this.po = po;

		distributor = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
		manufacturer = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());

		// Lot net totals show when the order is flagged "Y" or when any line is an overage or lot
		// line. The loop stops at the first such line.
		bLotNet = StringExtras.isEqualNULL(po.getLotPriceOrder(), "Y");

		if (bLotNet == false)
			for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++)
				{
				if (po.getLine(nIndex).isOverage() || po.getLine(nIndex).isLot())
					{
					bLotNet = true;
					break;
					}
				}

		// The action and the hold, release and partial flags are read once here. Later changes to
		// the order do not reach these getters.
		nAction = po.getAction();

		bHold = po.isHoldOrder();
		bRelease = po.isReleasedOrder();
		bPartial = po.isPartialRelease();

		// The last revision is always set to
		// the revision printed.
		nLastRevision = po.getRevision();

		if (po.isTransmitted())
			;

		// The line UID flag comes from the manufacturer specialization of the order, not from
		// global preferences.
		bShowLineUID = Specialization.getManufacturerSpecialization(context, po.getManufacturerID()).showLineUID();
		}



	/**
	 * If this order is to be flagged as a hold order.
	 * 
	 * @return boolean
	 */
	public boolean isHoldOrder()
		{ return bHold; }



	/**
	 * If this order is to be flagged as a release order.
	 * 
	 * @return boolean true if this is to be flagged as a release.
	 */
	public boolean isReleasedOrder()
		{ return bRelease; }



	public boolean isPartilsRelease()
		{ return bPartial; }



	/**
	 * Returns the master order object.
	 * 
	 * @return CHSC_PO the order that is being printed.
	 */
	public CHSC_PO getPO()
		{ return po; }



	/**
	 * Returns the distributor for the order.
	 * 
	 * @return CHSC_DISTRIBUTORS the distributor of the order.
	 */
	public CHSC_DISTRIBUTORS getDistributor()
		{ return distributor; }



	/**
	 * Returns the manufacturer we are ordering from.
	 * 
	 * @return CHSC_MANUFACTURERS our manufacturer.
	 */
	public CHSC_MANUFACTURERS getManufacturer()
		{ return manufacturer; }



	/**
	 * Returns our sold from buy sell company.
	 * 
	 * @return CHSC_BUYSELL_COMPANY of the order.
	 * @exception SQLException if we fail to load the buysell company.
	 */
	public CHSC_BUYSELL_COMPANY getBuySellCompany() throws SQLException
		{
		return CHSC_BUYSELL_COMPANY.getACompany(context, po.getBSID());
		}



	/**
	 * Returns the sales territory.
	 * 
	 * @return CHSC_TERRITORY
	 */
	public CHSC_TERRITORY getTerritory()
		{ return territory; }



	public boolean isResellOnlyForm() throws Exception
		{
		// Preference default is "N". Only an exact "Y" turns it on.
		return area.get("RESELL_FORM_ONLY", "N").equals("Y");
		}



	/**
	 * Returns true if this is a manufacturer copy of the document.
	 * 
	 * @return boolean true if this is the manufacturer copy.
	 */
	public boolean isAudienceManufacturer()
		{ return bManufacturer; }



	public boolean isAudienceDistriburor()
		{ return bDistributor; }



	/**
	 * Returns true if this is the office copy and not
	 * the distributor audience.
	 */
	public boolean isOfficeCopy()
		{ return bOfficePreview && !bDistributor; }



	/**
	 * Returns a connection that can be used to lookup records.
	 * 
	 * @return Connection that can be used to lookup records.
	 */
	public Connection getConnection()
		{
		return context.getAnyConnection();
		}



	/**
	 * Returns the user context used when processing the orders.
	 * 
	 * @return UserContext that is valid when processing
	 */
	public UserContext getContext()
		{
		return context;
		}



	public boolean suppressReprintMessage()
		{ return bSuppressReprintMessage; }



	/**
	 * Returns the user that last updated the order.
	 * 
	 * @return CHSC_USERS that last updated the order.
	 */
	public CHSC_USERS getUser() throws SQLException
		{
		return CHSC_USERS.getUser(context, po.getUpdateUserID());
		}



	/**
	 * Any exception from the order is logged and reported as freight not allowed.
	 */
	public boolean isFreightAllowed()
		{
		try
			{
			return po.isFreightAllowed(context);
			}

		catch (Exception ex)
			{
			Debug.log(ex);
			}
		return false;
		}



	public boolean isFreightCollect()
		{
		// With no order, freight is never collect.
		return po == null ? false : po.isForceCollect();
		}



	/**
	 * Return the now date and time to use in the application.
	 * This represents the DB time.
	 * 
	 * @return Date the time to use in the application.
	 */
	public Date getNow()
		{ return now; }



	public boolean showWarehouseMFGPart() throws Exception
		{
		return area.get("WHSE_SHOW_MFG_PART", "N").equals("Y");
		}



	/**
	 * If true then a lot net total is shown.
	 * 
	 * @return boolean true if we show the lot net total.
	 */
	public boolean showLotNet()
		{
		return bLotNet;
		}



	/**
	 * Returns the last revision of the document.
	 * 
	 * @return int the last revision of the document.
	 */
	public int getLastRevision()
		{
		return nLastRevision;
		}



	/**
	 * @return Returns true if the order action is an RMA.
	 */
	public boolean isActionRMA()
		{
		// Action code 5 is the same value that RMA.buildDocuments tests before listing invoices.
		return nAction == 5;
		}



	/**
	 * If this is enabled any finished voltages are shown.
	 * 
	 * @return default: true
	 */
	public boolean showFinishVoltage() throws Exception
		{
		return area.get("SHOW_FINISH_VOLTAGE", "Y").equals("Y");
		}



	/**
	 * Returns null when the blank quoter preference is "Y" or the order has no quoter. Otherwise
	 * the user lookup decides.
	 */
	CHSC_USERS getQuoter() throws Exception
		{
		// Preference to leave the quoter blank.
		if (area.get("BLANK_PO_QUOTER", "N").equals("Y"))
			return null;

		// Do not load the quoter if there is none.
		if (StringExtras.isBlankNULL(po.getQuoterUserID()))
			return null;

		return CHSC_USERS.getUser(context, po.getQuoterUserID());
		}



	CHSC_USERS getCSR() throws SQLException
		{
		if (StringExtras.isBlankNULL(po.getCSRUserID()))
			return null;

		return CHSC_USERS.getUser(context, po.getCSRUserID());
		}



	/**
	 * Builds one "Role: text" line per contact and joins them with newlines. It skips null roles,
	 * "Rep" and the configured direct customer role. A distributor contact shows name, city and
	 * state. Any other contact shows its free-form description. Returns null when no contact
	 * qualifies.
	 */
	String getSpecifiers() throws Exception
		{
		String str = null;

		CHSC_POCONTACT[] contact = CHSC_POCONTACT.getPOContacts(getConnection(), po.getDBID(),
				po.getPOID());

		for (int nIndex = 0; nIndex < contact.length; nIndex++)
			{
			if (contact[nIndex].getRole() != null
					&& !contact[nIndex].getRole().equals("Rep")
					&& !contact[nIndex].getRole().equals(
							istad.chs.specialization.Specialization.getApplication().getDirectCustomerConfigured(context)))
				{
				String strAdd = null;

				if (StringExtras.isBlankNULL(contact[nIndex].getDistributorID()))
					{
					if (!StringExtras.isBlankNULL(contact[nIndex].getFreeFormDescription()))
						strAdd = contact[nIndex].getFreeFormDescription();
					}

				else
					{
					CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance()
							.getDistributor(context,
									contact[nIndex].getDistributorID());

					if (dist != null)
						strAdd = dist.getDistributorName() + " "
								+ dist.getSoldCity() + " "
								+ dist.getSoldState();
					}

				if (strAdd != null)
					{
					if (str == null)
						str = "";

					else
						str += "\n";

					str += contact[nIndex].getRole() + ": ";
					// Spaces become char 160, a non-breaking space, so one entry such as
					// "Engineer: Acme Dallas TX" keeps together on the form.
					str += strAdd.trim().replace(
							' ', (char) 160);
					}
				}
			}

		return str;
		}



	/**
	 * Falls back to the account ID itself when no user is found.
	 */
	String getInitials(String strAccountID) throws SQLException
		{
		CHSC_USERS user = CHSC_USERS.getUser(context, strAccountID);
		if (user != null)
			strAccountID = user.getInitials();

		return strAccountID;
		}



	/**
	 * Builds a comma-separated list of "initials/percent" for splits that have an account and a
	 * commission percent. intValue truncates, so 12.5 on account JD prints "JD/12". Returns null
	 * when no split qualifies.
	 */
	String getReps() throws SQLException
		{
		String str = null;

		CHSC_POSPLIT[] splits = CHSC_POSPLIT.getAllForPO(context, po);

		for (int nIndex = 0; nIndex < splits.length; nIndex++)
			{
			// If we exist and this is not the first time through.
			// Place a comma between values.
			if (splits[nIndex].getAccountID() != null
					&& splits[nIndex].getAccountID().length() > 0
					&& splits[nIndex].getPercentOfCommission() != null)
				{
				if (str == null)
					str = "";

				else
					str += ",";

				str += getInitials(splits[nIndex].getAccountID()) + "/"
						+ splits[nIndex].getPercentOfCommission().intValue();
				}
			}

		return str;
		}



	public IAttachment[] getAttachments()
		{ return atts; }



	public int getAction()
		{
		// A manufacturer copy with the reprint message suppressed reports action 3 as 1 for a hold
		// order and as 2 otherwise. The hold test here reads the order live, not the flag cached
		// at construction.
		if (isAudienceManufacturer() && suppressReprintMessage()
				&& nAction == 3)
			{
			if (po.isHoldOrder())
				return 1;
			return 2;
			}

		return nAction;
		}



	/**
	 * Returns true if the order is resale only.
	 * 
	 * @return return if this is resale only.
	 */
	public boolean isResaleOnly()
		{
		// The distributor application is always resale only.
		if (istad.chs.specialization.Specialization.getApplication().isDistributor())
			return true;

		// No manufacturer means not resale only.
		if (manufacturer == null)
			return false;

		return manufacturer.isResaleOnly();
		}
	}
