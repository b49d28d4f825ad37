<!-- Daily mail of the order monitor tile: each order with new issues and its issues. Variables set by SendDailyEmail. -->
<html><body>
<h3><%= metric.getDisplayName() %> - <%= now %></h3>
<% var orders = results.getOrdersWithIssues(context);
   for (var i = 0; i < orders.size(); i++) { var o = orders.get(i); %>
<p><b>Order <%= o.getDBID() %>:<%= o.getPOID() %></b><br/>
<% var issues = o.getIssues(); for (var j = 0; j < issues.size(); j++) { var iss = issues.get(j); %>
<%= iss.getIssue() %>: <%= iss.getDetail() %><br/>
<% } %></p>
<% } %>
<p><a href="<%= urlTile %>">Open the tile</a></p>
<p style="font-size:small"><%= hostname %> <%= WNumber %></p>
</body></html>
