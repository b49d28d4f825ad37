/*
 * A modal dialog that lets the user edit one value in a wrapping, spell-checked text area. edit
 * finds the window that owns the component and opens the dialog over it; if no dialog or frame is
 * found, the value comes back unchanged. setValues seeds strReturn with the original value, so
 * Cancel, Escape and closing the window all return it. Ok, F2 and Shift+Enter replace strReturn
 * with the area's text first.
 */
package ingen.oasis.orders.bom;

import istad.swing.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import norian.swing.spell.HighlighterFactory;

public class LongTextCell_dialog extends JDialog {

    String strReturn = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea taField = new JTextArea();
    JPanel jPanel1 = new JPanel();
    JButton cmdCancel = new JButton();
    JButton cmdOk = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();

    public static String edit(Component component, String strValue) {

        LongTextCell_dialog dlg = null;
        // An owning dialog takes precedence over an owning frame, so the editor stacks above the
        // innermost window.
        if (GUI.locateJDialog(component) != null) {
            dlg = new LongTextCell_dialog(GUI.locateJDialog(component));
        } else if (GUI.locateJFrame(component) != null) {
            dlg = new LongTextCell_dialog(GUI.locateJFrame(component));
        }

        if (dlg != null) {
            dlg.setValues(strValue);
            // The dialog is modal, so show blocks here until one of the closing paths disposes it,
            // and then strReturn holds the result.
            dlg.show();
            strValue = dlg.strReturn;
            dlg.dispose();
        }

        return strValue;
    }

    void setValues(String strValue) {
        taField.setText(strValue);
        // strValue must not be null, because its length is read. The caret is placed at the end of
        // the text.
        taField.setCaretPosition(strValue.length());
        strReturn = strValue;
    }

    public LongTextCell_dialog(JFrame frame) {
        super(frame);
        try {
            jbInit();
            setSize(400, 200);
            GUI.centerWindowOnWindow(this, frame);
            // Ok is the default button, so closing and confirming share one path. taField_keyTyped
            // also clicks it on Shift+Enter.
            getRootPane().setDefaultButton(cmdOk);
            HighlighterFactory.getInstance().addChecker(taField);
        } catch (Exception e) {
            // An init failure is only printed; the dialog is still built and can be shown.
            e.printStackTrace();
        }
    }

    public LongTextCell_dialog(JDialog dialog) {
        super(dialog);
        try {
            jbInit();
            setSize(400, 200);
            GUI.centerWindowOnWindow(this, dialog);
            getRootPane().setDefaultButton(cmdOk);
            HighlighterFactory.getInstance().addChecker(taField);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Closing the window disposes it without touching strReturn, so it returns the seeded
        // original value.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setModal(true);
        this.setResizable(false);
        this.setTitle("Edit Value");
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                this_keyPressed(e);
            }
        });
        // This placeholder is always overwritten by setValues before the dialog is shown.
        taField.setText("jTextArea1");
        taField.setLineWrap(true);
        taField.setWrapStyleWord(true);
        taField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                taField_keyTyped(e);
            }
        });
        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdCancel_actionPerformed(e);
            }
        });
        cmdOk.setText("Ok");
        cmdOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdOk_actionPerformed(e);
            }
        });
        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(cmdOk, null);
        jPanel1.add(cmdCancel, null);
        jScrollPane1.setViewportView(taField);
    }

    void cmdOk_actionPerformed(ActionEvent e) {
        strReturn = taField.getText();
        dispose();
    }

    void cmdCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    void this_keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            // F2 falls through into the Escape case: it saves the text and then disposes, while
            // Escape only disposes and keeps the original value.
            case KeyEvent.VK_F2:
                strReturn = taField.getText();
            case KeyEvent.VK_ESCAPE:
                dispose();
        }
    }

    void taField_keyTyped(KeyEvent e) {
        // Shift+Enter confirms through cmdOk, the same path as clicking Ok.
        if (e.getKeyChar() == '\n' && (e.getModifiers() & KeyEvent.SHIFT_MASK) > 0) {
            cmdOk.doClick();
        }
    }
}
