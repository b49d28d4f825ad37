/*
 * Checks a direct-send request for a purchase order and, when it passes, queues a background send
 * whose ID the client can then poll. The order comes from the POID and DBID in orderData. The code
 * loads it, builds its render Data, turns the request's attachments into files and finds the
 * manufacturer's Specialization. A SendDirectThread is registered with SendDirectThreadBottle only
 * when both canO4Send and isValidSendO4 accept the order. Any exception is logged and swallowed,
 * so the response always carries Valid and ThreadID.
 */
package ingen.oasis.orders.awi.editor.email.api;

import ingen.oasis.core.awi.nww.api.FileContentJson;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.senddirect.SendDirectThread;
import ingen.oasis.orders.awi.senddirect.SendDirectThreadBottle;
import ingen.oasis.orders.printrenderer.Data;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.io.File;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class DoSendDirect extends BaseAxiosApi {

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jOrderData = jRequest.getObjectForKey("orderData");
		JArray jAttachments = jRequest.getArrayForKey("attachments");
		JObject jPrintOptions = jRequest.getObjectForKey("printOptions");
		
		// These defaults are returned whenever a check fails or an exception is thrown; a ThreadID
		// of -1 means nothing was queued, and GetUpdateForSend ignores negative IDs.
		boolean bValid = false;
		int nThreadID = -1;
		
		int nPOID = jOrderData.getIntegerForKey("POID");
		String strDBID = jOrderData.getStringForKey("DBID");
		// The transactional UserContext is closed when the try block ends, on both success and
		// exception.
		try (UserContext context = ctx.getUserContext().startTransaction()) {
			// A blank DBID or a POID of -1 skips all work and leaves the defaults.
			if (!NString.isBlank(strDBID) && nPOID != -1) {
				CHSC_PO po = (CHSC_PO)CHSC_PO_Factory.getInstance().getPO(context, strDBID, nPOID);
				if (po != null) {
					Data data = new Data(context, po, null);
					File[] atts = getAttachments(context, jAttachments);
					CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, po.getManufacturerID());
					if (mfg != null) {
						Specialization spec = Specialization.getManufacturerSpecialization(context, mfg.getManufacturerID());
						if (spec.canO4Send(mfg, po)) {
							// The Specialization is handed the live response object along with the
							// order, its Data, the print options and the resolved attachment
							// files.
							bValid = spec.isValidSendO4(jResponse, po, data, jPrintOptions, atts);
							if (bValid) {
								// The ID is taken before the thread is added, so the same number
								// goes to the thread and back to the client for polling.
								nThreadID = SendDirectThreadBottle.getInstance().getNextThreadID();
								SendDirectThreadBottle.getInstance().addThread(new SendDirectThread(context, po, spec, data, jPrintOptions, atts, nThreadID), jOrderData);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		
		jResponse.set("Valid", bValid);
		jResponse.set("ThreadID", nThreadID);
		
		return jResponse;
	}

	/**
	 * Returns an array that lines up index for index with the request array. An entry with an
	 * AttachmentURI is resolved to a stored attachment's file. Any other entry is read as
	 * FileContentJson and only its path is kept. For example, [uri entry, file entry] gives
	 * atts[0] from the database and atts[1] = new File(path).
	 */
	public File[] getAttachments(UserContext context, JArray jAttachments) throws Exception {
		File[] atts = new File[jAttachments.getSize()];
		for (int nAtt = 0; nAtt < jAttachments.getSize(); nAtt++) {
			JObject jAttachment = jAttachments.getObject(nAtt);
			if (!NString.isBlank(jAttachment.getStringForKey("AttachmentURI"))) {
				URIToObject uto = new URIToObject(jAttachment.getStringForKey("AttachmentURI"));
				IAttachment att = (IAttachment)uto.getAttachmentDBO(context);
				atts[nAtt] = att.getAttachmentFile(context.getAnyConnection());
			} else {
				FileContentJson json = new FileContentJson(jAttachments.getObject(nAtt));
				atts[nAtt] = new File(json.getFilePath());
			}
		}
		return atts;
	}

}
