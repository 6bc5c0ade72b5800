/*
 * Declares entity saving, with and without a flag, plus init.
 */
package cn.bc.common.dao;

public interface CacheDbDaoIntf
{
  public void save(Object entity) throws Exception;
  
  public void save(Object entity, boolean flag) throws Exception;
  
  public void init() throws Exception;
}
