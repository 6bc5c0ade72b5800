/*
 * Holds objects in an in-memory HashMap under caller-chosen keys. The map is created on first use:
 * getCache calls the synchronized createCache. isLoadAll is a flag callers set to mark the map as
 * fully loaded, and clearCache both empties the map and resets that flag.
 */
package cn.bc.common.dao.impl;

import cn.bc.common.dao.CacheObjectDao;

import java.util.HashMap;

/**
 * 对象缓存服务类，把数据表中的数据缓存到缓存表中，供程序调用
 * 
 * 
 */
public class CacheObjectDaoImpl implements CacheObjectDao {

	private HashMap cache = null;// 缓存的对象
	private boolean isLoadAll = false;// 是否已经加载全部数据到缓存中

	public void add(Object key, Object obj) throws Exception {
		getCache().put(key, obj);
	}

	public void clearCache() throws Exception {
		if (cache != null)
			cache.clear();
		isLoadAll = false;
	}

	public void remove(Object key) throws Exception {
		getCache().remove(key);
	}

	public synchronized HashMap createCache() {
		if (cache == null) {
			cache = new HashMap();
		}
		return cache;
	}

	// 得到缓存的HashMap
	public HashMap getCache() {
		if (cache == null) {
			createCache();
		}
		return cache;
	}

	// 得到缓存的对象
	public Object get(Object key) throws Exception {
		return getCache().get(key);
	}

	public boolean isLoadAll() throws Exception {
		return isLoadAll;
	}

	public void setIsLoadAll(boolean isLoadAll) throws Exception {
		this.isLoadAll = isLoadAll;
	}

	public Object[] getObjects() throws Exception {
		// Returns null if the map was never created, whereas size creates it and returns 0.
		if (cache == null) {
			return null;
		}
		return cache.values().toArray();
	}

	public Object get(int index) throws Exception {
		// The index runs over the map's values in HashMap iteration order.
		return cache.values().toArray()[index];
	}

	public int size() throws Exception {
		return getCache().size();
	}
}
