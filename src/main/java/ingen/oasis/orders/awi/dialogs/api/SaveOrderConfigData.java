/*
 * Saves four order configuration tables posted from an editor: order statuses, carriers, freight
 * types and order types. process stores the API context, which getUserContext reads, then passes
 * each section of the configData object to its own save method in a fixed order. Every save method
 * follows one pattern. For each row it reads the key cell, loads the matching record or creates
 * one, fills it from the row's other cells and saves it. Afterwards every stored record whose key
 * no row supplied is deleted and then saved, and the section is committed. Failures outside the
 * row loops are returned in the response.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.TableDataJson;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;

import java.util.HashMap;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class SaveOrderConfigData extends BaseAxiosApi {

	/**
	 * Set at the start of each process call. getApiContext and getUserContext return values
	 * derived from it, so they only work once process has begun.
	 */
	private APIContext apiContext;

	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime) throws Exception {

		try {

			// Must come first, because every save method reaches the database through
			// getUserContext, which reads this field.
			setApiContext(context);


			JObject request = getRequest(req).getObjectForKey("configData");

			// The sections run in this order, and each section that has rows commits by itself. If
			// a later section throws, the earlier sections stay committed, and the remaining
			// sections are not run.
			JObject jStatusData = request.getObjectForKey("StatusData");
			saveOrderStatusConfigData(jStatusData);

			JObject jCarrierData = request.getObjectForKey("CarrierData");
			saveOrderCarrierConfigData(jCarrierData);

			JObject jFreightData = request.getObjectForKey("FreightData");
			saveOrderFreightConfigData(jFreightData);

			JObject jTypeData = request.getObjectForKey("TypeData");
			saveOrderTypeConfigData(jTypeData);


		} catch (Exception ex) {

			// Reached when an exception escapes a section, for example from getAll or commit
			// rather than from a single row. The response then carries the exception text under
			// Error and the stack trace under ErrorMessage.
			Debug.getInstance().log(ex);

			res.set("Error", "Error saving configuration data: " + ex.toString());
			res.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
		}

		return res;
	}


	/**
	 * Replaces the stored order statuses with the rows in statusRows, keyed by the integer ID
	 * cell. Each cell is a table-cell JSON object whose text is read through
	 * TableDataJson.getDataValue.
	 */
	private void saveOrderStatusConfigData(JObject jStatusData) throws Exception {

		// Keys of every status that a readable row names. The removal pass below uses this map to
		// decide which stored statuses stay.
		HashMap<Integer, CHSC_PO_STATUS> statusesToSaveInDB = new HashMap<Integer, CHSC_PO_STATUS>();

		if (jStatusData != null) {

			JArray jArrRows = jStatusData.getArrayForKey("statusRows");
			JArray jArrColumns = jStatusData.getArrayForKey("statusColumns");

			// The section is skipped when the rows array is absent. The columns array is not
			// read otherwise.
			if (jArrRows == null) {

				Debug.getInstance().log("Error while trying to save Status Config Data, couldn't find Status Rows or Columns");

			} else {

				for(int i = 0; i < jArrRows.getSize(); i++) {

					try {

						JObject jID = jArrRows.getObject(i).getObjectAtPath("ID");
						TableDataJson tdjID = new TableDataJson(jID);
						// A non-numeric ID such as "A1" throws here, before its key is recorded.
						// The row is logged and skipped, and any stored status it was meant to
						// keep falls into the removal pass.
						int nID = Integer.parseInt(tdjID.getDataValue());

						CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(getUserContext().getAnyConnection(), nID);
						if (status == null) {
							status = new CHSC_PO_STATUS();
							status.setStatusID(nID);
						}
						// The key is recorded before the other cells are read. A row that fails
						// later, for example on a bad Closed cell, therefore still keeps its
						// status out of the removal pass, even though its save is never reached.
						// For a repeated ID, the later row's save is the last one written.
						statusesToSaveInDB.put(status.getStatusID(), status);

						JObject jName = jArrRows.getObject(i).getObjectAtPath("Name");
						TableDataJson tdjName = new TableDataJson(jName);
						String strName = tdjName.getDataValue();
						status.setName(strName);

						JObject jHold = jArrRows.getObject(i).getObjectAtPath("Hold");
						TableDataJson tdjHold = new TableDataJson(jHold);
						// Each flag cell is parsed as a boolean and written back through
						// convertBooleanToString, so the stored value takes the form that method
						// produces, whatever text the cell held.
						boolean bHold = NString.convertStringToBoolean(tdjHold.getDataValue());
						status.setHoldForRelease(NString.convertBooleanToString(bHold));


						JObject jOnAcknowledge = jArrRows.getObject(i).getObjectAtPath("On Acknowledge");
						TableDataJson tdjOnAcknowledge = new TableDataJson(jOnAcknowledge);
						boolean bOnAcknowledge = NString.convertStringToBoolean(tdjOnAcknowledge.getDataValue());
						status.setTriggerOnAcknowledge(NString.convertBooleanToString(bOnAcknowledge));


						JObject jOnScheduled = jArrRows.getObject(i).getObjectAtPath("On Scheduled");
						TableDataJson tdjOnScheduled = new TableDataJson(jOnScheduled);
						boolean bOnScheduled = NString.convertStringToBoolean(tdjOnScheduled.getDataValue());
						status.setTriggerOnScheduled(NString.convertBooleanToString(bOnScheduled));

						JObject jOnShip = jArrRows.getObject(i).getObjectAtPath("On Ship");
						TableDataJson tdjOnShip = new TableDataJson(jOnShip);
						boolean bOnShip = NString.convertStringToBoolean(tdjOnShip.getDataValue());
						status.setTriggerOnShip(NString.convertBooleanToString(bOnShip));

						JObject jOnInvoice = jArrRows.getObject(i).getObjectAtPath("On Invoice");
						TableDataJson tdjOnInvoice = new TableDataJson(jOnInvoice);
						boolean bOnInvoice = NString.convertStringToBoolean(tdjOnInvoice.getDataValue());
						status.setTriggerOnInvoice(NString.convertBooleanToString(bOnInvoice));


						JObject jClosed = jArrRows.getObject(i).getObjectAtPath("Closed");
						TableDataJson tdjClosed = new TableDataJson(jClosed);
						boolean bClosed = NString.convertStringToBoolean(tdjClosed.getDataValue());
						status.setClosed(NString.convertBooleanToString(bClosed));

						JObject jReadOnly = jArrRows.getObject(i).getObjectAtPath("Read Only");
						TableDataJson tdjReadOnly = new TableDataJson(jReadOnly);
						boolean bReadOnly = NString.convertStringToBoolean(tdjReadOnly.getDataValue());
						status.setReadOnly(NString.convertBooleanToString(bReadOnly));

						// Each row is saved as soon as it is read; nothing is committed until the
						// removal pass has also run.
						status.save(getUserContext().getAnyConnection());


					} catch(Exception ex) {

						Debug.getInstance().log("Error while saving Status Config Data Rows: on rowId" + i);
						Debug.getInstance().log(ex);
					}
				}

				// Removal pass: every stored status whose ID no row supplied is deleted and then
				// saved.
				for(CHSC_PO_STATUS statusToCheck : CHSC_PO_STATUS.getAll(getUserContext().getAnyConnection())) {

					if (!statusesToSaveInDB.containsKey(statusToCheck.getStatusID()))  {
						statusToCheck.delete(getUserContext().getAnyConnection());
						statusToCheck.save(getUserContext().getAnyConnection());
					}
				}

				// This single commit covers both the row saves and the removal pass for statuses.
				getUserContext().commit();
			}

		} else {
			Debug.getInstance().log("Error while trying to save Status Config Data, couldn't find Status Data");
		}

	}

	/**
	 * Same pattern as the status section, keyed by the SCAC string cell. Name, WebLink and Phone
	 * are copied in as plain strings.
	 */
	private void saveOrderCarrierConfigData(JObject jCarrierData) throws Exception {

		HashMap<String, CHSC_CARRIER> carriersToSaveInDB = new HashMap<String, CHSC_CARRIER>();

		if (jCarrierData != null) {

			JArray jArrRows = jCarrierData.getArrayForKey("carrierRows");
			JArray jArrColumns = jCarrierData.getArrayForKey("carrierColumns");

			if (jArrRows == null) {

				Debug.getInstance().log("Error while trying to save Carrier Config Data, couldn't find Carrier Rows or Columns");

			} else {

				for(int i = 0; i < jArrRows.getSize(); i++) {

					try {

						JObject jSCAC = jArrRows.getObject(i).getObjectAtPath("SCAC");
						TableDataJson tdjSCAC = new TableDataJson(jSCAC);
						String strSCAC = tdjSCAC.getDataValue();

						// The lookup goes through the API context's connection, while the saves go
						// through the user context's connection.
						CHSC_CARRIER carrier = CHSC_CARRIER.getCarrier(getApiContext().getConnection(), strSCAC);
						if (carrier == null) {
							carrier = new CHSC_CARRIER();
							carrier.setSCAC(strSCAC);
						}
						// Recorded before the Name, WebLink and Phone cells are read, so a failure
						// on any of them still keeps this carrier out of the removal pass.
						carriersToSaveInDB.put(carrier.getSCAC(), carrier);

						JObject jName = jArrRows.getObject(i).getObjectAtPath("Name");
						TableDataJson tdjName = new TableDataJson(jName);
						String strName = tdjName.getDataValue();
						carrier.setCarrierName(strName);


						JObject jWebLink = jArrRows.getObject(i).getObjectAtPath("WebLink");
						TableDataJson tdjWebLink = new TableDataJson(jWebLink);
						String strWebLink = tdjWebLink.getDataValue();
						carrier.setWebLink(strWebLink);


						JObject jPhone = jArrRows.getObject(i).getObjectAtPath("Phone");
						TableDataJson tdjPhone = new TableDataJson(jPhone);
						String strPhone = tdjPhone.getDataValue();
						carrier.setPhoneNumber(strPhone);

						carrier.save(getUserContext().getAnyConnection());


					} catch(Exception ex) {

						Debug.getInstance().log("Error while saving Carrier Config Data Rows: on rowId" + i);
						Debug.getInstance().log(ex);
					}
				}

				// Carriers whose SCAC is not among the collected keys are deleted and then saved
				// before the section commits.
				for(CHSC_CARRIER carrierToCheck : CHSC_CARRIER.getAll(getUserContext().getAnyConnection())) {

					if (!carriersToSaveInDB.containsKey(carrierToCheck.getSCAC()))  {
						carrierToCheck.delete(getUserContext().getAnyConnection());
						carrierToCheck.save(getUserContext().getAnyConnection());
					}
				}

				getUserContext().commit();
			}

		} else {
			Debug.getInstance().log("Error while trying to save Carrier Config Data, couldn't find Carrier Data");
		}

	}

	/**
	 * Same pattern, keyed by the FRT Type string cell. The row also supplies stamp, transit time,
	 * a carrier SCAC, an allowance and a Will Call flag.
	 */
	private void saveOrderFreightConfigData(JObject jFreightData) throws Exception {

		HashMap<String, CHSC_FREIGHT_TYPE> freightToSaveInDB = new HashMap<String, CHSC_FREIGHT_TYPE>();

		if (jFreightData != null) {

			JArray jArrRows = jFreightData.getArrayForKey("freightRows");
			JArray jArrColumns = jFreightData.getArrayForKey("freightColumns");

			if (jArrRows == null) {

				Debug.getInstance().log("Error while trying to save Freight Config Data, couldn't find Freight Rows or Columns");

			} else {

				for(int i = 0; i < jArrRows.getSize(); i++) {

					try {

						JObject jFrtType = jArrRows.getObject(i).getObjectAtPath("FRT Type");
						TableDataJson tdjFrtType = new TableDataJson(jFrtType);
						String strFrtType = tdjFrtType.getDataValue();

						// As with carriers, the lookup uses the API context's connection and the
						// save uses the user context's connection.
						CHSC_FREIGHT_TYPE freight = CHSC_FREIGHT_TYPE.getFreightType(getApiContext().getConnection(), strFrtType);
						if(freight == null) {
							freight = new CHSC_FREIGHT_TYPE();
							freight.setFreightType(strFrtType);
						}
						// Recorded before the remaining cells, so a later failure, for example on
						// Transit Time, leaves this freight type out of the removal pass without
						// saving the row.
						freightToSaveInDB.put(freight.getFreightType(), freight);

						JObject jStamp = jArrRows.getObject(i).getObjectAtPath("Stamp");
						TableDataJson tdjStamp = new TableDataJson(jStamp);
						String strStamp = tdjStamp.getDataValue();
						freight.setStamp(strStamp);

						JObject jTransitTime = jArrRows.getObject(i).getObjectAtPath("Transit Time");
						TableDataJson tdjTransitTime = new TableDataJson(jTransitTime);
						// The Transit Time text is turned into the integer code that the record
						// stores, using translateTransitTimeStrToCode.
						int nTransitTime = CHSC_FREIGHT_TYPE.translateTransitTimeStrToCode(tdjTransitTime.getDataValue());
						freight.setTransitTime(nTransitTime);

						JObject jSCAC = jArrRows.getObject(i).getObjectAtPath("SCAC");
						TableDataJson tdjSCAC = new TableDataJson(jSCAC);
						String strSCAC = tdjSCAC.getDataValue();
						// The SCAC is copied as text; this method does not look it up in the
						// carrier table.
						freight.setSCAC(strSCAC);

						JObject jFreightAllowance = jArrRows.getObject(i).getObjectAtPath("Allowance");
						TableDataJson tdjFreightAllowance = new TableDataJson(jFreightAllowance);
						String strFreightAllowance = tdjFreightAllowance.getDataValue();
						freight.setFreightAllowance(strFreightAllowance);

						JObject jWillCall = jArrRows.getObject(i).getObjectAtPath("Will Call");
						TableDataJson tdjWillCall = new TableDataJson(jWillCall);
						boolean strWillCall = NString.convertStringToBoolean(tdjWillCall.getDataValue());
						// Will Call gets the same boolean round trip as the status flags.
						freight.setWillCall(NString.convertBooleanToString(strWillCall));

						freight.save(getUserContext().getAnyConnection());

					} catch(Exception ex) {

						Debug.getInstance().log("Error while saving Freight Config Data Rows: on rowId" + i);
						Debug.getInstance().log(ex);
					}
				}

				// Freight types stored but not named by any row are deleted and then saved before
				// the commit.
				for(CHSC_FREIGHT_TYPE freightToCheck : CHSC_FREIGHT_TYPE.getAll(getUserContext().getAnyConnection())) {

					if (!freightToSaveInDB.containsKey(freightToCheck.getFreightType()))  {
						freightToCheck.delete(getUserContext().getAnyConnection());
						freightToCheck.save(getUserContext().getAnyConnection());
					}
				}

				getUserContext().commit();
			}

		} else {
			Debug.getInstance().log("Error while trying to save Freight Config Data, couldn't find Freight Data");
		}

	}

	/**
	 * Same pattern as the status section, keyed by the integer ID cell, which becomes the order
	 * type code. Description is a plain string, while Default, Project, EDI and Restock go through
	 * the boolean round trip.
	 */
	private void saveOrderTypeConfigData(JObject jTypeData) throws Exception {

		HashMap<Integer, CHSC_PO_TYPE> poTypeToSaveInDB = new HashMap<Integer, CHSC_PO_TYPE>();

		if (jTypeData != null) {

			JArray jArrRows = jTypeData.getArrayForKey("typeRows");
			JArray jArrColumns = jTypeData.getArrayForKey("typeColumns");

			if (jArrRows == null) {

				Debug.getInstance().log("Error while trying to save Order Type Config Data, couldn't find Order Type Rows or Columns");

			} else {

				for(int i = 0; i < jArrRows.getSize(); i++) {

					try {

						JObject jID = jArrRows.getObject(i).getObjectAtPath("ID");
						TableDataJson tdjID = new TableDataJson(jID);
						// A non-numeric ID throws before its key is recorded, so the row is
						// skipped.
						int nID = Integer.parseInt(tdjID.getDataValue());

						CHSC_PO_TYPE poType = CHSC_PO_TYPE.getByCode(getUserContext().getAnyConnection(), nID);
						if(poType == null) {
							poType = new CHSC_PO_TYPE();
							poType.setOrderType(nID);
						}
						// Recorded before the description and flags are read, so a failure on
						// those cells does not expose this type to the removal pass.
						poTypeToSaveInDB.put(poType.getOrderType(), poType);

						JObject jDescription = jArrRows.getObject(i).getObjectAtPath("Description");
						TableDataJson tdjDescription = new TableDataJson(jDescription);
						String strDescription = tdjDescription.getDataValue();
						poType.setDescription(strDescription);

						JObject jDefault = jArrRows.getObject(i).getObjectAtPath("Default");
						TableDataJson tdjDefault = new TableDataJson(jDefault);
						boolean bDefault = NString.convertStringToBoolean(tdjDefault.getDataValue());
						poType.setDEFAULT(NString.convertBooleanToString(bDefault));

						JObject jProject = jArrRows.getObject(i).getObjectAtPath("Project");
						TableDataJson tdjProject = new TableDataJson(jProject);
						boolean bProject = NString.convertStringToBoolean(tdjProject.getDataValue());
						poType.setProject(NString.convertBooleanToString(bProject));

						JObject jEdi = jArrRows.getObject(i).getObjectAtPath("EDI");
						TableDataJson tdjEdi = new TableDataJson(jEdi);
						boolean bEdi = NString.convertStringToBoolean(tdjEdi.getDataValue());
						poType.setEDITrigger(NString.convertBooleanToString(bEdi));

						JObject jRestock = jArrRows.getObject(i).getObjectAtPath("Restock");
						TableDataJson tdjRestock = new TableDataJson(jRestock);
						boolean bRestock = NString.convertStringToBoolean(tdjRestock.getDataValue());
						poType.setRestock(NString.convertBooleanToString(bRestock));

						poType.save(getUserContext().getAnyConnection());

					} catch(Exception ex) {

						Debug.getInstance().log("Error while saving Order Type Config Data Rows: on rowId" + i);
						Debug.getInstance().log(ex);
					}
				}

				for(CHSC_PO_TYPE typeToCheck : CHSC_PO_TYPE.getAll(getUserContext().getAnyConnection())) {

					// Order types missing from the request, including rows whose ID could not be
					// read above, go through delete and then save.
					if (!poTypeToSaveInDB.containsKey(typeToCheck.getOrderType()))  {
						typeToCheck.delete(getUserContext().getAnyConnection());
						typeToCheck.save(getUserContext().getAnyConnection());
					}
				}

				// Commit for the order type section, the last of up to four commits in one
				// request.
				getUserContext().commit();
			}

		} else {
			Debug.getInstance().log("Error while trying to save Order Type Config Data, couldn't find Order Type Data");
		}

	}

	public void setApiContext(APIContext apiContext) {
		this.apiContext = apiContext;
	}

	public APIContext getApiContext() {
		return apiContext;
	}

	/**
	 * Dereferences the stored context, so calling it before setApiContext throws a
	 * NullPointerException.
	 */
	public UserContext getUserContext() {
		return getApiContext().getUserContext();
	}
}
