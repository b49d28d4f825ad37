/*
 * Notes text area that can fill a PO's notes with generated change notes. This applies when the PO
 * is not transmitted and not new, and has action 3, or action 2 while commissioned. setValues
 * remembers the first loaded field value and the latest generated note. getValues replaces the
 * text only when the user left it unchanged or blank and the generated note differs. After the
 * field is written back, the notes are copied into the delta notes for actions 3 and 2.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.util.ChangeOrderNotes;
import ingen.oasis.swing.dc.TextAreaField;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.swing.Message;
import istad.util.StringExtras;

/**
 * <p>
 * Title: PONotes.java. This control outputs PO notes.
 * </p>
 * 
 */
public class PONotes extends TextAreaField {
	String strLast = null;

	String strLastGenNote = null;

	/**
	 * Creates a new PONotes control.
	 */
	public PONotes() {
		setup("Notes", "PONotes");
	}

	public void setValues() {
		if (this.getDBO() != null) {
			if (StringExtras.isBlankNULL(strLast)) {
				strLast = getDBO().get(getFieldName());
				// A marker that is not blank, so strLast is not reread on later calls and a blank
				// original never counts as unchanged text.
				if (StringExtras.isBlankNULL(strLast))
					strLast = "@@@&&&***was blank!!";
			}
			if (getDBO() instanceof CHSC_PO) {
				CHSC_PO po = (CHSC_PO) getDBO();
				if (!po.isTransmitted()
						&& !po.isNewOrder()
						&& (po.getAction() == 3 || (po
								.getAction() == 2 && po
								.isCommissioned()))) {
					UserContext context = null;
					try {
						context = getControlFactory().getTS().getContext();
						ChangeOrderNotes con = new ChangeOrderNotes(po);
						strLastGenNote = con.getChangeNotes(context);
						context.commit();
					} catch (Exception ex) {
						Message.msg(this, "Error creating change notes", ex);
					}
				}
			}
		}
		super.setValues();
	}

	public void getValues() {
		if (getDBO() instanceof CHSC_PO) {
			CHSC_PO po = (CHSC_PO) getDBO();
			// Unlike setValues, sell POs are excluded here, so their notes are never replaced with
			// generated text.
			if (!po.isTransmitted()
					&& !po.isNewOrder()
					&& !po.isSell()
					&& (po.getAction() == 3 || (po
							.getAction() == 2 && po
							.isCommissioned()))) {
				String strThis = this.getValue();
				// Regenerates only when the text still equals the first loaded value or is blank,
				// so manual edits are kept.
				if (StringExtras.isEqualNULL(strThis, strLast)
						|| StringExtras.isBlankNULL(strThis)) {
					try {
						ChangeOrderNotes con = new ChangeOrderNotes(po);
						String strGenNote = con.getChangeNotes(getControlFactory()
								.getTS().getContext());
						// A blank field is always refilled; otherwise the text is replaced only
						// when generation gives a note different from the last one.
						if (!StringExtras.isEqualNULL(strLastGenNote,
								strGenNote)
								|| StringExtras.isBlankNULL(strThis)) {
							po.setPONotes(strGenNote);
							this.setValues();
							strLastGenNote = strGenNote;
						}
					} catch (Exception ex) {
						Message.msg(this, "Error creating change notes", ex);
					}
				}
			}
		}

		super.getValues();
		// Runs after super.getValues has written the text back, so the delta notes copy the final
		// notes.
		if (getDBO() instanceof CHSC_PO) {
			CHSC_PO po = (CHSC_PO) getDBO();
			if (!po.isTransmitted()
					&& (po.getAction() == 3 || po
							.getAction() == 2))
				po.setDeltaNotes(po.getPONotes());
		}
	}
}
