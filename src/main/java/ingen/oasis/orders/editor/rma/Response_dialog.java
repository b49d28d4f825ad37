/*
 * Modal Swing dialog for editing the response to a customer-PO RMA: header fields, ship-to
 * address, an item table and return terms with a restock charge. activate builds the dialog under
 * the nearest window, setValues loads an existing or newly created CHSC_PO_RMA into the widgets
 * and into a Response_model that backs the item table, and getValues copies the widgets back into
 * that same rma and model. save and print both go through getValues, then persist the rma and
 * refresh the TransactionSet's RMA responses. The restock percent and dollar fields are kept in
 * step when either loses focus, both based on the model's approved material total.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.Address;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.chs.specialization.Specialization;
import istad.chs.swing.NoteCombo;
import istad.chs.swing.PrinterSelector;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.LabeledComboBox;
import istad.swing.LabeledDateField;
import istad.swing.LabeledField;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import norian.swing.spell.HighlighterFactory;

/**
 * Editor for RMA response post processing data
 */
public class Response_dialog extends JDialog {
    /**
     * Transaction set the rma belongs to; it stays null until setValues runs, and tfRMACaretUpdate
     * checks for that.
     */
    TransactionSet set;
    /**
     * RMA being edited; setValues sets it, getValues writes into it and save persists it.
     */
    CHSC_PO_RMA rma;
    /**
     * Table model built in setValues from set and rma; it supplies the approved material total and
     * the restock dollars used by the Terms tab.
     */
    Response_model model;

	/**
	 * The dialog's owner is the nearest JDialog above cmp, or else the nearest JFrame; if neither
	 * is found, nothing is shown and no message appears. setValues runs before setVisible, so the
	 * fields are filled before the modal dialog blocks the caller. Any exception, including one
	 * thrown by setValues, is reported against cmp.
	 */
	public static void activate(Component cmp, TransactionSet set, CHSC_PO_RMA rma) {
		Response_dialog dlg = null;
		try {
			if (GUI.locateJDialog(cmp) != null) {
				dlg = new Response_dialog(GUI.locateJDialog(cmp));
			} else if (GUI.locateJFrame(cmp) != null) { 
				dlg = new Response_dialog(GUI.locateJFrame(cmp));
			}
			if (dlg != null) {
				// Enter triggers Ok and ESC triggers Cancel, so Enter saves and closes while ESC
				// closes without saving.
				dlg.getRootPane().setDefaultButton(dlg.cmdOk);
				GUI.addESCListener(dlg, dlg.cmdCancel);
				dlg.setValues(set, rma);
				dlg.setSize(640, 400);
				GUI.centerWindowOnWindow(dlg, cmp);
				dlg.setVisible(true);
			}
		} catch (Exception ex) {
			Message.msg(cmp, "Error activating form", ex);
		}
	}
	        
    /**
     * Turns the percent into a dollar amount: percent × approved material total / 100, rounded
     * half-up to 2 places. For example, 15 and 200.00 give 3000 / 100 = 30.00. When the percent is
     * zero, whether entered or clamped by getPercent, the dollar field keeps its current text.
     */
    void updateDollars() {
        BigDecimal bd = getPercent();
        if (bd.doubleValue() > 0) {
            bd = BDMath.multiply(bd,model.getApprovedMaterialTotal());
            bd = bd.divide(Constants.bd100, 2, BigDecimal.ROUND_HALF_UP);
            tfDollars.setText(Styles.getInstance().CFormat(bd));
        }
    }

    /**
     * Divides dollars by the approved material total, rounded half-up to 2 places, so 30.00
     * against 200.00 gives 0.15, which is then formatted with PFormat. A null or zero total gives
     * 0, which avoids dividing by zero.
     */
    void updatePercent() {
        BigDecimal bdDollars = getDollars();
        BigDecimal bdMaterialTotal = model.getApprovedMaterialTotal();
        BigDecimal bdPercent;
        if (bdDollars == null || bdMaterialTotal == null || bdMaterialTotal.doubleValue() == 0) {
            bdPercent = Constants.bd0;
        } else {
            bdPercent = bdDollars.divide(bdMaterialTotal, 2, BigDecimal.ROUND_HALF_UP);
        }
        tfPercent.setText(Styles.getInstance().PFormat(bdPercent));
    }
    
