/*
 * Builds report documents off the calling thread: update starts a worker only when no earlier one
 * is still alive, and run clears the generator's ready flag, fetches the documents, stores them
 * and sets the flag again.
 */
package ingen.oasis.orders.awi.reports.print;

import ingen.oasis.orders.awi.reports.orderdetail.api.OrderDetailGenerator;

import istad.chs.UserContext;
import istad.print.templates.Document;

import java.util.ArrayList;

public class ReportView_UpdateThread implements Runnable
{
	Thread								thUpdate;
	OrderDetailGenerator				docGenerator;
	UserContext							context;

	public ReportView_UpdateThread(OrderDetailGenerator docGenerator, UserContext context)
	{
		this.docGenerator = docGenerator;
		this.context = context;
		docGenerator.setStop(false);
	}

	public void update()
	{
		if (thUpdate == null || !thUpdate.isAlive())
		{
			thUpdate = new Thread(this, "Report Builder - update");
			thUpdate.start();
		}
	}

	@Override
	public void run()
	{
		try
		{
			// If getDocuments throws or memory runs out, the catch blocks end the run with the
			// ready flag still false.
			docGenerator.setReportReady(false);
			ArrayList<Document> docs = docGenerator.getDocuments(null);
			docGenerator.setReportDocument(docs);
			docGenerator.setReportReady(true);
		}
		catch (Exception exZ)
		{}
		catch (OutOfMemoryError ooZ) {}
	}
}
