/*
 * Tracks direct-send work through a lazily created singleton. It owns a ThreadBottle that runs
 * queued SendDirectThread tasks, and a map from thread ID to the order's JObject, which stores
 * status, status message and messages. Callers take an ID from getNextThreadID, queue the thread
 * with addThread, then read or update its entry by that ID.
 */
package ingen.oasis.orders.awi.senddirect;

import java.util.HashMap;

import norian.json.JArray;
import norian.json.JDialog;
import norian.json.JObject;
import norian.util.ThreadBottle;

public class SendDirectThreadBottle
{
	static SendDirectThreadBottle					one;
	static ThreadBottle								tb;
	static HashMap<Integer, JObject>				hmThreadStatus;
	static int										nNextThreadID;

	public static SendDirectThreadBottle getInstance()
	{
		// All static fields are set here on the first call, so every other member relies on
		// getInstance having run.
		if (one == null)
		{
			one = new SendDirectThreadBottle();
			hmThreadStatus = new HashMap<>();
			tb = new ThreadBottle("SendDirectThreadBottle", 1);
			tb.setAutoStop(true);
			nNextThreadID = 0;
		}
		return one;
	}

	public void addThread(SendDirectThread th, JObject jOrder)
	{
		tb.add(th);
		hmThreadStatus.put(th.getThreadID(), jOrder);
		startBottle();
	}
	
	public void updateThreadObject(int nThreadID, JObject jOrder)
	{
		hmThreadStatus.put(nThreadID, jOrder);
	}

	public void startBottle()
	{
		if (!tb.isRunning())
			tb.start();
	}

	public void clearBottle()
	{
		if (tb.isRunning())
			tb.dropAllPendingWork();
		hmThreadStatus = new HashMap<>();
	}

	public int getNextThreadID()
	{
		// Post-increment: the first call returns 0, the next 1, and so on.
		return nNextThreadID++;
	}

	public boolean isCancelled()
	{
		// True after clearBottle empties the map, until addThread registers another order.
		return hmThreadStatus.isEmpty();
	}

	public void updateStatus(int nThreadID, int nStatus, String strStatus)
	{
		// An ID with no entry gives null here, so this and the other per-ID readers need a
		// registered ID.
		JObject jThread = hmThreadStatus.get(nThreadID);
		jThread.set("Status", nStatus);
		jThread.set("StatusMessage", strStatus);
		hmThreadStatus.put(nThreadID, jThread);
	}

	public int getStatus(int nThreadID)
	{
		JObject jThread = hmThreadStatus.get(nThreadID);
		return jThread.getIntegerForKey("Status");
	}
	
	public String getStatusMessage(int nThreadID)
	{
		JObject jThread = hmThreadStatus.get(nThreadID);
		return jThread.getStringForKey("StatusMessage");
	}

	public void addMessage(int nThreadID, String strMessage, String strDescription)
	{
		JObject jThread = hmThreadStatus.get(nThreadID);
		JDialog.addMessage(jThread, strMessage, strDescription);
		hmThreadStatus.put(nThreadID, jThread);
	}
	
	public JArray getMessages(int nThreadID)
	{
		JObject jThread = hmThreadStatus.get(nThreadID);
		return jThread.getArrayForKey("Messages");
	}

	public JObject getObject(int nThreadID)
	{
		return hmThreadStatus.get(nThreadID);
	}

	public JObject getCurrentlySendingObject()
	{
		for (JObject jThread : hmThreadStatus.values())
		{
			// Returns the first entry with Status 2 in HashMap iteration order, which is not
			// insertion order.
			if (jThread.getIntegerForKey("Status") == 2)
				return jThread;
		}
		return null;
	}

	public boolean isRunning()
	{
		return tb.haveThreads() && tb.isRunning();
	}

	public JArray getAllOrders()
	{
		JArray jOrders = new JArray();
		for (JObject jThread : hmThreadStatus.values())
		{
			jOrders.add(jThread);
		}
		return jOrders;
	}
}
