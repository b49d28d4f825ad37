// Stand-in for the host platform, written from its callers.
package norian.xls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModel;
import norian.iui.table2.ITableModelColumn;

/** Writes table models to the sheets of an .xlsx workbook (Apache POI). */
public class XLSXTableWriter {
	private final XSSFWorkbook wb = new XSSFWorkbook();
	private int nSheet;

	private Sheet sheet(int n) {
		while (wb.getNumberOfSheets() <= n) wb.createSheet("Sheet" + (wb.getNumberOfSheets() + 1));
		return wb.getSheetAt(n);
	}

	/** The sheet the next copy fills (made if missing). */
	public void setCreateSheetIndex(int n) {
		nSheet = n;
		sheet(n);
	}

	public void setSheetName(int n, String strName) {
		sheet(n);
		wb.setSheetName(n, strName);
	}

	private CellStyle style(String strFormat, boolean bBold) {
		CellStyle cs = wb.createCellStyle();
		if (strFormat != null) cs.setDataFormat(wb.createDataFormat().getFormat(strFormat));
		if (bBold) {
			Font f = wb.createFont();
			f.setBold(true);
			cs.setFont(f);
		}
		return cs;
	}

	/** A header row of column names, then one row per model row; numbers and dates stay typed. */
	public void copyTableModel(ITableModel model) {
		Sheet sheet = sheet(nSheet);
		CellStyle csHeader = style(null, true), csCurrency = style("$#,##0.00", false), csPercent = style("0.00\"%\"", false),
				csDate = style("mm/dd/yyyy", false), csDateTime = style("mm/dd/yyyy hh:mm", false);
		int nRow0 = sheet.getLastRowNum() < 0 || sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 2;
		Row header = sheet.createRow(nRow0);
		java.util.List<ITableModelColumn> cols = model.getColumns();
		int[] anWidth = new int[cols.size()];
		for (int c = 0; c < cols.size(); c++) {
			anWidth[c] = String.valueOf(cols.get(c).getColumnName()).length();
			Cell cell = header.createCell(c);
			cell.setCellValue(cols.get(c).getColumnName());
			cell.setCellStyle(csHeader);
		}
		for (int r = 0; r < model.getRowCount(); r++) {
			Row row = sheet.createRow(nRow0 + 1 + r);
			for (int c = 0; c < cols.size(); c++) {
				ITableModelColumn col = cols.get(c);
				ColumnDefinition def = col.getColumnDefinition();
				Object o = col.getValueAt(r);
				Cell cell = row.createCell(c);
				if (o == null) continue;
				anWidth[c] = Math.max(anWidth[c], o.toString().length());
				if ((def == ColumnDefinition.CURRENCY || def == ColumnDefinition.PERCENT) && o instanceof String && !((String) o).isBlank())
					o = norian.math.BDMath.convertFromDecimalFormat((String) o);
				if (o instanceof Number) {
					cell.setCellValue(o instanceof BigDecimal ? ((BigDecimal) o).doubleValue() : ((Number) o).doubleValue());
					if (def == ColumnDefinition.CURRENCY) cell.setCellStyle(csCurrency);
					else if (def == ColumnDefinition.PERCENT) cell.setCellStyle(csPercent);
				} else if (o instanceof Date) {
					cell.setCellValue((Date) o);
					cell.setCellStyle(def == ColumnDefinition.DATE_TIME ? csDateTime : csDate);
				} else if (o instanceof Boolean) {
					cell.setCellValue((Boolean) o);
				} else {
					cell.setCellValue(o.toString());
				}
			}
		}
		for (int c = 0; c < cols.size(); c++) sheet.setColumnWidth(c, Math.min(255, anWidth[c] + 2) * 256);
	}

	public void save(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
	}
}
