/*
 * Runs SQL against a JDBC database and maps rows to and from CommonVo objects. connect opens one
 * Connection from the driver_class, url and autoCommit values of a CommonVo, and every other
 * method uses that connection, so connect must come first; close drops it unless keepConnectFlag
 * is "y". query wraps the caller's SQL in paging syntax chosen by databaseTypeName and copies each
 * row into a CommonVo keyed by column name. When a Page is given, it also runs a count query to
 * fill the page totals. saveObject, updateObject and removeObject build insert, update and delete
 * statements with ? placeholders from a CommonVo's field names; execSql commits after its
 * statement, but these three do not.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.CommonDao;
import cn.bc.common.support.page.Page;
import cn.bc.common.vo.CommonVo;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * CommonDao接口的数据库实现
 * 
 * 备注：
 * 
 * 支持的数据库类型包括：
 * Oracle
 * Microsoft SQL Server
 * Mysql
 * 
 * 分页查询时，默认排序字段命名为rownum_的字段，由于SQL Server的表
 *             中可能有rownum_字段的存在，所以分页查询时必须用order by的排序方式，
 *             才能保证排序字段rownum_的创建.
 * 
 */
public class CommonDaoDbImpl implements CommonDao {
	private static Logger logger=Logger.getLogger(CommonDaoDbImpl.class);
	/**
	 * Used only by updateObject and removeObject; saveObject takes its table from the CommonVo
	 * instead.
	 */
	private String tableName="";
	/**
	 * Compared exactly with "oracle" and "mysql", but case-insensitively with "sqlserver"; any
	 * other value makes query throw.
	 */
	private String databaseTypeName="oracle";//数据库类型，默认为oracle
	private Connection dbConn=null;
	/**
	 * Only the exact value "y" keeps the connection open across close calls; null or anything else
	 * lets close release it.
	 */
	private String keepConnectFlag="n"; //是否保持打开数据库连接，注意：普通用户请勿使用本功能
	
	/**
	 * 关闭连接
	 */
	public void close() throws Exception{
		if(keepConnectFlag==null ||!keepConnectFlag.equals("y")){
			if(dbConn!=null){
				dbConn.close(); //注意：关闭该链接时，有可能传入连接池，并没有真正关闭。
			}
			// Clearing the field lets the next connect open a fresh connection, since connect does
			// nothing while one is held.
			dbConn=null;
		}
	}
	
	/**
	 * 获取记录数量
	 */
	public int getRecordCount(){
		return 0;
	}
	
	/**
	 * 设置表名
	 */
	public void setTableName(String tableName){
		this.tableName=tableName;
	}
	
	/**
	 * 创建连接
	 */
	public void connect(CommonVo paraMeters) throws Exception{
		// While a connection is held the parameters are ignored, so changing url or driver needs
		// close first, with keepConnectFlag not "y".
		if(dbConn==null){
			String driverClassName="";
			String connectUrl="";
			String autoCommit=""; 
			
			//数据库驱动,如：oracle.jdbc.driver.OracleDriver
			driverClassName=(String)paraMeters.getFieldValue("driver_class"); 
			
			//连接字符串，如: jdbc:oracle:thin:@127.0.0.1:1521:EMQ
			connectUrl=(String)paraMeters.getFieldValue("url");
			
			//自动提交设置,y/true为自动提交
			autoCommit=(String)paraMeters.getFieldValue("autoCommit");
			
		    logger.info(driverClassName);
		    logger.info(autoCommit);
		    
			//加载驱动类
			Class.forName(driverClassName);
			// Only the URL is passed, so any user name and password must be part of it.
			this.dbConn=DriverManager.getConnection(connectUrl);
			// Only "y" or "true" turn auto-commit on; null or any other text, such as "Y", leaves
			// it off.
			if((autoCommit!=null) && (autoCommit.equals("y")|| autoCommit.equals("true")))
				dbConn.setAutoCommit(true);
			else
				dbConn.setAutoCommit(false);
				
    	}
	}
	
	/**
	 * 执行sql语句
	 */
	public void execSql(String sql) throws Exception{
	    PreparedStatement ps=null;
	    try{
        	logger.info(sql);
        	ps=dbConn.prepareStatement(sql);
        	ps.execute();
        	// Commits right after each statement; with auto-commit on the statement is already
        	// committed, and JDBC drivers may reject an explicit commit.
        	if(!this.dbConn.getAutoCommit())
        		this.dbConn.commit();
	    }
	    catch(Exception ex){
	    	// The error is logged and rethrown unchanged; the finally block still closes the
	    	// statement.
	    	logger.info(ex);	    	
	    	throw ex;	    	
	    }
	    finally{
			if(ps!=null){
				try{
					ps.close();
				}catch(Exception tempEx){}
				ps=null;
			}
	    }
	};
	
