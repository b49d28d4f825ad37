package ingen.oasis.orders.awi.editor.vue.editor.notes.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.vue.editor.api.BaseOrderEditorAxiosApi;
import ingen.oasis.orders.util.ChangeOrderNotes;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * Serves the editor's PO notes, remarks and shipping instructions, and regenerates the change note
 * on each read and write.
 */
public class ExternalNotesData extends BaseOrderEditorAxiosApi
{
	@Override
	public JObject get(final APIContext context, final JObject jResponse, final JObject jRequest, final CHSC_PO po, final TransactionSet poSet) throws Exception
	{
		jResponse.set("ExternalNotes", po.getPONotes());
		
		// Stays empty when no change note applies or generation fails, so LastGenNote is always
		// present in the response.
		String strLastGenNote = "";
		
		// Also generate the LastGenNote, so an update can tell whether the generated note has changed since
		if (!po.isTransmitted() && !po.isNewOrder() && (po.getAction() == 3 || (po.getAction() == 2 && po.isCommissioned())))
		{
			try
			{
				final ChangeOrderNotes con = new ChangeOrderNotes(po);
				strLastGenNote = con.getChangeNotes(context.getUserContext());
				context.getUserContext().commit();
			}
			catch (final Exception ex)
			{
				// A generation failure is only logged; the read still succeeds with an empty
				// LastGenNote.
				Debug.getInstance().log(ex);
			}
		}
		jResponse.set("LastGenNote", strLastGenNote);
		
		jResponse.set("Remarks", po.getRemarks());
		jResponse.set("ShippingInstructions", po.getShippingInstructions());
		
		jResponse.set("hasData", true);
		
		return jResponse;
	}
		
	@Override
	public JObject update(final APIContext context, final JObject jResponse, final JObject jRequest, final MimeMessage mm, final CHSC_PO po, final TransactionSet poSet) throws Exception
	{
		final JObject jData = getData(jRequest);
		
		boolean bUpdated = false;
		
		// Nothing is saved or committed unless some value changed; Updated then reports false.
		if (updateValues(context.getUserContext(), jData, po, poSet))
		{
			poSet.save();
			context.getUserContext().commit();
			bUpdated = true;
		}
		
		jResponse.set("Updated", bUpdated);
		
		return jResponse;
	}
	
	/**
	 * Returns true if any field changed. It does not save; the caller saves and commits.
	 */
	public boolean updateValues(final UserContext context, final JObject jData, final CHSC_PO po, final TransactionSet poSet) throws Exception
	{
		boolean bUpdated = false;
		
		if (po.isChange(po.getPONotes(), jData.getStringForKey("ExternalNotes")))
		{
			po.setPONotes(jData.getStringForKey("ExternalNotes"));
			bUpdated = true;
		}
		
		// Matches the condition in get, so the client's LastGenNote is compared with a note built
		// under the same rules.
		if (!po.isTransmitted() && !po.isNewOrder() && (po.getAction() == 3 || (po.getAction() == 2 && po.isCommissioned())))
		{
			try
			{
				final String strThis = jData.getStringForKey("ExternalNotes");
				
				final ChangeOrderNotes con = new ChangeOrderNotes(po);
				final String strGenNote = con.getChangeNotes(context);
				
				// Example: LastGenNote "A" with regenerated "A" keeps the user's notes;
				// regenerated "B" replaces them with "B". The incoming ExternalNotes text is only
				// checked for blank here; it is stored before this block.
				if (!NString.equals(jData.getStringForKey("LastGenNote"), strGenNote) || NString.isBlank(strThis))
				{
					// If the note has not changed since we last generated the note, don't bother re-applying
					// But if the note is now blank, we need to get it back
					po.setPONotes(strGenNote);
					bUpdated = true;
				}
			}
			catch (final Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
		
		// Runs after the block above so the delta notes pick up a note set there. Unlike that
		// block, it does not exclude new orders.
		if (!po.isTransmitted() && (po.getAction() == 3 || po.getAction() == 2) && po.isChange(po.getDeltaNotes(), po.getPONotes()))
		{
			// keep the delta notes in step with the PO notes
			po.setDeltaNotes(po.getPONotes());
			bUpdated = true;
		}

		if (po.isChange(po.getRemarks(), jData.getStringForKey("Remarks")))
		{
			po.setRemarks(jData.getStringForKey("Remarks"));
			bUpdated = true;
		}
		if (po.isChange(po.getShippingInstructions(), jData.getStringForKey("ShippingInstructions")))
		{
			po.setShippingInstructions(jData.getStringForKey("ShippingInstructions"));
			bUpdated = true;
		}

		return bUpdated;
	}
}
