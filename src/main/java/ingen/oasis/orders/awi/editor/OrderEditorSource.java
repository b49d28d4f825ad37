/*
 * Backs an order editor screen by loading an order's transaction set from a URI, serving named
 * field values for display, taking edits back into the order, and running the editor's button
 * actions. setContext must come first, then setURI resolves the customer PO and its set, applies
 * any pending configurator result and handles auto-email flags in the URI. getValue and setValue
 * route each field name to the message, the sales account JSON or UI tags, or the header switch
 * that reads and writes the PO. actionPerformed changes release and hold state, and its Save
 * command validates through isDataValid before save writes the sales account model and the set.
 * Some getters leave state that others read: the sundial fills the shipped percentage and the
 * EnableDisableOrder field fills the command returned by getDisableAction.
 */
package ingen.oasis.orders.awi.editor;

import ingen.oasis.accounting.dc.salesaccounts.SalesAccountCredit;
import ingen.oasis.core.awi.IControlDataForEditor;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.ActionListener;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Configurator;
import ingen.oasis.interapp.plu.IConfiguratorTransaction;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.model.SalesAccountModel;
import ingen.oasis.orders.awi.sundial.Sundial;
import ingen.oasis.orders.editor.PrintUtility;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.shipments.CHSC_SHIPMENT_Factory;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.util.StringExtras;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import norian.iui.graph.model.IGraphModel;
import norian.json.JArray;
import norian.json.JObject;
import norian.pref.IArea;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public class OrderEditorSource implements IControlDataForEditor, ActionListener {
	/**
	 * Shared formatter used for currency (CFormat), two-place percentages (P2Format) and dates
	 * (DFormat) throughout this class.
	 */
	protected final static Styles styles = Styles.getInstance();
	UserContext context;
	String strURI;
	/**
	 * Stays null until setURI resolves an order; most getters below dereference it without a
	 * check, so they assume an order is loaded.
	 */
	CHSC_PO po;			// convenience
	/**
	 * Filled by setURI; resell sets are told apart later with instanceof checks against the resell
	 * TransactionSet type.
	 */
	TransactionSet poSet;	// at most POSet!
	ingen.oasis.orders.resell.TransactionSet poRSet;  // resell set
	boolean bDirty = false;
	/**
	 * Written only by getSundial, as a fraction (shipped percent divided by 100); the "Shipped"
	 * field shows "-" until the sundial has been built with a nonzero shipped percentage.
	 */
	BigDecimal bdPercentShipped;
	// disable AUTOEMAIL option
	static final String CFG_DISABLE_ORDER = "AUTOEMAIL_DISABLE_ORDER";
	/**
	 * Set when the "EnableDisableOrder" field is read, to the command that flips the current
	 * auto-email state; getDisableAction returns it, empty before that field has been read.
	 */
	String strDisable = "";
	/**
	 * Tag attachment keyed by CFG_DISABLE_ORDER on this order: tag value "Y" means auto email is
	 * disabled and "N" enabled; null when no tag exists yet.
	 */
	CHSC_PO_ATTACHMENTS autoEmailAtt;
	ManufacturerModel manufacturers;
	
	/**
	 * Sets a validation message to be fed back to the user.
	 */
	private String strMessage;
	public void setMessage(String str) {strMessage = str;}
	public String getMessage() {return strMessage;}

	public void setContext(UserContext context) {this.context = context;}
	public UserContext getContext() {return context;}
	
	public boolean hasOrder() {return po != null;}
	
	/**
	 * Null until setURI has loaded an order.
	 */
	public ITransactionSet getTransactionSet() {return poSet;}

	/**
	 * Runs the full query of getRMAs on each call, which also replaces alRMAs.
	 */
	public boolean hasRMAs(UserContext context) throws SQLException {
		return !getRMAs(context).isEmpty();
	}
	
	/**
	 * Replaced by a fresh list on every getRMAs call, so it holds only the last result.
	 */
	List<CHSC_PO_RMA> alRMAs = new ArrayList<>();
	public List<CHSC_PO_RMA> getRMAs(UserContext context) throws SQLException {
		alRMAs = new ArrayList<>();
		// With no set loaded the list is empty; a resell set gathers RMAs across each vendor PO,
		// any other set only those of the customer PO.
		if (poSet != null) {
			if (poSet.isResell() && (poSet instanceof ingen.oasis.orders.resell.TransactionSet)) {
				ingen.oasis.orders.resell.TransactionSet tsetR = (ingen.oasis.orders.resell.TransactionSet)poSet;
				for (CHSC_PO po : tsetR.getVendorPOs()) {
					CHSC_PO_RMA[] rmas = CHSC_PO_RMA.getPORMAs(context, po.getDBID(), po.getPOID());
					alRMAs.addAll(Arrays.asList(rmas));
				}
			} else {
				CHSC_PO_RMA[] rmas = CHSC_PO_RMA.getPORMAs(context, poSet.getCustomerPO().getDBID(), poSet.getCustomerPO().getPOID());
				alRMAs.addAll(Arrays.asList(rmas));
			}
		}
		return alRMAs;
	}

	/**
	 * Sets the URI and loads the appropriate objects.
	 * @param str The new URI (an order one, one way or another).
	 */
	public void setURI(String str) throws Exception {
		strURI = str;
		// The order is resolved only once; a later call with another URI updates strURI and reruns
		// the configurator and auto-email steps against the same order.
		if (po == null) {
			URIToObject uto = new URIToObject(strURI);
			po = (CHSC_PO)uto.getFirstTransactionDBO(context);
			// will still be null if URI is another object type (i.e. a quote ...)!
			if (po != null) {
				// Loads the whole set for the order; the next line then takes the set's own
				// customer PO in place of the object resolved from the URI, so later reads and
				// edits go through the set.
				poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, po.getDBID(), po.getPOID());
				po = poSet.getCustomerPO();  // CRITICAL!
			}
		}	
		if (po != null) {
			// Everything below shares one try, so a failure in the configurator step also skips
			// loading the auto-email tag and the enableAE/disableAE handling; errors are only
			// logged.
			try {
				URIToObject uto = new URIToObject(strURI);

				IArea area = context.getUserPreferences("O4_ORDER_CFG");
				// The request reference comes from the URI segment after "configurator_request",
				// else from the saved "LastRequest" preference in the O4_ORDER_CFG area; a blank
				// preference leaves it null and the step is skipped.
				String strConfiguratorReference = uto.getURIElementAfter("configurator_request");
				if (strConfiguratorReference == null) {
					String strLastRequest = area.get("LastRequest", "");
					if (!NString.blank(strLastRequest)) {
						strConfiguratorReference = strLastRequest;	
					}
				}
				if (strConfiguratorReference != null) {
					// Non-positive parse results skip the step; reference 7 reads the keys
					// "REQ-7-Signature", "REQ-7-Status" and "REQ-7-State".
					int nConfiguratorReference = norian.math.Integer.parse(strConfiguratorReference);
					if (nConfiguratorReference > 0) {
						String strRequestBase = "REQ-" + nConfiguratorReference + "-";
						String strSignature = area.get(strRequestBase + "Signature", (String) null);
						// A request is applied only when it has a signature and no status yet; the
						// Status key written below makes each request apply just once.
						if ((strSignature != null) && (area.get(strRequestBase + "Status", (String)null) == null)) {
							String[] astr = NString.splitBy(strSignature, '_');
							// The signature must split on '_' into exactly two parts; the first
							// part minus its first character is the line UID, so "L12_x" targets
							// line UID 12.
							if (astr.length == 2) {
								int nUID = norian.math.Integer.parse(astr[0].substring(1));
								ITransactionSetRow row = getTransactionSet().getRowByLineUID(nUID);
								if (row != null) {
									if (row.getManufacturer() != null) {
										// The saved configurator state, defaulting to "{}", is
										// replayed in a session for the row's manufacturer; only
										// the first configured part is written onto the customer
										// line, and rows without a manufacturer are skipped.
										IConfiguratorTransaction ict = Configurator.getInstance().getConfiguratorSession(context, row.getManufacturerID(), 
												area.get(strRequestBase + "State", "{}"), strURI);
										Part[] parts = ict.getConfiguredPart();
										if ((parts != null) && (parts.length > 0)) {
											row.getCustomerPOLine().set(parts[0]);
											// Saves the set at once, then marks the request
											// "Applied" and clears LastRequest so the preference
											// fallback does not pick it up again.
											getTransactionSet().save();
											area.set(strRequestBase + "Status", "Applied");
											area.set("LastRequest", "");
										}									
									}
									
								}
							}
						}
					}				
				}
				
				// The existing tag, or null, is read before the URI flags below so setAutoEmail
				// updates it rather than creating a second attachment.
				autoEmailAtt = CHSC_PO_ATTACHMENTS.getTagAttachment(context, po.getDBID(), po.getPOID(), CFG_DISABLE_ORDER);
				
				// A flag in the URI toggles auto email and commits immediately; the ":enableAE" or
				// ":disableAE" segment is then stripped so getURI and later links do not repeat
				// the toggle.
				if (strURI.contains("enableAE")) {
					setAutoEmail("enableAE");
					strURI = strURI.replaceAll(":enableAE", "");
				} else if (strURI.contains("disableAE")) {
					setAutoEmail("disableAE");
					strURI = strURI.replaceAll(":disableAE", "");
				}
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			} 
		}			
	}

	/**
	 * Builds a URI for the parent quote only when the order's parent type is 1; returns null
	 * otherwise, when the quote is not found, or on any error, which is logged.
	 */
	public String getQuoteURI() {
		String str = null;
		if (po.getParentType() == 1) {
			try {
				CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context, po.getParentDBID(), po.getParentID());
				if (q != null) {
					URICreator uric = new URICreator(q);
					str = uric.getURI();
				}
			} catch (Exception ex) {
				Debug.getInstance().log(ex);
			}
		}
		return str;
	}

	public String getURI() {return strURI;}
			
	/**
	 * Gets the configured order object.  Useful for preference lookups, etc.
	 * @return The ORDER currently being viewed/worked, or NULL if none is available.
	 */
	public CHSC_PO getPO() {return po;}

	/**
	 * Checks run in order, so a canceled order gets the cancel color even if it is also buy, sell,
	 * commissioned or consolidation; null when no order is loaded or no case matches.
	 */
	public String getOrderColor() {
		if (po != null) {
		    if (po.isCanceledOrder()) {
		        return "#ED2124";
		    } else if (po.isBuy() || po.isSell()) {		            	
		    	return "#F6CB19";
		    } else if (po.isCommissioned()) {		    
		    	return "#FF8929";
		    } else if (po.isConsolidation()) {	
		    	return "#87BC81";
		    } else if (po.isCanceledOrder()) {
		    	return "#ED2124";
		    } 
		}
		return null;
	}

	/**
	 * The first matching kind wins in the order Buy, Sell, Commissioned, Consolidation; null
	 * otherwise.
	 */
	public String getOrderType() {
		if (po != null) {
			if (po.isBuy()) {
				return "Buy";
			} else if (po.isSell()) {
				return "Sell";
			} else if (po.isCommissioned()) {
				return "Commissioned";
			} else if (po.isConsolidation()) {
				return "Consolidation";
			}
		}
		return null;
	}

	/**
	 * Null counts as blank, Strings are blank per NString.blank, and any other non-null value is
	 * never blank.
	 */
	public boolean isBlank(String field, int nRow) {
		boolean bBlank = false;
		Object o = getValue(field, nRow);
		if (o == null)
			bBlank = true;
		else if (o instanceof String) {
			String strT = ((String)o);
			bBlank = NString.blank(strT);
		}
		return bBlank;
	}	
	
		
	///////////////////////////////////////////////////////////////////////////
	// IControlDataForEditor implementation
	///////////////////////////////////////////////////////////////////////////

	Object getHeaderValue(String field, int nRow) throws Exception {
		Object o = null;
		
		// Maps a field name to its display value; nRow is not used by any case. Currency totals go
		// through CFormat, and names not listed fall to the default, a generic lookup on the PO by
		// field name.
		switch (field) {
			case "Photo": o = getEditingPO(); break;

			case "URI": o = getURI(); break;
			
			case "CustomerPO": o = getEditingPO().getPONumber(); break;
			
			case "Sell": o = styles.CFormat(poSet.getTotalSellPrice(getEditingPO(), true)); break;
						
			case "Earnings": o = styles.CFormat(getEditingPO().getTotalEarnings()); break;
			
			case "Commission": o = styles.CFormat(poSet.getTotalCommission(getEditingPO(), true)); break;
			
			case "Cost": o = styles.CFormat(poSet.getTotalBuyPrice(getEditingPO())); break;
			
			case "Overage": o = styles.CFormat(getEditingPO().getTotalOverageSplit()); break;
			
			// Percent fields hand numerator and denominator to P2Format, for example commission
			// over net price, or earnings over the set's sell total.
			case "CommissionPercent": 
				o = styles.P2Format(
					getEditingPO().getTotalCommission(10), 
					getEditingPO().getTotalNetPrice());
				break;
			
			case "EarningsPercent":  
				o = styles.P2Format(
					getEditingPO().getTotalEarnings(), 
					poSet.getTotalSellPrice(getEditingPO(),true));
				break;
			
			case "OveragePercent":   
				o = styles.P2Format(
					getEditingPO().getTotalOverageSplit(10), 
					getEditingPO().getTotalSellPrice());
				break;
			
			case "AgencySell": o = styles.CFormat(getEditingPO().getAgencyTotalPrice()); break;
			
			case "AgencyEarnings": o = styles.CFormat(getEditingPO().getAgencyEarnings()); break;
			
			case "AgencyCommission": o = styles.CFormat(getEditingPO().getAgencyTotalCommission()); break;
			
			case "AgencyOverage": o = styles.CFormat(getEditingPO().getAgencyTotalOverage()); break;
			
			case "ReleasesAndChanges": o = getEditingPO().getReleaseCount() + " / " + getEditingPO().getChangeCount(); break;

			case "Workgroup": o = getEditingPO().getCreateTerritoryID(); break;
			
			case "Invoices": 
				BigDecimal invoiceBD = null;
				// A missing total shows as zero currency here, unlike the "Invoiced" banner case
				// further down, which shows "-".
				invoiceBD = poSet.getTotalCustomerInvoiced(getEditingPO());
				if (invoiceBD == null) {
					invoiceBD = Constants.bd0;
				}
				o = styles.CFormat(invoiceBD); 
				break;
			
			case "VendorInvoices": 
				BigDecimal vInvoiceBD = null;
				vInvoiceBD = poSet.getTotalVendorInvoiced(getEditingPO());
				if (vInvoiceBD == null) {
					vInvoiceBD = Constants.bd0;
				}
				o = styles.CFormat(vInvoiceBD); 
				break;
			
			case "Open":  
			{
				BigDecimal totalSellBD = getEditingPO().getTotalSellPrice();
				// Open balance is the PO's own sell total minus what the set reports as customer
				// invoiced, e.g. 1000.00 minus 400.00 shows 600.00.
				BigDecimal openBD = BDMath.subtract(totalSellBD, poSet.getTotalCustomerInvoiced(getEditingPO()));
				o = styles.CFormat(openBD);
			}				
				break;
			case "Credits": 
				BigDecimal creditsBD = poSet.getTotalCustomerCredited(getEditingPO());
				if (creditsBD == null) {
					creditsBD = Constants.bd0;
				}
				o = styles.CFormat(creditsBD); 
				break;
			case "Restock":
				BigDecimal restockBD = null;
				// Sums the restock sell price over every customer invoice; the sum starts from
				// null and BDMath.add accumulates it, and with no invoices the zero fallback
				// applies.
				for (CHSC_INVOICE inv : poSet.getCustomerInvoices()) {
					restockBD = BDMath.add(restockBD, poSet.getTotalRestockSellPrice(inv));
				}
				if (restockBD == null) {
					restockBD = Constants.bd0;
				}
				o = styles.CFormat(restockBD);
				break;
			case "VendorCredits": 
				BigDecimal vCreditsBD = poSet.getTotalVendorCredited(getEditingPO());
				if (vCreditsBD == null) {
					vCreditsBD = Constants.bd0;
				}
				o = styles.CFormat(vCreditsBD);				
				break;
			case "VendorRestock":
				BigDecimal vRestockBD = null;
				// Same sum over vendor invoices, also using the restock sell-price total.
				for (CHSC_INVOICE inv : poSet.getVendorInvoices()) {
					vRestockBD = BDMath.add(vRestockBD, poSet.getTotalRestockSellPrice(inv));
				}
				if (vRestockBD == null) {
					vRestockBD = Constants.bd0;
				}
				o = styles.CFormat(vRestockBD);
				break;
			case "Received": 
				BigDecimal receivedBD = null;
				receivedBD = poSet.getTotalReceived(getEditingPO(), true);
				if (receivedBD == null) {
					receivedBD = Constants.bd0;
				}
				o = styles.CFormat(receivedBD); 
				break;
			case "Receivable": 
				// Receivable is the set's sell total minus what was received, e.g. 1000.00 minus
				// 250.00 shows 750.00; a null result shows as zero.
				BigDecimal totalSellPriceBD = poSet.getTotalSellPrice(true);
				BigDecimal receivedBD2 = poSet.getTotalReceived(getEditingPO(), true);
				BigDecimal receivableBD = norian.math.BDMath.subtract(totalSellPriceBD, receivedBD2);
				if (receivableBD == null) {
					receivableBD = Constants.bd0;
				}
				o = styles.CFormat(receivableBD); 
				break;
			
			case "TotalCustomerTax": o = styles.CFormat(poSet.getTotalTax(getEditingPO()));break;
			case "TotalCustomerFreight": o = styles.CFormat(poSet.getTotalFreightSellPrice(getEditingPO()));break;
			case "TotalVendorTax": o = styles.CFormat(poSet.getTotalVendorTax());break;
			case "TotalVendorFreight": o = styles.CFormat(poSet.getTotalVendorFreight());break;
			
			case "ManufacturerID":
				o = "";
				String strMFG = getEditingPO().getManufacturerID();
				// Shows the manufacturer's name, or empty when no manufacturer matches the stored
				// ID.
				CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strMFG);
				if (mfg != null)
					o = mfg.getManufacturerName();
				break;

			case "ManufacturerContact":
				// Returns the contact object itself rather than text; setHeaderValue accepts the
				// same type back for this field.
				o = CHSC_CONTACTS_Factory.getInstance().getContact(context, getEditingPO().getMFGContactDBID(), getEditingPO().getMFGContactID());
				break;

			case "ManufacturerContactFullName":
				CHSC_CONTACTS contactMFG = CHSC_CONTACTS_Factory.getInstance().getContact(context, getEditingPO().getMFGContactDBID(), getEditingPO().getMFGContactID());
				if (contactMFG != null) {
					o = contactMFG.getFullName();
				}
				break;

			case "DistributorID":
				o = "";
				String strDist = getEditingPO().getDistributorID();
				CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strDist);
				if (dist != null)
					o = dist.getDistributorName();
				break;
				
			case "CustomerContact":
				o = CHSC_CONTACTS_Factory.getInstance().getContact(context, getEditingPO().getDSTContactDBID(), getEditingPO().getDSTContactID());
				break;
			
			case "CustomerContactFullName":
				CHSC_CONTACTS contactDST = CHSC_CONTACTS_Factory.getInstance().getContact(context, getEditingPO().getDSTContactDBID(), getEditingPO().getDSTContactID());
				if (contactDST != null) {
					o = contactDST.getFullName();
				}
				break;

			case "OrderType":
				int nOrderType = getEditingPO().getOrderType();
				CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), nOrderType);
				if (type != null)
					o = type.getDescription();
				else
					o = "";

				break;

			case "FreightAllowed":
				o = "";
				// Stored one-letter codes map to labels, and setHeaderValue maps the labels back,
				// so "C" shows "Collect"; unknown codes show empty.
				switch (getEditingPO().getFreightAllowed()) {
					case "Y": o = "Freight Allowed"; break;
					case "N": o = "Auto Calculate"; break;
					case "C": o = "Collect"; break;
					case "P": o = "Prepaid and Add"; break;
				}
				break;

			case "Status":
				o = ""; // Default to empty.
				int nStatus = getEditingPO().getStatus();
				CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode( context.getAnyConnection(), nStatus);
				if (status != null)
					o = status.getName();
				break;

			case "RMAHandler":
				o = ""; // Default to empty.
				String strRMAUser = getEditingPO().getRMAUserID();
				CHSC_USERS user = CHSC_USERS.getUser(context, strRMAUser);
				if (user != null)
					o = user.getFullName();
				break;

			case "InternalShippingNotes":
				o = ""; // Default to empty.
				// When several shipments carry notes, the last one in the returned order wins.
				CHSC_SHIPMENT[] ships = CHSC_SHIPMENT_Factory.getInstance().getMatchingRows(context, 2, getEditingPO().getDBID(), getEditingPO().getPOID());
				for (CHSC_SHIPMENT ship : ships) {
					if (!NString.blank(ship.getNotes())) {
						o = ship.getNotes();
					}
				}
				break;

			case "CompletionDate":
				o = ""; // Default to empty.
				// The completion date is reached through the parent quote to its project bid
				// package; if either is missing the value stays empty.
				CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(context, getEditingPO().getParentDBID(), getEditingPO().getParentID());
				if (q != null) {
					CHSC_PROJECTBIDPACKAGE p = CHSC_PROJECTBIDPACKAGE.getProjectBid(context.getAnyConnection(), q.getParentDBID(), q.getParentID(), q.getParentSubID());
					if (p != null) {
						o = p.getCompletionDate();
					}
				}
				break;

			case "ReleaseChange":
				// A negative change count is shown as "New Order!"; otherwise the text is "release
				// / change", e.g. "2 / 1", with " Has Cancelled" added when hasCanceled is true.
				if (getEditingPO().getChangeCount() < 0) {
					o = "New Order!";
					break;
				}
				o = "" + getEditingPO().getReleaseCount() + " / " + getEditingPO().getChangeCount();
				if (getEditingPO().hasCanceled()) {
					o = o + " Has Cancelled";
				}
				break;

			case "Project":
			case "ProjectName":
				o = getEditingPO().getProject();
				break;
				
			// Builds the graph and, as a side effect, sets bdPercentShipped for the "Shipped"
			// field.
			case "sundial":
				o = getSundial();
				break;
			
			case "OrderTransmissionStatus":
				if (isTransmitted()) {
					o = "Transmitted";
				} else {
					o = "Non-Transmitted";
				}
				break;
				
			case "OrderTransmissionBannerStatus" :
				// Reuses the OrderTransmissionStatus case through getValue so both fields show the
				// same text.
				o = getValue("OrderTransmissionStatus", 0);
				break;
			case "OrderTransmissionReleaseChangeCount" :
				o = "";
				// Both counts must be zero or more to show the "2/1" form; otherwise the text is
				// "New".
				if (getEditingPO().getReleaseCount() >= 0 && getEditingPO().getChangeCount() >= 0) {
					o = "" + o + getEditingPO().getReleaseCount() + "/" + getEditingPO().getChangeCount(); 
				} else {
					o = o + "New";
				}
				break;
			case "TransmittedTooltip" : 
				o = "Releases/Changes";
				break;
			case "OrderReleaseType" :
				o = getEditingPO().getReleaseStatusText();
				break;
			case "Released" :
				// These banner amounts print the raw BigDecimal after "$" instead of going through
				// CFormat, so 1250.5 shows "$1250.5"; null shows "-".
				o = poSet.getReleasedSellPrice();
				if (o == null) {
					o = "-";
				} else {
					o = "$"+o;
				}
				break;
			case "Hold" :
				o = poSet.getHoldSellPrice();
				if (o == null) {
					o = "-";
				} else {
					o = "$"+o;
				}
				break;
			case "Cancelled" :
				o = poSet.getTotalCanceledSellPrice(po, true);
				if (o == null) {
					o = "-";
				} else {
					o = "$"+o;
				}	
				break;
			case "Shipped" :
				o = bdPercentShipped;
				if (o == null) {
					o = "-";
				} else {
					// The stored fraction is scaled back to a percentage by multiplying by one
					// hundred and adding "%".
					o = bdPercentShipped.multiply(norian.math.BDMath.ONE_HUNDRED)+"%";
				}
				break;
			case "Invoiced" :
				o = poSet.getTotalCustomerInvoiced(getEditingPO());
				if (o == null) {
					o = "-";
				} else {
					o = "$"+o;
				}
				break;
			case "Paid" :
				o = poSet.getTotalReceived(getEditingPO(), true);
				if (o == null) {
					o = "-";
				} else {
					o = "$"+o;
				}				
				break;
			case "EnableDisableOrder" :
				// Tag value "Y" means auto email is currently disabled, so the label offers
				// enabling; strDisable records the command a button should send to flip the state.
				if (autoEmailAtt != null && autoEmailAtt.getTagValue() != null && autoEmailAtt.getTagValue().equals("Y")) {
					o = "Enable Auto Email";
					strDisable = "enableAE";
				} else {
					o = "Disable Auto Email";
					strDisable = "disableAE";
				}
				break;
			case "Created":
				o = styles.DFormat(getEditingPO().getCreateDate()) + " by " + getEditingPO().getCreateUserID();
				break;
			case "Updated":
				o = styles.DFormat(getEditingPO().getUpdateDate()) + " by " + getEditingPO().getUpdateUserID();
				break;
			case "Transmitted":
				if (getEditingPO().getTransmitDate() == null)	// COULD this really happen?
					o = "NOT TRANSMITTED!";
				else
					o = styles.DFormat(getEditingPO().getTransmitDate()) + " by " + NString.trim(getEditingPO().getTransmitUserID());
				break;
			case "DoNotShipBefore":
				o = styles.DFormat(getEditingPO().getDoNotShipBefore());
				break;
			case "RequiredOnSite":
				o = styles.DFormat(getEditingPO().getRequiredOnSite());
				break;
			// Gives the same result as the default lookup.
			case "LotPriceOrder":
				o = getEditingPO().get(field);
				break;
			case "TaxAuthority":
				o = getTaxAuthority(getEditingPO());
				break;
			default:
				o = getEditingPO().get(field);
				break;
		}
		return o;
	}
	
	/**
	 * Created lazily; when non-null it also tells isDataValid and save that the sales account
	 * model is in use.
	 */
	SalesAccountModel modelSA;
	/**
	 * Built once for the order getEditingPO returns at the first call, so this should first be
	 * called after setURI has loaded the order.
	 */
	public SalesAccountModel getSalesAccountModel() {
		if (modelSA == null) {
			modelSA = new SalesAccountModel(this, getEditingPO());
		}
		return modelSA;
	}
		
	Contact_model cm;
	/**
	 * Created once with the current context and reused after that.
	 */
	public Contact_model getContactModel() throws Exception {
		if (cm == null)
			cm = new Contact_model(context);
		return cm;
	}
	
	public CHSC_PO getEditingPO() {return po;}

	/**
	 * Returns null when no order is loaded or the field is null. Names are trimmed, then
	 * "Message", the "SalesAccounts" JSON and the "SalesAccount-" and "SalesAccountPercent-" UI
	 * tags are handled before the header switch. Any exception is logged and yields the value
	 * reached so far, usually null.
	 */
	public Object getValue(String field, int nRow) {
		Object o = null;
		try {
			if ((po != null) && (field != null)) {
				field = NString.trim(field);				
				if (field.equals("Message")) {
					o = strMessage;
				} else 	if (field.equals("SalesAccounts")) {
					o = getSalesAccountJSON();
				} else 	if (field.startsWith("SalesAccount-")) {
					o = getSalesAccountModel().getAccountFromUITag(field);
				} else 	if (field.startsWith("SalesAccountPercent-")) {
					o = getSalesAccountModel().getPercentageStringFromUITag(field);
				} else {
					o = getHeaderValue(field, nRow);
				}
			}
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return o;
	}

	/**
	 * Produces JSON of the form
	 * {"SalesAccounts":[{"Account":...,"Percentage":"..."}],"AutoSplitCalculation":...}, with
	 * percentages written as strings; setSalesAccountsI reads the same shape back.
	 */
	Object getSalesAccountJSON() throws Exception {
		JObject jo = new JObject();
		JArray ja = new JArray();
		jo.set("SalesAccounts", ja);
		jo.set("AutoSplitCalculation", getPO().getAutoSplitCalc());
		for (ISalesAccountCredit sac : getTransactionSet().getSalesAccounts(getEditingPO())) {
			JObject joSA = new JObject();
			ja.add(joSA);
			joSA.set("Account", sac.getAccountID());
			joSA.set("Percentage", "" + sac.getSalesPercentage());
		}
		return jo.getJSON();
	}

	public ArrayList<ISalesAccountCredit> getSalesAccounts() throws Exception {
		return getTransactionSet().getSalesAccounts(getEditingPO());
	}

	public boolean isAutoSplitCalculation() {
		return NString.equals(getEditingPO().getAutoSplitCalc(), "Y");
	}

	/**
	 * Returns a placeholder string instead of failing when no order is loaded.
	 */
	public String getPONumber() {
		return (po == null) ? "*** PO NOT FOUND ***" : getEditingPO().getPONumber();
	}
	
	public boolean isBuyOrSell() {
		return (getEditingPO().isBuy() || getEditingPO().isSell())  ? true : false;
	}
	
	public boolean isCommissioned() {
		return getEditingPO().isCommissioned();
	}	

	/**
	 * Returns true if this order is a consolidation order, false otherwise
	 */
	public boolean isConsolidation() {
		return getEditingPO().isConsolidation();
	}

	public boolean isTransmitted() {
		return NString.equals("Y", getEditingPO().getTransmitted());
	}	

	/**
	 * Returns true if this order is a hold order or a partial release
	 */
	public boolean isHoldorPartial() {
		return (getEditingPO().isHoldOrder() || getEditingPO().isPartialRelease()) ? true : false;
	}

	/**
	 * Returns a list of the Distributor Specifiers needed to show special requests for this order
	 * @throws SQLException
	 */
	public ArrayList<CHSC_POCONTACT> getDisplaySpecifiers() throws SQLException {
		// Keeps only the order's contacts whose distributor ID is not blank.
		ArrayList<CHSC_POCONTACT> specs = new ArrayList<>();
		CHSC_POCONTACT[] contacts = CHSC_POCONTACT.getPOContacts(context.getAnyConnection(), po.getDBID(), po.getPOID());
		for (CHSC_POCONTACT contact : contacts) {
			if (!NString.blank(contact.getDistributorID())) {
				specs.add(contact);
			}
		}
		return specs;
	}

	void setHeaderValue(String field, int nRow, Object o) {
		CHSC_PO po = getEditingPO();

		// Contacts must arrive as CHSC_CONTACTS objects and are stored as a DB ID plus a contact
		// ID; a value of any other type is ignored.
		switch (field) {
			case "ManufacturerContact":
				if (o instanceof CHSC_CONTACTS) {
					CHSC_CONTACTS c = (CHSC_CONTACTS) o;
					po.setMFGContactDBID(c.getDBID());
					po.setMFGContactID(c.getContactID());				
				}
				break;

			case "CustomerContact":
				if (o instanceof CHSC_CONTACTS) {
					CHSC_CONTACTS c = (CHSC_CONTACTS) o;
					po.setDSTContactDBID(c.getDBID());
					po.setDSTContactID(c.getContactID());				
				}
				break;

			case "LotPriceOrder":
				// A truthy string or a true Boolean stores "Y"; everything else, null included,
				// stores "N".
				po.setLotPriceOrder(convToYN(o));
				break;
			
			case "ShipTogether":
				po.setShipTogether(convToYN(o));
				break;
				
			case "OrderType":
				// The value must be a non-null Integer: other types throw a ClassCastException and
				// null fails on unboxing, and setValue catches neither.
				po.setOrderType((Integer)o);
				break;
			case "Status":
				po.setStatus((Integer)o);
				break;
			case "FreightAllowed":
				// Labels are uppercased before matching, so "collect" stores "C"; unknown labels
				// store an empty code. The value must be non-null.
				String freightAllowed = (o.toString()).toUpperCase();
				switch (freightAllowed) {
					case "FREIGHT ALLOWED": freightAllowed = "Y"; break;
					case "AUTO CALCULATE": freightAllowed = "N"; break;
					case "COLLECT": freightAllowed = "C"; break;
					case "PREPAID AND ADD": freightAllowed = "P"; break;
					default: freightAllowed = "";
				}
				po.setFreightAllowed(freightAllowed);
				break;
			default:
				// Generic fields take only null or a String; other types are logged and leave the
				// order unchanged.
				if (o == null) {
					po.setByName(field, null);
				} else if (o instanceof String) {
					po.setByName(field, (String)o);
				} else {
					Debug.getInstance().log("BAD DATA TYPE FOR FIELD: " + field);
				}
				break;
		}
	}

	// call to set to false STRICTLY based on first and second value
	public void checkNonTransmitted(String strA, String strB) {
		// Only a difference between the two values clears the flag: "A" against "B" does, "A"
		// against "A" does not.
		if (!NString.equals(strA, strB)) {
			CHSC_PO po = getEditingPO();
			if (po.isTransmitted()) {
				getEditingPO().setTransmitted("N");
			}
		}
	}

	// call to set to false STRICTLY based on record in Java Object; cumbersome but we have a generic setHeaderValue situation
	public void checkNonTransmitted() {
		CHSC_PO po = getEditingPO();
		// Relies on the PO's own dirty flag, so any pending change on a transmitted order marks it
		// as not transmitted.
		if (po.isTransmitted() && po.isDirty())  {
			getEditingPO().setTransmitted("N");
		}
	}
	
	/**
	 * Sets a value to the appropriate target (assuming we have a valid PO in the first place!)
	 * @param field The field to set.
	 * @param o The Object (expected to be a String, but can be anything relevant) to set.
	 */
	public void setValue(String field, int nRow, Object o) {
		// With no order loaded every value is dropped; the sales account tag branches cast the
		// value to String.
		if (getEditingPO() != null) {
			field = NString.trim(field);
			if (field.startsWith("SalesAccount-")) {
				getSalesAccountModel().setAccountFromUITag(field, (String)o);
			} else 	if (field.startsWith("SalesAccountPercent-")) {
				getSalesAccountModel().setPercentageFromUITag(field, (String)o);
			} else 	if (field.equals("SalesAccounts")) {
				try {
					// Errors while parsing the JSON are logged and leave the sales accounts
					// unchanged.
					setSalesAccountsI(o);
				} catch (Exception ex) {
					Debug.getInstance().log(ex);
				}
			} else {
				setHeaderValue(field, nRow, o);
			}
		}
	}

	String convToYN(Object o) {
		boolean b;
		if (o instanceof String) {
			b = (NString.convertStringToBoolean((String)o));
		} else if (o instanceof Boolean) {
			b = ((Boolean)o).booleanValue();
		} else {
			b = false;
		}
		return b ? "Y" : "N";
	}

	void setSalesAccountsI(Object o) throws Exception {
		// Expects the JSON shape made by getSalesAccountJSON; AutoSplitCalculation changes only
		// when its key is present, and each array entry becomes a new credit that setSalesAccounts
		// then merges and checks.
		JObject jo = new JObject((String) o);
		JArray ja = jo.getArrayForKey("SalesAccounts");
		if (jo.getStringForKey("AutoSplitCalculation") != null) {
			getPO().setAutoSplitCalc(jo.getStringForKey("AutoSplitCalculation"));
		}
		ArrayList<ISalesAccountCredit> al = new ArrayList<>();
		for (int n = 0; n < ja.getSize(); n++) {
			JObject joSAC = ja.getObject(n);
			SalesAccountCredit sac = new SalesAccountCredit(getContext());
			sac.setAccountID(joSAC.getStringForKey("Account"));
			sac.setSalesPercentage(joSAC.getBigDecimalForKey("Percentage"));
			al.add(sac);
		}
		setSalesAccounts(al);
	}

	/**
	 * A little bit different than just a simple set - we need to keep the useful methods
	 * in business aware; isValid et al.
	 * @param al The sales accounts we're trying to save.
	 */
	public void setSalesAccounts(ArrayList<ISalesAccountCredit> al) throws Exception {
		// Entries for the same account are summed, so A 30, A 20 and B 40 become A 50 and B 40
		// with a total of 90. A list totalling over 100, such as 60 plus 50, is dropped with no
		// save and no message.
		BigDecimal bdTotal = BigDecimal.ZERO;
		HashMap<String, BigDecimal> h = new HashMap<>();
		// we trust that this is a proper list...but be PARANOID, and verify total won't exceed 100!
		for (ISalesAccountCredit sac : al) {
			BigDecimal bd = h.get(sac.getAccountID());
			bd = norian.math.BDMath.add(bd, sac.getSalesPercentage());
			h.put(sac.getAccountID(), bd);
			bdTotal = norian.math.BDMath.add(bdTotal, sac.getSalesPercentage());
		}
		if (bdTotal.doubleValue() <= 100) {
			ArrayList<ISalesAccountCredit> alNew = new ArrayList<>();
			// Rebuilds one credit per account from the map; HashMap keeps no fixed order, so the
			// saved order can differ from the input order.
			for (String accountID : h.keySet()) {
				SalesAccountCredit sac = new SalesAccountCredit(getContext());
				sac.setAccountID(accountID);
				sac.setSalesPercentage(h.get(accountID));
				alNew.add(sac);
			}
			getTransactionSet().setSalesAccounts(getEditingPO(), alNew);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// ActionListener implementation
	///////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		// Null events or commands are ignored; any exception from an action is reported to the
		// user through the context's notify.
		if ((e != null) && (e.getActionCommand() != null)) {
			try {
				// Casts the set to the non-resell TransactionSet type; the URI built from the
				// customer PO is used to reload the page after each action.
				TransactionSet set = (TransactionSet) getTransactionSet(); // make life easier
				CHSC_PO po = set.getCustomerPO();
				URICreator uric = new URICreator(po);
				switch (e.getActionCommand()) {
					    case "New Status":
						// Reopens the order: the status becomes the invoiced status, or 0 when
						// none is defined, and invoicing and commissions are set to "N" before
						// falling through into the change path.
						CHSC_PO_STATUS statusInvoiced = CHSC_PO_STATUS.getInvoicedStatus(set.getConnection());
						if (statusInvoiced == null) {
							set.getCustomerPO().setStatus(0);
						} else {
							set.getCustomerPO().setStatus(statusInvoiced.getStatusID());
						}
						set.getCustomerPO().setCloseInvoicing("N");
						set.getCustomerPO().setCloseCommissions("N");
						// fall through
					case "Keep Closed":
					case "Make Changes":
						// Begins the set's change mode before saving, then moves to the BOM page
						// for the same order; the release cases do the same with beginRelease.
						set.beginChanges();
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						break;
					case "Release":
						set.beginRelease();
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						break;
					case "Release All":
						set.beginRelease();
						// Raises released to the full quantity on rows with a positive quantity,
						// e.g. 10 ordered and 4 released becomes 10; fully released rows are left
						// alone.
						for (ITransactionSetRow row : set.getRows()) {
							if (row.getQuantity() > 0) {
								if (row.getQuantity() > row.getReleased()) {
									row.setReleased(row.getQuantity());
								}
							}
						}
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						break;
					case "Hold":
						set.beginChanges();
						po.setAction(3);
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						break;
					case "Hold All":
						set.beginChanges();
						// Sets released to zero on every row with a positive quantity, then gives
						// the order the same action code as "Hold".
						for (ITransactionSetRow row : set.getRows()) {
							if (row.getQuantity() > 0) {
								if (row.getReleased() > 0) {
									row.setReleased(0);
								}
							}
						}
						po.setAction(3);
						set.save();
						e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
						break;
					case "Internal Change":
						doInternalChange();
						e.getEnvironment().setNextPage("OrderEditorGeneral:" + uric.getEncodedURI());
						break;
					case "Save":
						// Pulls control values into this source first so validation sees the
						// user's edits; values are pushed back either way, after a save or to show
						// the error message.
						e.getEnvironment().getControlRegistry().getValues(); // make sure all is populated
						if (isDataValid() == null) {
							save();
							e.getEnvironment().getControlRegistry().setValues();
							e.getEnvironment().setNextPage("OrderEditorGeneral:" + uric.getEncodedURI());
						} else {
							e.getEnvironment().getControlRegistry().setValues();		// this time values are set to, for instance, display error message
						}
						break;
					default:
						break;
				}
			} catch (Exception ex) {
				getContext().notify(e, "Error processing action", ex);
			}
		}
	}

	/**
	 * Generates the internal change order notice, and updates the history objects as well
	 * @throws Exception
	 */
	public void doInternalChange() throws Exception {
		// Only POs not yet transmitted are included: the customer PO plus, for a resell set, its
		// vendor POs. With none, nothing is printed or saved; after printing, the set is saved
		// only if it is dirty.
		Vector<CHSC_PO> vPO = new Vector<>();
		if (!getTransactionSet().getCustomerPO().isTransmitted())
			vPO.add(getTransactionSet().getCustomerPO());
		if (getTransactionSet() instanceof ingen.oasis.orders.resell.TransactionSet) {
			ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet) getTransactionSet();
			for (CHSC_PO po : tsRS.getVendorPOs()) {
				if (!po.isTransmitted())
				vPO.add(po);
			}
		}
		if (!vPO.isEmpty()) {
			PrintUtility.getInstance().internalChange(null, (TransactionSet)getTransactionSet(), vPO);
			if (getTransactionSet().isDirty())
				getTransactionSet().save();
		}
	}

	/**
	 * Currently an extension of the starting check.
	 * @return null if all is well, otherwise a message describing the problem.
	 */
	public String isDataValid() {
		// for SalesAccountModel (only issue for now), have IT
		//	removing the busted ones and just SETTING the message
		if (modelSA != null) {
			modelSA.isValid();		// not exiting if find invalid, as we want counts for ALL
		}
		// Returns the current message; this class sets it only through setMessage and never clears
		// it here, so a non-null message keeps Save from saving.
		return strMessage;
	}

	public boolean isDirty() {
		return bDirty;
	}

	/**
	 * Marks the beginning of changes, whether those were already done (anyone starting from this
	 * context) or we're about to.
	 * Currently, this is unimplemented.
	 */
	public void startChanges() {
		
	}
	public void endChanges() {
		
	}

	/**
	 * Saves the sales account model first when it exists, then the set; returns true whenever it
	 * completes, and failures propagate as exceptions.
	 */
	public boolean save() throws Exception {
		// WE know who the "special" models are, so let's not try to get fancy
		//	which is good because the paradigm is not exactly a perfect match
		if (modelSA != null) modelSA.save();
		getTransactionSet().save();
		bDirty = false;
		return true;
	}

	/**
	 * Null when no set is loaded.
	 */
	public ArrayList<ITransactionSetRow> getRows() {
		if (poSet != null) 
			return poSet.getRows();
		return null;
	}
	
	public boolean hasDescription(ITransactionSetRow row) {
		if (!NString.blank(row.getDescription())) {
			return true;
		} else {
			return false;
		}
	}
	
	public ArrayList<CHSC_SHIPMENTLINE> getShipment(ITransactionSetRow row) {
		return row.getShipments();
	}

	public ArrayList<CHSC_INVOICELINE> getInvoiceLines(ITransactionSetRow row) {
		return row.getInvoices();
	}

	/**
	 * getInvoiceCost and getInvoiceSell split the same net price: commissioned or buy invoices
	 * count as cost and all others as sell, and the other column formats null.
	 */
	public String getInvoiceCost(CHSC_INVOICELINE line) {
		BigDecimal bd = null;
		if (line.getInvoice().isCommissioned() || line.getInvoice().isBuy()) {
			bd = line.getNetPrice();
		}
		return styles.CFormat(bd);
	}
	
	public String getInvoiceSell(CHSC_INVOICELINE line) {
		BigDecimal bd = null;
		if (!(line.getInvoice().isCommissioned() || line.getInvoice().isBuy())) {
			bd = line.getNetPrice();
		}
		return styles.CFormat(bd);
	}	

	/**
	 * Builds "CI# n    " for sell or buy-sell invoices and "VI# n    " for commissioned or buy
	 * invoices; when both apply they are joined with three spaces, e.g. "CI# 12       VI# 12    ".
	 * Null when neither applies.
	 */
	public String getInvoicePartNum(CHSC_INVOICELINE line) {
		String strText = null;
		String strIPart = "";
		if (line.getInvoice().isSell() || line.getInvoice().isBuySell()) {
			CHSC_INVOICE invoice = line.getInvoice();
			if (strText == null) {
				strText = "";
			} else {
				strText += "   ";
			}
			strText += ("CI# " + invoice.getInvoiceNumber() + "    ");
			strIPart = line.getPartNumber();
		}

		if (line.getInvoice().isCommissioned() || line.getInvoice().isBuy()) {
			CHSC_INVOICE invoice = line.getInvoice();
			if (strText == null) {
				strText = "";
			} else {
				strText += "   ";
			}
			strText += ("VI# " + invoice.getInvoiceNumber() + "    ");
			strIPart = line.getPartNumber();
		}			
		if (strIPart != null && !StringExtras.isEqualNULL(strIPart, line.getPartNumber())) {
			strText = strIPart + "    " + strText;
		}
		
		return strText;
	}
	
	/**
	 * Credit invoices show "CRD", all others "INV".
	 */
	public String getTransactionType(CHSC_INVOICE invoice) {
		String str;
		if (invoice.isCredit()) {
			str = "CRD";
		} else {
			str = "INV";
		}
		return str;
	}
	
	public String getCustomerPOURI() {
		String uri = null;
		// Built only when the customer PO has a PO number; DB ID 3 and PO ID 145 give "po:3:145".
		if (poSet != null && !NString.blank(poSet.getCustomerPO().getPONumber())){
			uri = "po:" + poSet.getCustomerPO().getDBID() + ":" + poSet.getCustomerPO().getPOID();
		}
		return uri;
	}
	
	public boolean isBuy() {
		return po.isBuy();
	}
	
	public String getShipmentInfo(CHSC_SHIPMENTLINE shipLine) {
		String str = null;
		// Null or blank lines give null. Date type 1 uses the schedule date and 2 the ship date; 0
		// and any other value leave the date null.
		if (shipLine != null && !shipLine.isBlank()) { 
			String qty = Integer.toString(shipLine.getQuantityShipped());
			String so = shipLine.getMFGOrder();
			String loc = shipLine.getMFGWHSEID();
			String date = null;
			String scac = shipLine.getSCAC();
			String track = shipLine.getProNumber();
			String transit = shipLine.getTransitTime() + "";
			String target = DateUtil.getFormatted(shipLine.getScheduleDate());
			String updated = DateUtil.getFormatted(shipLine.getUpdateDate()) + " by " + shipLine.getUpdateUserID();
			
			
			switch (shipLine.getDateType()) {
				case 0:
					date = null;
					break;
				case 1:
					date = DateUtil.getFormatted(shipLine.getScheduleDate());
					break;
				case 2:
					date = DateUtil.getFormatted(shipLine.getDateShipped());
					break;
			}
			
			// Without a date the line is only "Acknowledged"; with a date, a non-empty pro number
			// makes it "Actual", otherwise "Scheduled".
			if (date == null) {
				str = "Acknowledged" + "       Qty: " + qty + "       SO: " + so;
			} else if (date != null && track != null && !track.isEmpty() ){
				str = "Actual" + "       Qty: " + qty + "       SO: " + so + "       Date: " + date + "       Loc: " + loc + "       SCAC: " + scac + "       Track: " + track + "       Transit: " + transit + "       Target: " + target + "       Updated: " + updated;
			} else if (date != null && track == null || track.isEmpty()) {
				str = "Scheduled" + "       Qty: " + qty + "       SO: " + so + "       Date: " + date + "       Loc: " + loc + "       SCAC: " + scac + "       Track: " + track + "       Transit: " + transit + "       Target: " + target + "       Updated: " + updated; 
			}
		 }
		return str;
	}
	
	/* This will round to the second, hundredth place
	 * 
	 */
	public BigDecimal getSignificant(BigDecimal num) {
		// Rounds half up to two places: 2.345 becomes 2.35 and 2.344 becomes 2.34. A null argument
		// throws.
		num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
		return num;
	}
	
	/**
	 * Builds four rings, for order, shipped, invoiced and paid; each adds a fraction with a color
	 * and a label, and only nonzero slices are added.
	 */
	private IGraphModel getSundial() {
		Sundial sundial = new Sundial();
		BigDecimal bdHundred = new BigDecimal(100);
		
		
		BigDecimal bdTotalSell = poSet.getTotalSellPrice(true);
		
		BigDecimal bdReleaseSell = poSet.getReleasedSellPrice();
		if (bdReleaseSell == null) {
			bdReleaseSell = BigDecimal.ZERO;
		}		
		
		BigDecimal bdHoldSell = poSet.getHoldSellPrice();
		if (bdHoldSell == null) {
			bdHoldSell = BigDecimal.ZERO;
		}		
		
		BigDecimal bdCancelSell = poSet.getTotalCanceledSellPrice(po, true);
		if (bdCancelSell == null) {
			bdCancelSell = BigDecimal.ZERO;
		}


		
		// Order slices divide by sell plus canceled: released 600.00, hold 150.00 and canceled
		// 250.00 over a total of 1000.00 give 0.60, 0.15 and 0.25.
		BigDecimal bdTotal = bdTotalSell.add(bdCancelSell);

		//	Order Data
		if (bdReleaseSell.compareTo(BigDecimal.ZERO) != 0) {
			// ROUND_HALF_UP is a rounding mode, not a scale, so BigDecimal.divide keeps the
			// scale of the dividend. So 25.00 / 75.00 gives 0.33. Each slice is a share of sell
			// plus canceled and is added only when it is nonzero.
			sundial.addOrderData( bdReleaseSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#6387C5"));
			sundial.addOrderLabel("Released");
		}
		
		if (bdHoldSell.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addOrderData( bdHoldSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#B7B7B7"));
			sundial.addOrderLabel("Hold");
		}
		
		if (bdCancelSell.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addOrderData( bdCancelSell.divide(bdTotal, BigDecimal.ROUND_HALF_UP), Color.decode("#ED2124"));
			sundial.addOrderLabel("Canceled");
		}
		
		//Shipped Data
		BigDecimal bdShipped = poSet.getPercentShipped();
		// Percent shipped is treated as a percentage and divided by 100 at its own scale, so 40.00
		// gives 0.40 shipped and 0.60 not shipped; null or zero leaves the whole ring "Not
		// Shipped".
		if (bdShipped != null && bdShipped.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addShippingData( bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#B48C5C"));
			sundial.addShippingLabel("Shipped");
			bdPercentShipped = bdShipped.divide(bdHundred, BigDecimal.ROUND_HALF_UP);
		} else {
			bdShipped = BigDecimal.ZERO;
		}
		
		BigDecimal bdNotShip = bdHundred.subtract(bdShipped);
		
		if (bdNotShip.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addShippingData( bdNotShip.divide(bdHundred, BigDecimal.ROUND_HALF_UP), Color.decode("#F4F4F4"));
			sundial.addShippingLabel("Not Shipped");
		}
		
		// Invoiced Data
		BigDecimal bdInvoiced = poSet.getTotalCustomerInvoiced(poSet.getCustomerPO());
		
		// Invoiced divides by the same total as the order ring and is skipped when that total is
		// zero; 250.00 of 1000.00 gives 0.25, leaving 0.75 "Not Invoiced".
		if (bdInvoiced != null && bdTotal.doubleValue() != 0) {
			bdInvoiced = bdInvoiced.divide(bdTotal, BigDecimal.ROUND_HALF_UP);
			sundial.addInvoiceData(bdInvoiced, Color.decode("#FCDB04"));
			sundial.addInvoiceLabel("Invoiced");
		} else {
			bdInvoiced = BigDecimal.ZERO;
		}
		
		BigDecimal bdNotInvoice = BigDecimal.ONE.subtract(bdInvoiced);
		
		if (bdNotInvoice.compareTo(BigDecimal.ZERO) != 0) {
			sundial.addInvoiceData( bdNotInvoice, Color.decode("#F4F4F4"));
			sundial.addInvoiceLabel("Not Invoiced");
		}
		
		//Paid Data
		BigDecimal bdReceived = poSet.getTotalReceived(poSet.getCustomerPO(), true);
		if (bdReceived == null) {
			bdReceived = BigDecimal.ZERO;
		}
		
		BigDecimal bdTotalReceivable;
		// Sell orders measure payment against sell plus canceled sell, others against earnings
		// plus canceled earnings; a zero base adds no paid slices.
		if (poSet.getCustomerPO().isSell()) {
			bdTotalReceivable = norian.math.BDMath.add(
					poSet.getTotalSellPrice(true), 
					poSet.getTotalCanceledSellPrice(po, true));
		} else {
			bdTotalReceivable = norian.math.BDMath.add(
					poSet.getTotalEarnings(true),
					poSet.getTotalCanceledEarnings());			
		}
		if (bdTotalReceivable == null) {
			bdTotalReceivable = BigDecimal.ZERO;
		}
		
		if (bdTotalReceivable.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal bdReceivable = norian.math.BDMath.subtract(bdTotalReceivable, bdReceived);
			
			if (bdReceived.compareTo(BigDecimal.ZERO) != 0) {
				// Received 300 of a 1200 base gives 0.25 received and 0.75 receivable, each
				// divided through BDMath with 4 passed as the last argument.
				sundial.addPaidData( norian.math.BDMath.divide(bdReceived, bdTotalReceivable, 4), Color.decode("#87BC81"));
				sundial.addPaidLabel("Received");
			}

			if (bdReceivable.compareTo(BigDecimal.ZERO) != 0) {
				sundial.addPaidData( norian.math.BDMath.divide(bdReceivable, bdTotalReceivable, 4), Color.decode("#F4F4F4"));
				sundial.addPaidLabel("Receivable");
			}
		}

		return sundial;
		
		
	}
	
	/**
	 * Empty until the "EnableDisableOrder" field has been read.
	 */
	public String getDisableAction() {
		return strDisable;
	}
	
	public CHSC_PO_ATTACHMENTS getAutoEmailAttachment() {
		return autoEmailAtt;
	}
	
	/**
	 * "enableAE" stores tag "N" and "disableAE" stores "Y"; other values do nothing. A missing
	 * attachment is created first with CFG_DISABLE_ORDER as its key and file name. The tag is
	 * saved and committed at once, apart from save(), and errors are only logged.
	 */
	public void setAutoEmail(String strType) {
		try {
			if (strType.equals("enableAE")) {
				if (autoEmailAtt == null) {
					autoEmailAtt = new CHSC_PO_ATTACHMENTS(context, po);
					autoEmailAtt.setTagKey(CFG_DISABLE_ORDER);
					autoEmailAtt.setFileName(CFG_DISABLE_ORDER);
					// The description is set only on creation, so an existing attachment keeps its
					// old description after a toggle.
					autoEmailAtt.setDescription("AutoEmail Disabled Order = 'N'");
				}
				autoEmailAtt.setTagValue("N");
				autoEmailAtt.save(context.getAnyConnection());
				context.commit();	
			} else if (strType.equals("disableAE")) {
				if (autoEmailAtt == null) {
					autoEmailAtt = new CHSC_PO_ATTACHMENTS(context, po);
					autoEmailAtt.setTagKey(CFG_DISABLE_ORDER);
					autoEmailAtt.setFileName(CFG_DISABLE_ORDER);
					autoEmailAtt.setDescription("AutoEmail Disabled Order = 'Y'");
				}
				autoEmailAtt.setTagValue("Y");
				autoEmailAtt.save(context.getAnyConnection());
				context.commit();
			} 
		}catch (Exception ex) {
			Debug.getInstance().log(ex);
		}		
	}
	
	/**
	 * Built once, for the set loaded at the first call.
	 */
	public ManufacturerModel getManufacturerModel() {
		if (manufacturers == null) {
			manufacturers = new ManufacturerModel(getContext(), getTransactionSet());
		}
		return manufacturers;
	}
	
	public CHSC_MANUFACTURERS getManufacturer(String strManufacturerID) throws SQLException {
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), strManufacturerID);
	}
	
	public String getManufacturerDisplayID(String strManufacturerID) throws SQLException {
		return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(getContext(), strManufacturerID);
	}
	
	public CHSC_DISTRIBUTORS getDistributor(String strDistributorID) throws SQLException {
		return CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(getContext(), strDistributorID);
	}
	
	/**
	 * True only when the order was transmitted and its current status code maps to a closed
	 * status.
	 */
	public boolean isMakeChangesFromClosed() {
		boolean bFromClosed = false;
		if (isTransmitted()) {
			CHSC_PO_STATUS statusNow = CHSC_PO_STATUS.getByCode(getContext().getAnyConnection(), getTransactionSet().getCustomerPO().getStatus());
			bFromClosed = (statusNow != null) && statusNow.isClosed();
		}
		return bFromClosed;
	}
	
	/**
	 * Returns a calculated string representing the Tax Authority for an Order
	 * @param order
	 */
	public String getTaxAuthority(CHSC_PO order) {
		// An exemption number wins, e.g. "Exempt: 123". Otherwise sell orders show the
		// distributor's tax status followed by tax account IDs from a calculator for the ship-to
		// address; other orders, or a missing distributor, give an empty string. Captions over 25
		// characters are cut to 25 plus " ...".
		final int MAX_CAPTION = 25;
		String strCaption = "";

		if (!StringExtras.isBlankNULL(order.getTaxExemptionNumber())) {
			strCaption = "Exempt: " + order.getTaxExemptionNumber();
		} else if (order.isSell()) {
			// Lookups run in a separate transaction context opened with try-with-resources, so it
			// is closed on every path; exceptions are logged and leave the caption empty.
			try (UserContext context = getContext().startTransaction()) {
				CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, order.getDistributorID());
				String strMSG = "";

				if (dist != null) {
					String strTS = dist.getTaxStatus();
					if (strTS == null) {
						strMSG = "Unknown";
					} else if (strTS.equals("E")) {
						strMSG = "Exempt";
					} else if (strTS.equals("T")) {
						strMSG = "Taxable";
					} else {
						strMSG = "Unknown";
					}

					Calculator calc = TaxAccounts.getInstance(context).newCalculator(
							context,
							dist,
							order.getShipCity(),
							order.getShipState(),
							order.getShipZip(),
							order.getShipCountry()
					);
					calc.calculate(null, !NString.isBlank(order.getTaxExemptionNumber()));

					boolean bFreight = false;
					boolean bFirst = true;
					// IDs follow ": " and then ", "; "Taxable: ST01, CTY02 +Freight" is 29
					// characters, so it shows as "Taxable: ST01, CTY02 +Fre ...".
					for (String strTax : calc.getTaxAccounts()) {
						TaxCharge tc = calc.getTaxCharge(strTax);
						TaxAccount acct = tc.getTaxAccount();
						if (bFirst) {
							bFirst = false;
							strMSG += ": ";
						} else {
							strMSG += ", ";
						}
						strMSG += acct.getAccountID();
						// " +Freight" is added once when any listed account taxes freight.
						if (acct.isTaxFreight()) {
							bFreight = true;
						}
					}
					if (bFreight)
						strMSG += " +Freight"; // indicate GENERALLY that freight taxation does occur here
				}

				strCaption = strMSG;
				if (strCaption.length() > MAX_CAPTION) {
					strCaption = strCaption.substring(0, MAX_CAPTION) +" ...";
				}
			} catch (Exception ex) {
				istad.util.Debug.log(ex);
			}
		}

		return strCaption;
	}
}