    /**
     * Parses the percent field, turns unparsable or out-of-range input (below 0 or above 100) into
     * 0, and then rewrites the field in PFormat100 form. Any call therefore also reformats what
     * the user typed.
     */
    BigDecimal getPercent() {
        BigDecimal bd = BDMath.convert(tfPercent.getText());
        if (bd == null || bd.doubleValue() < 0 || bd.doubleValue() > 100) { 
            bd = Constants.bd0;
        }
        tfPercent.setText(Styles.getInstance().PFormat100(bd));
        return bd;
    }
    
    /**
     * Parses the dollar field, turns unparsable or negative input into 0, and rewrites the field
     * in currency format. Callers such as updatePercent and getValues reformat the field as a side
     * effect.
     */
    BigDecimal getDollars() {
        BigDecimal bd = BDMath.convert(tfDollars.getText());
        if (bd == null || bd.doubleValue() < 0) { 
            bd = Constants.bd0;
        }
        tfDollars.setText(Styles.getInstance().CFormat(bd));
        return bd;
    }
    
	public void setValues(TransactionSet set, CHSC_PO_RMA rma) throws Exception {
		// A null rma means a new response for the set's customer PO. Manufacturers get a request
		// number built from the new record's id; everyone else keeps the placeholder text until
		// the user edits it.
		if (rma == null) {
			//Create new RMA Response for customer PO
			UserContext context = set.getContext();
			CHSC_PO po = set.getCustomerPO();
			rma = new CHSC_PO_RMA(context, po);
			rma.setRequestNo("(new RMA#)");
			if (Specialization.getApplication().isManufacturer()) {
				rma.setRequestNo("RMA" + rma.getRMAID());
			}
		}
		// These assignments come before tfRMA.setValue, because that call fires the caret
		// listener, which needs set to build the title from the PO number.
		this.set = set;
		this.rma = rma;
        CHSC_FREIGHT_TYPE[] types = CHSC_FREIGHT_TYPE.getAll(set.getConnection());
        // The model starts with a blank " " entry ahead of the freight types. The loop selects the
        // first type whose code matches the rma's freight type, compared with isEqualNULL; when
        // none matches, the selection is left as it is.
        cmbFreightType.setModel(new JComboBoxArrayModel(" ", types));
        for (int nIndex = 0; nIndex < cmbFreightType.getModel().getSize(); nIndex++) {
        	if (cmbFreightType.getItemAt(nIndex) instanceof CHSC_FREIGHT_TYPE) {
        		CHSC_FREIGHT_TYPE t = (CHSC_FREIGHT_TYPE) cmbFreightType.getItemAt(nIndex);
        		if (StringExtras.isEqualNULL(t.getFreightType(), rma.getFreightType())) {
        			cmbFreightType.setSelectedIndex(nIndex);
        			break;
        		}
        	}
        }
        tfRMA.setValue(rma.getRequestNo());
        tfInvoice.setValue(rma.getInvoiceNo());
        tfExpires.setValue(rma.getExpirationDate());
        tfMFGDate.setValue(rma.getMFGCreateDate());
        tfFreightAccount.setValue(rma.getFreightAccount());
        address.setName(rma.getShipName());
        address.setLine1(rma.getShipLine1());
        address.setLine2(rma.getShipLine2());
        address.setCity(rma.getShipCity());
        address.setState(rma.getShipState());
        address.setZip(rma.getShipZip());
        address.setCountry(rma.getShipCountry());
        address.setCounty(rma.getShipCounty());
        tfMark.setValue(rma.getShipMark());
        taNotes.setText(rma.getNotes());
		// The model is installed first, and setPreferences runs afterwards so the column
		// projection and widths are applied to this model's table.
		model = new Response_model(set, rma);
		table.setModel(model);
		String str;
		table.setTypeAndFind(false);
		table.setClickToSort(false);
		// Seeds the dollar field with the model's raw restock amount. updatePercent then reformats
		// it through getDollars and computes the matching percent.
		tfDollars.setText(""+model.getRestockDollars());
		updatePercent();
		// Commissioned sets also show the Comm and Over columns; otherwise the projection and
		// width lists are the same.
		if (set.isCommissioned()) {
			str = 
				"<PROJECTIONMODEL><COL>Approve</COL><COL>Reject</COL><COL>Qty</COL><COL>Type</COL><COL>MFG</COL><COL>Part</COL><COL>Net</COL><COL>Comm</COL><COL>Over</COL><COL>Sell</COL><COL>Restock</COL></PROJECTIONMODEL><SORTMODEL></SORTMODEL>" +
				"<COLUMNWIDTHS><COL><NAME>Approve</NAME><VALUE>34</VALUE></COL><COL><NAME>Reject</NAME><VALUE>39</VALUE></COL><COL><NAME>Qty</NAME><VALUE>38</VALUE></COL>" +
				"<COL><NAME>Type</NAME><VALUE>50</VALUE></COL><COL><NAME>MFG</NAME><VALUE>53</VALUE></COL><COL><NAME>Part</NAME><VALUE>139</VALUE></COL><COL><NAME>Net</NAME><VALUE>57</VALUE></COL>" +
				"<COL><NAME>Comm</NAME><VALUE>51</VALUE></COL><COL><NAME>Over</NAME><VALUE>51</VALUE></COL><COL><NAME>Sell</NAME><VALUE>75</VALUE></COL><COL><NAME>Restock</NAME><VALUE>75</VALUE></COL></COLUMNWIDTHS>";
		} else {
			str =
				"<PROJECTIONMODEL><COL>Approve</COL><COL>Reject</COL><COL>Qty</COL><COL>Type</COL><COL>MFG</COL><COL>Part</COL><COL>Net</COL><COL>Sell</COL><COL>Restock</COL></PROJECTIONMODEL><SORTMODEL></SORTMODEL>" +
				"<COLUMNWIDTHS><COL><NAME>Approve</NAME><VALUE>34</VALUE></COL><COL><NAME>Reject</NAME><VALUE>39</VALUE></COL><COL><NAME>Qty</NAME><VALUE>38</VALUE></COL>" +
				"<COL><NAME>Type</NAME><VALUE>50</VALUE></COL><COL><NAME>MFG</NAME><VALUE>53</VALUE></COL><COL><NAME>Part</NAME><VALUE>139</VALUE></COL><COL><NAME>Net</NAME><VALUE>57</VALUE></COL>" +
				"<COL><NAME>Sell</NAME><VALUE>75</VALUE></COL><COL><NAME>Restock</NAME><VALUE>75</VALUE></COL></COLUMNWIDTHS>";
		}
		table.setPreferences(str);
		clipNotes.setPath(set.getContext(), taNotes, "RMAResponse.NoteCombo");
		// Commits the context after loading, which includes any record created for a null rma
		// above.
		set.getContext().commit();
	}
	
