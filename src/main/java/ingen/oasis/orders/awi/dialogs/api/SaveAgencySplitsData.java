/*
 * Applies the agency split rows posted from a dialog to the commission opportunities of the
 * purchase order named by the uri query parameter, then stores the summed Local percentages on
 * that order. process resolves the order, builds the list of candidate opportunities, updates and
 * saves each one a row matches, sets the order totals and saves the order. Each change is appended
 * as a text line to alSignatures, which goes to the order's undo buffer once the order is saved.
 * The response carries a Saved flag.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.bom.api.GetOrdersBOM;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_COMMISSIONOPPORTUNITY;
import istad.chs.supervisor.CHSC_COMMISSION_OPPORTUNITY;
import istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class SaveAgencySplitsData extends BaseAxiosApi {

	private String URI_KEY = "uri";

	/**
	 * Change lines collected while rows are applied and passed to logUpdate at the end; lines are
	 * only appended, and nothing in this class clears the list.
	 */
	List<String> alSignatures = new ArrayList<String>();

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {

		boolean bSaved = false;

		CHSC_PO po = null;

		// An empty or missing uri skips all work, and the response reports Saved as false.
		String strURI = getURI(ctx);

		if (!NString.isBlank(strURI)) {

			URIToObject uto = new URIToObject(strURI);

			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());

			// Only an order transaction is handled; any other object, or none, leaves Saved false.
			if (dbo != null && dbo instanceof CHSC_PO) {

				po = (CHSC_PO) dbo;

				JObject jData = getRequest(jRequest);

				JArray alCommissionOpprotunities = jData.getArrayForKey("splitData");

				// An absent or empty splitData array skips all saving, so the order totals are not
				// touched either.
				if (alCommissionOpprotunities != null && !alCommissionOpprotunities.isEmpty()) {

					TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), po);
					String strManufacturerID = po.getManufacturerID();

					ArrayList<CHSC_PO_COMMISSIONOPPORTUNITY> alOps = new ArrayList<CHSC_PO_COMMISSIONOPPORTUNITY>();

					CHSC_PO_COMMISSIONOPPORTUNITY[] ops = CHSC_PO_COMMISSIONOPPORTUNITY.getPOOpportunities(ctx.getConnection(), po.getDBID(), po.getPOID());

					for (CHSC_PO_COMMISSIONOPPORTUNITY op : ops) {
						alOps.add(op);
					}

					// No opportunities on the PO yet: fall back to the manufacturer's, then to all opportunities
					if (alOps.isEmpty()) {

						CHSC_MANUFACTURER_OPPORTUNITY[] mcos = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(ctx.getConnection(), strManufacturerID);

						if (mcos != null && mcos.length > 0) {

							for (CHSC_MANUFACTURER_OPPORTUNITY mco : mcos) {
								alOps.add(new CHSC_PO_COMMISSIONOPPORTUNITY(po, mco));
							}
						}
					}

					// Last fallback: one new order opportunity per defined commission opportunity,
					// carrying only its opportunity ID, so incoming rows can still match by ID.
					if (alOps.isEmpty()) {

						CHSC_COMMISSION_OPPORTUNITY[] cos  = CHSC_COMMISSION_OPPORTUNITY.getAll(ctx.getConnection());

						for (CHSC_COMMISSION_OPPORTUNITY co : cos) {

							CHSC_PO_COMMISSIONOPPORTUNITY op = new CHSC_PO_COMMISSIONOPPORTUNITY(po);

							op.setOpportunityID(co.getOpportunityID());
							alOps.add(op);
						}
					}

					// Running totals of the Local rows only. They start at zero, so a request with
					// no Local row writes zero for all three percentages on the order.
					BigDecimal bdTotalSalesPercentage = BigDecimal.ZERO;
					BigDecimal bdTotalCommissionPercentage = BigDecimal.ZERO;
					BigDecimal bdTotalOveragePercentage = BigDecimal.ZERO;


					for (int index = 0; index < alCommissionOpprotunities.getSize(); index++) {

						JObject jComm = alCommissionOpprotunities.getObject(index);

						BigDecimal bdSales = null;
						BigDecimal bdCommission = null;
						BigDecimal bdOverage = null;

						// Values arrive as text such as "12.5%", and splitting on % keeps "12.5".
						// One try covers all three: with Sales "10%" and Commission "abc", sales
						// is kept as 10, while commission and overage stay null and are left
						// unchanged on the opportunity.
						try {

							if (!NString.isBlank(jComm.getStringForKey("Sales"))) {
								bdSales = new BigDecimal(jComm.getStringForKey("Sales").split("%")[0]);
							}

							if (!NString.isBlank(jComm.getStringForKey("Commission"))) {
								bdCommission = new BigDecimal(jComm.getStringForKey("Commission").split("%")[0]);
							}

							if (!NString.isBlank(jComm.getStringForKey("Overage"))) {
								bdOverage = new BigDecimal(jComm.getStringForKey("Overage").split("%")[0]);
							}

						} catch (Exception ex) {

							Debug.getInstance().log(ex);
						}

						String strSelectedOpportunityID = jComm.getStringForKey("SelectedOpportunityID");
						String strOppID = jComm.getStringForKey("ID");

						CHSC_PO_COMMISSIONOPPORTUNITY rep = null;

						// A row is matched by its ID field against getOpportunityID, and the first
						// match wins. A row with no match is skipped: nothing is saved, logged or
						// added to the totals.
						for (CHSC_PO_COMMISSIONOPPORTUNITY aRep : alOps) {

							if (NString.equals(aRep.getOpportunityID(), strOppID)) {
								rep = aRep;
								break;
							}

						}

						if (rep != null) {

							if (bdSales != null) {
								rep.setSalesPercent(bdSales);
								alSignatures.add("Agency Splits - Sales Percent Changed to:" + bdSales);
							}

							if (bdCommission != null) {
								rep.setCommissionPercent(bdCommission);
								alSignatures.add("Agency Splits - Commission Percent Changed to:" + bdCommission);
							}

							if (bdOverage != null) {
								rep.setOveragePercent(bdOverage);
								alSignatures.add("Agency Splits - Overage Percent Changed to:" + bdOverage);
							}

							// Any selection other than "Local" records another agency on the
							// opportunity; a row without a selection keeps its agency. Only "Local"
							// rows count toward the agency totals stored on the PO.
							if (!NString.isBlank(strSelectedOpportunityID) && !NString.equals(strSelectedOpportunityID, "Local")) {
								rep.setOtherAgency(strSelectedOpportunityID);
								rep.setThisAgency("N");
								alSignatures.add("Agency Splits - " + strOppID + " Changed to:" + strSelectedOpportunityID);
							} else if (NString.equals(strSelectedOpportunityID, "Local")) {

								bdTotalSalesPercentage = BDMath.add(bdSales, bdTotalSalesPercentage);
								bdTotalCommissionPercentage = BDMath.add(bdCommission, bdTotalCommissionPercentage);
								bdTotalOveragePercentage = BDMath.add(bdOverage, bdTotalOveragePercentage);

								rep.setThisAgency("Y");
								rep.setOtherAgency(null);
							}

							// Each matched opportunity is saved and committed by itself before the
							// next row is read.
							rep.save(ctx.getConnection());
							ctx.getUserContext().commit();
						}
					}

					// The totals overwrite whatever agency percentages the order held before.
					po.setAgencySalesPercentage(bdTotalSalesPercentage);
					po.setAgencyCommissionPercentage(bdTotalCommissionPercentage);
					po.setAgencyOveragePercentage(bdTotalOveragePercentage);

					po.save(ctx.getConnection());

					bSaved = true;
				}
			}
		}

		// bSaved turns true only after the order save has run, so the undo log is written only for
		// a completed update, and only when a transaction set is found for the order.
		if (bSaved && po != null) {

			TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), po);

			if (tset != null) {

				GetOrdersBOM bom = new GetOrdersBOM();
				bom.getUndoBuffer(ctx, tset).logUpdate(bSaved, alSignatures);
			}
		}

		jResponse.set("Saved", bSaved);

		return jResponse;
	}

	/**
	 * Reads the uri query parameter that identifies the order transaction.
	 */
	private String getURI(APIContext ctx) {

		String strURI = getQueryParam(ctx, URI_KEY);

		return strURI;
	}
}
