/*
 * Builds a month-by-month table of formatted earnings from a SummaryBase. The constructor lays out
 * a label column plus one column per month of the timeframe, and a matching Pair list. One of the
 * add methods then fills alRows with string arrays indexed by column, which SummaryModelColumn
 * reads by index. Rows are sized from the current column list, so an add method runs after
 * construction. getRowUri builds drill-in links from the content label and the selection IDs that
 * the add methods record.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.sum;

import ingen.oasis.reports.awi.util.Timeframe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;
import norian.util.NString;
import norian.util.Styles;

public class SummaryModel implements ITableModel {
	List<ITableModelColumn> al = new ArrayList<>();
	/**
	 * Each row is an array of cell strings: cell 0 is the label and cell i the value for column i.
	 */
	List<String[]> alRows = new ArrayList<>();
	String strContent;
	String strSelectedContent;
	String strSelectedDistributorID;
	String strSelectedManufacturerID;
	Timeframe timeframe;
	boolean bDetail = false;
	/**
	 * Year and 1-based month of one month column, in the same order as the month columns that
	 * follow the label column.
	 */
	public class Pair {
		int nYear;
		int nMonth;
		
		public Pair(int nYear, int nMonth) {
			this.nYear = nYear;
			this.nMonth = nMonth;	
		}
	}
	
	List<Pair> alPairs = new ArrayList<>();
	public SummaryModel(String strContent, Timeframe timeframe) {
		this.strContent = strContent;
		int nCol = 0;
		this.timeframe = timeframe;
		
		al.add(new SummaryModelColumn(this, strContent, nCol++));
		Calendar cal = Calendar.getInstance();
		cal.setTime(timeframe.getStartDate());
		// Adds one column per month while the date is before the end date, named year-month
		// without zero padding. E.g. start 15 Jan 2024 and end 10 Mar 2024 give 2024-1 and 2024-2,
		// since 15 Mar is not before the end.
		while (cal.getTime().before(timeframe.getEndDate())) {
			int nYear = cal.get(Calendar.YEAR);
			int nMonth = cal.get(Calendar.MONTH) + 1;
			String strName = nYear + "-" + nMonth;
			al.add(new SummaryModelColumn(this, strName, nCol++));
			alPairs.add(new Pair(nYear, nMonth));
			cal.add(Calendar.MONTH, 1);
		}
	}
	
	public void addEarningsContentFromSummary(SummaryBase sb) {
		strSelectedManufacturerID = sb.getManufacturerID(); 
		strSelectedDistributorID = sb.getDistributorID();
		strSelectedContent = sb.getContent();
		// With a single content the table is turned on its side. The columns are replaced by the
		// content name and Amount, there is one row per month, and bDetail makes getRowUri link
		// rows to the detail page.
		if (sb.getContentList().length == 1) {
			String strContent = sb.getContentList()[0];
			al.clear();
			al.add(new SummaryModelColumn(this, strContent, 0));
			al.add(new SummaryModelColumn(this, "Amount", 1));
			for (Pair p : alPairs) {
				Tuple t = sb.getContentSummary(p.nYear, p.nMonth, strContent);
				String[] astr = new String[al.size()];
				astr[0] = ""+p.nYear + "-" + p.nMonth;
				astr[1] = Styles.getInstance().CFormat(t.getEarnings());
				alRows.add(astr);					
			}
			bDetail = true;
		} else {
			for (String strContent : sb.getContentList()) {
				String[] astr = new String[al.size()];
				int nCol = 0;
				astr[nCol++] = strContent;			
				for (Pair p : alPairs) {
					Tuple t = sb.getContentSummary(p.nYear, p.nMonth, strContent);
					astr[nCol++] = Styles.getInstance().CFormat(t.getEarnings());
				}
				alRows.add(astr);			
			}
			// Counts every row already in alRows, so TOTALS is added when more than one row
			// exists; its values come from sb.getSummary for each month.
			if (alRows.size() > 1) {
				String[] astr = new String[al.size()];
				int nCol = 0;
				astr[nCol++] = "TOTALS";
				for (Pair p : alPairs) {
					Tuple t = sb.getSummary(p.nYear, p.nMonth);
					astr[nCol++] = Styles.getInstance().CFormat(t.getEarnings());
				}
				alRows.add(astr);				
			}
		}
		
	}
	
	/**
	 * One row per manufacturer ID with its earnings per month; the selection fields are kept for
	 * getRowUri.
	 */
	public void addSummaryByManufacturer(SummaryBase sb) {
		strSelectedManufacturerID = sb.getManufacturerID(); 
		strSelectedDistributorID = sb.getDistributorID();
		strSelectedContent = sb.getContent();
		for (String strManufacturerID : sb.getManufacturerIDList()) {
			String[] astr = new String[al.size()];
			int nCol = 0;
			astr[nCol++] = strManufacturerID;			
			for (Pair p : alPairs) {
				Tuple t = sb.getManufacturerIDSummary(p.nYear, p.nMonth, strManufacturerID);
				astr[nCol++] = Styles.getInstance().CFormat(t.getEarnings());
			}
			alRows.add(astr);
		}
	}
	
	public void addSummaryByDistributor(SummaryBase sb) {
		strSelectedManufacturerID = sb.getManufacturerID(); 
		strSelectedDistributorID = sb.getDistributorID();
		strSelectedContent = sb.getContent();
		for (String strDistributorID : sb.getDistributorIDList()) {
			String[] astr = new String[al.size()];
			int nCol = 0;
			astr[nCol++] = strDistributorID;			
			for (Pair p : alPairs) {
				Tuple t = sb.getDistributorIDSummary(p.nYear, p.nMonth, strDistributorID);
				astr[nCol++] = Styles.getInstance().CFormat(t.getEarnings());
			}
			alRows.add(astr);
		}
	}	

	@Override
	public List<ITableModelColumn> getColumns() {
		return al;
	}

	@Override
	public ITableModelColumn getColumn(String name) {
		ITableModelColumn c = null;
		for (ITableModelColumn cT : this.al) {
			if (cT.getColumnName().equals(name)) {
				c = cT;
			}
		}
		return c;
	}

	@Override
	public ITableModelColumn getColumn(int index) {
		return al.get(index);
	}

	@Override
	public String getRowUri(int row) {
		String uri = null;
		// The link kind depends on the content label given to the constructor. The row's first
		// cell supplies the ID, and the other selected IDs and the timeframe are appended; any
		// other label gives null.
		switch (strContent) {
			case "Manufacturers":
				uri = "PATAging&ManufacturerID=" + alRows.get(row)[0];
				if (!NString.isBlank(strSelectedDistributorID)) {
					uri += "&DistributorID=" + strSelectedDistributorID;
				}			
				if (!NString.isBlank(strSelectedContent)) {
					uri += "&Content=" + strSelectedContent;
				}			
				uri += "&Timeframe=" + timeframe.getTimeframeString();
			break;
			
			case "Customers":
				uri = "PATAging&DistributorID=" + alRows.get(row)[0];
				if (!NString.isBlank(strSelectedManufacturerID)) {
					uri += "&ManufacturerID=" + strSelectedManufacturerID;
				}			
				if (!NString.isBlank(strSelectedContent)) {
					uri += "&Content=" + strSelectedContent;
				}		
				uri += "&Timeframe=" + timeframe.getTimeframeString();
			break;
			
			case "Content":
				// In detail mode the first cell holds year-month, so it becomes the Timeframe of
				// the detail link.
				if (bDetail) {
					uri = "PATAgingDetail&Content=" + strSelectedContent;
					uri += "&Timeframe=" + alRows.get(row)[0];
				} else {
					uri = "PATAging&Content=" + alRows.get(row)[0];
					uri += "&Timeframe=" + timeframe.getTimeframeString();			
				}
				
				if (!NString.isBlank(strSelectedManufacturerID)) {
					uri += "&ManufacturerID=" + strSelectedManufacturerID;
				}			
				if (!NString.isBlank(strSelectedDistributorID)) {
					uri += "&DistributorID=" + strSelectedDistributorID;
				}		
			break;

			default:
				break;
		}
		return uri;
	}

	@Override
	public void setRowUri(int row, String uri) {
	}

	@Override
	public String getExternalRowUri(int row) {
		return null;
	}

	@Override
	public void setExternalRowUri(int row, String uri) {
	}

	@Override
	public boolean hasExternalUri() {
		return false;
	}

	@Override
	public int getRowCount() {
		return alRows.size();
	}

}
