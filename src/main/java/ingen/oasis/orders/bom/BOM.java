/*
 * Swing control that hosts one swappable bill-of-materials view, either TSBOM2 (transaction view)
 * or TableBOM, over a single shared BOM_data. The panel passes the IControl and IZoom calls, along
 * with editing, selection, clipboard and focus requests, to whichever view is current. A user
 * preference picks the first view in the constructor. Switching views rebuilds the panel around
 * the same data and popup, and a blue label above the view shows the active filter text.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.tsbom2.TSBOM2;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.feature.ShowVendorDialog;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.bom.RowLayoutColumn;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;
import ingen.oasis.swing.dc.IZoom;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class BOM extends JPanel implements IControl,IZoom
{
boolean			bFastBOM=CHSC_PREFERENCES.getPreference("EXP_FAST_BOM2",true); 
/**
 * This one data object is passed to every view that is created, so switching views keeps the
 * transaction set, row layout, popup and editability.
 */
BOM_data		data = new BOM_data(this);
/**
 * Set by the constructor's view choice, because every forwarding method below dereferences it.
 */
IBOM			bom = null;
JLabel			lblFilter;

public BOM()
{
	setLayout(new BorderLayout());
	lblFilter = new JLabel();
	lblFilter.setForeground(Color.blue);
	lblFilter.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	lblFilter.setVisible(false);
	lblFilter.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent me) {
			// Launch Show Vendor dialog.
			if(GUI.locateJFrame(BOM.this) instanceof OrderEditor) {
				OrderEditor ed = (OrderEditor)GUI.locateJFrame(BOM.this);
				ShowVendorDialog.activate(ed);
			}
		}
	});
	
	// Use the transaction view BOM if checked in preferences.
	if(Preferences.get("istad.chs.orders.PODetail.TransactionView",true))
		viewTS_BOM();
	else
		viewTableBOM();

	// When the panel is shown, focus goes on to the hosted view through the requestFocus override
	// below.
	addComponentListener(new ComponentAdapter() { public void componentShown(ComponentEvent evt) { requestFocus(); } });

} // BOM()

public Object doFind(String strFind,int nP,Object o)
{
	return bom.doFind(strFind,nP,o);
}
	
private void viewTSBOM2()
{
	// If TSBOM2 is already showing, nothing is rebuilt, so repeated calls are cheap.
	if(!(bom instanceof TSBOM2 ))
	{
		// removeAll also removes the filter label, so the label is added back at North.
		removeAll();
		add(lblFilter,"North");
		TSBOM2				tsbom = new TSBOM2(data);
		add(tsbom,"Center");
		bom = tsbom;
		// The popup is taken from data, so a popup set earlier through setPopup carries over to
		// the new view.
		bom.setPopup(data.getPopup());
		bom.rebind();
		// The panel is invalidated and validated to lay out the swapped child component.
		invalidate();
		validate();
		requestFocus();
	}
}

public void viewTableBOM()
{
	if (!(bom instanceof TableBOM))
	{
		removeAll();
		add(lblFilter,"North");
		TableBOM			tablebom = new TableBOM(data);
		add(tablebom,"Center");
		bom = tablebom;
		bom.setPopup(data.getPopup());
		bom.rebind();
		invalidate();
		validate();
		requestFocus();
	}
}

public void viewToggle()
{
	// A TSBOM or TSBOM2 view switches to the table, and anything else switches to TSBOM2.
	if (bom instanceof TSBOM||bom instanceof TSBOM2)
		viewTableBOM();
	else
	    viewTSBOM2();
}

public void viewTS_BOM()
{
	viewTSBOM2();
}

public void viewShipping() 
{ 
	// b records whether the row layout or the view changed, so the rebind below runs only when
	// needed. For example, with shipping already shown in a TS view, nothing happens.
	boolean b = false;
	if (!getData().getRowLayout().getShowShipping()) 
	{
		getData().getRowLayout().setShowShipping(true);
		b=true;
	}
	if (!isTSBOM())
	{
		viewTS_BOM();
		b=true;
	}
	if (b) rebind();
} // viewShipping()

public boolean isTSBOM()
{
	return ((bom instanceof TSBOM||bom instanceof TSBOM2));
}

public void setPopup(JPopupMenu popup)
{
	// The popup is stored in data as well, so views created later also get it.
	data.setPopup(popup);
	bom.setPopup(popup);
}

public BOM_data getData()
{
	return data;
}

public void clearMarked()
{
	bom.clearMarked();
}

public void setValues(ITransactionSet ts)
{
	data.setTransactionSet(ts);
	bom.requestInitialFocus();
	// The invoice flag is only ever set to true here.
	if (ts.isInvoiceTS()) bom.setInvoiceBOM(true);
}

	
	public void editPreferences(Component cmp)
{
	data.editPreferences(cmp);
	rebind();
}

