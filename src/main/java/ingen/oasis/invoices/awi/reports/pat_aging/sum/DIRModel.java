package ingen.oasis.invoices.awi.reports.pat_aging.sum;

import ingen.oasis.invoices.awi.reports.pat_aging.URIGenerator;
import ingen.oasis.reports.awi.dir.IDrillInReportModel;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.Styles;

/**
 * The Drill In Reporting model for the Payment summary pages.
 * 
 */
public class DIRModel implements IDrillInReportModel {
	SummaryBase sb;
	HashMap<String, Tuple> hmCells;
	HashSet<String> hsRows;
	URIGenerator urig;
	UserContext context;
	
	public DIRModel(SummaryBase sb, URIGenerator urig, UserContext context) {
		hmCells = new HashMap<>();
		hsRows = new HashSet<>();
		this.urig = urig;
		this.sb = sb;
		this.context = context;
		// KIND_SELL groups cells by distributor and every other kind by manufacturer. Cell keys
		// have the form "rowID:content:year-month", which getCellValueTuple rebuilds for lookup.
		if (sb.getKind() == SummaryBase.KIND_SELL) {
			for (Tuple t : sb.al) {
				String strKey = t.getDistributorID();
				hsRows.add(strKey);
				strKey += ":" + t.getContent() + ":" + t.getYear() + "-" + t.getMonth();
				Tuple tR = hmCells.get(strKey);
				// Tuples that share a key are merged into one with Tuple.add, so each cell holds
				// the total for its row, content and month.
				if (tR == null) {
					tR = new Tuple();
					hmCells.put(strKey, tR);
				}
				tR.add(t);
			}
		} else {
			for (Tuple t : sb.al) {
				String strKey = t.getManufacturerID();
				hsRows.add(strKey);
				strKey += ":" + t.getContent() + ":" + t.getYear() + "-" + t.getMonth();
				Tuple tR = hmCells.get(strKey);
				if (tR == null) {
					tR = new Tuple();
					hmCells.put(strKey, tR);
				}
				tR.add(t);
			}
		}
	}
	
	@Override
	public String[] getColumnKeys() {
		// These year-month strings must match the last part of the cell keys, or no cell is found.
		return sb.getTimeframe().getYYYY_MM_Array();
	}

	@Override
	public String[] getRowHeaderKeys() {
		if (sb.getKind() == SummaryBase.KIND_SELL) {
			String[] astr = {"Customer"};
			return astr;
		}
		String[] astr = {"Manufacturer"};
		return astr;
	}

	@Override
	public String[] getRowKeys() {
		return norian.util.HashSet.getAndSortKeys(this.hsRows);
	}

	@Override
	public String[] getValueKeys() {
		return sb.getValueKeys();
	}

	@Override
	public String getRowHeaderValue(String strRowKey, String strRowHeaderKey) {
		// If the display-ID lookup throws SQLException, the error is logged and the raw row key is
		// shown instead.
		String mfgDisplayId = strRowKey;
		if (sb.getKind() == SummaryBase.KIND_SELL) {
			return strRowKey;
		}
		try {
			mfgDisplayId = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerDisplayID(context, strRowKey);
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
		} 
		return mfgDisplayId;
	}

	@Override
	public String getToolTipDisplayValue(String value) {
		return value;
	}

	@Override
	public String getRowHeaderURI(String strRowKey, String strRowHeaderKey) {
		// KIND_SELL rows are keyed by distributor, as in getCellPageURI.
		if (sb.getKind() == SummaryBase.KIND_SELL) {
			return urig.getUrl("DistributorId", strRowKey);
		}
		return urig.getUrl("ManufacturerId", strRowKey);
	}

