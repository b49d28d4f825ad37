<?xml version="1.0" encoding="UTF-8"?>
<!-- Order goals detail chart: the bar graph its control data gives for "graph". -->
<Page title="Goals">
  <Control name="graph" type="graph"/>
</Page>
