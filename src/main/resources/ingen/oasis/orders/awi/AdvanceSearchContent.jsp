<?xml version="1.0" encoding="UTF-8"?>
<!-- Advanced order search content: the order find criteria, plus the entry timeframe and the amount and written-off keepers under the names the web search (AdvancedOrdersSearch) fills. -->
<Page title="Advanced Search">
  <Control name="criteria" type="panel" layout="/ingen/oasis/orders/awi/POFindPanel_AWI.xml"/>
  <Control name="Timeframe" type="timeframe" caption="Timeframe" find="$C" column="$T.EntryDate"/>
  <Control name="WrittenOff" type="check" caption="Written Off" keeper="ingen.oasis.orders.awi.find.OrdersWrittenOffKeeper"/>
  <Control name="MinSale" caption="Min Sale" keeper="ingen.oasis.orders.awi.find.MinSaleKeeper"/>
  <Control name="MaxSale" caption="Max Sale" keeper="ingen.oasis.orders.awi.find.MaxSaleKeeper"/>
  <Control name="MinComm" caption="Min Comm" keeper="ingen.oasis.orders.awi.find.MinCommissionKeeper"/>
  <Control name="MaxComm" caption="Max Comm" keeper="ingen.oasis.orders.awi.find.MaxCommissionKeeper"/>
  <Control name="MinOverage" caption="Min Overage" keeper="ingen.oasis.orders.awi.find.MinOverageKeeper"/>
  <Control name="MaxOverage" caption="Max Overage" keeper="ingen.oasis.orders.awi.find.MaxOverageKeeper"/>
  <Control name="MinProfit" caption="Min Profit" keeper="ingen.oasis.orders.awi.find.MinProfitKeeper"/>
  <Control name="MaxProfit" caption="Max Profit" keeper="ingen.oasis.orders.awi.find.MaxProfitKeeper"/>
</Page>
