/*
 * Lays out, paints and hit-tests one shipment line of a BOM grid as a single row of fixed-width
 * labels, each followed by a stretchable value cell. calculateLayoutI turns the BOM width and zoom
 * into static pixel offsets that all instances share. repaint, getSelectedColumn,
 * getCellRectangle, getEditor, isMenuHit and getTooltip all read those offsets, so a layout must
 * exist before any of them run, and the constructor makes one. Cell values, editability, colours
 * and tooltips come from the IColumn that ColumnFactory returns for a column key, and boolean
 * columns go to the boolean renderer. getNextColumn and getPreviousColumn define the stepping
 * order over the upper-case column keys, from TYPE to UPDATED.
 */
package ingen.oasis.orders.bom.tsbom2.row;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.ColumnFactory;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;
import ingen.oasis.orders.bom.tsbom2.cell.BooleanCellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.CellRenderer;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class RowRenderer_shipment extends RowRenderer_base
{
	static final int			FONT_SIZE = 12;

	/**
	 * Shared by every instance; it fills the whole row and backs labels and boolean cells, while
	 * text value cells take their colours from their IColumn.
	 */
	static Color				colorBackground = new Color(230, 227, 183);

	/**
	 * Draws the fixed captions and the type text, never as editable or selected.
	 */
	CellRenderer				crLabel = new CellRenderer();
	/**
	 * Draws every non-boolean value cell, and its height is the row height used by getHeight,
	 * repaint and getCellRectangle.
	 */
	CellRenderer				cr = new CellRenderer();
	BooleanCellRenderer			crBoolean = new BooleanCellRenderer();
	/**
	 * Zoom in percent, kept per instance even though the layout it feeds is static; 100 gives the
	 * unscaled constants.
	 */
	int							nZoom = 100;

	/**
	 * Width the shared layout was last computed for; -1 makes the first calculateLayout call
	 * compute.
	 */
	static int					nLastBOMWidth = -1;

	/**
	 * Layout results in pixels from the row's left edge: for each column, a label start and length
	 * and a value start and length. Being static, they are shared by all instances and overwritten
	 * by whichever one last recalculates.
	 */
	static int					nType;
	static int					nTypeLength;

	static int					nQuantityLabel;
	static int					nQuantityLabelLength;
	static int					nQuantity;
	static int					nQuantityLength;

	static int					nSOLabel;
	static int					nSOLabelLength;
	static int					nSO;
	static int					nSOLength;

	static int					nDateLabel;
	static int					nDateLabelLength;
	static int					nDate;
	static int					nDateLength;

	static int					nLocationLabel;
	static int					nLocationLabelLength;
	static int					nLocation;
	static int					nLocationLength;

	static int					nSCACLabel;
	static int					nSCACLabelLength;
	static int					nSCAC;
	static int					nSCACLength;

	static int					nTrackLabel;
	static int					nTrackLabelLength;
	static int					nTrack;
	static int					nTrackLength;

	static int					nTransitLabel;
	static int					nTransitLabelLength;
	static int					nTransit;
	static int					nTransitLength;

	static int					nSelLabel;
	static int					nSelLabelLength;
	static int					nSel;
	static int					nSelLength;

	static int					nUpdatedLabel;
	static int					nUpdatedLabelLength;
	static int					nUpdated;
	static int					nUpdatedLength;

	static int 					nTargetLabel;
	static int 					nTargetLabelLength;
	static int 					nTarget;
	static int 					nTargetLength;

	/**
	 * Total row width, which is the right edge of the last cell, UPDATED.
	 */
	static int					nWidth;

	/**
	 * Unscaled pixel sizes at zoom 100. Label lengths are scaled only by zoom, while value lengths
	 * are also scaled by the stretch factor fW.
	 */
	static final int 			START_COL_1 = 10;
	static final int 			COL_TYPE = 60;

	static final int			COL_QUANTITY_LABEL_LENGTH = 25;
	static final int 			COL_QUANTITY_LENGTH = 30;

	static final int 			COL_SO_LABEL_LENGTH = 25;
	static final int 			COL_SO_LENGTH = 90;

	static final int			COL_DATE_LABEL_LENGTH = 32;
	static final int 			COL_DATE_LENGTH = 90;

	static final int			COL_LOCATION_LABEL_LENGTH = 25;
	static final int 			COL_LOCATION_LENGTH = 70;

	static final int			COL_SCAC_LABEL_LENGTH = 35;
	static final int 			COL_SCAC_LENGTH = 60;

	static final int			COL_TRACK_LABEL_LENGTH = 35;
	static final int 			COL_TRACK_LENGTH = 170;

	static final int			COL_TRANSIT_LABEL_LENGTH = 42;
	static final int 			COL_TRANSIT_LENGTH = 25;

	static final int			COL_SEL_LABEL_LENGTH = 25;
	static final int 			COL_SEL_LENGTH = 15;

	static final int			COL_UPDATED_LABEL_LENGTH = 55;
	static final int			COL_UPDATED_LENGTH = 140;

	static final int			COL_TARGET_LABEL_LENGTH = 42;
	static final int			COL_TARGET_LENGTH = 75;


	/**
	 * Margin plus all label widths, 351 pixels; this part never stretches.
	 */
	static final int 			STATIC_COL_WIDTH = START_COL_1 + COL_QUANTITY_LABEL_LENGTH + COL_SO_LABEL_LENGTH + COL_DATE_LABEL_LENGTH +
										COL_LOCATION_LABEL_LENGTH + COL_SCAC_LABEL_LENGTH + COL_TRACK_LABEL_LENGTH + COL_TRANSIT_LABEL_LENGTH +
										COL_SEL_LABEL_LENGTH + COL_UPDATED_LABEL_LENGTH + COL_TARGET_LABEL_LENGTH;
	/**
	 * All value widths, 825 pixels, including SEL even though its length is not stretched.
	 */
	static final int 			DYNAMIC_COL_WIDTH = COL_TYPE + COL_QUANTITY_LENGTH + COL_SO_LENGTH +
										COL_DATE_LENGTH + COL_LOCATION_LENGTH + COL_SCAC_LENGTH +
										COL_TRACK_LENGTH + COL_TRANSIT_LENGTH + COL_SEL_LENGTH + COL_UPDATED_LENGTH + COL_TARGET_LENGTH;
	/**
	 * 1176 pixels, the width at which fW comes out exactly 1 at zoom 100.
	 */
	static final int 			STATIC_WIDTH = STATIC_COL_WIDTH + DYNAMIC_COL_WIDTH;


	/**
	 * Recomputes only when the width differs from the last one; zoom changes bypass this check
	 * through setZoom.
	 */
	public void calculateLayout(int nBOMWidth)
	{
		if (nLastBOMWidth != nBOMWidth)
		{
			calculateLayoutI(nBOMWidth);
		}
	}

	/**
	 * Each label starts where the previous value ends, so the offsets depend on this order; TARGET
	 * is placed before UPDATED.
	 */
	void calculateLayoutI(int nBOMWidth)
	{
		double nAdjustedWidth = nBOMWidth - STATIC_COL_WIDTH * nZoom * 0.01;
		// fW stretches the value cells so the row fills the BOM width once the zoomed labels are
		// subtracted. At zoom 100, width 2000 gives (2000 - 351) / 825 ≈ 1.999, which makes the
		// type cell 119 pixels; width 1176 gives exactly 1.
		float fW = (float)(nAdjustedWidth / (DYNAMIC_COL_WIDTH * nZoom * 0.01));
		// Cells never shrink below their zoomed size, so a BOM narrower than the zoomed
		// STATIC_WIDTH makes the row overflow rather than compress; for example, width 1000 gives
		// 0.79, which is raised to 1.
		if (fW < 1)
		{
			fW = 1;
		}

		// The int casts truncate, so at other zooms each cell can lose a fraction of a pixel, and
		// the offsets add up those truncated lengths.
		nType = (int)((float)nZoom * 0.01 * START_COL_1);
		nTypeLength = (int)((float)nZoom * 0.01 * fW * COL_TYPE);

		nQuantityLabel = nType + nTypeLength;
		nQuantityLabelLength = (int)((float)nZoom * 0.01 * COL_QUANTITY_LABEL_LENGTH);
		nQuantity = nQuantityLabel + nQuantityLabelLength;
		nQuantityLength = (int)((float)nZoom * 0.01 * fW * COL_QUANTITY_LENGTH);

		nSOLabel = nQuantity + nQuantityLength;
		nSOLabelLength = (int)((float)nZoom * 0.01 * COL_SO_LABEL_LENGTH);
		nSO = nSOLabel + nSOLabelLength;
		nSOLength = (int)((float)nZoom * 0.01 * fW * COL_SO_LENGTH);

		nDateLabel = nSO + nSOLength;
		nDateLabelLength = (int)((float)nZoom * 0.01 * COL_DATE_LABEL_LENGTH);
		nDate = nDateLabel + nDateLabelLength;
		nDateLength = (int)((float)nZoom * 0.01 * fW * COL_DATE_LENGTH);

		nLocationLabel = nDate + nDateLength;
		nLocationLabelLength = (int)((float)nZoom * 0.01 * COL_LOCATION_LABEL_LENGTH);
		nLocation = nLocationLabel + nLocationLabelLength;
		nLocationLength = (int)((float)nZoom * 0.01 * fW * COL_LOCATION_LENGTH);

		nSCACLabel = nLocation + nLocationLength;
		nSCACLabelLength = (int)((float)nZoom * 0.01 * COL_SCAC_LABEL_LENGTH);
		nSCAC = nSCACLabel + nSCACLabelLength;
		nSCACLength = (int)((float)nZoom * 0.01 * fW * COL_SCAC_LENGTH);

		nTrackLabel = nSCAC + nSCACLength;
		nTrackLabelLength = (int)((float)nZoom * 0.01 * COL_TRACK_LABEL_LENGTH);
		nTrack = nTrackLabel + nTrackLabelLength;
		nTrackLength = (int)((float)nZoom * 0.01 * fW * COL_TRACK_LENGTH);

		nTransitLabel = nTrack + nTrackLength;
		nTransitLabelLength = (int)((float)nZoom * 0.01 * COL_TRANSIT_LABEL_LENGTH);
		nTransit = nTransitLabel + nTransitLabelLength;
		nTransitLength = (int)((float)nZoom * 0.01 * fW * COL_TRANSIT_LENGTH);

		nSelLabel = nTransit + nTransitLength;
		nSelLabelLength = (int)((float)nZoom * 0.01 * COL_SEL_LABEL_LENGTH);
		nSel = nSelLabel + nSelLabelLength;
		// The selection cell is scaled by zoom but not stretched.
		nSelLength = (int)((float)nZoom * 0.01 * COL_SEL_LENGTH);
		
		nTargetLabel = nSel + nSelLength;
		nTargetLabelLength = (int)((float)nZoom * 0.01 * COL_TARGET_LABEL_LENGTH);
		nTarget = nTargetLabel + nTargetLabelLength;
		nTargetLength = (int)((float)nZoom * 0.01 * fW * COL_TARGET_LENGTH);
		
		nUpdatedLabel = nTarget + nTargetLength;
		nUpdatedLabelLength = (int)((float)nZoom * 0.01 * COL_UPDATED_LABEL_LENGTH);
		nUpdated = nUpdatedLabel + nUpdatedLabelLength;
		nUpdatedLength = (int)((float)nZoom * 0.01 * fW * COL_UPDATED_LENGTH);
		
		nWidth = nUpdated + nUpdatedLength;

		// Recorded last so that setZoom can recompute for the same width.
		nLastBOMWidth = nBOMWidth;
	}


	/**
	 * Ignores pdb and returns the shared width from the latest layout.
	 */
	public int getWidth(BOM_data pdb)
	{
		return nWidth;
	}



	/**
	 * Only a real change of value recomputes the layout for the last BOM width and passes the zoom
	 * to all three renderers; super.setZoom is called in every case.
	 */
	public void setZoom(int nValue)
	{
		super.setZoom(nValue);
		if (nZoom != nValue)
		{
			nZoom = nValue;
			calculateLayoutI(nLastBOMWidth);

			crLabel.setZoom(nZoom);
			cr.setZoom(nZoom);
			crBoolean.setZoom(nZoom);
		}
	}




	/**
	 * Maps a row-relative x to the display name of the value cell under it, or null over a label,
	 * the margin or past the row, with both range ends included. At zoom 100 and width 1176, x 105
	 * becomes 100, which lies inside Quantity (95 to 125).
	 */
	public String getSelectedColumn(BOM_data pdb, int nX)
	{
		// Shifts the hit point 5 pixels left before testing; the other hit tests use x as given.
		nX -= 5;
		String strCol = null;

		if (nX >= nType &&nX <= nType + nTypeLength)
		{
			strCol = "Type";
		}
		else
		if (nX >= nQuantity &&nX <= nQuantity + nQuantityLength)
		{
			strCol = "Quantity";
		}
		else
		if (nX >= nSO &&nX <= nSO + nSOLength)
		{
			strCol = "SO";
		}
		else
		if (nX >= nDate &&nX <= nDate + nDateLength)
		{
			strCol = "Date";
		}
		else
		if (nX >= nLocation &&nX <= nLocation + nLocationLength)
		{
			strCol = "Location";
		}
		else
		if (nX >= nSCAC &&nX <= nSCAC + nSCACLength)
		{
			strCol = "SCAC";
		}
		else
		if (nX >= nTrack &&nX <= nTrack + nTrackLength)
		{
			strCol = "Tracking";
		}
		else
		if (nX >= nTransit &&nX <= nTransit + nTransitLength)
		{
			strCol = "Transit";
		}
		else
		if (nX >= nSel &&nX <= nSel + nSelLength)
		{
			strCol = "Sel";
		}
		else
		if (nX >= nUpdated &&nX <= nUpdated + nUpdatedLength)
		{
			strCol = "Updated";
		}
		else
		if (nX >= nTarget &&nX <= nTarget + nTargetLength)
		{
			strCol = "Target";
		}

		return strCol;
	}



	/**
	 * Both text renderers use a 12-point Tahoma font, and only labels and boolean cells get the
	 * shipment background. The first instance computes the shared layout, and later ones skip it
	 * while the width is unchanged.
	 */
	public RowRenderer_shipment()
	{
		cr.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, FONT_SIZE));
		crLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, FONT_SIZE));
		crLabel.setAllBackground(colorBackground);
		crBoolean.setAllBackground(colorBackground);
		calculateLayout(STATIC_WIDTH);	// initial layout at the default width
	}




	/**
	 * Every shipment row has the text renderer's height, whatever the row holds.
	 */
	public int getHeight(BOM_data pdb, ITransactionSetRow tsr)
	{
		return cr.getHeight();
	}




	/**
	 * Keys are upper-case names such as SCAC or TRACKING; the factory supplies the shipment
	 * variant of each.
	 */
	protected IColumn getData(String strSelectedColumn)
	{
		return ColumnFactory.getInstance().getShipment(strSelectedColumn);
	}



	/**
	 * Paints the whole row at nX, nY and returns its height. The row object must be a
	 * CHSC_SHIPMENTLINE, or the cast throws ClassCastException.
	 */
	public int repaint(Graphics g, int nX, int nY, BOM_data pdb, SelectionModel sm, ITransactionSetRow tsr, ITransactionSetRow tsrSplitFilterValue, DBObject dboRepaintRowHackObject, boolean bControlHasFocus)
	{
		int nHeight = cr.getHeight();

		CHSC_SHIPMENTLINE line = (CHSC_SHIPMENTLINE)dboRepaintRowHackObject;

		// Fills the full row width first, so the gaps between cells show the shipment background.
		g.setColor(colorBackground);
		g.fillRect(nX, nY, getWidth(pdb), nHeight);

		// Values are read from the split filter row when one is given, otherwise from the row
		// itself.
		ITransactionSetRow tsrOfDb = tsrSplitFilterValue != null ? tsrSplitFilterValue : tsr;

		// A cell shows as selected only when the control has focus and the selection model holds
		// this row; each cell then also checks its own column name.
		boolean bRowSelected = bControlHasFocus && sm.isSelectedRow(tsr, tsrSplitFilterValue, dboRepaintRowHackObject);

		int nStartWith = line.getDateType();
		nStartWith = 2; // we also want to paint old lines

		// Cases fall through from 2 down to 0, so a higher start value also paints every lower
		// group; with nStartWith set to 2, all groups are painted.
		switch (nStartWith)
		{
			case 2 : //paint scac tracking and transit
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("SCAC"), "SCAC:", nSCACLabel, nSCACLabelLength, "SCAC", nSCAC, nSCACLength);
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Tracking"), "Track:", nTrackLabel, nTrackLabelLength, "TRACKING", nTrack, nTrackLength);
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Transit"), "Transit:", nTransitLabel, nTransitLabelLength, "TRANSIT", nTransit, nTransitLength);

			case 1 : //paint date and location
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Date"), "Date:", nDateLabel, nDateLabelLength, "DATE", nDate, nDateLength);
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Location"), "Loc:", nLocationLabel, nLocationLabelLength, "LOCATION", nLocation, nLocationLength);
				// falls through to 0, so it always gets painted

			case 0 : //paint type, qty, SO and sel
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("SO"), "SO:", nSOLabel, nSOLabelLength, "SO", nSO, nSOLength);
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Quantity"), "Qty:", nQuantityLabel, nQuantityLabelLength, "QUANTITY", nQuantity, nQuantityLength);
				// TYPE is drawn as caption text, not through an IColumn.
				addType(g, nX, nY, nHeight, line);
				paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Sel"), "Sel:", nSelLabel, nSelLabelLength, "SEL", nSel, nSelLength);
				break;
		}

		// Updated and Target are painted for every row, outside the switch.
		paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Updated"), "Updated:", nUpdatedLabel, nUpdatedLabelLength, "UPDATED", nUpdated, nUpdatedLength);
		paint(g, nX, nY, nHeight, pdb, tsrOfDb, line, bRowSelected && sm.isSelectedColumn("Target"), "Target:", nTargetLabel, nTargetLabelLength, "TARGET", nTarget, nTargetLength);

		return nHeight;
	}



	/**
	 * Chooses the type text from the line's date type: 2 gives Actual, 1 gives Scheduled and any
	 * other value gives Ack.
	 */
	void addType(Graphics g, int nX, int nY, int nHeight, CHSC_SHIPMENTLINE line)
	{
		String str;
		switch (line.getDateType())
		{
			case 2 :
				str = "Actual";
				break;
			case 1 :
				str = "Scheduled";
				break;
			default :
				str = "Ack";
				break;
		}	

		crLabel.paint(g, nX + nType, nY, nTypeLength, nHeight, str, false, false, null, null, false, false, false);

	}
	
	/**
	 * Paints the fixed label and then the value. TYPE_BOOLEAN goes to the boolean renderer and
	 * every other type to the text renderer; getEditor uses the same split.
	 */
	void paint(Graphics g, int nX, int nY, int nHeight, BOM_data pdb, ITransactionSetRow tsr, CHSC_SHIPMENTLINE line, boolean bSelected, String strLabel, int nLabel, int nLabelLength, String strCol, int nCol, int nColLength)
	{
		// Unlike getEditor, this uses the column without a null check, so every key that repaint
		// passes must resolve in the factory.
		IColumn data = getData(strCol);

		crLabel.paint(g, nX + nLabel, nY, nLabelLength, nHeight, strLabel, false, false, null, null, false, false, false);

		if (data.getType() == IColumn.TYPE_BOOLEAN)
		{
			crBoolean.paint(g, nX + nCol, nY, nColLength, nHeight, data.getValue(pdb, tsr, line), data.isEditable(tsr, line), bSelected, data.getBackground(tsr, line), data.getForeground(tsr, line), data.hasMenu(tsr, line), false, false);
		}
		else
		{
			cr.paint(g, nX + nCol, nY, nColLength, nHeight, data.getValue(pdb, tsr, line), data.isEditable(tsr, line), bSelected, data.getBackground(tsr, line), data.getForeground(tsr, line), data.hasMenu(tsr, line), false, false);
		}
	}





	/**
	 * Steps through TYPE, QUANTITY, SO, DATE, LOCATION, SCAC, TRACKING, TRANSIT, SEL, TARGET,
	 * UPDATED, and returns null after UPDATED. Matching ignores case; an unknown name comes back
	 * upper-cased and unchanged, and a null name throws NullPointerException.
	 */
	public String getNextColumn(BOM_data pdb, ITransactionSetRow tsr, String strColumn)
	{
		strColumn = strColumn.toUpperCase();
		if (strColumn.equals("TYPE"))
		{
			strColumn ="QUANTITY";
		}
		else
		if (strColumn.equals("QUANTITY"))
		{
			strColumn = "SO";
		}
		else
		if (strColumn.equals("SO"))
		{
			strColumn = "DATE";
		}
		
		else
		if (strColumn.equals("DATE"))
		{
			strColumn = "LOCATION";
		}
		else
		if (strColumn.equals("LOCATION"))
		{
			strColumn = "SCAC";
		}
		else
		if (strColumn.equals("SCAC"))
		{
			strColumn = "TRACKING";
		}
		else
		if (strColumn.equals("TRACKING"))
		{
			strColumn = "TRANSIT";
		}
		else
		if (strColumn.equals("TRANSIT"))
		{
			strColumn = "SEL";
		}
		else
		if (strColumn.equals("SEL"))
		{
			strColumn = "TARGET";
		}
		else
		if (strColumn.equals("TARGET"))
			{
				strColumn = "UPDATED";
			}
		else
		if (strColumn.equals("UPDATED"))
		{
			strColumn = null;
		}
		
		return strColumn;
	}



	/**
	 * Start of the order that getNextColumn walks.
	 */
	public String getFirstColumn(BOM_data pdb, ITransactionSetRow tsr)
	{
		return "TYPE";
	}



	/**
	 * End of that order; getNextColumn returns null after it.
	 */
	public String getLastColumn(BOM_data pdb, ITransactionSetRow tsr)
	{
		return "UPDATED";
	}



	/**
	 * Each key from QUANTITY to UPDATED maps to the one before it in getNextColumn's order;
	 * unknown names come back upper-cased.
	 */
	public String getPreviousColumn(BOM_data pdb, ITransactionSetRow tsr, String strColumn)
	{
		strColumn = strColumn.toUpperCase();
		if (strColumn.equals("TYPE"))
			{
				strColumn = "SEL";
			}
			else
			if (strColumn.equals("QUANTITY"))
			{
				strColumn = "TYPE";
			}
			else
			if (strColumn.equals("SO"))
			{
				strColumn ="QUANTITY";
			}
			else
			if (strColumn.equals("DATE"))
			{
				strColumn = "SO";
			}
			else
			if (strColumn.equals("LOCATION"))
			{
				strColumn = "DATE";
			}
			else
			if (strColumn.equals("SCAC"))
			{
				strColumn = "LOCATION";
			}
			else
			if (strColumn.equals("TRACKING"))
			{
				strColumn = "SCAC";
			}
			else
			if (strColumn.equals("TRANSIT"))
			{
				strColumn = "TRACKING";
			}
			else
			if (strColumn.equals("SEL"))
			{
				strColumn = "TRANSIT";
			}
			else
			if (strColumn.equals("TARGET"))
			{
				strColumn = "SEL";
			}
			else
			if (strColumn.equals("UPDATED"))
			{
				strColumn = "TARGET";
			}

		
		return strColumn;
	}



	/**
	 * Returns the bounds of the selected column's value cell, with x relative to the row's left
	 * edge and the row's height. Label areas are never returned, and an unknown column gives null.
	 */
	public Rectangle getCellRectangle(BOM_data pdb, Selection sel, ITransactionSetRow tsr, int nY)
	{
		String strColumn = sel.getSelectedColumnName().toUpperCase();
		if (strColumn.equals("TYPE"))
		{
			return new Rectangle(nType, nY, nTypeLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("QUANTITY"))
		{
			return new Rectangle(nQuantity, nY, nQuantityLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("SO"))
		{
			return new Rectangle(nSO, nY, nSOLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("DATE"))
		{
			return new Rectangle(nDate, nY, nDateLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("LOCATION"))
		{
			return new Rectangle(nLocation, nY, nLocationLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("SCAC"))
		{
			return new Rectangle(nSCAC, nY, nSCACLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("TRACKING"))
		{
			return new Rectangle(nTrack, nY, nTrackLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("TRANSIT"))
		{
			return new Rectangle(nTransit, nY, nTransitLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("SEL"))
		{
			return new Rectangle(nSel, nY, nSelLength, getHeight(pdb, tsr));
		}
		else
		if (strColumn.equals("UPDATED"))
		{
			return new Rectangle(nUpdated, nY, nUpdatedLength, getHeight(pdb, tsr));
		}
			else
			if (strColumn.equals("TARGET"))
			{
				return new Rectangle(nTarget, nY, nTargetLength, getHeight(pdb, tsr));
			}
		return null;
	}



	/**
	 * Takes the editor from the same renderer that paints the column, then places its component
	 * over the cell rectangle shifted 4 pixels right. Returns null when the factory has no column
	 * for the key or the renderer offers no editor.
	 */
	public ICellEditor getEditor(BOM_data pdb, Selection sel, ITransactionSetRow tsr, DBObject dboRepaintRowHackObject, int nY)
	{
		ICellEditor cledt = null;
		String strColumn = sel.getSelectedColumnName().toUpperCase();

		IColumn data = getData(strColumn);
		if (data != null)
		{
			if (data.getType() == IColumn.TYPE_BOOLEAN)
			{
				cledt = crBoolean.getEditor(pdb, data, tsr, dboRepaintRowHackObject);
			}
			else
			{
				cledt = cr.getEditor(pdb, data, tsr, dboRepaintRowHackObject);
			}
			if (cledt!= null)
			{
				Rectangle r = getCellRectangle(pdb, sel, tsr, nY);
				r.setLocation(r.x + 4, r.y - 0);
				cledt.getComponent().setBounds(r);
			}
		}
		return cledt;
		
	}
	
	/**
	 * True within a strip from 10 pixels inside a cell's right edge to 2 pixels beyond it. At zoom
	 * 100 and width 1176, the Date cell spans 272 to 362, so the strip runs from 352 to 364.
	 */
	boolean testMenuDrop(int nX, int nCol, int nColLength)
	{
		return nX >= nCol + nColLength - 10 && nX <= nCol + nColLength + 2;
	}


	/**
	 * Only the Date, Location and SCAC cells have a drop-down strip; the row arguments are not
	 * consulted.
	 */
	public boolean isMenuHit(BOM_data pdb, int nX, ITransactionSetRow tsr, ITransactionSetRow tsrSplitFilterValue, DBObject dboRepaintRowHackObject)
	{
		return testMenuDrop(nX, nDate, nDateLength) || testMenuDrop(nX, nLocation, nLocationLength) || testMenuDrop(nX, nSCAC, nSCACLength);
	}

	boolean testField(int nX, int nCol, int nColLength)
	{
		return nX >= nCol && nX <= nCol + nColLength;
	}

	/**
	 * Only Quantity, Date, Location and SCAC give tooltips, read from the split filter row when
	 * one is present; any other position gives null. Every test runs, and a later match would
	 * replace an earlier one.
	 */
	public String getTooltip(BOM_data pdb, int nX, ITransactionSetRow tsr, ITransactionSetRow tsrSplitFilterValue, DBObject dboRepaintRowHackObject)
	{
		String strTooltip = null;
		ITransactionSetRow targetTsr = tsrSplitFilterValue != null ? tsrSplitFilterValue : tsr;
		
		if (testField(nX, nQuantity, nQuantityLength))
		{
			strTooltip = getData("QUANTITY").getTooltip(targetTsr, dboRepaintRowHackObject);
		}
	
		if (testField(nX, nDate, nDateLength))	
		{
			strTooltip = getData("DATE").getTooltip(targetTsr, dboRepaintRowHackObject);
		}
	
		if (testField(nX, nLocation, nLocationLength))
		{
			strTooltip = getData("LOCATION").getTooltip(targetTsr, dboRepaintRowHackObject);
		}
		
		if (testField(nX, nSCAC, nSCACLength))
		{
			strTooltip = getData("SCAC").getTooltip(targetTsr, dboRepaintRowHackObject);
		}

		return strTooltip;
	}

}
