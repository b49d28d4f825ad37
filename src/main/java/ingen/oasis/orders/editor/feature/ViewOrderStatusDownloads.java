/*
 * Lets the user view manufacturer order-status documents attached to the order, in either the
 * newer O2O format or the older OMTA/OATA envelope format. show scans attachment file names for
 * each kind and asks which kind to open when both exist. It tries the O2O dialog and falls back to
 * showOld, which merges the old-format attachments into one envelope for the envelope viewer. If
 * nothing could be shown, the bill of materials is brought forward in transaction-set view
 * instead.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.feature.vosd.O2ODownloadList_dialog;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentPanel;

import istad.chs.datatransfer.AttachmentEnvelope;
import istad.chs.datatransfer.Envelope;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;

public class ViewOrderStatusDownloads
extends FeatureWrapper {
	OrderEditor ed;
	
	public ViewOrderStatusDownloads(OrderEditor ed) {
		super("ingen.oasis.orders.editor.feature.ViewOrderStatusDownloads","View Order Status Downloads", "1.0", "", null);
		this.ed = ed;
	}

	@Override
    public void action(FeatureAction action) {
		show(ed);
	}

	/**
	 * Does nothing when the editor has no attachment panel; any exception is reported in a message
	 * dialog.
	 */
	static public void show(OrderEditor ed) {
		IAttachmentPanel pnlAttachments = ed.getControls().getAttachments();
		if (pnlAttachments != null) {
			try {
				//---------------------------------
				// Verify that there are valid files
				boolean bO2O = false;
				boolean bOMTA = false;
				for (IAttachment att : pnlAttachments.getShowAllAttachments(true)) {
					if (att == null) {
						continue;
					}
					String strFN = att.getFileName();
					if (strFN == null) {
						strFN = "";
					}
					else {
						// Names are matched upper-cased and trimmed, so " orderstatus.o2o "
						// counts; a null name becomes empty and matches nothing.
						strFN = strFN.toUpperCase().trim();
					}
					if (strFN.endsWith("ORDERSTATUS.O2O")) {
						bO2O = true;
					}
					else if (strFN.endsWith("ORDERSTATUS.OMTA") || strFN.endsWith("ORDERSTATUS.OATA")) {
						bOMTA = true;
					}
					// See if there is no need to continue
					if (bO2O && bOMTA) {
						break;
					}
				}
				// Show choice (only if there IS a choice)
				String strChoice = "OMTA";
				if (bO2O && bOMTA) {
					strChoice = Question.question(ed,"Show old or new Order Status", "View OMTA (old) order status documents, or O2O (new format) documents?","OMTA", "O2O");
				}
				else if (bO2O && !bOMTA) {
					strChoice = "O2O";
				}
				
				boolean bShown = false;
				// A null choice skips all viewing.
				if (strChoice != null) {
					//-------------------------
					// Show O2O if we have any
					if (strChoice.equals("O2O")) {
						bShown = O2ODownloadList_dialog.activate(ed);
					}
					//--------------------------------
					// Continue to old Envelope viewer
					if (!bShown || strChoice.equals("OMTA")) {
						bShown = showOld(ed, pnlAttachments);
					}
					
					// If neither worked, alert the user with the BOM
					if (!bShown) {
						GUI.bringToFront(ed,ed.getControls().getBOM());
						ed.getControls().getBOM().viewTS_BOM();
					}
				}
			}
			catch(Exception ex) {
				Message.msg(ed,"Error showing order status",ex);
			}
		}
	}

	static boolean showOld(OrderEditor ed, IAttachmentPanel pnlAttachments) throws Exception {
		boolean bShown = false;
		Envelope envThis = null;
		for (IAttachment att : pnlAttachments.getShowAllAttachments(true)) {
			if (att != null) {
				String strFN = att.getFileName();
				if (strFN == null) {
					strFN = "";
				}
				else {
					strFN = strFN.toUpperCase().trim();
				}

				if (strFN.endsWith("ORDERSTATUS.OMTA") || strFN.endsWith("ORDERSTATUS.OATA")) {					
					// The first non-empty envelope becomes the base and the transactions of later
					// ones are appended to it, so one viewer shows them all; empty envelopes are
					// dropped.
					Envelope env = new AttachmentEnvelope(ed.getContext(),att);
					if (env.getCount() > 0) {
						if (envThis == null) {
							envThis = env;
						}
						else {
							for (int nCopy = 0; nCopy < env.getCount(); nCopy++) {
								envThis.addTransaction(env.getTransaction(nCopy));
							}
						}
					}
				}
			}
		}
		if (envThis != null) {
			GUI.bringToFront(ed,ed.getControls().getBOM());
			// The EnvelopeViewer does not let the client set the size of the window,
			// so remembering the size of the BOM is turned off here.
			ed.setSaveWindowSize(false);
			ed.getControls().getBOM().viewTS_BOM();
			EnvelopeViewer.activate(ed,ed.getContext(),true,envThis,"Manufacturer Data",true);
			bShown = true;
		}
		return bShown;
	}
}