public void setRowLayout(RowLayout rl)
{
	data.setRowLayout(rl);
	// A "rebind" command reloads the view, and any other command from the layout only resizes it.
	rl.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { if (e.getActionCommand().equals("rebind")) rebind(); else updateSizes(); } });
}

public void rebind() { bom.rebind(); }
public void updateSizes() { bom.updateSizes(); }


public void adjust() { }
public void setup(String strCaption,String strFieldName) {}
public void setCaption(String str) { } 
public void bind(DBObject dbo) { }

public void commit() { bom.commit(); }
public void getValues() { commit(); } // not part of IControl, but useful

public boolean isDataValid() { return true; }
public void setControlFactory(ControlFactory cf) { data.setControlFactory(cf); }
/**
 * The old editability is compared with the new one, so the view is told only when editability
 * actually changes.
 */
public void setEditable(int n) { boolean bEditable = data.isEditable(); data.setEditable(n); if (bEditable != data.isEditable()) bom.setEditable(); }

boolean	bIgnoreSetValues=false;
public void setIgnoreSetValues(boolean b) {bIgnoreSetValues=b;}

/**
 * While bIgnoreSetValues is true, refresh requests from outside are dropped.
 */
public void setValues() { if (!bIgnoreSetValues ) bom.update(); }
public void updateRecalulatedValues() { if(!bIgnoreSetValues) bom.updateRecalulatedValues(); }

/**
 * Returns the same "table" string whatever view is active.
 */
public String getValue() { return "table"; }

public void requestFocus()
{
	if (getComponentCount()>0)
	{
		// Focus goes to the IBOM child rather than the panel, and the filter label is skipped.
		for(Component cmp : getComponents()) 
		{
			if (cmp instanceof IBOM)
				cmp.requestFocus();
		}
	}
}
public void requestFocus(ITransactionSetRow tsr) { bom.requestFocus(tsr); }
public void requestFocus(CHSC_SHIPMENTLINE line) { bom.requestFocus(line); }
public void requestFocusPartColumn(ITransactionSetRow tsr) { bom.requestFocusPartColumn(tsr); }
public DBObject[] getSelected() { return bom.getSelected(); }
public void copyBOM() {	bom.copyBOM(); }
public void insertRow() { bom.insertRow(); }
public void pasteBOM() { bom.pasteBOM(); }
public ArrayList<ITransactionSetRow> getSelectedTransactionSetRows() { return bom.getSelectedTransactionSetRows(); }
public ITransactionSetRow getTransactionSetRowWithFocus() { return bom.getTransactionSetRowWithFocus(); }
public ArrayList<CHSC_SHIPMENTLINE> getSelectedShipments() { return bom.getSelectedShipments(); }
public ArrayList<ITransactionSetRow> getShowingTransactionSetRows() { return bom.getShowingTransactionSetRows(); }
public void removeSelected() { bom.removeSelected(); }
public void showAll() { bom.showAll(); }
public void showDescriptions() { bom.showDescriptions(); }
public void showINotes() { bom.showINotes(); }
public void showNotes() { bom.showNotes(); }

public void setFilterTransaction(DBObject dbo)
{
	bom.setFilterTransaction(dbo);
	// The label text is read from data after the filter is applied, and the label is hidden when
	// that text is blank or null.
	String str = data.getShowingText();
	if (StringExtras.isBlankNULL(str)) lblFilter.setVisible(false);
	else
	{
		lblFilter.setVisible(true);
		lblFilter.setText(str);
	}
}

public void setFilterManufacturerID(String strID)
{
	bom.setFilterManufacturerID(strID);
	String str=data.getShowingText();
	if (StringExtras.isBlankNULL(str)) lblFilter.setVisible(false);
	else
	{ 
	    lblFilter.setVisible(true);
	    lblFilter.setText(str);  
	}
}


public void setParameters(String strParameters) {}

public void selectOrderLines(){ bom.selectOrderLines(); } 
public void selectInvoiceLines(){ bom.selectInvoiceLines(); } 
public void selectShipmentLines(){ bom.selectShipmentLines(); } 

public void setIZoom(String str,int n)
{
	// Only the "BOM" zoom key is passed on to the view, and other keys are ignored.
	if (str!=null && str.equals("BOM"))
		bom.setZoom(n);
}

public void copy(){ bom.copy(); } 
public void paste(){ bom.paste(); } 
public void setValueAtSelectedCell(String str){ bom.setValueAtSelectedCell(str); } 

public void getColumnWidths(Vector<RowLayoutColumn> v){ bom.getColumnWidths(v); }


} // class BOM
