/*
 * Lays out a BOM row as a stack of sub-rows: the parent line, splits, shipments, invoices, action
 * lines, message, description, note and internal note, each drawn by its own sub-renderer. Height
 * is computed here from the data's visibility flags and the row's contents. Painting, hit tests,
 * cell rectangles, editors, cursors, tooltips and menu hits go to a fresh scanner built around
 * this renderer on each call, and read its sub-renderers and settings. Zoom is passed to every
 * sub-renderer, and getWidth also lays out the shipment renderer.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.cell.ICellEditor;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_action_line;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_base;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_bigtext;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_invoice;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_message;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_parent;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_shipment;
import ingen.oasis.orders.bom.tsbom2.row.RowRenderer_split;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_edit;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_locate_cursor;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_locate_menu_hit;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_locate_rectangle;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_locate_selection;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_locate_tooltip;
import ingen.oasis.orders.bom.tsbom2.scanner.RowRenderer_repaint;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class RowRenderer extends RowRenderer_base
{
	/**
	 * Pixels added below each sub-row. It is public and not final, so changing it alters every
	 * height computed afterwards.
	 */
	public int					GAP_INTER_ROW = 1;
	public Color				colorBackground = new Color(240,240,240);
	
	public RowRenderer_parent	parent = new RowRenderer_parent();
	public RowRenderer_split	split = new RowRenderer_split();
	public RowRenderer_shipment	shipment = new RowRenderer_shipment();
	public RowRenderer_invoice	invoice = new RowRenderer_invoice();
	public RowRenderer_action_line	action = new RowRenderer_action_line();
	public RowRenderer_message	message = new RowRenderer_message();
	
	public RowRenderer_bigtext		description = new RowRenderer_bigtext( "Description", "Desc" );
	public RowRenderer_bigtext		note = new RowRenderer_bigtext( "Note", "Note" );
	public RowRenderer_bigtext		inote = new RowRenderer_bigtext( "InternalNote", "INote" );

	public void setZoom(int zoom)
	{
		// Each sub-renderer keeps its own zoom, so a new sub-renderer field needs its own call
		// here too.
		super.setZoom(zoom);
		
		this.parent.setZoom(zoom);
		this.split.setZoom(zoom);
		this.shipment.setZoom(zoom);
		this.invoice.setZoom(zoom);
		this.action.setZoom(zoom);
		this.message.setZoom(zoom);
		this.description.setZoom(zoom);
		this.note.setZoom(zoom);
		this.inote.setZoom(zoom);
	}
	
	public int getWidth( BOM_data data )
	{
		int width = super.getWidth( data );
		
		// Shipment columns are laid out again from the total width every time the width is asked
		// for.
		this.shipment.calculateLayout(width);
		
		return width;
	}
	
	public void setInvoiceBOM(boolean bInvoice)
	{
		this.invoice.setInvoiceBOM( bInvoice);
	}
	
	public int getHeight( BOM_data data, ITransactionSetRow row )
	{
		int nHeight = 0;
		
		// Each per-kind height includes the inter-row gap once and is measured against the parent
		// row.
		int nSplitHeight = this.split.getHeight( data, row) + this.GAP_INTER_ROW;
		int nShipmentHeight = this.shipment.getHeight( data, row) + this.GAP_INTER_ROW;
		int nInvoiceHeight = this.invoice.getHeight( data, row) + this.GAP_INTER_ROW;
		int nActionHeight = this.action.getHeight( data, row) + this.GAP_INTER_ROW;
		int nMessageHeight = this.message.getHeight( data, row) + this.GAP_INTER_ROW;
		int nDescriptionHeight = this.description.getHeight( data, row) + this.GAP_INTER_ROW;
		int nNoteHeight = this.note.getHeight( data, row) + this.GAP_INTER_ROW;
		int nINoteHeight = this.inote.getHeight( data, row) + this.GAP_INTER_ROW;
		
		// The parent line counts without a gap, while the closing action line below counts with
		// one.
		if (row.getCustomerPOLine() != null)
		{
			nHeight += this.parent.getHeight( data, row);
		}
		
		if (data.isShowInvoices() == true )
		{
			nHeight += row.getInvoicePairs().size() * nInvoiceHeight;
		}
		
		if (data.isShowShipping() == true)
		{
			nHeight += row.getShipments().size() * nShipmentHeight;
		}
		
		// Example with GAP 1, parent 24, split 20, action 18, shipment 16, shipping shown and
		// invoices off: one own shipment (17), plus one split with two shipments (21+19+34=74),
		// plus the action line (19), plus the bottom line (1). That gives 24+17+74+19+1 = 135.
		for (ITransactionSetRow splitRow : row.getSplits())
		{
			nHeight += nSplitHeight;
			nHeight += nActionHeight;
			
			if (data.isShowInvoices() == true)
			{
				nHeight += splitRow.getInvoicePairs().size() * nInvoiceHeight;
			}
			
			if (data.isShowShipping() == true && splitRow.getShipments() != null)
			{
				nHeight += splitRow.getShipments().size() * nShipmentHeight;
			}
		}

		if (data.isShowDescription( row ) == true)
		{
			nHeight += nDescriptionHeight;
		}

		if (data.isShowNote( row ) == true)
		{
			nHeight += nNoteHeight;
		}

		if (data.isShowINote( row ) == true)
		{
			nHeight += nINoteHeight;
		}

		if (StringExtras.isBlankNULL(row.getMessage())==false)
		{
			nHeight += nMessageHeight;
		}

		if (row.getCustomerPOLine() != null)
		{
			nHeight += nActionHeight;
		}
		
		// One extra pixel for the row's bottom border line.
		nHeight += 1;//bottom line
		
		return nHeight;
	}
	public int repaint( Graphics g, int nXOffset, int nY, BOM_data data, SelectionModel selm, ITransactionSetRow row, ITransactionSetRow rowHighlight, DBObject dboEditor, boolean bControlHasFocus )
	{
		// A new scanner per call keeps no state between paints; rowHighlight and dboEditor are not
		// passed on.
		RowRenderer_repaint r = new RowRenderer_repaint( this );
		return r.repaint(g, nXOffset, nY, data, selm, row, bControlHasFocus );
	}
	public Selection getSelectionAt( View view, ITransactionSetRow row, BOM_data data, Point p, int nYOffset, boolean bMouseDown )
	{
		// Hit testing follows the same per-call scanner pattern, with bMouseDown passed through
		// unchanged.
		RowRenderer_locate_selection rrls = new RowRenderer_locate_selection( this );
		return rrls.getSelectionAt(view, row, data, p, nYOffset, bMouseDown );
	}
	public Rectangle getCellRectangle( BOM_data data, ITransactionSetRow row, Selection sel )
	{
		RowRenderer_locate_rectangle rrlr = new RowRenderer_locate_rectangle( this );
		return rrlr.getCellRectangle( data, row, sel );
	}
	public ICellEditor getEditor( BOM_data data, ITransactionSetRow rowParent, Selection sel, int nXOffset, int nRowHeight )
	{
		RowRenderer_edit rre = new RowRenderer_edit( this );
		return rre.getEditor(data, rowParent, sel, nXOffset, nRowHeight );
	}
	public Cursor getCursorAt( ITransactionSetRow row, BOM_data data, int nX, int nY )
	{
		RowRenderer_locate_cursor rrls = new RowRenderer_locate_cursor( this );
		return rrls.getCursorAt(row, data, nX, nY );
	}
	public String getTooltipAt( ITransactionSetRow row, BOM_data data, int nX, int nY )
	{
		RowRenderer_locate_tooltip rrls = new RowRenderer_locate_tooltip( this );
		return rrls.getTooltipAt(row, data, nX, nY );
	}
	public boolean isMenuHit( ITransactionSetRow row, BOM_data data, int nX, int nY )
	{
		RowRenderer_locate_menu_hit rrls = new RowRenderer_locate_menu_hit( this );
		return rrls.isMenuHit(row, data, nX, nY );
	}
}
