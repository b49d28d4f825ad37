<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary detail chart by Csr: the graph its control data gives for "csrgraph", with the totals and the filters. -->
<Page title="Csr">
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="totalsell" type="label" caption="Sales"/>
  <Control name="totalearnings" type="label" caption="Earnings"/>
  <Control name="csrgraph" type="graph"/>
</Page>
