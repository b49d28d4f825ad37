/*
 * Search condition that filters orders by their BuySell code through four checkboxes. getQuery
 * turns the ticked boxes into an OR of column tests under a table alias, getVisual lists the
 * ticked captions for display, and getValue and setValue save and restore the four states as
 * preferences XML. Distributor applications do not show the Commissioned and Consolidation boxes,
 * yet both still exist, can be ticked through their setters or setValue, and then still count in
 * the query.
 */
package ingen.oasis.orders.feature;

import ingen.oasis.core.find.Condition;

import istad.chs.specialization.Specialization;
import istad.util.PreferencesXML;
import istad.util.StringExtras;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;

public class Find_CommissionedBuySell extends Condition
{
    public String getCaption()
    {
        return "Find_CommissionedBuySell";
    }

    public void setBuy(boolean s)
    {
        cbBuy.setSelected(s);
    }

    public void setSell(boolean s)
    {
        cbSell.setSelected(s);
    }

    public void setConsolidation(boolean s)
    {
        cbConsolidation.setSelected(s);
    }

    public void setCommissioned(boolean s)
    {
        cbCommissioned.setSelected(s);
    }

    /**
     * All four boxes are always created and given text; the panel lays out only those suited to
     * the application.
     */
    public Find_CommissionedBuySell()
    {
        cbCommissioned = new JCheckBox();
        cbSell = new JCheckBox();
        cbBuy = new JCheckBox();
        cbConsolidation = new JCheckBox();
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        cbCommissioned.setText("Commissioned");
        if (!Specialization.getApplication().isDistributor())
        {
            add(cbCommissioned);
        }
        cbSell.setText("Sell");
        add(cbSell);
        cbBuy.setText("Buy");
        add(cbBuy);
        cbConsolidation.setText("Consolidation");
        if (!Specialization.getApplication().isDistributor())
        {
            add(cbConsolidation);
        }
    }

    /**
     * A key missing from the XML leaves its box unticked, since each read defaults to false; the
     * keys match those written by getValue.
     */
    public void setValue(String strValue)
    {
        PreferencesXML xml = new PreferencesXML();
        xml.setXML(strValue);
        cbCommissioned.setSelected(xml.get("cbCommissioned", false));
        cbSell.setSelected(xml.get("cbSell", false));
        cbBuy.setSelected(xml.get("cbBuy", false));
        cbConsolidation.setSelected(xml.get("cbConsolidation", false));
    }

    public String getValue()
    {
        PreferencesXML xml = new PreferencesXML();
        xml.set("cbCommissioned", cbCommissioned.isSelected());
        xml.set("cbSell", cbSell.isSelected());
        xml.set("cbBuy", cbBuy.isSelected());
        xml.set("cbConsolidation", cbConsolidation.isSelected());
        return xml.getXML();
    }

    /**
     * Ticked boxes are joined with OR in fixed order (Commissioned, Sell, Buy, Consolidation) and
     * wrapped in parentheses; with none ticked the result is null. Example: Sell and Buy ticked
     * with alias "po" gives "(po.BuySell = 'Y' OR po.BuySell = 'R')".
     */
    public String getQuery(String strAlias)
    {
        String strQuery = null;
        if (cbCommissioned.isSelected())
        {
            if (strQuery != null)
            {
                strQuery += " OR ";
            } else
            {
                strQuery = "";
            }
            // IN never matches NULL, so NULL needs its own test
            strQuery += "($T.BuySell IS NULL OR $T.BuySell IN ('', 'N'))";
        }
        if (cbSell.isSelected())
        {
            if (strQuery != null)
            {
                strQuery += " OR ";
            } else
            {
                strQuery = "";
            }
            strQuery += "$T.BuySell = 'Y'";
        }
        if (cbBuy.isSelected())
        {
            if (strQuery != null)
            {
                strQuery += " OR ";
            } else
            {
                strQuery = "";
            }
            strQuery += "$T.BuySell = 'R'";
        }
        if (cbConsolidation.isSelected())
        {
            if (strQuery != null)
            {
                strQuery += " OR ";
            } else
            {
                strQuery = "";
            }
            strQuery += "$T.BuySell = 'C'";
        }
        if (strQuery != null)
        {
            strQuery = "(" + strQuery + ")";
        }
        if (!StringExtras.isBlankNULL(strQuery))
        {
            // Every $T placeholder is swapped for the alias only at the end, so each fragment is
            // written once with $T.
            strQuery = StringExtras.replaceAll(strQuery, "$T", strAlias);
        }
        return strQuery;
    }

    /**
     * Returns the ticked captions separated by single spaces, for example "Sell Buy", or null when
     * none is ticked.
     */
    public String getVisual()
    {
        String strVisual = null;
        if (cbCommissioned.isSelected())
        {
            if (strVisual != null)
            {
                strVisual += " ";
            } else
            {
                strVisual = "";
            }
            strVisual += "Commissioned";
        }
        if (cbSell.isSelected())
        {
            if (strVisual != null)
            {
                strVisual += " ";
            } else
            {
                strVisual = "";
            }
            strVisual += "Sell";
        }
        if (cbBuy.isSelected())
        {
            if (strVisual != null)
            {
                strVisual += " ";
            } else
            {
                strVisual = "";
            }
            strVisual += "Buy";
        }
        if (cbConsolidation.isSelected())
        {
            if (strVisual != null)
            {
                strVisual += " ";
            } else
            {
                strVisual = "";
            }
            strVisual += "Consolidation";
        }
        return strVisual;
    }

    /**
     * Declared after use; the constructor assigns all four before any other method can read them.
     */
    private JCheckBox cbBuy;
    private JCheckBox cbConsolidation;
    private JCheckBox cbCommissioned;
    private JCheckBox cbSell;
}
