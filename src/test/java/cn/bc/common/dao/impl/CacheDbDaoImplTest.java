/*
 * Drives CacheDbDaoImpl against a proxy Dao that records single saves and saveList batches, and
 * that fails on demand. A save with true goes straight to save. Plain saves are queued and written
 * by a background daemon every 20 ms in batches, and a failed batch is tried again. The queue is
 * static, so an object saved through a second instance joins the same batches.
 */
package cn.bc.common.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bc.common.dao.Dao;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class CacheDbDaoImplTest {
	@Test
	public void savesNowOrInDaemonBatches() throws Exception {
		final List saved = new Vector();
		final List batches = new Vector();
		final Set failed = Collections.synchronizedSet(new HashSet());
		Dao dao = (Dao) Proxy.newProxyInstance(Dao.class.getClassLoader(), new Class[] { Dao.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// failed.add is true only the first time, so a batch with "retry" fails
						// once and then goes through; saved batches are copied so each stays as it
						// was when written.
						if (method.getName().equals("save"))
							saved.add(args[0]);
						else if (((List) args[0]).contains("retry") && failed.add("once"))
							throw new IllegalStateException("database down");
						else if (((List) args[0]).contains("bad")) {
							failed.add("bad");
							throw new IllegalStateException("cannot save");
						}
						else if (method.getName().equals("saveList"))
							batches.add(new Vector((List) args[0]));
						return null;
					}
				});
		CacheDbDaoImpl cache = new CacheDbDaoImpl();
		cache.setDaoIntf(dao);
		cache.setCacheDaemonIntervalMs("20");
		cache.save("now", true);
		assertEquals(1, saved.size());
		assertTrue(batches.isEmpty());

		cache.save("later");
		// Polls for up to about five seconds for the daemon to flush.
		for (int i = 0; i < 250 && batches.isEmpty(); i++)
			Thread.sleep(20);
		assertEquals("[[later]]", batches.toString());
		assertEquals(1, saved.size());
		assertTrue(CacheDbDaoImpl.getCacheObjList().isEmpty());

		cache.save("retry");
		for (int i = 0; i < 250 && batches.size() < 2; i++)
			Thread.sleep(20);
		assertEquals("[[later], [retry]]", batches.toString());

		// an object that can never be saved is retried once, then dropped; later ones still go
		cache.save("bad");
		for (int i = 0; i < 250 && !failed.contains("bad"); i++)
			Thread.sleep(20);
		cache.save("after-1");
		cache.save("after-2");
		// This instance has no Dao of its own; its object is expected among the batches written
		// through the first one's Dao.
		new CacheDbDaoImpl().save("b-queued");
		for (int i = 0; i < 250 && !batches.toString().contains("b-queued"); i++)
			Thread.sleep(20);
		// Joining the batches keeps the check free of how objects were grouped, and bad appears in
		// none of them.
		assertEquals("[[later, retry, after-1, after-2, b-queued]]",
				batches.toString().replace("], [", ", "));
	}
}
