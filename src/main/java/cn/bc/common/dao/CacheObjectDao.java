/*
 * Declares a keyed object cache: add, remove and get by key, clearing, a load-all flag, and
 * positional access through size and get(int).
 */
package cn.bc.common.dao;

public interface CacheObjectDao
{
  public void add(Object key, Object value) throws Exception;
  
  public void remove(Object key) throws Exception;
  
  /**
   * 
   * @param key key 
   * @return null or Object对象
   * @throws Exception
   */
  public Object get(Object key) throws Exception;
  
  public void clearCache() throws Exception;
  
  public boolean isLoadAll() throws Exception;
  
  public void setIsLoadAll(boolean loadAll)throws Exception;
  
  public Object[] getObjects() throws Exception;
  
  public int size()throws Exception;
  
  public Object get(int index) throws Exception;
}
