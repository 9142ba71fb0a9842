<%@ include file="/admin/list.jsp" %>
