<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary goal detail: the data type filter (named by its session key), the totals against goal and the table. -->
<Page title="Order Summary Goal" data="ingen.oasis.orders.awi.tile.summarygoal.controldata.DetailCD">
  <Control name="datatype-summarygoal" type="combo" caption="Data" model="ingen.oasis.orders.awi.tile.orderSummary.detail.model.DataType_model"/>
  <Control name="displayName" type="label"/>
  <Control name="UpdateDate" type="label" caption="Updated"/>
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="sales" type="label" caption="Sales"/>
  <Control name="totalsell" type="label" caption="Total sell"/>
  <Control name="totalearnings" type="label" caption="Total earnings"/>
  <Control name="goal" type="label" caption="Goal"/>
  <Control name="stretchgoal" type="label" caption="Stretch goal"/>
  <Control name="gauge" type="graph"/>
  <Control name="tabledata" type="table"/>
</Page>
