/*
 * Builds and holds the column definitions for four grids, each a Hashtable from an upper-cased
 * column name to one IColumn object, and returns them by name. The constructor registers a fixed
 * set of columns through the add methods. The get methods then look a column up by a name in any
 * case, and return null when no column of that name was registered. One shared factory is created
 * on the first getInstance call, and setInstance can swap in another; code that kept the earlier
 * object still sees that object's tables.
 */
package ingen.oasis.orders.bom.cols2;

import ingen.oasis.orders.bom.cols2.invoice.InvoiceCost;
import ingen.oasis.orders.bom.cols2.invoice.InvoiceSell;
import ingen.oasis.orders.bom.cols2.invoice.QuantityInvoiced;
import ingen.oasis.orders.bom.cols2.invoice.QuickInvoice;
import ingen.oasis.orders.bom.cols2.invoice.TaxAccount;
import ingen.oasis.orders.bom.cols2.order.CatalogNumber;
import ingen.oasis.orders.bom.cols2.order.Commission;
import ingen.oasis.orders.bom.cols2.order.Cost;
import ingen.oasis.orders.bom.cols2.order.Description;
import ingen.oasis.orders.bom.cols2.order.EstimatedDate;
import ingen.oasis.orders.bom.cols2.order.ExtendedCost;
import ingen.oasis.orders.bom.cols2.order.ExtendedEarnings;
import ingen.oasis.orders.bom.cols2.order.ExtendedNet;
import ingen.oasis.orders.bom.cols2.order.ExtendedSellPrice;
import ingen.oasis.orders.bom.cols2.order.Finish;
import ingen.oasis.orders.bom.cols2.order.GrossProfit;
import ingen.oasis.orders.bom.cols2.order.Hold;
import ingen.oasis.orders.bom.cols2.order.InternalNote;
import ingen.oasis.orders.bom.cols2.order.InvoiceQuantityOpen;
import ingen.oasis.orders.bom.cols2.order.LineNumber;
import ingen.oasis.orders.bom.cols2.order.MFGPart;
import ingen.oasis.orders.bom.cols2.order.MFGQuote;
import ingen.oasis.orders.bom.cols2.order.MLLeadTime;
import ingen.oasis.orders.bom.cols2.order.ManualUpdates;
import ingen.oasis.orders.bom.cols2.order.Manufacturer;
import ingen.oasis.orders.bom.cols2.order.NetPrice;
import ingen.oasis.orders.bom.cols2.order.Note;
import ingen.oasis.orders.bom.cols2.order.OpenCost;
import ingen.oasis.orders.bom.cols2.order.OpenSell;
import ingen.oasis.orders.bom.cols2.order.Overage;
import ingen.oasis.orders.bom.cols2.order.OveragePercent;
import ingen.oasis.orders.bom.cols2.order.PQ;
import ingen.oasis.orders.bom.cols2.order.Part;
import ingen.oasis.orders.bom.cols2.order.Profit;
import ingen.oasis.orders.bom.cols2.order.Quantity;
import ingen.oasis.orders.bom.cols2.order.RelNow;
import ingen.oasis.orders.bom.cols2.order.Release;
import ingen.oasis.orders.bom.cols2.order.ReleasedDate;
import ingen.oasis.orders.bom.cols2.order.SalesAccount;
import ingen.oasis.orders.bom.cols2.order.Sel;
import ingen.oasis.orders.bom.cols2.order.Sell;
import ingen.oasis.orders.bom.cols2.order.ShipmentQuantityOpen;
import ingen.oasis.orders.bom.cols2.order.Shippable;
import ingen.oasis.orders.bom.cols2.order.Source;
import ingen.oasis.orders.bom.cols2.order.Tax;
import ingen.oasis.orders.bom.cols2.order.Transmitted;
import ingen.oasis.orders.bom.cols2.order.Type;
import ingen.oasis.orders.bom.cols2.order.UQ;
import ingen.oasis.orders.bom.cols2.order.Voltage;
import ingen.oasis.orders.bom.cols2.order.WLamp;
import ingen.oasis.orders.bom.cols2.order.WarehouseCommission;

import java.util.Hashtable;

public class ColumnFactory {
	/**
	 * Shared instance; it stays null until getInstance or setInstance assigns it.
	 */
	static ColumnFactory fact;
	/**
	 * Creates the factory only on the first call, so the constructor's registrations run once and
	 * later calls return the same tables.
	 */
	public static ColumnFactory getInstance(){
		if(fact == null){
			fact = new ColumnFactory();
		}//if
		return fact;
	}//getInstance()
	
	/**
	 * Although this is an instance method, it replaces the static shared factory, so every later
	 * getInstance call returns the given object; passing null makes the next getInstance build a
	 * fresh default factory.
	 */
	public void setInstance(ColumnFactory instance){
		ColumnFactory.fact = instance;
	}//setInstance(ColumnFactory)
	
	
	
	/**
	 * Each table is keyed by the upper-cased getName value. A second column with the same
	 * upper-cased name replaces the first, and Hashtable keeps no insertion order, so registration
	 * order matters only for such collisions.
	 */
	Hashtable<String, IColumn> hPrimary = new Hashtable<String, IColumn>();
	Hashtable<String, IColumn> hSplit = new Hashtable<String, IColumn>();
	Hashtable<String, IColumn> hInvoice = new Hashtable<String, IColumn>();
	Hashtable<String, IColumn> hShipment = new Hashtable<String, IColumn>();
	