	/**
	 * 回滚
	 */
	public void rollBack() throws Exception{
		// JDBC throws on rollback while auto-commit is on, so this only has an effect when the
		// connection was opened with auto-commit off.
		this.dbConn.rollback();
	}
	
	/**
	 * 开始事务
	 */
	public void beginTransation() throws Exception{
		//可以不做事务处理
	};
	
	/**
	 * 提交事务
	 */
	public void commitTransation() throws Exception{
		// Needed after saveObject, updateObject and removeObject when auto-commit is off, because
		// they do not commit themselves; as with rollback, JDBC throws on commit in auto-commit
		// mode.
		this.dbConn.commit();
	};
	
	
	public List query(String queryStr, Page page) throws Exception{
		// With null, the column names are still collected, but into a list the caller never sees.
		return query(queryStr, page, null);
	}
	
	/**
	 * 使用sql语句查询数据
	 * @queryStr sql语句,sql server时必需有order by
	 * @page 分页类定义,可为空,为空时返回全部数据
	 * @columnList 用于接收返回的字段名列表
	 */
	public List query(String queryStr, Page page, List columnList) throws Exception{
		List list = null;
		String sql = "";
		
		Integer pageNo=null;
		Integer pageSize=null;		
		ResultSet rs=null;
		PreparedStatement ps=null;
		if(page!=null)
			pageNo= new Integer(page.getCurrentPageNo());
		
		if(page!=null)
			pageSize=new Integer(page.getPageSize());
		
		// Without a Page the defaults are page 1 of 10000000 rows, which reads every row in one
		// pass; the count query is then skipped.
		if(pageNo==null)
			pageNo=new Integer(1);
		
		if(pageSize==null)
			pageSize=new Integer(10000000); //为空时，默认每页最大1千万条记录，表示所有数据
			
		try{
			list = new ArrayList();
			// Example: page 3 with page size 20 keeps rownum_ above 40 and up to 60, that is rows
			// 41 to 60; the wrapper adds a rownum_ column to every returned row.
			if(databaseTypeName.equals("oracle")){
				//sql语句，利用rownum进行分页处理
				sql="select * from (select row_.*, rownum rownum_ from("+ queryStr+
				")row_ ) where rownum_<="+(pageNo.intValue()*pageSize.intValue())+
				" and rownum_>"+(pageNo.intValue()-1)*pageSize.intValue();
			}
			else if(databaseTypeName.equals("mysql")){
				// Example: page 3 with page size 20 appends " limit 40,20", an offset of 40 rows
				// and at most 20 rows.
				sql= queryStr  +" limit "+ (pageNo.intValue()-1)*pageSize.intValue()
				+ "," + pageSize.intValue();
			}
            else if (databaseTypeName.toLowerCase().equals("sqlserver")) {
				/**
				 * 跟据List对象将查询结果放入对象中
				 * 注意：因sql server数据库表中可能含有rowNum名为字段的存在，
				 * 如果再生成一个为rowNum的字段，在查询后行集中会存在同名的字段。
				 * 因此增加一个限定，在sql server中必须用order by
				 * 因为order by后的字段，在查询结果中，只要是同名的，会当成一个字段同名返回。
				 */
				String orderBySql = "";
				int index = 0;
				int beginRowNum = 0; //开始记录ID
				int endRowNum = 0; //结束记录ID
				
				// "order by" is looked up in any letter case; the query itself keeps its case.
				index = queryStr.toLowerCase().indexOf("order by");
				if (index == -1) { //没有order by关键字，则出错
					throw new Exception("common.exception.sql.no_order_by");
				}
				else {
					// Everything from "order by" to the end is taken as the ordering, and every
					// occurrence of that text is then removed from the query, since the ordering
					// moves into row_number() over(...).
					orderBySql = queryStr.substring(index, queryStr.length());
					queryStr = queryStr.replace(orderBySql, "");
				}
	
				// Example: "select a from t order by id" on page 3 with page size 20 becomes
				// "select * from (select row_number() over(order by id) as rowNum, a from t ) as
				// tempTable where rowNum between 41 and 60"; quoteReplacement keeps any $ or \ in
				// the ordering literal.
				beginRowNum = (pageNo.intValue() - 1) * pageSize.intValue() + 1;
				endRowNum = pageNo.intValue() * pageSize.intValue();
				// Only the first "select" gets the wrapper text; subqueries stay as they are.
				sql = queryStr
						.replaceFirst("(?i)select", Matcher.quoteReplacement(
								"select * from (select row_number() over(" +
								 orderBySql + ") as rowNum," //如：row_number() over(order by id) as rowNum
								)) 
								+ ") as tempTable"
								+ " where rowNum between " + beginRowNum + " and " + endRowNum;			
			} else {
				// The message is a key string rather than readable text, raised for any
				// databaseTypeName other than the three handled.
				throw new Exception("common.exception.sql.unknown_db_type");
			}
			
            logger.info(sql);
        	ps=dbConn.prepareStatement(sql);
        	rs=ps.executeQuery();        	
        	Object value=null;
        	ResultSetMetaData rsMeta=rs.getMetaData();
        	
        	int rowIndex=0;
        	// Names are appended to whatever the caller's list already holds, including the
        	// rownum_ or rowNum column added by the paging wrapper.
        	for(int i=0;i<rsMeta.getColumnCount();i++){
            	String fieldName=rsMeta.getColumnName(i+1);
            	if(columnList==null)
            		columnList=new ArrayList();
            	columnList.add(fieldName);
        	}   
        	
        	while(rs.next()){
        		//复制返回的字段
        		CommonVo commonVo = new CommonVo();
        		rsMeta.getTableName(1);
        		for(int i=0;i<rsMeta.getColumnCount();i++){
                	String fieldName=rsMeta.getColumnName(i+1);
                	value=rs.getObject(i+1);                	
                	/**
                	 * Date类型的值改用Timestamp取出，以保留时间部分。
                	 */
                	if(value!=null &&(value instanceof Date))
                		value=rs.getTimestamp(i+1);
                		
                	// Each value is stored under its column name as the driver reports it, so the
                	// paging column also ends up in every CommonVo.
                	commonVo.setField(fieldName, value);
        		}
        		list.add(commonVo);
        		rowIndex++;
        	}
        	if(page!=null){ //只有page!=null才获取行数
	            // The total counts the rows of the whole query, not of this page.
	            rs.close();
	            ps.close();
	            // queryStr is the caller's query without the paging wrapper; for sqlserver it has
	            // already had its order by removed.
	            ps=dbConn.prepareStatement("select count(*) from ("+queryStr+") count_");
	            rs=ps.executeQuery();
	            rs.next();
	            int totalCount=rs.getInt(1);
	            page.setTotalCount(totalCount);
	            page.setPageSize(pageSize.intValue());
	            int totalPageCount=0;
	            // Rounds up: 45 rows at 20 per page give 3 pages, 40 rows give 2, and 0 rows give
	            // 0.
	            if(totalCount%pageSize.intValue()==0)
	            	totalPageCount = totalCount/pageSize.intValue();
	            else 
	            	totalPageCount = totalCount/pageSize.intValue()+1;	               
	            page.setTotalPageCount(totalPageCount);
        	}
            // The list is returned inside try; the finally block still closes ps and rs
            // afterwards.
            return list;
		}
        catch(Exception ex){
        	logger.info(ex);
        	throw ex;
        }
		finally{
			try{
				if(ps!=null) ps.close();
			}catch(Exception ex){				
			}
			try{
				if(rs!=null) rs.close();
			}catch(Exception ex){				
			}			
		}		
	}
		
