/*
 * One row of a restock list: a checkbox followed by fixed-width labels for brand, part number, on
 * hand, reserved, low, high, on warehouse PO and recommended quantity, laid out left to right.
 * setValues fills the labels and keeps brand, part and recommended quantity in fields, which the
 * getters return along with the checkbox state. Clicking the brand or part-number label toggles
 * the checkbox, so a row can be picked by clicking its text as well as the box.
 */
package ingen.oasis.orders.editor.feature;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class RestockItemPanel extends JPanel
{
	String strMFG;
	String strPart;
	/**
	 * Holds the recommended quantity from setValues; it stays 0 for a panel built with the
	 * no-argument constructor until setValues is called.
	 */
	int nQuantity = 0;

	public RestockItemPanel()
	{
		initComponents();
	}

	/**
	 * The nine arguments map in order onto the checkbox and the eight labels, so callers must keep
	 * this order.
	 */
	public RestockItemPanel(boolean bSelected, String strBrand, String strPart, int nOnHand, int nReserved, int nLow,
	                        int nHigh, int nOnWHSEPO, int nRecommended)
	{
		// this() must run first so the components exist before setValues writes into them;
		// otherwise every label call would hit a null field.
		this();
		setValues(bSelected, strBrand, strPart, nOnHand, nReserved, nLow, nHigh, nOnWHSEPO, nRecommended);
	}

	public void setValues(boolean bSelected, String strBrand, String strPart, int nOnHand, int nReserved, int nLow,
	                      int nHigh, int nOnWHSEPO, int nRecommended)
	{
		this.strMFG = strBrand;
		this.strPart = strPart;
		// Only the recommended quantity is kept as a number, so getQuantity returns the
		// recommended value, not on hand; the other counts live only as label text.
		this.nQuantity = nRecommended;

		chkSelected.setSelected(bSelected);
		lblBrand.setText(strBrand);
		lblPartNumber.setText(strPart);
		// Concatenating with "" turns the int into its decimal text, e.g. 12 becomes "12".
		lblOnHand.setText("" + nOnHand);
		lblReserved.setText("" + nReserved);
		lblLow.setText("" + nLow);
		lblHigh.setText("" + nHigh);
		lblOnWHSEPO.setText("" + nOnWHSEPO);
		lblRecommended.setText("" + nRecommended);
	}

	public boolean isSelected()
	{
		return chkSelected.isSelected();
	}

	public String getPart()
	{
		return strPart;
	}

	public String getMFG()
	{
		return strMFG;
	}

	public int getQuantity()
	{
		return nQuantity;
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		chkSelected = new JCheckBox();
		lblBrand = new JLabel();
		lblPartNumber = new JLabel();
		lblOnHand = new JLabel();
		lblReserved = new JLabel();
		lblLow = new JLabel();
		lblHigh = new JLabel();
		lblOnWHSEPO = new JLabel();
		lblRecommended = new JLabel();

		// A left-aligned FlowLayout with 5 px horizontal and 1 px vertical gaps; the fixed
		// preferred widths below give every row the same column positions.
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 1));

		chkSelected.setPreferredSize(new Dimension(20, 20));
		add(chkSelected);

		lblBrand.setPreferredSize(new Dimension(60, 14));
		lblBrand.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				lblBrandMouseClicked(evt);
			}
		});

		add(lblBrand);

		lblPartNumber.setPreferredSize(new Dimension(150, 14));
		lblPartNumber.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				lblPartNumberMouseClicked(evt);
			}
		});

		add(lblPartNumber);

		lblOnHand.setHorizontalAlignment(SwingConstants.CENTER);
		lblOnHand.setPreferredSize(new Dimension(55, 14));
		add(lblOnHand);

		lblReserved.setHorizontalAlignment(SwingConstants.CENTER);
		lblReserved.setPreferredSize(new Dimension(55, 14));
		add(lblReserved);

		lblLow.setHorizontalAlignment(SwingConstants.CENTER);
		lblLow.setPreferredSize(new Dimension(55, 14));
		add(lblLow);

		lblHigh.setHorizontalAlignment(SwingConstants.CENTER);
		lblHigh.setPreferredSize(new Dimension(55, 14));
		add(lblHigh);

		lblOnWHSEPO.setHorizontalAlignment(SwingConstants.CENTER);
		lblOnWHSEPO.setPreferredSize(new Dimension(75, 14));
		add(lblOnWHSEPO);

		// The recommended column is drawn in blue to set it apart from the other counts.
		lblRecommended.setForeground(new Color(0, 51, 255));
		lblRecommended.setHorizontalAlignment(SwingConstants.CENTER);
		lblRecommended.setPreferredSize(new Dimension(95, 14));
		add(lblRecommended);

	}//GEN-END:initComponents

	/**
	 * Both label handlers invert the current checkbox state, so each click flips the row between
	 * selected and not selected.
	 */
	private void lblBrandMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblBrandMouseClicked
	{
		chkSelected.setSelected(!chkSelected.isSelected());
	}//GEN-LAST:event_lblBrandMouseClicked

	private void lblPartNumberMouseClicked(MouseEvent evt)//GEN-FIRST:event_lblPartNumberMouseClicked
	{
		chkSelected.setSelected(!chkSelected.isSelected());
	}//GEN-LAST:event_lblPartNumberMouseClicked
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JCheckBox chkSelected;
	private JLabel lblBrand;
	private JLabel lblHigh;
	private JLabel lblLow;
	private JLabel lblOnHand;
	private JLabel lblOnWHSEPO;
	private JLabel lblPartNumber;
	private JLabel lblRecommended;
	private JLabel lblReserved;
	// End of variables declaration//GEN-END:variables
}