	/**
	 * Columns added with addPrimaryAndSplit put one object into both the primary and split tables,
	 * so both lookups return the same instance. Those added with addPrimary, such as Manufacturer
	 * and Description, are found by getPrimary, but getSplit returns null for them.
	 */
	public ColumnFactory(){
		addPrimaryAndSplit(new Quantity());
		addPrimaryAndSplit(new Release());
		addPrimaryAndSplit(new RelNow());
		addPrimaryAndSplit(new Hold());
		addPrimaryAndSplit(new Type());
		addPrimary(new Manufacturer());
		addPrimaryAndSplit(new Part());
		addPrimaryAndSplit(new CatalogNumber());
		addPrimaryAndSplit(new NetPrice());
		addPrimaryAndSplit(new Commission());
		addPrimaryAndSplit(new WarehouseCommission());
		addPrimaryAndSplit(new Overage());
		addPrimaryAndSplit(new OveragePercent());
		addPrimaryAndSplit(new Cost());
		addPrimaryAndSplit(new Profit());
		addPrimaryAndSplit(new Sell());
		addPrimaryAndSplit(new Sel());
		addPrimaryAndSplit(new ManualUpdates());
		addPrimary(new Description());
		addPrimary(new Finish());
		addPrimary(new Voltage());
		addPrimary(new WLamp());
		addPrimary(new Note());
		addPrimary(new UQ());
		addPrimary(new PQ());
		addPrimary(new InternalNote());
		addPrimary(new MFGPart());
		addPrimary(new MFGQuote());
		addPrimary(new EstimatedDate());
		addPrimary(new ReleasedDate());
		addPrimaryAndSplit(new ExtendedNet());
		addPrimaryAndSplit(new ExtendedCost());
		addPrimaryAndSplit(new ExtendedEarnings());
		addPrimaryAndSplit(new ExtendedSellPrice());
		addPrimary(new GrossProfit());
		addPrimary(new InvoiceQuantityOpen());
		addPrimary(new ShipmentQuantityOpen());
		addPrimary(new OpenCost());
		addPrimary(new OpenSell());
		addPrimary(new LineNumber());
		addPrimary(new Transmitted());
		addPrimary(new Shippable());
		addPrimary(new Source());
		addPrimary(new ingen.oasis.orders.bom.cols2.order.ItemNotes());
		addPrimary(new ingen.oasis.orders.bom.cols2.order.ItemStock());
		addPrimary(new ingen.oasis.orders.bom.cols2.order.ItemUPC());
		addPrimary(new Tax());
		addPrimary(new SalesAccount());
		addPrimary(new MLLeadTime());
		
		
		addInvoice(new QuickInvoice());
		addInvoice(new QuantityInvoiced());
		// Fully qualified because the invoice Part, CatalogNumber and ExtendedSellPrice share
		// simple names with the imported order classes, and importing both would clash.
		addInvoice(new ingen.oasis.orders.bom.cols2.invoice.Part());
		addInvoice(new ingen.oasis.orders.bom.cols2.invoice.CatalogNumber());
		addInvoice(new InvoiceCost());
		addInvoice(new InvoiceSell());
		// The invoice and shipment tables each get a new Sel object, so each table holds its own
		// instance rather than the one shared by the primary and split tables.
		addInvoice(new Sel());
		addInvoice(new TaxAccount());
		addInvoice(new ingen.oasis.orders.bom.cols2.invoice.ExtendedCostPrice());
		addInvoice(new ingen.oasis.orders.bom.cols2.invoice.ExtendedSellPrice());
		
		// Also qualified, since the simple name Quantity already refers to the imported order
		// class.
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Quantity());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.SO());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Date());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Location());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.SCAC());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Tracking());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Transit());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Updated());
		addShipment(new ingen.oasis.orders.bom.cols2.shipment.Target());
		addShipment(new Sel());
		
		
	}//ColumnFactory()
	
	/**
	 * Keys are stored upper-cased so that lookups can ignore case. getName must not return null,
	 * or toUpperCase throws NullPointerException and nothing is stored.
	 */
	public void addPrimary(IColumn col){
		hPrimary.put(col.getName().toUpperCase(), col);
	}//addPrimary(IColumn)
	
	public void addSplit(IColumn col){
		hSplit.put(col.getName().toUpperCase(), col);
	}//addSplit(IColumn)
	
	/**
	 * Stores the same object under the same key in both tables; a later addPrimary or addSplit
	 * with a matching name replaces only that table's entry.
	 */
	public void addPrimaryAndSplit(IColumn col){
		hPrimary.put(col.getName().toUpperCase(), col);
		hSplit.put(col.getName().toUpperCase(), col);
	}//addPrimaryAndSplit(IColumn)
	
	public void addInvoice(IColumn col){
		hInvoice.put(col.getName().toUpperCase(), col);
	}//addInvoice(IColumn)
	
	public void addShipment(IColumn col){
		hShipment.put(col.getName().toUpperCase(), col);
	}//addShipment(IColumn)
	
	
	/**
	 * Upper-cases the query the same way the add methods do, so a column named "Qty" is stored as
	 * "QTY" and getPrimary("qty") finds it. A null argument throws NullPointerException, and an
	 * unknown name returns null.
	 */
	public IColumn getPrimary(String str){
		return hPrimary.get(str.toUpperCase());
	}//getPrimary(String)
	
	public IColumn getSplit(String str){
		return hSplit.get(str.toUpperCase());
	}//getSplit(String)
	
	public IColumn getInvoice(String str){
		return hInvoice.get(str.toUpperCase());
	}//getInvoice(String)
	
	/**
	 * Same lookup rule as getPrimary, applied to the shipment table.
	 */
	public IColumn getShipment(String str){
		return hShipment.get(str.toUpperCase());
	}//getShipment(String)
	
}//ColumnFactory
