<?xml version="1.0" encoding="UTF-8"?>
<!-- Order summary detail chart by Work Group: the graph its control data gives for "workgroupgraph", with the totals and the filters. -->
<Page title="Work Group">
  <Control name="filterText" type="label" caption="Filters"/>
  <Control name="totalsell" type="label" caption="Sales"/>
  <Control name="totalearnings" type="label" caption="Earnings"/>
  <Control name="workgroupgraph" type="graph"/>
</Page>
