/*
 * Builds the data for an agency-splits dialog: a list of commission opportunities, each with its
 * sales, commission and overage percentages, the representatives a user may choose from, and the
 * one currently selected. process resolves the "uri" query parameter to a PO, either directly or
 * through a commissioned or buy-sell invoice. It takes the representatives assigned on that PO's
 * transaction set, falls back to the manufacturer's opportunities, and then falls back to every
 * opportunity. When an "mfgId" parameter is present, getDummyData skips the transaction and builds
 * the same shape from that manufacturer alone. Both paths write the result under "splitData" in
 * jResponse.
 */
package ingen.oasis.invoices.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_COMMISSION_OPPORTUNITY;
import istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY;
import istad.chs.supervisor.CHSC_REPRESENTATIVES;
import istad.chs.supervisor.CHSC_REPRESENTATIVES_Factory;
import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class LoadAgencySplitsData extends BaseAxiosApi {
	/**
	 * Names of the query parameters read by getURI and process.
	 */
	private String URI_KEY = "uri";
	private String MFG_ID_KEY = "mfgId";

	/**
	 * All input comes from query parameters; jRequest and mm are not read here.
	 */
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		try {
			// Loaded before the URI check, so this query runs even when the request returns early;
			// the same array fills every row's RepresentativeList.
			CHSC_REPRESENTATIVES[] reps = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentatives(ctx.getUserContext(), true);
			String strURI = this.getURI(ctx);
			String mfgId = getQueryParam(ctx, MFG_ID_KEY);
			CHSC_PO po = null;
			JArray alCommissionOpportunities = new JArray();
			UserContext context = ctx.getUserContext();
			// A blank URI returns jResponse with no "splitData" key at all.
			if (NString.isBlank(strURI)) {
				return jResponse;
			}
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			// A nonblank mfgId takes precedence over the transaction behind the URI, but the URI
			// must still be nonblank to reach this point.
			if (!NString.isBlank(mfgId)) {
				// do dummy data
				this.getDummyData(ctx, jResponse, reps, mfgId);
				return jResponse;
			}
			if (dbo != null && dbo instanceof CHSC_PO) {
				po = (CHSC_PO)dbo;
			} else if (dbo != null && dbo instanceof CHSC_INVOICE) {
				CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
				if (inv.isCommissioned()) {
					po = inv.getPO(context);
				} else if (inv.isBuySell()) {
					po = inv.getResellPO(context);
				} else {
					return jResponse;
				}
			}
			TransactionSet_Factory tsFactory = new TransactionSet_Factory();
			TransactionSet ots = tsFactory.getTransactionSetForPO(null, ctx.getUserContext(), po);
			String strManufacturerID = null;
			ArrayList<IAssignedRepresentative> vSpec = new ArrayList<IAssignedRepresentative>();
			// Representatives already assigned to this PO on its transaction set come first; the
			// defaults below are built only when there are none.
			if (ots.getRepresentatives(po) != null && !ots.getRepresentatives(po).isEmpty()) {
				vSpec = ots.getRepresentatives(po);
			}
			// The manufacturer ID comes from the PO unless it is a sell PO, or when the PO has
			// none. In those cases it comes from the transaction set's customer PO; for example, a
			// sell PO always takes the customer PO's manufacturer.
			if (vSpec.isEmpty()) {
				if (!po.isSell()) {
					strManufacturerID = po.getManufacturerID();
				}
				if (NString.isBlank(strManufacturerID) && ots instanceof ITransactionSet) {
					strManufacturerID = ots.getCustomerPO().getManufacturerID();
				}
				if (!NString.isBlank(strManufacturerID)) {
					// Each manufacturer opportunity becomes a default entry created with
					// setThisAgency(true) and no representative ID, so it matches no rep below.
					CHSC_MANUFACTURER_OPPORTUNITY[] mcos = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(ctx.getConnection(), strManufacturerID);
					if (mcos != null && mcos.length > 0) {
						for (CHSC_MANUFACTURER_OPPORTUNITY mco : mcos) {
							AssignedRepresentative ar = new AssignedRepresentative();
							ar.setOpportunityID(mco.getOpportunityID());
							ar.setSalesPercent(mco.getSalesPercent());
							ar.setCommissionPercent(mco.getCommissionPercent());
							ar.setOveragePercent(mco.getOveragePercent());
							ar.setThisAgency(true);
							vSpec.add(ar);
						}
					}
				}
			}
			// The final fallback lists every opportunity. strManufacturerID may still be null
			// here, and it is written as-is into each row.
			if (vSpec.isEmpty()) {
				// if we did not find any representatives for this manufacturer, then
				// include all opportunities
				CHSC_COMMISSION_OPPORTUNITY[] cos = CHSC_COMMISSION_OPPORTUNITY.getAll(ctx.getConnection());
				for (CHSC_COMMISSION_OPPORTUNITY co : cos) {
					AssignedRepresentative ar = new AssignedRepresentative();
					ar.setOpportunityID(co.getOpportunityID());
					ar.setSalesPercent(co.getSalesPercent());
					ar.setCommissionPercent(co.getCommissionPercent());
					ar.setOveragePercent(co.getOveragePercent());
					ar.setThisAgency(true);
					vSpec.add(ar);
				}
			}
			// Each row gets its own copy of the choice list: "Local" and "Other Agency" first,
			// then every representative in the order of reps.
			if (!vSpec.isEmpty()) {
				for (IAssignedRepresentative ar : vSpec) {
					JObject jCommissionOpportunity = new JObject();
					JArray alRepresentatives = new JArray();
					JObject jLocal = new JObject();
					jLocal.set("Name", "Local");
					jLocal.set("ID", "Local");
					JObject jOther = new JObject();
					jOther.set("Name", "Other Agency");
					jOther.set("ID", "Other Agency");
					alRepresentatives.add(jLocal);
					alRepresentatives.add(jOther);
					CHSC_REPRESENTATIVES selectedRep = null;
					for (CHSC_REPRESENTATIVES rep : reps) {
						JObject jRep = new JObject();
						jRep.set("Name", rep.getCompanyName());
						jRep.set("ID", rep.getRepresentativeID());
						alRepresentatives.add(jRep);
						// If several representatives share the assigned ID, the last match wins.
						if (NString.equals(rep.getRepresentativeID(), ar.getRepresentativeID())) {
							selectedRep = rep;
						}
					}
					jCommissionOpportunity.set("ManufacturerID", strManufacturerID);
					jCommissionOpportunity.set("RepresentativeList", alRepresentatives);
					// The display label is the opportunity ID followed by a colon and two spaces.
					jCommissionOpportunity.set("Opportunity", ar.getOpportunityID() + ":  ");
					jCommissionOpportunity.set("ID", ar.getOpportunityID());
					jCommissionOpportunity.set("RepresentativeID", ar.getRepresentativeID());
					// SaveAgencySplitsData parses only the text before the first "%" of these
					// strings, so the formatted values must stay parseable that way.
					jCommissionOpportunity.set("Sales", Styles.getInstance().P2Format100(ar.getSalesPercent()));
					jCommissionOpportunity.set("Commission", Styles.getInstance().P2Format100(ar.getCommissionPercent()));
					jCommissionOpportunity.set("Overage", Styles.getInstance().P2Format100(ar.getOveragePercent()));
					// An entry marked as this agency selects "Local". Otherwise it selects the
					// matched representative's name and ID, or "Other Agency" when no
					// representative in reps matched; for example, an assigned ID "R7" absent from
					// reps gives "Other Agency".
					String selected = "Local";
					String selectedID = "Local";
					if (!ar.isThisAgency()) {
						selected = "Other Agency";
						selectedID = "Other Agency";
						if (selectedRep != null) {
							selected = selectedRep.getCompanyName();
							selectedID = selectedRep.getRepresentativeID();
						}
					}
					jCommissionOpportunity.set("SelectedOpportunity", selected);
					jCommissionOpportunity.set("SelectedOpportunityID", selectedID);
					alCommissionOpportunities.add(jCommissionOpportunity);
				}
			}
			// Written even when the list is empty, so the caller always finds "splitData" on
			// success.
			JObject splitData = new JObject();
			splitData.set("alCommissionOpportunities", alCommissionOpportunities);
			jResponse.set("splitData", splitData);
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
			jResponse.set("Error", "Error loading agency splits data: " + ex.toString());
			jResponse.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
		}
		return jResponse;
	}

	/**
	 * Returns the "uri" query parameter, which may be blank.
	 */
	private String getURI(APIContext ctx) {
		String strURI = getQueryParam(ctx, URI_KEY);
		return(strURI);
	}

	/**
	 * Builds the same JSON shape as process from mfgId alone, with no PO or transaction set. Every
	 * entry is created with setThisAgency(true) and no representative ID.
	 */
	private void getDummyData(APIContext ctx, JObject jResponse, CHSC_REPRESENTATIVES[] reps, String mfgId) throws SQLException {
		UserContext context = ctx.getUserContext();
		JArray alCommissionOpportunities = new JArray();
		ArrayList<IAssignedRepresentative> vSpec = new ArrayList<IAssignedRepresentative>();
		// process calls this only with a nonblank mfgId, so this test always passes on that path.
		if (!NString.isBlank(mfgId)) {
				CHSC_MANUFACTURER_OPPORTUNITY[] mcos = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(ctx.getConnection(), mfgId);
				if (mcos != null && mcos.length > 0) {
					for (CHSC_MANUFACTURER_OPPORTUNITY mco : mcos) {
						AssignedRepresentative ar = new AssignedRepresentative();
						ar.setOpportunityID(mco.getOpportunityID());
						ar.setSalesPercent(mco.getSalesPercent());
						ar.setCommissionPercent(mco.getCommissionPercent());
						ar.setOveragePercent(mco.getOveragePercent());
						ar.setThisAgency(true);
						vSpec.add(ar);
					}
				}
		}
		if (vSpec.isEmpty()) {
			// if we did not find any representatives for this manufacturer, then
			// include all opportunities
			CHSC_COMMISSION_OPPORTUNITY[] cos = CHSC_COMMISSION_OPPORTUNITY.getAll(context.getAnyConnection());
			for (CHSC_COMMISSION_OPPORTUNITY co : cos) {
				AssignedRepresentative ar = new AssignedRepresentative();
				ar.setOpportunityID(co.getOpportunityID());
				ar.setSalesPercent(co.getSalesPercent());
				ar.setCommissionPercent(co.getCommissionPercent());
				ar.setOveragePercent(co.getOveragePercent());
				ar.setThisAgency(true);
				vSpec.add(ar);
			}
		}
		if (!vSpec.isEmpty()) {
			for (IAssignedRepresentative ar : vSpec) {
				JObject jCommissionOpportunity = new JObject();
				JArray alRepresentatives = new JArray();
				JObject jLocal = new JObject();
				jLocal.set("Name", "Local");
				jLocal.set("ID", "Local");
				JObject jOther = new JObject();
				jOther.set("Name", "Other Agency");
				jOther.set("ID", "Other Agency");
				alRepresentatives.add(jLocal);
				alRepresentatives.add(jOther);
				CHSC_REPRESENTATIVES selectedRep = null;
				for (CHSC_REPRESENTATIVES rep : reps) {
					JObject jRep = new JObject();
					jRep.set("Name", rep.getCompanyName());
					jRep.set("ID", rep.getRepresentativeID());
					alRepresentatives.add(jRep);
					if (NString.equals(rep.getRepresentativeID(), ar.getRepresentativeID())) {
						selectedRep = rep;
					}
				}
				// ManufacturerID is the mfgId parameter exactly as supplied, even when the rows
				// came from the all-opportunities fallback.
				jCommissionOpportunity.set("ManufacturerID", mfgId);
				jCommissionOpportunity.set("RepresentativeList", alRepresentatives);
				jCommissionOpportunity.set("Opportunity", ar.getOpportunityID() + ":  ");
				jCommissionOpportunity.set("ID", ar.getOpportunityID());
				jCommissionOpportunity.set("RepresentativeID", ar.getRepresentativeID());
				jCommissionOpportunity.set("Sales", Styles.getInstance().P2Format100(ar.getSalesPercent()));
				jCommissionOpportunity.set("Commission", Styles.getInstance().P2Format100(ar.getCommissionPercent()));
				jCommissionOpportunity.set("Overage", Styles.getInstance().P2Format100(ar.getOveragePercent()));
				String selected = "Local";
				String selectedID = "Local";
				if (!ar.isThisAgency()) {
					selected = "Other Agency";
					selectedID = "Other Agency";
					if (selectedRep != null) {
						selected = selectedRep.getCompanyName();
						selectedID = selectedRep.getRepresentativeID();
					}
				}
				jCommissionOpportunity.set("SelectedOpportunity", selected);
				jCommissionOpportunity.set("SelectedOpportunityID", selectedID);
				alCommissionOpportunities.add(jCommissionOpportunity);
			}
		}
		JObject splitData = new JObject();
		splitData.set("alCommissionOpportunities", alCommissionOpportunities);
		// process returns jResponse immediately after this call.
		jResponse.set("splitData", splitData);
	}
}
