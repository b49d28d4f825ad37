/*
 * Sends one order directly on a pooled worker. run opens a fresh connection, binds the order to it
 * and hands everything to the specialization's sendO4. On failure it records an error status and
 * message under its thread ID in SendDirectThreadBottle.
 */
package ingen.oasis.orders.awi.senddirect;

import ingen.oasis.orders.printrenderer.Data;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;

import java.io.File;

import norian.json.JObject;
import norian.util.Debug;

public class SendDirectThread implements Runnable
{
	JObject								jPrintOptions;
	Data								data;
	File[]								attachments;
	CHSC_PO								po;
	Specialization						spec;
	UserContext							context;

	int									nThreadID;

	public SendDirectThread(UserContext context, CHSC_PO po, Specialization spec, Data data, JObject jPrintOptions, File[] atts, int nThreadID)
	{
		this.context = context;
		this.po = po;
		this.spec = spec;
		this.data = data;
		this.jPrintOptions = jPrintOptions;
		this.attachments = atts;
		this.nThreadID = nThreadID;
	}

	@Override
	public void run()
	{
		// Try-with-resources closes the cloned connection once sendO4 returns or throws, so the
		// order's context is only usable during the send.
		try (UserContext contextT = context.cloneNewConnection())
		{
			po.setContext(contextT);
			spec.sendO4(contextT, this.getThreadID(), po, data, jPrintOptions, attachments);
		}
		catch (Exception ex)
		{
			// The bottle must already hold an entry for this ID, as added by addThread, since
			// updateStatus and addMessage read that entry from its map.
			SendDirectThreadBottle.getInstance().updateStatus(this.getThreadID(), -1, "Error");
			SendDirectThreadBottle.getInstance().addMessage(this.getThreadID(), "DIRECT SEND FAILED! Error sending transaction to factory.",
					"Send Direct error: " + po.getManufacturerID() + " \n\n" + Debug.getInstance().getStackTrace(ex));
			Debug.getInstance().log(ex);
		}
	}

	public int getThreadID()
	{
		return nThreadID;
	}
}
