/*
 * Holds one named set of eight money amounts (sell, net, cost, buy, commission, overage, overage
 * split and margin) as BigDecimal values. The amounts can be read from an XML node, written back
 * to one, or summed with another Total. The XML constructor and addXMLNode use the same attribute
 * and child element names, so a node written by one can be read by the other. A running total can
 * be built by making a Total with just a name and calling add once for each part.
 */
package ingen.oasis.orders.data.snapshot;

import java.math.BigDecimal;

import norian.math.BDMath;
import norian.xml.doc.IXMLNode;

public class Total 
	{
	/**
	 * Written to XML as the "name" attribute, not as a child element like the amounts.
	 */
	String strName;
	BigDecimal			bdSell;
	BigDecimal			bdNet;
	BigDecimal			bdCommission;
	BigDecimal			bdCost;
	BigDecimal			bdOverage;
	BigDecimal			bdOverageSplit;
	BigDecimal			bdMargin;
	BigDecimal			bdBuy;

	/**
	 * Sets only the name, so every amount starts null until a setter or add assigns it.
	 */
	public Total(String strName)
		{
		this.strName = strName;
		}

	/**
	 * Reads the "name" attribute and one child element per amount. Element order does not matter
	 * because each value is fetched by its own path.
	 */
	public Total(IXMLNode node)
		{
		strName = node.getAttributeValue("name");
		bdSell			= node.getNodeBigDecimalValueAtPath("Sell");
		bdNet			= node.getNodeBigDecimalValueAtPath("Net");
		bdCost			= node.getNodeBigDecimalValueAtPath("Cost");
		bdBuy			= node.getNodeBigDecimalValueAtPath("Buy");
		bdCommission	= node.getNodeBigDecimalValueAtPath("Commission");
		bdOverage		= node.getNodeBigDecimalValueAtPath("Overage");
		bdOverageSplit	= node.getNodeBigDecimalValueAtPath("OverageSplit");
		bdMargin		= node.getNodeBigDecimalValueAtPath("Margin");
		}

	/**
	 * Replaces each of this object's amounts with BDMath.add of it and the matching amount in
	 * that. The fields of that are never assigned. Example: sell 10.00 plus sell 2.50 leaves this
	 * sell at 12.50.
	 */
	public void add(Total that)
		{
		this.bdSell = BDMath.add(this.bdSell, that.bdSell);
		this.bdNet = BDMath.add(this.bdNet, that.bdNet);
		this.bdCommission = BDMath.add(this.bdCommission, that.bdCommission);
		this.bdCost = BDMath.add(this.bdCost, that.bdCost);
		this.bdOverage = BDMath.add(this.bdOverage, that.bdOverage);
		this.bdOverageSplit = BDMath.add(this.bdOverageSplit, that.bdOverageSplit);
		this.bdMargin = BDMath.add(this.bdMargin, that.bdMargin);
		this.bdBuy = BDMath.add(this.bdBuy, that.bdBuy);
		}

	/**
	 * Appends a new child named "Total" under root, fills its name attribute and eight child
	 * elements, and returns it so the caller can add more to it.
	 */
	public IXMLNode addXMLNode(IXMLNode root)
		{
		IXMLNode node = root.addNew();
		node.setNodeName("Total");
		node.setAttribute("name",strName);

		node.addNew("Sell",bdSell);
		node.addNew("Net",bdNet);
		node.addNew("Cost",bdCost);
		node.addNew("Buy",bdBuy);
		node.addNew("Commission",bdCommission);
		node.addNew("Overage",bdOverage);
		node.addNew("OverageSplit",bdOverageSplit);
		node.addNew("Margin",bdMargin);
		return node;
		}

	public String getName()
		{
		return strName;
		}

	public void setName(String strName)
		{
		this.strName = strName;
		}

	public BigDecimal getSell()
		{
		return bdSell;
		}

	public void setSell(BigDecimal bdSell)
		{
		this.bdSell = bdSell;
		}

	public BigDecimal getNet()
		{
		return bdNet;
		}

	public void setNet(BigDecimal bdNet)
		{
		this.bdNet = bdNet;
		}

	public BigDecimal getCost()
		{
		return bdCost;
		}

	public void setCost(BigDecimal bdCost)
		{
		this.bdCost = bdCost;
		}

	public BigDecimal getCommission()
		{
		return bdCommission;
		}

	public void setCommission(BigDecimal bdCommission)
		{
		this.bdCommission = bdCommission;
		}

	public BigDecimal getOverage()
		{
		return bdOverage;
		}

	public void setOverage(BigDecimal bdOverage)
		{
		this.bdOverage = bdOverage;
		}

	public BigDecimal getOverageSplit()
		{
		return bdOverageSplit;
		}

	public void setOverageSplit(BigDecimal bdOverageSplit)
		{
		this.bdOverageSplit = bdOverageSplit;
		}
	public BigDecimal getMargin()
		{
		return bdMargin;
		}

	public void setMargin(BigDecimal bdMargin)
		{
		this.bdMargin = bdMargin;
		}
	public BigDecimal getBuy()
		{
		return bdBuy;
		}

	public void setBuy(BigDecimal bdBuy)
		{
		this.bdBuy = bdBuy;
		}
	}
