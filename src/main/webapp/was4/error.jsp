<%-- Error page of the context /was4 (the servlets forward to "error.jsp" after putting the error
     into the session attribute "was_exception"): the WASError servlet shows it and removes it. --%>
<jsp:forward page="/waserror"/>