	/**
	 * 保存
	 */	
	public void saveObject(Object obj) throws Exception{
		PreparedStatement ps=null;
		try{
			String sql="";
			String columns="";
			String placeholders="";
			CommonVo commonVo = (CommonVo)obj;
			// Column names and ? placeholders are built in step. Example: fields id and name in
			// table T give "insert into T(id,name) values(?,?)".
			for(int i=0;i<commonVo.getFieldNames().size();i++){ //第i个字段
				if(i>0){
					columns=columns+",";
					placeholders=placeholders+",";
				}
				columns=columns+commonVo.getFieldNameByIndex(i);
				placeholders=placeholders+"?";
			}
			sql="insert into "+commonVo.getTableName()+"("+columns +") values(" +placeholders +")";
	    	logger.info(sql);
        	ps=dbConn.prepareStatement(sql);
        	for(int i=0;i<commonVo.getFieldNames().size();i++){ //第i个字段
        		Object valueObj=commonVo.getFieldValue(i);
        		// Values are bound in the same index order as the names, so parameter i+1 matches
        		// column i.
        		ps.setObject(i+1,valueObj);
        	}
        	// No commit here; with auto-commit off the insert stays pending until
        	// commitTransation.
        	ps.execute();
		}
        catch(Exception ex){
        	logger.info(ex);
        	throw ex;
        }
		finally{
			try{
				if(ps!=null) ps.close();
			}catch(Exception ex){				
			}
		}
	};
	
