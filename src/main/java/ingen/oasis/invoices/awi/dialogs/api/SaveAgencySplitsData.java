/*
 * Stores the agency-split edits sent back from the dialog. It resolves the "uri" query parameter
 * to a PO in the same way as loading, then matches each entry of the request's "splitData" array,
 * by its "ID", against the PO's commission-opportunity rows. Those rows are the PO's stored rows,
 * or else new rows from the manufacturer's opportunities, or else one row per existing
 * opportunity. Each matched row is updated, saved and committed, and the summed percentages are
 * then stored on the PO. "Saved" is true only when that final PO save is reached.
 */
package ingen.oasis.invoices.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_COMMISSION_OPPORTUNITY;
import istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class SaveAgencySplitsData extends BaseAxiosApi {
	private String URI_KEY = "uri";

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		// A blank URI or empty splitData yields "Saved" false. An unresolved object, or an invoice
		// that is neither commissioned nor buy-sell, returns with no "Saved" key at all.
		boolean bSaved = false;
		String strURI = this.getURI(ctx);
		UserContext context = ctx.getUserContext();
		if (!NString.isBlank(strURI)) {
			CHSC_PO po = null;
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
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
			} else {
				return jResponse;
			}
			// Each element of "splitData" is read as an object carrying ID, Sales, Commission,
			// Overage and SelectedOpportunityID.
			JObject jData = getRequest(jRequest);
			JArray alCommissionOpportunities = jData.getArrayForKey("splitData");
			if (alCommissionOpportunities != null && !alCommissionOpportunities.isEmpty()) {
				TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
				String strManufacturerID = po.getManufacturerID();
				ArrayList<CHSC_PO_COMMISSIONOPPORTUNITY> alOps = new ArrayList<CHSC_PO_COMMISSIONOPPORTUNITY>();
				// Stored rows are used as-is; manufacturer rows are built only when the PO has
				// none.
				CHSC_PO_COMMISSIONOPPORTUNITY[] ops = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(ctx.getConnection(), po.getDBID(), po.getPOID());
				for (CHSC_PO_COMMISSIONOPPORTUNITY op : ops) {
					alOps.add(op);
				}
				if (alOps.isEmpty()) {
					CHSC_MANUFACTURER_OPPORTUNITY[] mcos = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(ctx.getConnection(), strManufacturerID);
					if (mcos != null && mcos.length > 0) {
						for (CHSC_MANUFACTURER_OPPORTUNITY mco : mcos) {
							alOps.add(new CHSC_PO_COMMISSIONOPPORTUNITY(po, mco));
						}
					}
				}
				if (alOps.isEmpty()) {
					// if we did not find any representatives for this manufacturer, then
					// include all opportunities
					CHSC_COMMISSION_OPPORTUNITY[] cos = CHSC_COMMISSION_OPPORTUNITY.getAll(ctx.getConnection());
					// Fallback rows carry only the opportunity ID; their percentages come solely
					// from the request.
					for (CHSC_COMMISSION_OPPORTUNITY co : cos) {
						CHSC_PO_COMMISSIONOPPORTUNITY op = new CHSC_PO_COMMISSIONOPPORTUNITY(po);
						op.setOpportunityID(co.getOpportunityID());
						alOps.add(op);
					}
				}
				// Totals add only the values of entries that matched a row. For example, two
				// matched rows with Sales "60%" and "40%" give 100, and an unmatched ID adds
				// nothing.
				BigDecimal bdTotalSalesPercentage = BigDecimal.ZERO;
				BigDecimal bdTotalCommissionPercentage = BigDecimal.ZERO;
				BigDecimal bdTotalOveragePercentage = BigDecimal.ZERO;
				for (int index = 0; index<alCommissionOpportunities.getSize(); index++) {
					JObject jComm = (JObject)alCommissionOpportunities.getObject(index);
					BigDecimal bdSales = null;
					BigDecimal bdCommission = null;
					BigDecimal bdOverage = null;
					try {
						// Only the text before the first "%" is parsed, so "12.5%" gives 12.5. A
						// parse failure is logged, and that field and any later fields of the same
						// entry stay null, so they are neither totalled nor saved.
						if (!NString.blank(jComm.getStringForKey("Sales"))) {
							bdSales = new BigDecimal(jComm.getStringForKey("Sales").split("%")[0]);
						}
						if (!NString.blank(jComm.getStringForKey("Commission"))) {
							bdCommission = new BigDecimal(jComm.getStringForKey("Commission").split("%")[0]);
						}
						if (!NString.blank(jComm.getStringForKey("Overage"))) {
							bdOverage = new BigDecimal(jComm.getStringForKey("Overage").split("%")[0]);
						}
					} catch (Exception ex) {
						Debug.getInstance().log(ex);
					}
					String strSelectedOpportunityID = jComm.getStringForKey("SelectedOpportunityID");
					String strOppID = jComm.getStringForKey("ID");
					CHSC_PO_COMMISSIONOPPORTUNITY rep = null;
					// The first row with an equal opportunity ID is the one updated.
					for (CHSC_PO_COMMISSIONOPPORTUNITY aRep : alOps) {
						if (NString.equals(aRep.getOpportunityID(), strOppID)) {
							rep = aRep;
							break;
						}
					}
					if (rep != null) {
						if (bdSales != null) {
							bdTotalSalesPercentage = bdTotalSalesPercentage.add(bdSales);
							rep.setSalesPercent(bdSales);
						}
						if (bdCommission != null) {
							bdTotalCommissionPercentage = bdTotalCommissionPercentage.add(bdCommission);
							rep.setCommissionPercent(bdCommission);
						}
						if (bdOverage != null) {
							bdTotalOveragePercentage = bdTotalOveragePercentage.add(bdOverage);
							rep.setOveragePercent(bdOverage);
						}
						// A blank selection leaves the agency fields unchanged. "Local" marks the
						// row as this agency. Any other value, a representative ID or "Other
						// Agency", is stored as the other agency with the flag "N".
						if (!NString.isBlank(strSelectedOpportunityID)) {
							if (!NString.equals(strSelectedOpportunityID, "Local")) {
								rep.setOtherAgency(strSelectedOpportunityID);
								rep.setThisAgency("N");
							} else {
								rep.setThisAgency("Y");
								rep.setOtherAgency(null);
							}
						}
						// Each row is saved and committed on its own, so a failure on a later
						// entry leaves earlier rows already committed.
						rep.save(ctx.getConnection());
						ctx.getUserContext().commit();
					}
				}
				// The PO totals are overwritten even when no entry matched, in which case all
				// three are zero.
				po.setAgencySalesPercentage(bdTotalSalesPercentage);
				po.setAgencyCommissionPercentage(bdTotalCommissionPercentage);
				po.setAgencyOveragePercentage(bdTotalOveragePercentage);
				po.save(ctx.getConnection());
				bSaved = true;
			}
		}
		// Exceptions are not caught in this method; they propagate out of process.
		jResponse.set("Saved", bSaved);
		return jResponse;
	}

	/**
	 * Returns the "uri" query parameter, which may be blank.
	 */
	private String getURI(APIContext ctx) {
		String strURI = getQueryParam(ctx, URI_KEY);
		return(strURI);
	}
}
