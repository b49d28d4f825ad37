/*
 * A table cell that wraps a DateField in a panel sized to its column. bind attaches it to a GUI
 * row and a data row and enables the field, which the constructor leaves disabled. setValues and
 * getValues do nothing here, so bind, commit and an action from the field move no data unless a
 * subclass overrides them. Gaining focus selects this cell in its row and scrolls to it.
 */
package ingen.oasis.orders.bom;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.print.Styles;
import istad.swing.DateField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DateCell extends JPanel implements ICell {
	DateField field = new DateField();
	BorderLayout layout = new BorderLayout();
	
	protected Styles styles = Styles.getInstance();
	protected IRow rowGUI;
	protected ITransactionSetRow row;
	int nEditable = ICell.EDITABLE;

	public DateField getField() {
		return field;
	}
	/**
	 * Formats the field's date through the shared Styles instance.
	 */
	public String getTextValue() {
		return styles.DFormat(field.getDateValue());
	}

    public void setTextValue(String str) {
        if (isEditable())
        	field.setValue(str);
    }
	public boolean isEditable() {
	    return nEditable == EDITABLE;
	}
	/**
	 * From EDITABLE or NOT_EDITABLE any mode is accepted; once the state is NEVER_EDITABLE or
	 * FORCE_EDITABLE, only NEVER_EDITABLE can replace it.
	 */
	public void setEditable(int n) {
		if (n == ICell.NEVER_EDITABLE) {
			nEditable = n;
		} else if (nEditable == ICell.EDITABLE || nEditable == ICell.NOT_EDITABLE) {
			nEditable = n;
		}
	}
	public void setPopup(JPopupMenu popup) {
		field.setComponentPopupMenu(popup);
	}
	public void setColumns(int n) { field.setColumns(n);}
	public void setFieldFont(Font font) {
		field.setFieldFont(font);
	}
	public Date getDateValue() {return field.getDateValue();}
	public void setValue(Object o) { field.setValue(o); }
	/**
	 * Hides only the field; the panel stays in the layout, so the column keeps its width.
	 */
	public void setVisible(boolean b) { field.setVisible(b);}
	public JComponent getComponent() {
	    return this;
	}
	public void bind(IRow rowGUI, ITransactionSetRow rowTS) {
		field.setEnabled(true);
		this.row = rowTS;
		this.rowGUI = rowGUI;
		setValues();
	}
	public void commit() {
	    getValues();
	    setValues();
	}
	public void setValues() {
	}
	public void addKeyListener(KeyListener l) {
		field.addKeyListener(l);
	}
	public void getValues() {}
	public void setAllowNull(boolean b) {
		field.setAllowNull(b);
	}
	public DateCell() {
		setLayout(layout);
		add(field,BorderLayout.CENTER);
	
		field.setColumns(8);
		field.setEnabled(false);
		field.addFocusListener(new FocusAdapter() {
		    public void focusLost(FocusEvent e) { }
		    public void focusGained(FocusEvent e) { this_focusGained(e); }
		});
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				commitAndRefresh();
			}
		});
		field.setMargin(new Insets(0,0,0,0));

	}
	/**
	 * Width comes from the column and height from the current preferred size, so only the width
	 * changes.
	 */
	public void adjust(RowLayoutColumn rlc) {
		Dimension d = getPreferredSize();
		d = new Dimension(rlc.getWidth(), (int)d.getHeight());
		setPreferredSize(d);
		setFont(rlc.getFont());		
	}
	public void scrollTo() {
		new ScrollTo(rowGUI, this);
	}
	/**
	 * Does nothing before bind, because rowGUI is still null. The table selection is cleared first
	 * so that only this row ends up selected.
	 */
	void this_focusGained(FocusEvent e) {
		if (rowGUI != null) {
			rowGUI.getTable().clearSelection();
			rowGUI.setSelected(true, this);
			rowGUI.getTable().scrollRectToVisible(getBounds());
			scrollTo();
		}
	}
    void commitAndRefresh() {
    	getValues();
    	setValues();
    }

}
