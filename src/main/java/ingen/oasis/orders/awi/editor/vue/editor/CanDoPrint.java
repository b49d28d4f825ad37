/*
 * Answers an order editor's request to check whether an order can be printed. The response holds a
 * Messages object (header, message, hard-stop and notice flags, plus Questions and Notices arrays)
 * and a CanPrint flag. getCanPrint first runs checks that depend on the transaction set's concrete
 * type, chiefly material allocation. If those pass, processCanPrint runs the access, data, sales
 * account, address, credit hold and contact checks. The set is saved only when all of them pass,
 * and updates through this endpoint are not supported.
 */
package ingen.oasis.orders.awi.editor.vue.editor;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.orders.Order;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class CanDoPrint
	extends BaseOrderEditorAxiosApi
{

	@Override
	public JObject get(APIContext context, JObject jResponse, JObject jRequest, CHSC_PO po, TransactionSet poSet)
		throws Exception
	{
		return(getCanPrint(context, jResponse, poSet));
	}

	@Override
	public JObject update(APIContext context, JObject jResponse, JObject jRequest, MimeMessage mm, CHSC_PO po, TransactionSet poSet)
		throws Exception
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * A failed check sets bCanPrint false, but later type checks still run and a later failure
	 * overwrites MessageHeader and Message. For example, a missing manufacturer followed by failed
	 * allocation reports only the allocation failure.
	 */
	public JObject getCanPrint(APIContext ctx, JObject jResponse, TransactionSet tset)
		throws Exception
	{
		boolean bCanPrint = true;
		JObject joMessage = new JObject();
		JArray jaQuestions = new JArray();
		joMessage.set("Questions", jaQuestions);
		JArray jaNotices = new JArray();
		joMessage.set("Notices", jaNotices);

		if(tset instanceof ingen.oasis.orders.commissioned.TransactionSet) {
			String strManufacturerID = tset.getReferencedPO().getManufacturerID();
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ctx.getUserContext(), strManufacturerID);

			if(mfg == null) {
				joMessage.set("HasHardStop", true);
				joMessage.set("MessageHeader", "Nothing to print!");
				joMessage.set("Message", "Manufacturer not found. Has the PO been created yet, or has the manufacturer been deleted?");
				bCanPrint = false;
			} else if(mfg.isCustomerPORequired() && tset.getReferencedPO().isNewOrder()) {
				JObject joNotice = new JObject();
				joNotice.set("NoticeHeader", "Customer PO Required");
				joNotice.set("Notice", "Copy of customer PO is required for '" + mfg.getManufacturerName() + "' orders. Consider adding as an attachment when using 'Send Message'.");
				jaNotices.add(joNotice);
				joMessage.set("HasNotices", true);

				bCanPrint = false;
			}
			if(!tset.allocateAll()) {
				joMessage.set("HasHardStop", true);
				joMessage.set("MessageHeader", "Allocation failed");
				joMessage.set("Message", "Not all material was allocated.");
				bCanPrint = false;
			}
		} else if(tset instanceof ingen.oasis.orders.consolidation.TransactionSet) {
			// check allocation
			if(!tset.allocateAll()) {
				joMessage.set("HasHardStop", true);
				joMessage.set("MessageHeader", "Allocation failed");
				joMessage.set("Message", "Not all material was allocated.");
				bCanPrint = false;
			}
		} else if(tset instanceof ingen.oasis.orders.resell.TransactionSet) {
			// check allocation
			if(!tset.allocateAll()) {
				String strAllocated = "";
				for(ITransactionSetRow row : tset.getRows()) {
					TransactionSetRow tsr = (TransactionSetRow)row;
					if(!tsr.isAllocated() && !tsr.isBlank() && !tsr.isCancelled()) {
						strAllocated += "Line " + (1 + tsr.getCustomerPOLine().getLineUID()) + "  ";

						if(!StringExtras.isBlankNULL(tsr.getType())) {
							strAllocated += "Type '" + tsr.getType() + "'  ";
						}
						if(!StringExtras.isBlankNULL(tsr.getManufacturerDisplayID())) {
							strAllocated += "MFG '" + tsr.getManufacturerDisplayID() + "'  ";
						}
						if(!StringExtras.isBlankNULL(tsr.getPartNumber())) {
							strAllocated += "Part '" + tsr.getPartNumber() + "'  ";
						}
						strAllocated += "\n";
					}
				}

				joMessage.set("HasHardStop", true);
				joMessage.set("MessageHeader", "Allocation failed");
				joMessage.set("Message", "Not all material was allocated.\n\n" + strAllocated);
				bCanPrint = false;
			}
		}

		// processCanPrint runs only when the type checks passed. Any exception from it or from
		// saving becomes a hard stop carrying the exception's message.
		if(bCanPrint) {
			try {
				bCanPrint = processCanPrint(ctx.getUserContext(), joMessage, tset);
				if(bCanPrint) {
					tset.save();
				}
			} catch(Exception ex) {
				Debug.getInstance().log(ex);
				joMessage.set("HasHardStop", true);
				joMessage.set("MessageHeader", "Failed to print");
				joMessage.set("Message", ex.getLocalizedMessage());
				bCanPrint = false;
			}
		}

		jResponse.set("Messages", joMessage);
		jResponse.set("CanPrint", bCanPrint);
		return(jResponse);
	}

	/**
	 * Returns false at the first hard stop. The contact checks are the exception: they clear a
	 * stale contact, add a notice and fall through so the cleared contact is saved. isDataValidO4
	 * is given joMessage, and its false result skips every later check.
	 */
	public boolean processCanPrint(UserContext context, JObject joMessage, TransactionSet set)
		throws Exception
	{
		boolean bCanPrint = true;

		// this call to 'getArrayForKey' is to integritize the JSON
		joMessage.getArrayForKey("Questions");
		JArray jaNotices = joMessage.getArrayForKey("Notices");

		boolean bSave = false;

		// 8192 = orders, 4 = update privilege
		if(!context.hasAccess(8192, 4)) {
			joMessage.set("MessageHeader", "No Access!");
			joMessage.set("Message", "Not able to save changes to order. User does not have 'Update' access to 'Orders'.");
			joMessage.set("HasHardStop", true);
			return(false);
		}

		CHSC_PO po = set.getCustomerPO();

		if(bCanPrint) {
			bCanPrint = Order.getInstance().isDataValidO4(context, po, set, joMessage);

		}
		if(bCanPrint) {
			// the sum of the sales account percentages must be 100%

			if(!isSalesAccountsValid(context, po, set)) {
				joMessage.set("MessageHeader", "Sales accounts are not 100%.");
				joMessage.set("Message", "Sum of sales account percentages is less than 100%.");
				joMessage.set("HasHardStop", true);
				return(false);
			}

			// The ship-to check applies only to untransmitted orders, and only when the
			// REQUIRE_CSZ global preference is on (default off). The alternate checks run only if
			// the ship-to check does not fail: a 'when to use' note needs a full alternate city,
			// state and zip, and a full alternate address needs a note.
			if(!hasShipToCityStateZip(context, po) && !po.isTransmitted() && context.getGlobalPreferences(null).get("REQUIRE_CSZ", false)) {
				joMessage.set("MessageHeader", "Ship-to City, State, Zip");
				joMessage.set("Message", "The Ship-to City, State and Zip are required. Please adjust the addresses to continue.");
				joMessage.set("HasHardStop", true);
				return(false);
			} else if(!po.isTransmitted() && !hasAltCityStateZip(context, po) && !StringExtras.isBlankNULL(po.getAltWhenToUse())) {
				joMessage.set("MessageHeader", "Missing alternate address!");
				joMessage.set("Message", "A note indicating when to use an alternate is on the order, but no address was given.");
				joMessage.set("HasHardStop", true);
				return(false);
			} else if(!po.isTransmitted() && hasAltCityStateZip(context, po) && StringExtras.isBlankNULL(po.getAltWhenToUse())) {
				joMessage.set("MessageHeader", "Missing alternate 'When to use'");
				joMessage.set("Message", "An alternate address was given, but no note as to when the alternate should be used.");
				joMessage.set("HasHardStop", true);
				return(false);
			}

			// credit hold stop
			if(po.isNewOrder()) {
				CHSC_DISTRIBUTORS dist = set.getDistributor();
				if(dist != null && dist.isCreditHoldStop()) {
					joMessage.set("MessageHeader", "CREDIT HOLD!");
					joMessage.set("Message", "Customer is on credit hold - orders not allowed");
					joMessage.set("HasHardStop", true);
					return(false);
				}
			}
		}

		// check distributor contact association, and disallow if not in list.
		if(bCanPrint) {
			try {
				// A contact whose distributor is not among those related to the order's
				// distributor is cleared on the PO, with a notice, and printing is blocked. A
				// contact that cannot be found passes.
				CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getDSTContactDBID(), po.getDSTContactID());
				if(cnt != null) {
					boolean bFound = false;
					for(CHSC_DISTRIBUTORS dist : CHSC_DISTRIBUTORS_Factory.getInstance().getRelatedDistributors(context, po.getDistributorID())) {
						if(NString.equals(cnt.getDistributorID(), dist.getDistributorID())) {
							bFound = true;
							break;
						}
					}
					if(!bFound) {
						JObject joNotice = new JObject();
						joNotice.set("NoticeHeader", "Customer contact is no longer with company");
						joNotice.set("Notice", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the customer contact.");
						jaNotices.add(joNotice);
						joMessage.set("HasNotices", true);
						po.setDSTContactDBID(null);
						po.setDSTContactID(0);
						bSave = true;

						bCanPrint = false;
					}
				}
			} catch(Exception ex) {
				Debug.getInstance().log(ex);
				joMessage.set("MessageHeader", "Error validating PO");
				joMessage.set("Message", ex.getLocalizedMessage());
				joMessage.set("HasHardStop", true);
				return(false);
			}

		}

		// check manufacturer contact association
		try {
			// Runs only when a manufacturer is set and the earlier checks passed, so clearing the
			// distributor contact skips this check; the rule mirrors the distributor contact
			// check.
			if(bCanPrint && !StringExtras.isBlankNULL(po.getManufacturerID())) {
				CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, po.getMFGContactDBID(), po.getMFGContactID());
				if(cnt != null) {
					boolean bFound = false;
					for(CHSC_MANUFACTURERS mfg : CHSC_MANUFACTURERS_Factory.getInstance().getRelatedManufacturers(context, po.getManufacturerID())) {
						if(NString.equals(cnt.getManufacturerID(), mfg.getManufacturerID())) {
							bFound = true;
							break;
						}
					}
					if(!bFound) {
						JObject joNotice = new JObject();
						joNotice.set("NoticeHeader", "Manufacturer contact is no longer with company");
						joNotice.set("Notice", "The contact on the order is no longer with the company (as recorded in OASIS). You will need to re-select the manufacturer contact.");
						jaNotices.add(joNotice);
						joMessage.set("HasNotices", true);
						po.setMFGContactDBID(null);
						po.setMFGContactID(0);
						bSave = true;

						bCanPrint = false;
					}
				}
			}
		} catch(Exception ex) {
			Debug.getInstance().log(ex);
			joMessage.set("MessageHeader", "Error validating PO");
			joMessage.set("Message", ex.getLocalizedMessage());
			joMessage.set("HasHardStop", true);
			return(false);
		}

		// Cleared contacts are saved and committed even though printing is refused, so the next
		// check sees the contact as unset.
		if(bSave) {
			po.save(context.getAnyConnection());
			context.commit();
		}

		return(bCanPrint);
	}

	/**
	 * Adds the sales percentages and requires the total to equal exactly 100. For example, 60 + 40
	 * passes, while 60 + 30 and 60 + 50 both fail; no accounts gives 0 and fails.
	 */
	public boolean isSalesAccountsValid(UserContext context, CHSC_PO po, TransactionSet tset)
		throws Exception
	{
		ArrayList<ISalesAccountCredit> vAccounts = tset.getSalesAccounts(po);
		BigDecimal bd = BigDecimal.ZERO;
		if(vAccounts != null && !vAccounts.isEmpty()) {
			for(ISalesAccountCredit sac : vAccounts) {
				bd = BDMath.add(bd, sac.getSalesPercentage());
			}
		}

		return(bd.doubleValue() == 100);
	}

	/**
	 * True only when ship city, state and zip are all non-blank; hasAltCityStateZip applies the
	 * same rule to the alternate address.
	 */
	public boolean hasShipToCityStateZip(UserContext context, CHSC_PO po)
	{
		return(
			!NString.isBlank(po.getShipCity()) &&
			!NString.isBlank(po.getShipState()) &&
			!NString.isBlank(po.getShipZip())
			);
	}

	public boolean hasAltCityStateZip(UserContext context, CHSC_PO po)
	{
		return(
			!NString.isBlank(po.getAltCity()) &&
			!NString.isBlank(po.getAltState()) &&
			!NString.isBlank(po.getAltZip())
			);
	}

}