	/**
	 * table.stopEditing comes first so that a cell still being edited reaches the model before the
	 * restock line is recalculated. Returns false, after showing a message, only when one of the
	 * model updates throws SQLException; the rma fields are set before that point either way.
	 */
	public boolean getValues() {
		table.stopEditing();
		rma.setRequestNo(tfRMA.getValue());
		rma.setInvoiceNo(tfInvoice.getValue());
		rma.setExpirationDate(tfExpires.getDateValue());
		rma.setMFGCreateDate(tfMFGDate.getDateValue());
		// When no freight type is selected, an empty string is stored instead of the toString of a
		// null value.
		if (cmbFreightType.getValue() != null) {
			rma.setFreightType(cmbFreightType.getValue().toString());
		} else {
			rma.setFreightType("");
		}
		rma.setFreightAccount(tfFreightAccount.getValue());
		rma.setShipName(address.getName());
		rma.setShipLine1(address.getLine1());
		rma.setShipLine2(address.getLine2());
		rma.setShipCity(address.getCity());
		rma.setShipState(address.getState());
		rma.setShipZip(address.getZip());
		rma.setShipCountry(address.getCountry());
		rma.setShipCounty(address.getCounty());
        rma.setShipMark(tfMark.getValue());
		rma.setNotes(taNotes.getText());
		try {
			model.updateRestockLine();
			// The restock amount comes from the dollar field, after getDollars has validated it,
			// not from the percent.
			model.setRestockDollars(getDollars());
			model.updateRMA();
			return true;
		} catch (SQLException ex) {
			Message.msg(this, "Error updating RMA response", ex);
			return false;
		}
	}

	/**
	 * Returns true only when getValues succeeds and the rma saves without SQLException. A failure
	 * in getValues has already been reported there, so it returns with no second message.
	 */
	boolean save() {
		boolean b = false;
		try {
			if (!getValues()) {
				return false;
			}
			// resetRMAResponses runs only after a successful save, so the set reloads what is now
			// stored.
			rma.save(set.getConnection());
			//Update the in-memory rma's for the TRANSACTIONSET
			set.resetRMAResponses();
			b = true;
		} catch (SQLException ex) {
			Message.msg(this, "Error saving RMA response", ex);
		}
		return b;
	}

