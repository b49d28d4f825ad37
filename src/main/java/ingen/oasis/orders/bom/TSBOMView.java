/*
 * Shows a vertical stack of Row components, one for each transaction set row that BOM_data reports
 * as showing, followed by an "[Add Item]" link panel. rebind rebuilds the stack from the data;
 * most other methods walk the box's children, act only on those that are Row, and hand the work to
 * each row (sizes, editing, commit, marking). Navigation and copy-from-above find the selected row
 * and move focus or text between cells by column index. The marking methods clear every mark
 * first, then mark rows, splits, invoice rows or shipment rows that match a manufacturer ID.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.invoice.RowInvoice;
import ingen.oasis.orders.bom.shipment.RowShipment;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TSBOMView
	extends JPanel {
static Cursor csrHand = new Cursor(Cursor.HAND_CURSOR);

	
	TSBOM table;
	BOM_data data;
	/**
	 * Children in display order: an optional showing label and any filter labels, one Row per
	 * item, and pnlAdd last. addRow and lastRowTest depend on pnlAdd being the final child.
	 */
	Box box;
	FlowLayout flow = new FlowLayout();
	JPanel pnlAdd = new JPanel();
	FlowLayout layoutAdd = new FlowLayout();
	JLabel lblAdd = new JLabel("[Add Item]");

	public TSBOMView(TSBOM table, BOM_data data) {
		this.table = table;
		this.data = data;
		box = Box.createVerticalBox();
		setLayout(flow);
		flow.setAlignment(FlowLayout.LEFT);
		add(box, null);
		lblAdd.setForeground(Color.blue);
		lblAdd.setCursor(csrHand);
		lblAdd.setHorizontalAlignment(SwingConstants.LEFT);
		// A click only asks the data object to add an item; no row is created here.
		lblAdd.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TSBOMView.this.data.sendAddItem();
			}
		});
		layoutAdd.setAlignment(FlowLayout.LEFT);
		pnlAdd.setLayout(layoutAdd);
		// pnlAdd is built here but only placed in the box by rebind or addRow.
		pnlAdd.add(lblAdd);
	}

	/**
	 * Returns a new list of only the Row children, in display order, skipping labels and pnlAdd;
	 * it is empty when there are no rows.
	 */
	public ArrayList<Row> getRows() {
		ArrayList<Row> alRow = new ArrayList<>();
		for (Component cmp : box.getComponents()) {
			if (cmp instanceof Row) {
				Row row = (Row) cmp;
				alRow.add(row);
			}
		}
		return alRow;
	}
	
	
	/**
	 * Returns the first non-null match any row reports for the shipment line, or null when no row
	 * has one.
	 */
	public RowShipment getShippingRow(CHSC_SHIPMENTLINE line) {
		RowShipment rowShipment = null;
		for (Component cmp : box.getComponents()) {
			if (cmp instanceof Row) {
				Row row = (Row) cmp;
				rowShipment = row.getShippingRow(line);
				if (rowShipment != null) {
					return rowShipment;
				}
			}
		}
		return rowShipment;
	}

	
	/**
	 * Matches by reference (==), not equals, so the caller must pass the same row instance the
	 * view was built from.
	 */
	public Row getRow(ITransactionSetRow tsr) {
		Row rowFound = null;
		for (Component cmp : box.getComponents()) {
			if (cmp instanceof Row) {
				Row row = (Row) cmp;
				if (row.getTransactionSetRow() == tsr) {
					rowFound = row;
					return rowFound;
				}
			}
		}
		return rowFound;
	}
	

	/**
	 * The label is appended to the box, so rebind's removeAll drops it on the next rebuild.
	 */
	void addFilterText(String str) {
		JLabel lbl = new JLabel(str);
		lbl.setForeground(Util.getErrorColor());
		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnl.add(lbl);
		box.add(pnl);
	}

	
	public void updateSizes() {
		for (Component cmp : box.getComponents()) {
			if (cmp instanceof Row) {
				Row row = (Row) cmp;
				row.updateSizes();
			}
		}
	}

	/**
	 * The scroll position is read before the box is emptied and restored after validate, so that
	 * the scroll range fits the new contents first. When getShowingRows returns null, no rows and
	 * no add link are shown.
	 */
	public void rebind() {
		int nPos = table.getVerticalScrollBar().getValue();
		box.removeAll();
		// Keeps the box attached as this panel's child after it has been cleared.
		add(box, null);
		String strShowing = data.getShowingText();
		if (strShowing != null) {
			box.add(new JLabel(strShowing));
		}
		ArrayList<ITransactionSetRow> rows = data.getShowingRows();
		if (rows != null) {
			for (ITransactionSetRow tsr : rows) {
				Row row = new Row(table, tsr);
				box.add(row);
			}
			box.add(pnlAdd);
		}
		invalidate();
		validate();
		table.getVerticalScrollBar().setValue(nPos);
		// Runs last because it may auto-add a blank row through lastRowTest and sets the editable
		// cell on every row just built.
		setEditableCell(data.getEditableCell());
	}
	
	public void setEditable() {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.setEditable(data.getEditableCell());
			}
		}
	}

	/**
	 * Refreshes every row's display through updateData(null).
	 */
	public void update() {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.updateData(null);
			}
		}
	}

	public void updateRecalulatedValues() {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				// Part, note and lot rows are skipped; only the remaining rows are refreshed.
				if (!row.getTransactionSetRow().isPart() && !row.getTransactionSetRow().isNote() && !row.getTransactionSetRow().isLot()) {
					row.updateData(null);
				}
			}
		}
	}

	public void setPopup(JPopupMenu popup) {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.setPopup(popup);
			}
		}
	}

	public void commit() {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.commit();
			}
		}
	}


	/**
	 * Returns null when there is no transaction set or it adds no row. pnlAdd is removed and
	 * re-added so it stays the last child after the new row.
	 */
	public Row addRow() {
		Row rowNew = null;
		if (data.getTransactionSet() != null) {
			ITransactionSetRow rowTS = data.getTransactionSet().addRow();
			if (rowTS != null) {
				box.remove(pnlAdd);
				rowNew = new Row(table, rowTS);
				rowNew.setEditable(data.getEditableCell());
				box.add(rowNew);
				box.add(pnlAdd);
			}
		}
		return rowNew;
	}

	/**
	 * Adds a row only when auto-add is on and editable cell is 0. With one child or fewer the box
	 * has no rows yet, so one is added. Otherwise the child just before pnlAdd is the last row;
	 * for box [Row A, Row B, pnlAdd] (count 3), index 1 is B, and editing B with text or quantity
	 * 2 adds Row C before pnlAdd. Passing null, as setEditableCell does, can only trigger the
	 * first case.
	 */
	boolean lastRowTest(Row row) {
		boolean bAdded = false;
		if (data.getAutoAddRow() && data.getEditableCell() == 0) {
			if (box.getComponentCount() <= 1) {
				addRow();
				bAdded = true;
			} else {
				Object oRow = box.getComponent(box.getComponentCount() - 2);
				if (oRow instanceof Row) {
					Row rowLast = (Row)oRow;
					if (row == rowLast && (!row.row.isBlank() || row.row.getQuantity() > 0)) {
						addRow();
						bAdded = true;
					}
				}
			}
		}
		return bAdded;
	}

	public void setEditableCell(int n) {
		// Stored first so lastRowTest and any row it adds see the new value.
		data.setEditableCell(n);
		lastRowTest(null);
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.setEditable(n);
			}
		}
	}

	/**
	 * Stops one short of the end because it reads the following child. Selection is cleared before
	 * focus moves; focus is requested later on the event thread, and when the next row has no cell
	 * at that column its part column gets focus instead.
	 */
	public void down(Component cmp) {
		for (int nIndex = 0; nIndex  < box.getComponentCount()-1; nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected() && box.getComponent(nIndex+1) instanceof Row) {
					int nColumn = row.getColumn(cmp);
					Row rowNext = (Row)box.getComponent(nIndex+1);
					Component cmpNext = rowNext.getColumn(nColumn);
					clearSelection();
					if (cmpNext != null) {
						final Component cmpReference = cmpNext;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								cmpReference.requestFocus();
							}
						});
					} else {
						rowNext.requestFocusPartColumn();
					}
				}
			}
		}
	}
	
	/**
	 * Starts at index 1 because it reads the preceding child. Unlike down, nothing changes when
	 * the row above has no cell at that column, and focus is requested at once.
	 */
	public void up(Component cmp) {
		for (int nIndex = 1; nIndex  < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected() && box.getComponent(nIndex-1) instanceof Row) {
					int nColumn = row.getColumn(cmp);
					Row rowNext = (Row)box.getComponent(nIndex-1);
					Component cmpNext = rowNext.getColumn(nColumn);
					if (cmpNext != null) {
						clearSelection();
						cmpNext.requestFocus();
					}
					
				}
			}
		}
	}
	
	/**
	 * Moves focus one column left within the selected row; at the first column getColumn yields
	 * null and nothing happens. Selection is left as it is.
	 */
	public void left(Component cmp) {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected()) {
					int nColumn = row.getColumn(cmp);
					Component cmpNext = row.getColumn(nColumn - 1);
					if (cmpNext != null) {
						cmpNext.requestFocus();
					}
				}
			}
		}
	}
	
	/**
	 * Mirrors left, moving one column right; past the last column nothing happens.
	 */
	public void right(Component cmp) {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected()) {
					int nColumn = row.getColumn(cmp);
					Component cmpNext = row.getColumn(nColumn + 1);
					if (cmpNext != null) {
						cmpNext.requestFocus();
					}
				}
			}
		}
	}
	
	
	/**
	 * copy takes (target, source), so this writes the cell above into cmp in the selected row.
	 */
	public void copyFieldAbove(Component cmp) {
		for (int nIndex = 1; nIndex  < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected() && box.getComponent(nIndex-1) instanceof Row) {
					int nColumn = row.getColumn(cmp);
					Row rowNext = (Row)box.getComponent(nIndex-1);
					Component cmpNext = rowNext.getColumn(nColumn);
					copy(cmp, cmpNext);
				}
			}
		}
	}
	
	/**
	 * Copies each column of the row above into the same column of the selected row, one cell at a
	 * time through copy.
	 */
	public void copyLineAbove(Component cmp) {
		for (int nIndex = 1; nIndex  < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected() && box.getComponent(nIndex-1) instanceof Row) {
					Row rowNext = (Row)box.getComponent(nIndex-1);
					for (int nColumn = 0; nColumn < row.getColumnCount(); nColumn++) {
						Component cmpThis = row.getColumn(nColumn);
						Component cmpNext = rowNext.getColumn(nColumn);
						copy(cmpThis, cmpNext);
					}
				}
			}
		}
	}

	/**
	 * Only TextCell to TextCell copies happen, and only when the target is editable; getValues is
	 * then called on the target after its text is set.
	 */
	void copy(Component cmpTo, Component cmpFrom) {
		if (cmpTo instanceof TextCell) {
			TextCell tcTo = (TextCell)cmpTo;
			if (cmpFrom instanceof TextCell) {
				TextCell tcFrom = (TextCell)cmpFrom;
				if (tcTo.isEditable()) {
					tcTo.setText(tcFrom.getText());
					tcTo.getValues();
				}
			}
		}
	}
	

	public void clearSelection() {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.setSelected(false, null);
			}
		}
	}

	
	/**
	 * A null manufacturer ID matches every row. A row without splits is marked if it is not blank;
	 * a row with splits instead marks each non-blank split, and updateData(null) redraws the row.
	 */
	public void selectOrderLines(String strManufacturerID) {
		clearMarked();
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (strManufacturerID == null || StringExtras.isEqualNULL(strManufacturerID, row.getTransactionSetRow().getManufacturerID())) {
					if (row.getRowSplits().size() == 0) {
						if (!row.getTransactionSetRow().isBlank()) {
							row.setMark(true);
							row.updateData(null);
						}
					} else {
						for (RowSplit split: row.getRowSplits()) {
							if (!split.getTransactionSetRowSplit().isBlank()) {
								split.setMark(true);
								row.updateData(null);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Unlike order lines, invoice rows are marked whether or not they are blank; for split rows
	 * the invoice rows are read straight from each split's boxInvoices children.
	 */
	public void selectInvoiceLines(String strManufacturerID) {
		clearMarked();
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (strManufacturerID == null || StringExtras.isEqualNULL(strManufacturerID, row.getTransactionSetRow().getManufacturerID())) {
					if (row.getRowSplits().size() == 0) {
						for (RowInvoice inv : row.getInvoiceRows()) {
							inv.setMark(true);
							inv.setValues();
						}
					} else {
						for (RowSplit split : row.getRowSplits()) {
							for (Component cmp : split.boxInvoices.getComponents()) {
								if (cmp instanceof RowInvoice) {
									RowInvoice inv = (RowInvoice)cmp;
									inv.setMark(true);
									inv.setValues();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks every shipment row of matching rows, or of their splits when the row has splits, and
	 * redraws each one.
	 */
	public void selectShipmentLines(String strManufacturerID) {
		clearMarked();
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (strManufacturerID == null || StringExtras.isEqualNULL(strManufacturerID, row.getTransactionSetRow().getManufacturerID())) {
					if (row.getRowSplits().size() == 0) {
						for (RowShipment ship: row.getShipmentRows()) {
							ship.setMark(true);
							ship.setValues();
						}
					} else {
						for (RowSplit split: row.getRowSplits()) {
							for (RowShipment ship: split.getShipmentRows()) {
								ship.setMark(true);
								ship.setValues();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only looks at a row's own shipment rows, not those under its splits. The break leaves the
	 * inner loop only, but once true the result stays true.
	 */
	public boolean hasShipmentLines(String strManufacturerID) {
		boolean bHas = false;
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (strManufacturerID == null || StringExtras.isEqualNULL(strManufacturerID, row.getTransactionSetRow().getManufacturerID())) {
					for (RowShipment ship: row.getShipmentRows()) {
						bHas = true;
						break;
					}
				}
			}
		}
		return bHas;
	}
	
	/**
	 * Gathers marked shipments from each row and then from its splits, in display order; the list
	 * is empty when none are marked.
	 */
	public ArrayList<CHSC_SHIPMENTLINE> getSelectedShipments() {
		ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<>();
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				for (RowShipment ship: row.getShipmentRows()) {
					if (ship.isMarked()) {
						v.add(ship.getShipment());
					}
				}
				for (RowSplit split: row.getRowSplits()) {
					for (RowShipment ship: split.getShipmentRows()) {
						if (ship.isMarked()) {
							v.add(ship.getShipment());
						}
					}
				}
			}
		}
		return v;
	}
	
	/**
	 * Collects marked items through getMarked, then unmarks and redraws each one by its type: IRow
	 * through updateData, shipment and invoice rows through setValues.
	 */
	public void clearMarked() {
		ArrayList v = new ArrayList();
		getMarked(v);
		for (int nIndex = 0; nIndex < v.size(); nIndex++) {
			if (v.get(nIndex) instanceof IRow) {
				IRow row = (IRow)v.get(nIndex);
				if (row.isMarked()) {
					row.setMark(false);
					row.updateData(null);
				}
			}
			if (v.get(nIndex) instanceof RowShipment) {
				RowShipment ship = (RowShipment)v.get(nIndex);
				if (ship.isMarked()) {
					ship.setMark(false);
					ship.setValues();
				}
			}
			if (v.get(nIndex) instanceof RowInvoice) {
				RowInvoice ship = (RowInvoice)v.get(nIndex);
				if (ship.isMarked()) {
					ship.setMark(false);
					ship.setValues();
				}
			}
		}
	}
	
	
	/**
	 * Appends to the caller's list without clearing it, so a reused list keeps its earlier
	 * entries.
	 */
	public void getMarked(ArrayList v) {
		for(int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				row.getMarked(v);
			}
		}
	}
	

	/**
	 * Returns the first selected row from the top, or null when none is selected.
	 */
	public Row getSelectedRow() {
		for (int nIndex = 0; nIndex < box.getComponentCount(); nIndex++) {
			if (box.getComponent(nIndex) instanceof Row) {
				Row row = (Row)box.getComponent(nIndex);
				if (row.isSelected()) {
					return row;
				}
			}
		}
		return null;
	}
}
