<?xml version="1.0" encoding="UTF-8"?>
<!-- Orders tiles page: the tile type and user filters and the tile container. -->
<Page title="Orders Tiles">
  <Control name="filter" type="combo" caption="Tiles" model="ingen.oasis.orders.awi.tilePanel.OrdersTileType_model"/>
  <Control name="userid" caption="User"/>
  <Control name="tilecontainer" class="ingen.oasis.core.banner.nww.TileContainer"/>
</Page>
