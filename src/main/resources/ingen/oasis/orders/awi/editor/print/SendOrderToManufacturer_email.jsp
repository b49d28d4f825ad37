<!-- Mail to the manufacturer with the purchase order. Variables set by PrintSourceBase.sendEmail: msg, po, tset, source; the PDF goes as an attachment. -->
<html><body>
<p>Please find attached our purchase order <b>PO# <%= po.getPONumber() %></b><% if (po.getProject() != null) { %> - <%= po.getProject() %><% } %>.</p>
<p>Please acknowledge receipt.</p>
</body></html>
