/*
 * Find bar that steps through the controls supplied by a control factory, asking each one in turn
 * to locate the search text. A checkbox shows or hides the bar. The fields nLast and oLast
 * remember which control made the last match and the match object it returned, so Next and Prev
 * continue from there. Two nested features let menus open the bar or run Find Next.
 * setControlFactory must be called before the first search, because find reads its control list
 * from the factory.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.sql.DBObject;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JPanel;

/**
 * Find panel that searches the text of the controls supplied by the control factory.
 */    
public class FindInTransaction extends JPanel implements ingen.oasis.swing.dc.IControl {

    /**
     * The IControl methods below hold no data: binding and committing do nothing, the panel always
     * reports valid, and its own doFind never returns a match.
     */
    public void adjust() {
    }

    public Object doFind(String strFind, int nDirection, Object oStart) {
        return null;
    }

    public void bind(DBObject dbo) {
    }

    public void commit() {
    }

    public String getValue() {
        return "none";
    }

    public void getValues() {
    }

    public boolean isDataValid() {
        return true;
    }

    ControlFactory cf;
    /**
     * Only read once, on the first search, to fill al.
     */
    public void setControlFactory(ControlFactory cf) {
        this.cf = cf;
    }

    public void setEditable(int r) {
    }

    public void setParameters(String strParams) {
    }

    public void setValues() {
    }

    public void setup(String strCaption, String strParams) {
    }

    public void setCaption(String strCaption) {
    }

