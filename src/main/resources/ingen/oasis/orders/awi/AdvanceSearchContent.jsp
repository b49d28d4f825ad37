<?xml version="1.0" encoding="UTF-8"?>
<!-- Advanced order search content: the order find criteria. -->
<Page title="Advanced Search">
  <Control name="criteria" type="panel" layout="/ingen/oasis/orders/awi/POFindPanel_AWI.xml"/>
</Page>