	@Override
	public String getCellValueString(
			String strRowKey,
			String strColumnKey,
			String strValueKey) {
		
		String value = null;
		Tuple t = getCellValueTuple(
			strRowKey,
			strColumnKey,
			strValueKey);
		
		// Stays null when no tuple exists or the value key is not listed. Sell keys show sales and
		// all other keys show earnings. Forecast is shown only for months that lie in the future.
		if (t != null) {
			switch (strValueKey) {
				case "Order Sell":
					value = Styles.getInstance().CFormat(t.getSales());
					break;
					
				case "Order Earnings":
					value = Styles.getInstance().CFormat(t.getEarnings());
					break;
					
				case "Invoice Sell":
					value = Styles.getInstance().CFormat(t.getSales());
					break;
					
				case "Invoice Earnings":
					value = Styles.getInstance().CFormat(t.getEarnings());
					break;
					
				case "Forecast":
					if (isInFuture(strColumnKey, t) == true) {
						value = Styles.getInstance().CFormat(t.getEarnings());						
					} break;
					
				case "Payments":
					value = Styles.getInstance().CFormat(t.getEarnings());
					break;
                                    default:
                                        break;
			}
		}
		
		return value;
	}
	/**
	 * Get the tuple content key string given the value key.
	 */
	protected String getTupleKeyFromValueKey(String strValueKey) {
		String strContent = null;
		switch (strValueKey) {
			case "Order Sell":
			case "Order Earnings":
				strContent = "Orders";
				break;
				
			case "Invoice Sell":
			case "Invoice Earnings":
				strContent = "Invoices";
				break;
				
			case "Payments":
				strContent = "Payments";
				break;
				
			case "Forecast":
				strContent = "Forecast";
				break;
                            default:
                                break;
		}
		return strContent;
	}
	
	/**
	 * Perform a lookup for the Tuple in the HashMap.
	 */
	public Tuple getCellValueTuple(
			String strRowKey,
			String strColumnKey,
			String strValueKey) 
	{
		String strContent = getTupleKeyFromValueKey(strValueKey);

		return hmCells.get(strRowKey + ":" + strContent + ":" + strColumnKey);
	}
	
	/**
	 * Returns null unless at least one value key has a tuple for this cell. The ID parameter name
	 * depends on the kind: DistributorID for KIND_SELL, ManufacturerID otherwise.
	 */
	@Override
	public String getCellPageURI(String strRowKey, String strColumnKey) {
		String strURI = null;
		String[] astrValueKeys = getValueKeys();
		for (String strValueKey : astrValueKeys) {
			Tuple t = getCellValueTuple(strRowKey, strColumnKey, strValueKey);
			if (t == null) {
				continue;
			}
			if (sb.getKind() == SummaryBase.KIND_SELL) {
				strURI = "PATAgingDetail&Timeframe=" + strColumnKey
						+ "&DistributorID=" + strRowKey;
			} else {
				strURI = "PATAgingDetail&Timeframe=" + strColumnKey
						+ "&ManufacturerID=" + strRowKey;
			}
			break;
		}
		return strURI;
	}
	
	@Override
	public String getColumnHeaderValue(String columnKey) {
		return columnKey;
	}

	@Override
	public String getColumnHeaderURI(String columnKey) {
		return null;
	}

	public SummaryBase getSummaryBase() {
		return this.sb;
	}
        
        /**
         * splits the uri on an ampersand
         * @param uriStr
         * @return url parameter strings
         */
        public String[] splitURIOnAmpersand(String uriStr) {
            // The limit of -1 keeps trailing empty strings, so an empty value after the separator
            // still gets its own slot.
            return uriStr.split("&", -1);
        }
        
        /**
         * splits the uri on an equal sign
         * @param uriStr
         * @return the parts before and after each equal sign
         */
        public String[] splitURIOnEqualSign(String uriStr) {
            return uriStr.split("=", -1);
        }
        
        /**
         * gets the row and column name from the uri
         * @param uriStr
         * @return array that contains row and column name
         * 0 contains timeframe, 1 contains manufacturerid
         */
        public String[] getRowAndColumnNameFromUri(String uriStr) {
          String[] ampSplit = splitURIOnAmpersand(uriStr);
          String[] timeframeSplit = splitURIOnEqualSign(ampSplit[1]); 
          String timeframe = timeframeSplit[1];
          String[] mfgSplit = splitURIOnEqualSign(ampSplit[2]);
          String mfg = mfgSplit[1];
          System.out.println(timeframe + "\n" + mfg);
          String[] finalArray = {timeframe, mfg};
          return finalArray;
        }
        
        /**
         * determines if the given year and month is in the future
         * if month is in the future return true
         * @param yearAndMonth
         */
        public boolean isInFuture(String yearAndMonth, Tuple t) {
            boolean isInFuture = false;
            String year = splitOnDash(yearAndMonth)[0];
            String month = splitOnDash(yearAndMonth)[1];
            if(DateUtil.isMonthInFuture(year, month) == true){
                isInFuture = true;
            }
            return isInFuture;
        }
        
        /** splits whatever text with parameters on a dash
         * 
         * @param text - text to parse
         * @return array that holds whatever was split into array
         */
        public String[] splitOnDash(String text) {
            return text.split("-", -1);
        }
}