	/**
	 * 更新
	 */
	public void updateObject(Object obj) throws Exception{
		PreparedStatement ps=null;
		try{
			String sql="";
			String setSql="";
			String whereSql="";
			CommonVo commonVo = (CommonVo)obj;
	    	List pkFieldNames=commonVo.getPkFieldNames(); 
	    	List unPkFieldNames=commonVo.getUnPkFieldNames();
	    	
			// At least one key field is required, since the key fields make up the where clause.
			if(pkFieldNames==null||pkFieldNames.size()==0 ){
				throw new Exception("pkFieldNames is null");
			}
			
	    	// Example: non-key fields name and age with key id give "update T set name=?,age=?
	    	// where id=?".
	    	for(int i=0;i<unPkFieldNames.size();i++){ //第i个字段
				if(i>0){
					setSql=setSql+",";					
				}
				setSql=setSql+unPkFieldNames.get(i)+"=?"; 
	    	}	    	
	    	for(int i=0;i<pkFieldNames.size();i++){ //第i个字段
				if(i>0){
					whereSql=whereSql+" and ";					
				}
				whereSql = whereSql +pkFieldNames.get(i)+"=?";
	    	}	    	
	    	whereSql=" where "+whereSql;
	    	
			// The table comes from setTableName, not from the CommonVo.
			sql="update "+tableName +" set " +setSql +whereSql;
	    	logger.info(sql);
        	ps = dbConn.prepareStatement(sql);
        	//JDBC参数序号从1开始
        	for(int i=0;i<unPkFieldNames.size();i++){ //第i个字段
            	ps.setObject(i+1,commonVo.getFieldValue((String)unPkFieldNames.get(i)));
        	}
        	for(int i=0;i<pkFieldNames.size();i++){ //第i个字段
            	// Key values follow all non-key values, so with two non-key fields the first key
            	// binds to parameter 3.
            	ps.setObject(unPkFieldNames.size()+i+1,commonVo.getFieldValue((String)pkFieldNames.get(i)));
        	}
        	ps.execute();
		}
        catch(Exception ex){
        	logger.info(ex);
        	throw ex;
        }
		finally{
			try{
				if(ps!=null) ps.close();
			}catch(Exception ex){				
			}
		}
	}
	
	/**
	 * 删除
	 */
	public void removeObject(Object obj) throws Exception{
		PreparedStatement ps=null;
		try{
			String sql="";
			String whereSql="";
			CommonVo commonVo = (CommonVo)obj;
	    	List pkFieldNames=commonVo.getPkFieldNames(); 
	    	
			// As in updateObject, the key fields form the where clause, so at least one is
			// required.
			if(pkFieldNames==null||pkFieldNames.size()==0 ){
				throw new Exception("pkFieldNames is null");
			}
						   	
	    	// Example: keys id and ver give "delete from T where id=? and ver=?", bound in key
	    	// order.
	    	for(int i=0;i<pkFieldNames.size();i++){ //第i个字段
				if(i>0){
					whereSql=whereSql+" and ";					
				}
				whereSql = whereSql +pkFieldNames.get(i)+"=?";
	    	}	    	
	    	whereSql=" where "+whereSql;
	    	
			sql="delete from "+tableName+whereSql;
	    	logger.info(sql);
    	    ps=dbConn.prepareStatement(sql);
        	for(int i=0;i<pkFieldNames.size();i++){ //第i个字段
            	ps.setObject(i+1,commonVo.getFieldValue((String)pkFieldNames.get(i)));
        	}
        	ps.execute();        	
		}
        catch(Exception ex){
        	logger.info(ex);
        	throw ex;
        }
        finally{
			if(ps!=null){
				try{
					ps.close();
				}catch(Exception tempEx){}
				ps=null;			
			}	    	
        }
	}
	
	public String getDatabaseTypeName() {
		return databaseTypeName;
	}
	/**
	 * The value chooses the paging syntax in query and must match the connected database.
	 */
	public void setDatabaseTypeName(String databaseTypeName) {
		this.databaseTypeName = databaseTypeName;
	}

	public String getKeepConnectFlag() {
		return keepConnectFlag;
	}

	public void setKeepConnectFlag(String keepConnectFlag) {
		this.keepConnectFlag = keepConnectFlag;
	}
	
	/**
	 * Prints the ordering text taken from a sample query the same way query does for sqlserver,
	 * here "order by id".
	 */
	public static void main(String[] args){
		try {
			String orderBySql = "";
			String queryStr="select a from tableB order by id";
			int index = queryStr.toLowerCase().indexOf("order by");
			if (index == -1) { //没有order by关键字，则出错
				throw new Exception("order by don't exits!");
			}
			else {
				orderBySql = queryStr.substring(index, queryStr.length());
			}
			System.out.println(orderBySql);
			
		} catch (Exception ex) {
		    ex.printStackTrace();

		}
	}
}
