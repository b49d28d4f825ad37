<?xml version="1.0" encoding="UTF-8"?>
<!-- Invoice tiles page: the tile type and user filters and the tile container. -->
<Page title="Invoice Tiles">
  <Control name="filter" caption="Tiles"/>
  <Control name="userid" caption="User"/>
  <Control name="tilecontainer" class="ingen.oasis.core.banner.nww.TileContainer"/>
</Page>
