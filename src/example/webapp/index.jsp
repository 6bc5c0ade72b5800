<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="bc" uri="http://cn.bc.common/tags" %>
<html><body>
<bc:titleView title="公告：" content="<b>明天</b>全体员工开会" targetCount="8" more="..."/>
</body></html>
