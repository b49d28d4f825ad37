<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary detail chart by Order Type: the graph its control data gives for "ordertypegraph", with the totals and the filters. -->
<Page title="Order Type">
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="totalsell" type="label" caption="Sales"/>
  <Control name="totalearnings" type="label" caption="Earnings"/>
  <Control name="ordertypegraph" type="graph"/>
</Page>
