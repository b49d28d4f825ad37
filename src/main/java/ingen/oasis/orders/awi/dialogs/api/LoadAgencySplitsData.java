/*
 * Builds the agency-split rows for a purchase order given by the "uri" query parameter and returns
 * them to the caller. process resolves the URI to a transaction and goes on only when it is a
 * CHSC_PO. It takes the representatives already assigned in the PO's transaction set. When there
 * are none, it falls back first to the manufacturer's opportunities and then to every commission
 * opportunity. Each representative becomes one JSON row holding a picker list, the current
 * selection and formatted percentages, placed under "splitData"; a blank URI or a non-PO object
 * leaves jResponse untouched.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.representatives.dc.commissionopportunity.AssignedRepresentative;

import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_COMMISSION_OPPORTUNITY;
import istad.chs.supervisor.CHSC_MANUFACTURER_OPPORTUNITY;
import istad.chs.supervisor.CHSC_REPRESENTATIVES;
import istad.chs.supervisor.CHSC_REPRESENTATIVES_Factory;
import istad.sql.DBObject;

import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;
import norian.util.Styles;

/**
 * API endpoint whose only input is a query parameter; the JSON request body and MIME message are
 * not read.
 */
public class LoadAgencySplitsData extends BaseAxiosApi {
    /**
     * Query-parameter name read by getURI.
     */
    private String URI_KEY = "uri";
    
    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		
		// Loaded before the URI is checked, and the same array feeds every row's
		// RepresentativeList, so all rows offer identical choices.
		CHSC_REPRESENTATIVES[] reps = CHSC_REPRESENTATIVES_Factory.getInstance().getRepresentatives(ctx.getUserContext(), true);
		String strURI = getURI(ctx);
                // Stays empty when no opportunities exist, but for a PO it is still returned under
                // splitData.
                JArray alCommissionOpprotunities = new JArray();
		if( !NString.blank(strURI)){
			
			URIToObject uto = new URIToObject( strURI );
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			// Only purchase orders produce split data; any other object falls through to the final
			// return with no splitData key.
			if(dbo!=null && dbo instanceof CHSC_PO ){
				CHSC_PO po = (CHSC_PO) dbo;
				TransactionSet_Factory tsFactory = new TransactionSet_Factory();
				TransactionSet ots = tsFactory.getTransactionSetForPO(null, ctx.getUserContext(), po);
				
				String strManufacturerID = null;
				// Starts as an empty list so the isEmpty checks below work even when
				// getRepresentatives returns null.
				ArrayList<IAssignedRepresentative>vSpec = new ArrayList<IAssignedRepresentative>();
				if(ots.getRepresentatives(po)!=null && !ots.getRepresentatives(po).isEmpty()){
					vSpec = ots.getRepresentatives(po);
				} 
		
				// First fallback: build rows from the manufacturer's default opportunities.
				if(vSpec.isEmpty()){
					// Only a PO that is not a sell order supplies its own manufacturer ID here.
					if( !po.isSell())
						strManufacturerID = po.getManufacturerID();
					
					// If the ID is still blank, the customer PO of the transaction set supplies
					// it, when the set is an ITransactionSet.
					if( NString.isBlank( strManufacturerID) && ots instanceof ITransactionSet){
						strManufacturerID = ots.getCustomerPO().getManufacturerID();
					}
					
					if( !NString.isBlank(strManufacturerID)){
						CHSC_MANUFACTURER_OPPORTUNITY[] mcos = CHSC_MANUFACTURER_OPPORTUNITY.getForManufacturer(ctx.getConnection(), strManufacturerID);
						if(mcos!=null && mcos.length>0){
							for(CHSC_MANUFACTURER_OPPORTUNITY mco : mcos ){
								AssignedRepresentative ar = new AssignedRepresentative();
								ar.setOpportunityID(mco.getOpportunityID());
								ar.setSalesPercent(mco.getSalesPercent());
								ar.setCommissionPercent(mco.getCommissionPercent());
								ar.setOveragePercent(mco.getOveragePercent());
								// Rows built from defaults are marked as this agency, so their
								// selection below stays "Local".
								ar.setThisAgency(true);
								vSpec.add(ar);
							}					
						}
					}
				}
				// Second fallback, reached only if neither the assigned representatives nor the
				// manufacturer gave any rows: every commission opportunity becomes a row.
				if(vSpec.isEmpty()){	
					CHSC_COMMISSION_OPPORTUNITY cos []= CHSC_COMMISSION_OPPORTUNITY.getAll(ctx.getConnection());		
					for (CHSC_COMMISSION_OPPORTUNITY co: cos){
						AssignedRepresentative ar = new AssignedRepresentative();
						ar.setOpportunityID(co.getOpportunityID());
						ar.setSalesPercent(co.getSalesPercent());
						ar.setCommissionPercent(co.getCommissionPercent());
						ar.setOveragePercent(co.getOveragePercent());
						ar.setThisAgency(true);
						vSpec.add(ar);
					}
				}
				
				if(!vSpec.isEmpty()){
					  // Counts rows across the whole list, giving fieldIds agency_splits_row_0,
					  // agency_splits_row_1, and so on.
					  int nRowIndex = 0;
					for(IAssignedRepresentative ar : vSpec) {
                                            // Restarts for each row: Local gets 0, Other Agency
                                            // gets 1, and the representatives get 2 onward, so
                                            // three representatives give indices 0 to 4.
                                            int nRepIndex = 0;
                                            JObject jCommissionOpportunity = new JObject();

                                            JArray alRepresentatives = new JArray();
                                            JObject jLocal = new JObject();

                                            // The two fixed entries use their name as ID and are
                                            // not freeform.
                                            jLocal.set("Name", "Local");
                                            jLocal.set("ID", "Local");
                                            jLocal.set("selected", false);
                                            jLocal.set("freeform", false);
                                            jLocal.set("index", nRepIndex++);
                                            alRepresentatives.add(jLocal);

                                            JObject jOther = new JObject();
                                            jOther.set("Name", "Other Agency");
                                            jOther.set("ID", "Other Agency");
                                            jOther.set("selected", false);
                                            jOther.set("freeform", false);
                                            jOther.set("index", nRepIndex++);
                                            alRepresentatives.add(jOther);

                                            CHSC_REPRESENTATIVES selectedRep = null;
                                            // Every representative is listed as freeform; when
                                            // more than one has a matching ID, the last one
                                            // becomes selectedRep because the loop does not stop
                                            // early.
                                            for (CHSC_REPRESENTATIVES rep : reps) {
                                                JObject jRep = new JObject();
                                                jRep.set("Name", rep.getCompanyName());
                                                jRep.set("ID", rep.getRepresentativeID());
                                                jRep.set("selected", false);
                                                jRep.set("freeform", true);
                                                jRep.set("index", nRepIndex++);
                                                alRepresentatives.add(jRep);

                                                if(NString.equals(rep.getRepresentativeID(), ar.getRepresentativeID()))
                                                    selectedRep = rep;
                                            }

                                            // Null when the rows came from the transaction set's
                                            // assigned representatives, because the manufacturer
                                            // lookup is skipped then.
                                            jCommissionOpportunity.set("ManufacturerID", strManufacturerID);
                                            jCommissionOpportunity.set("RepresentativeList", alRepresentatives);
                                            jCommissionOpportunity.set("Opportunity", ar.getOpportunityID() + ":  ");

                                            jCommissionOpportunity.set("ID", ar.getOpportunityID());
                                            jCommissionOpportunity.set("RepresentativeID", ar.getRepresentativeID());
                                            // Percentages are sent as strings produced by the
                                            // Styles formatter, not as numbers.
                                            jCommissionOpportunity.set("Sales", Styles.getInstance().P2Format100(ar.getSalesPercent()));
                                            jCommissionOpportunity.set("Commission", Styles.getInstance().P2Format100(ar.getCommissionPercent()));
                                            jCommissionOpportunity.set("Overage", Styles.getInstance().P2Format100(ar.getOveragePercent()));
                                            jCommissionOpportunity.set("fieldId", "agency_splits_row_" + nRowIndex++);
                                            // The same global preference, false when absent,
                                            // decides editability for every row.
                                            jCommissionOpportunity.set("isFreeform", ctx.getUserContext().getGlobalPreferences(null).get("REP_SPLIT_EDITABLE", false));

                                            String selected = "Local";
                                            String selectedID = "Local";
                                            boolean bSelectedFreeform = false;

                                            // For another agency, the selection is the stored
                                            // representative ID unless a listed representative
                                            // matched, in which case its company name is shown; an
                                            // ID "R7" with no match gives name "R7" and ID "R7".
                                            if (!ar.isThisAgency()) {
                                                selected = ar.getRepresentativeID();
                                                selectedID = ar.getRepresentativeID();
                                                if (selectedRep != null) {
                                                    selected = selectedRep.getCompanyName();
                                                    selectedID = selectedRep.getRepresentativeID();
                                                }

                                                // Marked freeform unless the ID is one of the two
                                                // fixed entries.
                                                if (!NString.equals(selectedID, "Local") && !NString.equals(selectedID, "Other Agency"))
                                                    bSelectedFreeform = true;

                                            }

                                            // SelectedItem repeats the selection name and ID with
                                            // selected true, in the same shape as the picker
                                            // entries.
                                            JObject jSelectedOpp = new JObject();
                                            jSelectedOpp.set("selected", true);
                                            jSelectedOpp.set("freeform", bSelectedFreeform);
                                            jCommissionOpportunity.set("SelectedOpportunity", selected);
                                            jSelectedOpp.set("Name", selected);
                                            jCommissionOpportunity.set("SelectedOpportunityID", selectedID);
                                            jSelectedOpp.set("ID", selectedID);
                                            jCommissionOpportunity.set("SelectedItem", jSelectedOpp);
                                            alCommissionOpprotunities.add(jCommissionOpportunity);
                                        }
				}
                                JObject splitData = new JObject();
				splitData.set("alCommissionOpprotunities", alCommissionOpprotunities);
                                jResponse.set("splitData", splitData);
                        return jResponse;
			}
			
		}
		
                // Reached when the URI is blank or does not resolve to a PO.
                return jResponse;
    }
    
    /**
     * Read from the query string through BaseAxiosApi.getQueryParam.
     */
    private String getURI(APIContext ctx) {
        return getQueryParam(ctx, URI_KEY);
    }
}
