/*
 * Builds a new submittal from an existing purchase order, using the selections a client posts back
 * in the shape that OrderInformation produces. process reads the order URI from the "orderuri"
 * query parameter and the "createData" object from the request. createSubmittal then loads the
 * order, copies its project, parent and territory fields, adds one page per selected line, fills
 * up to two specifier slots, scans the catalog and commits. getForOrder and getSpecifiers apply
 * the same filters as in OrderInformation, so the GroupID, LineUID and specifier ID/Role values
 * the client echoes back can be matched here.
 */
package ingen.oasis.orders.awi.editor.create.submittal.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.submittals.SubmittalEditor;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.model.BOM_group;

import istad.chs.orders.CHSC_PO;
import istad.chs.submittals.CHSC_PAGE;
import istad.chs.submittals.CHSC_SUBMITTAL;
import istad.sql.DBObject;

import java.util.ArrayList;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class CreateSubmittal extends BaseAxiosApi {

   private String URI_KEY = "orderuri";

	public CreateSubmittal() {
	}

	/**
	 * Any exception, including one from a missing "createData" object, is logged and reported as
	 * an "error" key on the passed-in response object rather than rethrown, so the caller still
	 * gets a response.
	 */
	public JObject process( APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm ) throws Exception {
		try {
			String strURI = getURI(ctx);
			JObject jData = getRequest(jRequest);
			JObject jCreate = jData.getObjectForKey("createData");
			jResponse = createSubmittal(ctx, strURI, jCreate);
			return jResponse;
		} catch(Exception ex) {
			Debug.getInstance().log( "Error creating submittal........" );
			Debug.getInstance().log( ex );
			jResponse.set( "error", "Error creating submittal........" );
			return jResponse;
		}
	}

	/**
	 * Returns Created=false and an empty SubmittalURL when the URI is blank or does not resolve to
	 * a CHSC_PO. Otherwise the submittal is committed and the URL points the submittal items page
	 * at its URI.
	 */
	private JObject createSubmittal(APIContext ctx, String strURI, JObject jCreate) throws Exception {
		JObject response = new JObject();
		boolean bCreated = false;
		String strSubmittalURL = "";

		if (! NString.blank(strURI)) {
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			if (dbo != null && dbo instanceof CHSC_PO) {
				CHSC_PO order = (CHSC_PO) dbo;
				JArray jSpecifiersData = jCreate.getArrayForKey("SpecifiersData");
				JArray jOptionsData = jCreate.getArrayForKey("OptionsData");
				TransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), order);
				CHSC_SUBMITTAL newSubmittal = new CHSC_SUBMITTAL(ctx.getUserContext());
				if (newSubmittal != null) {
					newSubmittal.setSubmittalFooter(ctx.getUserContext().getSubmittalTag());
					newSubmittal.setProject(order.getProject());
					newSubmittal.setParentType(2);
					newSubmittal.setParentDBID(order.getDBID());
					newSubmittal.setParentID(order.getPOID());
					newSubmittal.setCreateTerritoryID(order.getCreateTerritoryID());
					// alOptions holds at most one group, covering the whole order, with only the
					// lines the client marked selected.
					ArrayList<BOM_group> alOptions = getSelectedOrderOptions(tset, order, jOptionsData);
					if (! alOptions.isEmpty()) {
						for (BOM_group group : alOptions) {
							for (ITransactionSetRow row : group.getRows()) {
					        	// Each selected row gets its own new page, created with one more
					        	// than the submittal's current getMaxSet() value. The page copies
					        	// the row's line UID, quantity, type, manufacturer, part number
					        	// and line note.
					        	CHSC_PAGE pg = newSubmittal.newPage(newSubmittal.getMaxSet() + 1, 1);
								pg.setParentLineUID(row.getLineUID());
								pg.setQuantity(row.getQuantity());
								pg.setType(row.getType());
								pg.setManufacturerID(row.getManufacturerID());
								pg.setPartNumber(row.getPartNumber());
								pg.setDescription(row.getDescription());
								pg.setNotes(row.getCustomerPOLine().getLineNote());
							}
						}
					}
					// Candidates are only specifiers with a non-blank distributor ID, which
					// matches the list OrderInformation offered.
					ArrayList<ICustomerWithRole> alSpecs = getSpecifiers(tset);
					ArrayList<ICustomerWithRole> specs = new ArrayList<ICustomerWithRole>();
					// keep the first specifier of the order matching each selected ID and role
					for (int i = 0; i < jSpecifiersData.getSize(); i++) {
						JObject jSpec = jSpecifiersData.getObject(i);
						if (NString.convertStringToBoolean(jSpec.getStringForKey("Selected"))) {
							for (ICustomerWithRole iCust : alSpecs) {
								if (NString.equals(jSpec.getStringForKey("ID"), iCust.getDistributorID())
									&& NString.equals(jSpec.getStringForKey("Role"), iCust.getRole())) {
									specs.add(iCust);
									break;
								}
							}
						}
					}
					// Only two specifier slots exist. With three matched specifiers A, B and C,
					// nVal goes from 1 to 2 to 3, so A fills slot 1, B fills slot 2, and C falls
					// through both branches and is not stored; the order follows the
					// SpecifiersData array.
					if (! specs.isEmpty()) {
						int nVal = 1;
						for (ICustomerWithRole iCust : specs) {
							if (nVal == 1) {
								newSubmittal.setSpecifier1DistributorID(iCust.getDistributorID());
								newSubmittal.setSpecifier1ContactID(iCust.getContactID());
								newSubmittal.setSpecifier1ContactDBID(iCust.getContactDBID());
								newSubmittal.setSpecifier1Role(iCust.getRole());
								nVal++;
							} else if (nVal == 2) {
								newSubmittal.setSpecifier2DistributorID(iCust.getDistributorID());
								newSubmittal.setSpecifier2ContactID(iCust.getContactID());
								newSubmittal.setSpecifier2ContactDBID(iCust.getContactDBID());
								newSubmittal.setSpecifier2Role(iCust.getRole());
								nVal++;
							}
						}
					}
					// The catalog scan runs on the fully populated submittal, pages and specifiers
					// included, before commit writes it through the user context.
					SubmittalEditor.getInstance().scanFullCatalog(ctx.getUserContext(), newSubmittal);
					ctx.getUserContext().commit();
					bCreated = true;
					// The URI is taken after the commit, so the new submittal is already saved
					// when the link is built.
					URICreator uric = new URICreator(newSubmittal);
					strSubmittalURL = "?PageID=SubmittalEditorItems:" + uric.getURI();
				}
			}
		}
		response.set("Created", bCreated);
		response.set("SubmittalURL", strSubmittalURL);
		return response;
	}

	/**
	 * Yields an empty list when jOptionsData is null, when no option has the order's GroupID, or
	 * when that option is not selected. A selected option with no selected lines gives one empty
	 * group, which adds no pages.
	 */
	public ArrayList<BOM_group> getSelectedOrderOptions(TransactionSet tset, CHSC_PO order, JArray jOptionsData) throws Exception {
		ArrayList<BOM_group> alOptions = new ArrayList<BOM_group>();
		BOM_group group = getForOrder(order, tset);
		if (jOptionsData != null) {
			JObject jOption = getOptionFromArray(jOptionsData, group.getID());
			if (jOption != null && NString.convertStringToBoolean(jOption.getStringForKey("Selected"))) {
				BOM_group g = new BOM_group();
				g.setName(group.getName());
				g.setID(group.getID());
				for (ITransactionSetRow row : group.getRows()) {
					JObject jLine = getLineFromArray(jOption.getArrayForKey("Lines"), row.getLineUID());
					if (jLine != null && NString.convertStringToBoolean(jLine.getStringForKey("Selected"))) {
						g.add(row);
					}
				}
				alOptions.add(g);
			}
		}
		return alOptions;
	}

	/**
	 * Linear search that returns the first option whose GroupID equals nID, or null if none
	 * matches.
	 */
	public JObject getOptionFromArray(JArray jAllOptions, int nID) {
		for (int i = 0; i < jAllOptions.getSize(); i++) {
			JObject jOption = jAllOptions.getObject(i);
			if (jOption.getIntegerForKey("GroupID") == nID) {
				return jOption;
			}
		}
		return null;
	}

	/**
	 * Same first-match search on LineUID; a null result means the row is treated as unselected.
	 */
	public JObject getLineFromArray(JArray jAllLines, int nID) {
		for (int i = 0; i < jAllLines.getSize(); i++) {
			JObject jLine = jAllLines.getObject(i);
			if (jLine.getIntegerForKey("LineUID") == nID) {
				return jLine;
			}
		}
		return null;
	}


	/**
	 * Keeps only rows that are parts and are neither blank nor cancelled. Every row from the
	 * transaction set is cast to TransactionSetRow, so any other implementation would throw
	 * ClassCastException, which process catches.
	 */
	public BOM_group getForOrder(CHSC_PO order, TransactionSet tset) throws Exception {
		BOM_group g = new BOM_group();
		g.setName(order.getPONumber());
		g.setID(order.getPOID());
		g.setShown(true);
		for (ITransactionSetRow tRow : tset.getRows()) {
			TransactionSetRow row = (TransactionSetRow) tRow;
			if (row.isPart() && ! row.isBlank() && ! row.isCancelled()) {
				g.add(row);				
			}
		}
		return g;
	}

	/**
	 * Drops specifiers with a blank distributor ID, because matching is done on that ID together
	 * with the role.
	 */
	public ArrayList<ICustomerWithRole> getSpecifiers(TransactionSet tset) throws Exception {
		ArrayList<ICustomerWithRole> alSpecifiers = new ArrayList<ICustomerWithRole>();
		for (ICustomerWithRole cust : tset.getSpecifiers()) {
			if (! NString.blank(cust.getDistributorID())) {
				alSpecifiers.add(cust);
			}
		}
		return alSpecifiers;
	}

    private String getURI(APIContext ctx) {
    	return getQueryParam(ctx, URI_KEY);
	}

}
