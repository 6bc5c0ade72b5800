/*
 * Imports spreadsheet rows into a database table, using a per-class column mapping read from XML.
 * The constructors parse that mapping and pick the bean for a class name. The inherited row
 * processing then calls processRow for each row: the header row on the first sheet builds the
 * insert statement, and can drop and recreate the table, while later rows are bound to a prepared
 * statement and batched. close runs the batch in one transaction and releases the statements and
 * connection, and startImport chains these steps and turns the counters into an ImportResult.
 */
package cn.bc.common.excel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.DateUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Excel读取类
 */
public class ExcelImport extends ExcelProcessor {
  /**
   * Leaves bean null, so processRow returns at once for every row; only the connection and file
   * name are set.
   */
  public ExcelImport(String fileName, Connection conn) throws Exception{
    super(fileName);
    this.filename = fileName;
    this.conn = conn;
  }
  /**
   * 构造方法
   * 
   * @param fileName
   *          (String)要导的的Excel文件名
   * @param className
   *          (String)Excel导入表所对应的文件名<br/>
   *          (文件名在xml文件中表示类名,此类必须是要导入数据表所对应的类)
   * @param xmlpath
   *          (String)xml文档的相对路径<br/>
   *          例如:(cn/com/comsys/bean.xml)
   * @param conn
   *          (Connection)数据库连接标示
   * @throws Exception
   */
  public ExcelImport(String fileName, String tablename, String className, String xmlpath, Connection conn)
      throws Exception {
    super(fileName);
    this.conn = conn;
    this.tableName = tablename;
    this.filename = fileName;
    // 获取xmlpath文件的绝对路径
    String xmlFilePath = getClass().getClassLoader().getResource("").toURI().getPath();
    InputStream xmlStream = new FileInputStream(xmlFilePath + xmlpath);
    // 获取导入表当中的属性
    BeansSpecification beans = BeansSpecification.getInstance(xmlStream);
    xmlStream.close();
    // An unknown className leaves bean null, so the next line throws and construction fails.
    this.bean = beans.getBeanByClassName(className);
    clazz = Class.forName(bean.getClassName());
  }

  /**
   * Does the same as the five-argument constructor but also records where and whether to write
   * progress to a log.
   */
  public ExcelImport(String fileName, String tablename, String className, String xmlpath, Connection conn,
      String logpath, boolean writelog) throws Exception {
    super(fileName);
    this.conn = conn;
    this.tableName = tablename;
    this.filename = fileName;
    this.logpath = logpath;
    this.writelog = writelog;
    if (writelog)
      ImportLogger.writeLog(logpath, "开始处理数据");
    // 获取xmlpath文件的绝对路径
    String szFilePath = getClass().getClassLoader().getResource("").toURI().getPath();
    InputStream xmlStream = new FileInputStream(szFilePath + xmlpath);
    // 获取导入表当中的属性
    BeansSpecification beans = BeansSpecification.getInstance(xmlStream);
    xmlStream.close();
    this.bean = beans.getBeanByClassName(className);
    clazz = Class.forName(bean.getClassName());
  }

  /** 导入表对应的bean配置 */
  private BeanSpecification bean = null;

  /** 表名 */
  private String tableName;

  /** 表的字段名数组 */
  private String[] propNames = null;

  /** class属性 */
  private Class clazz;

  /** 总列数 */
  private int colsnum = 0;

  /** 数据库连接 */
  private Connection conn = null;

  /** Statement对象 */
  private Statement statement = null;

  /** PreparedStatement对象 */
  private PreparedStatement newStatement = null;

  /** 记录处理过程信息 */
  private StringBuffer sb = new StringBuffer();

  /**
   * These counters are read by startImport; failedCount grows once for each row whose processing
   * threw.
   */
  private int failedCount = 0;
  private int successCount = 0;
  private String filename;
  private String logpath;
  private boolean writelog = false;

