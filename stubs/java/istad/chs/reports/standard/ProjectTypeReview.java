// Stand-in for the host platform, written from its callers.
package istad.chs.reports.standard;

import istad.chs.swing.PrinterJob;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.sql.DBObject;
import java.awt.Component;

/** Prints a review of records: each record's fields and values. */
public class ProjectTypeReview {
	private final Component cmp;
	private String strPrinter = PrinterJob.OUTBOX;

	public ProjectTypeReview(Component cmp) {
		this.cmp = cmp;
	}

	public void setPrinter(String strPrinter) {
		this.strPrinter = strPrinter;
	}

	public void print(DBObject[] dbos) throws Exception {
		PrinterJob job = new PrinterJob(null, cmp, strPrinter);
		job.setAttachmentFactory(null, "Review", null, "Review");
		for (DBObject dbo : dbos) {
			Document doc = new Document("<Review><Text bold=\"true\" size=\"14\">Review: ${Table}</Text><Rule/><Table name=\"Fields\"/></Review>");
			doc.setData("Table", dbo.getTableName());
			DynamicTable dt = new DynamicTable(2);
			dt.setHeader(0, "Field");
			dt.setHeader(1, "Value");
			for (String str : dbo.getSelectListColumnNames()) {
				dt.addRow();
				dt.set(0, str);
				dt.set(1, dbo.get(str));
			}
			doc.setData("Fields", dt);
			job.print(doc);
		}
		job.closePrinter();
	}
}