    public FindInTransaction() {
        initComponents();
        setVisible(false);
        // Empty traversal key sets stop Tab and Shift+Tab from moving focus out of the text field.
        tf.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
        tf.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet());
    }

    /**
     * The checkbox drives visibility. Unticking it resets nLast to -1, so the next search starts
     * from the beginning of the list again.
     */
    void visible() {
        setVisible(cb.isSelected());

        if (cb.isSelected()) {
            tf.requestFocus();
            tf.selectAll();
        } else {
            nLast = -1;
            oLast = null;
        }        
    }
    /**
     * Controls to search, taken from the factory on the first search and kept after that.
     */
    ArrayList<IControl> al = null;
    /**
     * Index in al of the control that made the last match, or -1 before any search.
     */
    int nLast = -1;
    /**
     * Object returned by that control's doFind, handed back as the start point of the next search
     * in the same control.
     */
    Object oLast = null;

    /**
     * Moves the index by nP and wraps it at both ends. With 3 controls, bump(1, 2) gives 3, which
     * wraps to 0, and bump(-1, 0) gives -1, which wraps to 2.
     */
    int bump(int nP, int nNext) {
        nNext += nP;
        if (nNext < 0) {
            nNext = al.size() - 1;
        }
        if (nNext >= al.size()) {
            nNext = 0;
        }
        return nNext;
    }

    /**
     * Searches forward when nP is 1 and backward when nP is -1, and returns whether a match is now
     * held. With empty text no search runs, and the result only reflects the match state left by
     * an earlier call.
     */
    public boolean find(int nP) {
        String strFind = StringExtras.blankNULL(tf.getText());
        if (strFind.length() > 0) {
            strFind = strFind.toUpperCase();
            strFind = StringExtras.trimANSINoControls(strFind);

            int nNext = nLast;

            // On a fresh search both indexes start at 0, so the first bump skips control 0 and it
            // is examined last. With 3 controls, going forward visits 1, 2, 0; going back visits
            // 2, 1, 0.
            if (nNext == -1) {
                oLast = null;
                nLast = 0;
                nNext = 0;
            }

            if (al == null) {
                // get all controls
                al = cf.getControls();
            }

            while (true) {
                // Moves to the next control only when there is no match in progress to continue
                // from.
                if (oLast == null) {
                    nNext = bump(nP, nNext);
                }
                Object oNext = al.get(nNext).doFind(strFind, nP, oLast);
                if (oNext != null) {
                    // If a control returns the same object it was given, it has nothing further.
                    // The start point is cleared, and the loop moves on to the next control.
                    if (oNext == oLast) {
                        oLast = null;
                        continue;
                    } else {
                        oLast = oNext;
                        nLast = nNext;

                        // Brings the control that matched into view inside the enclosing frame.
                        if (al.get(nNext) instanceof Component) {
                            Component cmp = (Component) al.get(nNext);
                            istad.swing.GUI.bringToFront(istad.swing.GUI.locateJFrame(this), cmp);
                        }

                        break;
                    }
                }

                // A control that returned no match while the index is back at the last-match
                // control ends the search with no match.
                if (nNext == nLast) {
                    oLast = null;
                    break;
                }
            }
        }

        return oLast != null;
    }




    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        tf = new javax.swing.JTextField();
        cmbNext = new javax.swing.JButton();
        cmbPrev = new javax.swing.JButton();
        cb = new javax.swing.JCheckBox();

        setOpaque(false);
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        jLabel1.setText("Find:  ");
        jPanel1.add(jLabel1);

        tf.setColumns(20);
        tf.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tf_focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tf_focusLost(evt);
            }
        });
        tf.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tf_KeyPressed(evt);
            }
        });

        jPanel1.add(tf);

        cmbNext.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10));
        cmbNext.setText("Next");
        cmbNext.setMargin(new java.awt.Insets(0, 2, 0, 2));
        cmbNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbNextActionPerformed(evt);
            }
        });

        jPanel1.add(cmbNext);

        cmbPrev.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10));
        cmbPrev.setText("Prev");
        cmbPrev.setMargin(new java.awt.Insets(0, 2, 0, 2));
        cmbPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbPrevActionPerformed(evt);
            }
        });

        jPanel1.add(cmbPrev);

        cb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbActionPerformed(evt);
            }
        });

        jPanel1.add(cb);

        add(jPanel1);

    }

    private void cbActionPerformed(java.awt.event.ActionEvent evt) {
        visible();
    }

    private void cmbNextActionPerformed(java.awt.event.ActionEvent evt) {
        find(1);
    }

    private void cmbPrevActionPerformed(java.awt.event.ActionEvent evt) {
        find(-1);
    }

    private void tf_focusLost(java.awt.event.FocusEvent evt) {
    }

    private void tf_focusGained(java.awt.event.FocusEvent evt) {
        tf.selectAll();
    }

    /**
     * Enter acts like Next, then focus returns to the field so that pressing Enter again keeps
     * searching.
     */
    private void tf_KeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            cmbNext.doClick();
            tf.requestFocus();
        }
    }

    private javax.swing.JCheckBox cb;
    private javax.swing.JButton cmbNext;
    private javax.swing.JButton cmbPrev;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField tf;

    /**
     * Ticks the checkbox and applies it, so the bar shows and the field gets focus with its text
     * selected.
     */
    public ShowFindInTransaction show = new ShowFindInTransaction();
    public class ShowFindInTransaction extends FeatureWrapper {

        public ShowFindInTransaction() {
            super("ShowFindInTransaction", "Find", "1.0", "Find text in transaction.", null);
        }

        public void action(FeatureAction action) {
            cb.setSelected(true);
            FindInTransaction.this.visible();            
        }
    }

    /**
     * Shows the bar without ticking the checkbox and searches forward. If no match is found, focus
     * goes to the text field so the user can type a search.
     */
    public FindNextInTransaction next  = new FindNextInTransaction();
    public class FindNextInTransaction extends FeatureWrapper {

        public FindNextInTransaction() {
            super("FindNextInTransaction", "Find Next", "1.0", "Find next matching text in transaction.", null);
        }

        public void action(FeatureAction action) {
            FindInTransaction.this.setVisible(true);
            if (!FindInTransaction.this.find(1)) {
                tf.requestFocus();
            }
        }
    }

}
