<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary detail chart by Sales Account: the graph its control data gives for "salesaccountgraph", with the totals and the filters. -->
<Page title="Sales Account">
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="totalsell" type="label" caption="Sales"/>
  <Control name="totalearnings" type="label" caption="Earnings"/>
  <Control name="salesaccountgraph" type="graph"/>
</Page>