  @Override
  public void processRow(XRow row, int sheetIndex) {
    try {
      if (this.bean != null) {
        // 处理表头行，构建建表语句及插入语句
        if (row.getRowIndex() == this.bean.getHead() && sheetIndex == 0) {
          colsnum = row.getCellsSize();
          // Has one slot per header cell, indexed by cell position, holding the mapped property
          // name or null.
          propNames = new String[colsnum];
          StringBuffer preSql = new StringBuffer();
          preSql.append("insert into ").append(tableName).append("(");
          StringBuffer tablevalues = new StringBuffer();
          tablevalues.append("values(");
          StringBuffer table = new StringBuffer();
          table.append("create table ").append(tableName).append("(");
          for (int i = 0; i < colsnum; i++) {
            // A header text with no configured property leaves propNames[i] null, and the column is
            // left out of the table and the insert.
            if (bean.getNv().containsValue(row.getCell(i).getValue())) {
              propNames[i] = bean.getPropertyNameByValue(row.getCell(i).getValue());
            }
            if (propNames[i] == null)
              continue;
            tablevalues.append("?,");
            table.append(bean.getPropertyNameByValue(row.getCell(i).getValue()));
            table.append(" ").append(((PropertySpecification) bean.getProperty().get(propNames[i])).getDbtype()).append(",");
            preSql.append(bean.getPropertyNameByValue(row.getCell(i).getValue())).append(",");
          }
          // Strips the trailing comma after the last column. For header cells Name, Unknown, Age
          // mapped to name and age, this yields insert into T(name,age) and values(?,?), which are
          // joined without a space when prepared.
          table.deleteCharAt(table.length() - 1);
          preSql.deleteCharAt(preSql.length() - 1);
          tablevalues.deleteCharAt(tablevalues.length() - 1);
          table.append(")");
          preSql.append(")");
          tablevalues.append(")");
          if (bean.isCreateTable()) {
            statement = conn.createStatement();
            try {
              // Dropping fails when the table does not exist yet; the empty catch ignores that so
              // the create can still run.
              statement.execute("drop table " + tableName);
            } catch (Exception e) {
            } finally {
              System.out.println("表 " + tableName + " 删除成功");
              sb.append("表 " + tableName + " 删除成功");
            }

            // 执行SQL语句
            if (!statement.execute(table.toString())) {
              System.out.println("创建表 " + tableName + " 成功");
              sb.append("创建表 " + tableName + " 成功");
            } else {
              System.out.println("创建表 " + tableName + " 失败");
              sb.append("创建表 " + tableName + " 失败");
            }
          }
          // 准备添加字段
          if (conn != null) {
            // Auto-commit is turned off so that the whole batch commits or rolls back as one unit
            // in close.
            conn.setAutoCommit(false);
            newStatement = conn.prepareStatement(preSql.toString() + tablevalues.toString());
          }
          sb.append("处理标题行，成功");
          return;
        }
      }
      if (this.bean == null) {
        return;
      }
      // The header row has already returned above, so it is never bound as data even when from is
      // not after head.
      if (row.getRowIndex() >= this.bean.getFrom()) {
        int c = row.getCellsSize();
        // 参数序号，只计表头中有配置属性的列
        int p = 0;
        // Before the header row is seen, colsnum is 0, so every cell is skipped and the null
        // propNames is never read. p counts only mapped columns so parameter numbers match the
        // insert: with propNames [name, null, age], cells 0 and 2 bind to parameters 1 and 2.
        for (int i = 0; i < c; i++) {
          if (i >= colsnum || propNames[i] == null)
            continue;
          p++;
          if (StringUtils.isNotEmpty(row.getCell(i).getValue())) {
            if (newStatement != null) {
              if (((PropertySpecification) bean.getProperty().get(propNames[i])).getType().equals("java.util.Date")) {
                // Date handling depends on the file extension, not the cell. For a name ending in
                // xlsx the numeric serial is converted; for any other extension the raw text is
                // bound.
                int idx = filename.lastIndexOf(".");
                String endName = filename.substring(idx + 1).toLowerCase();
                if(endName.equals("xlsx")){//xlsx中日期以数值形式读出，需转换
                  SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  // Non-numeric cell text throws NumberFormatException here, and the catch counts
                  // the row as failed before it reaches addBatch. A number that is not a valid
                  // Excel date is bound as an empty string.
                  double cellValue=Double.valueOf(row.getCell(i).getValue());
                  String value="";
                  if(DateUtil.isValidExcelDate(cellValue)){//判断Double是否是日期
                    value=s.format(DateUtil.getJavaDate(cellValue));
                  }
                  newStatement.setString(p, value);
                }else{
                  newStatement.setString(p, row.getCell(i).getValue());
                }
              } else {
                newStatement.setString(p, row.getCell(i).getValue());
              }
            }
          } else {
            if (newStatement != null) {
              newStatement.setString(p, null);
            }
          }
        }
        // Rows shorter than the header get an empty string for each missing mapped column. With
        // colsnum 3 and a 2-cell row, column 2 (age) becomes parameter 2.
        for (int i = c; i < colsnum; i++) {
          if (newStatement != null && propNames[i] != null) {
            newStatement.setString(++p, "");
          }
        }
        // This counts rows added to the batch; startImport moves them to failed when close reports
        // that the batch failed.
        successCount++;
        sb.append("第" + sheetIndex + "sheet" + " " + "第" + row.getRowIndex() + "成功");
        // 添加至批处理
        if (newStatement != null) {
          newStatement.addBatch();
        }
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      failedCount++;
      if (writelog)
        ImportLogger.writeLog(logpath, e.getMessage());
    }
  }

  /**
   * 批处理,关闭连接
   */
  public int close() {
    // When no header row was processed, newStatement is null, so executeBatch throws and the
    // method returns 0.
    try {
      // 批处理
      newStatement.executeBatch();
      conn.commit();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        conn.rollback();
      } catch (SQLException e1) {
        e1.printStackTrace();
      }
      // Returns 0 after the rollback. The finally block still closes both statements and the
      // connection, so the instance cannot run another batch.
      return 0;
    } finally {
      try {
        if (newStatement != null) {
          newStatement.close();
        }
        if (statement != null) {
          statement.close();
        }
        if (conn != null) {
          conn.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return 1;

  }

  /**
   * 处理数据主方法
   * @param fileName Excel文件名
   * @param tablename 数据表名
   * @param className 对应的类名
   * @param xmlpath xml文件相对路径
   * @param conn 数据库连接
   * @return 导入结果
   */
  public static ImportResult startImport(String fileName,String tablename,String className,String xmlpath,Connection conn) {
    try {
      ExcelImport imp = new ExcelImport(fileName, tablename, className, xmlpath, conn);
      if(imp.writelog) ImportLogger.writeLog(imp.logpath, "开始处理数据!");
      imp.processByRow();
      // A batch that fails at commit is rolled back whole, so none of its rows count as success.
      if (imp.close() == 0) {
        imp.failedCount += imp.successCount;
        imp.successCount = 0;
      }
      if(imp.writelog) ImportLogger.writeLog(imp.logpath, "数据处理完成!");
      ImportResult result = new ImportResult();
      result.setFailed(imp.failedCount);
      result.setSuccess(imp.successCount);
      return result;
    } catch (Exception e) {
      // Any exception, such as unreadable XML or an unknown class name, makes startImport return
      // null instead of a result.
      e.printStackTrace();
    }
    return null;
  }
  /**
   * 主方法
   * @param args
   * @throws Exception
   */
  public static void main(String[] args) throws Exception{
     // Runs one import against a DataSource taken from a Spring context and prints the result.
     ApplicationContext ac = new FileSystemXmlApplicationContext("D:\\workspace\\SampleWebApp\\src\\ins\\resources\\context\\applicationContext-db.xml");
     DataSource ds  = (DataSource) ac.getBean("dataSource");
    ImportResult imp = startImport("D:/workspace/commons/src/cn/bc/common/excel/bean.xls", "table_temp", Bean.class.getName(),"cn/bc/common/excel/bean.xml", ds.getConnection());
    System.out.println(imp);
  }
}
