package cn.bc.common.dao;

/**
 * Persistence contract for cached entities; the meaning of the flag in the second save is left to
 * implementations.
 */
public interface CacheDbDaoIntf
{
  public abstract void save(Object entity) throws Exception;
  
  public abstract void save(Object entity, boolean flag) throws Exception;
  
  /**
   * Implementations fill or prepare the cache here.
   */
  public abstract void init() throws Exception;
}