	/**
	 * Printing always saves first and only goes ahead if the save succeeded. A null printer from
	 * the selector skips printing, and the rma stays saved.
	 */
	void print() {
		if (save()) {
			String strPrinter = cmbPrinter.getPrinter(this);
			if (strPrinter != null) {
				try {
					RMAResponse_print prt = new RMAResponse_print(this, set.getContext(), set.getCustomerPO(), rma); 
					prt.print(strPrinter);
				} catch (Exception ex) {
					Message.msg(this, "Error printing RMA response",ex);
				}
			}
		}
	}
	
    /**
     * Both constructors build the same widget tree and attach the spell checker to the notes area;
     * only the owner type differs.
     */
    public Response_dialog(JFrame frm) {
        super(frm);
        initComponents();
        HighlighterFactory.getInstance().addChecker(taNotes);
    }
    
    public Response_dialog(JDialog frm) {
        super(frm);
        initComponents();
        HighlighterFactory.getInstance().addChecker(taNotes);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        cmdPrint = new JButton();
        cmbPrinter = new PrinterSelector();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel6 = new JPanel();
        jPanel5 = new JPanel();
        tfRMA = new LabeledField();
        tfInvoice = new LabeledField();
        tfExpires = new LabeledDateField();
        tfMFGDate = new LabeledDateField();
        cmbFreightType = new LabeledComboBox();
        tfFreightAccount = new LabeledField();
        jPanel7 = new JPanel();
        jPanel4 = new JPanel();
        address = new Address();
        tfMark = new LabeledField();
        table = new IntegratedTable();
        jPanel8 = new JPanel();
        jPanel9 = new JPanel();
        jLabel1 = new JLabel();
        jPanel10 = new JPanel();
        clipNotes = new NoteCombo();
        jScrollPane1 = new JScrollPane();
        taNotes = new JTextArea();
        jPanel11 = new JPanel();
        jLabel3 = new JLabel();
        tfPercent = new JTextField();
        jLabel4 = new JLabel();
        tfDollars = new JTextField();
        jLabel2 = new JLabel();

        // Closing the window disposes of it without saving, the same as Cancel. Modality makes
        // setVisible in activate block until the dialog is gone.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        cmdPrint.setText("Print");
        cmdPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        jPanel1.add(cmbPrinter);

        // "Last" is the BorderLayout page-end constraint, so the button row sits at the bottom.
        getContentPane().add(jPanel1, "Last");

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        // With X_AXIS the field column and the address column sit side by side.
        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.X_AXIS));

        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.PAGE_AXIS));

        tfRMA.setCaption("RMA#  ");
        tfRMA.setColumns(18);
        // Every caret change, including the programmatic setValue in setValues, rebuilds the
        // window title from the current RMA number.
        tfRMA.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                tfRMACaretUpdate(evt);
            }
        });

        jPanel5.add(tfRMA);

        tfInvoice.setCaption("Invoice:  ");
        tfInvoice.setColumns(18);
        jPanel5.add(tfInvoice);

        tfExpires.setCaption("Expires:  ");
        jPanel5.add(tfExpires);

        tfMFGDate.setCaption("MFG Date:  ");
        jPanel5.add(tfMFGDate);

        cmbFreightType.setCaption("Freight Type:  ");
        jPanel5.add(cmbFreightType);

        tfFreightAccount.setCaption("Freight Account:  ");
        tfFreightAccount.setColumns(18);
        jPanel5.add(tfFreightAccount);

        jPanel6.add(jPanel5);

        jPanel3.add(jPanel6);

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.PAGE_AXIS));

        address.setCaption("Ship To:  ");
        jPanel4.add(address);

        tfMark.setCaption("Mark:  ");
        jPanel4.add(tfMark);

        jPanel7.add(jPanel4);

        jPanel3.add(jPanel7);

        jPanel2.add(jPanel3);

        jTabbedPane1.addTab("General", jPanel2);

        jTabbedPane1.addTab("Items", table);

        jPanel8.setLayout(new BorderLayout());

        jPanel9.setLayout(new BorderLayout());

        jLabel1.setText("Terms for return ...");

        jPanel9.add(jLabel1, BorderLayout.WEST);

        jPanel10.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        jPanel10.add(clipNotes);

        jPanel9.add(jPanel10, BorderLayout.EAST);

        jPanel8.add(jPanel9, BorderLayout.PAGE_START);

        taNotes.setColumns(20);
        taNotes.setLineWrap(true);
        taNotes.setRows(5);
        taNotes.setWrapStyleWord(true);
        jScrollPane1.setViewportView(taNotes);

        jPanel8.add(jScrollPane1, BorderLayout.CENTER);

        jPanel11.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setText("Restock charge:    ");
        jPanel11.add(jLabel3);

        tfPercent.setColumns(5);
        tfPercent.setHorizontalAlignment(JTextField.RIGHT);
        tfPercent.setText("0%");
        // Selecting all on focus lets typing replace the formatted value. Losing focus
        // recalculates the dollar field from the percent.
        tfPercent.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfPercentFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfPercentFocusLost(evt);
            }
        });

        jPanel11.add(tfPercent);

        jLabel4.setText("         ");
        jPanel11.add(jLabel4);

        tfDollars.setColumns(10);
        tfDollars.setHorizontalAlignment(JTextField.RIGHT);
        tfDollars.setText("$0.00");
        // Losing focus here recalculates the percent from the dollars, the reverse of the percent
        // field's listener.
        tfDollars.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfDollarsFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfDollarsFocusLost(evt);
            }
        });

        jPanel11.add(tfDollars);

        jPanel8.add(jPanel11, BorderLayout.PAGE_END);

        jTabbedPane1.addTab("Terms", jPanel8);

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        jLabel2.setText("Enter response from manufacturer and customer communication.");
        getContentPane().add(jLabel2, BorderLayout.PAGE_START);

        pack();
    }//GEN-END:initComponents

    /**
     * The dialog stays open when save fails, so the user can fix the input.
     */
    private void cmdOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOkActionPerformed
        if (save()) {
            dispose();
        }
    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    /**
     * set is null only before setValues, while initComponents and its listeners are first wired
     * up.
     */
    private void tfRMACaretUpdate(CaretEvent evt) {//GEN-FIRST:event_tfRMACaretUpdate
        if (set == null) {
            setTitle("RMA Response Editor");
        } else {
            setTitle("RMA# " + tfRMA.getValue() + " response for PO#" + set.getCustomerPO().getPONumber());
        }
    }//GEN-LAST:event_tfRMACaretUpdate

    private void cmdPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
        print();
    }//GEN-LAST:event_cmdPrintActionPerformed

    private void tfDollarsFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfDollarsFocusLost
        updatePercent();
    }//GEN-LAST:event_tfDollarsFocusLost

    private void tfPercentFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfPercentFocusLost
        updateDollars();
    }//GEN-LAST:event_tfPercentFocusLost

    private void tfPercentFocusGained(FocusEvent evt) {//GEN-FIRST:event_tfPercentFocusGained
        tfPercent.selectAll();
    }//GEN-LAST:event_tfPercentFocusGained

    private void tfDollarsFocusGained(FocusEvent evt) {//GEN-FIRST:event_tfDollarsFocusGained
        tfDollars.selectAll();
    }//GEN-LAST:event_tfDollarsFocusGained
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private Address address;
    private NoteCombo clipNotes;
    private LabeledComboBox cmbFreightType;
    private PrinterSelector cmbPrinter;
    private JButton cmdCancel;
    private JButton cmdOk;
    private JButton cmdPrint;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    /**
     * Notes text holding the return terms; setValues links it to the "RMAResponse.NoteCombo" note
     * list and the constructors attach the spell checker.
     */
    private JTextArea taNotes;
    private IntegratedTable table;
    /**
     * Restock charge in currency; getValues saves this value, not the percent, as the model's
     * restock dollars.
     */
    private JTextField tfDollars;
    private LabeledDateField tfExpires;
    private LabeledField tfFreightAccount;
    private LabeledField tfInvoice;
    private LabeledDateField tfMFGDate;
    private LabeledField tfMark;
    /**
     * Restock percent, 0 to 100; it is only a helper for entering the dollar amount and is not
     * written to the rma.
     */
    private JTextField tfPercent;
    private LabeledField tfRMA;
    // End of variables declaration//GEN-END:variables
    
}
