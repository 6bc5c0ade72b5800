package cn.bc.common.dao;

/**
 * Key/value cache that also supports positional access through getObjects, size and get(int).
 */
public interface CacheObjectDao
{
  public abstract void add(Object key, Object value) throws Exception;
  
  public abstract void remove(Object key) throws Exception;
  
  /**
   * 
   * @param key key 
   * @return null or Object对象
   * @throws Exception
   */
  public abstract Object get(Object key) throws Exception;
  
  public abstract void clearCache() throws Exception;
  
  /**
   * Reports whether the whole data set has been loaded, as last set through setIsLoadAll.
   */
  public abstract boolean isLoadAll() throws Exception;
  
  public abstract void setIsLoadAll(boolean loadAll)throws Exception;
  
  public abstract Object[] getObjects() throws Exception;
  
  public abstract int size()throws Exception;
  
  /**
   * Positional lookup by index, unlike get(Object), which looks up by key.
   */
  public abstract Object get(int index) throws Exception;
}
