/*
 * Describes the Order Monitor tile to the tile framework: its icon, name, description, filter type
 * and view layout, with DataGenerator as the class that computes its snapshots.
 */
package ingen.oasis.orders.awi.tile.monitor;

import ingen.oasis.interapp.tile.ITile;

public class OrderMonitorTile implements ITile
	{

	@Override
	public String getIconFilePath()
		{
		return "/ingen/oasis/orders/awi/tile/monitor/ORDER_MONITOR.svg";
		}

	
	@Override
	public String getCreatorPageId()
		{
		// Creating and editing share one page; ControlData.setURI tells a new tile from an
		// existing one.
		return "OrderMonitorTileEditor";
		}

	
	@Override
	public String getEditorPageId()
		{
		return "OrderMonitorTileEditor";
		}

	
	@Override
	public String getName()
		{
		return "Order Monitor";
		}


	@Override
	public String getMetricClassPath()
		{
		return DataGenerator.class.getName();
		}


	@Override
	public String getTileViewPath()
		{
		return "/ingen/oasis/orders/awi/tile/monitor/OrderMonitorTile_AWI.xml";
		}


	@Override
	public String getDescription()
		{
		return "track a variety of order issues and notify internal staff when one has been identified";
		}


	@Override
	public String getFilterType()
		{
		return "Orders";
		}
	}
