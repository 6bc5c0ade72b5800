/*
 * Exercises the in-memory services as beans of one Spring XML context obtained through
 * BeanFactoryUtil: a grouped counter, an object cache, named locks, bounded and unbounded queues,
 * a cursor over a list, localized messages, startup hooks and a service thread group. The
 * concurrency tests run jobs in parallel through inThreads and check totals or exclusion
 * afterwards. Since BeanFactoryUtil hands back the same context for the same path, tests sharing a
 * bean use different keys.
 */
package cn.bc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.bc.common.app.AppInit;
import cn.bc.common.app.impl.RecordingInit;
import cn.bc.common.dao.ApplicationResourceDao;
import cn.bc.common.dao.CacheObjectDao;
import cn.bc.common.dao.Counter;
import cn.bc.common.dao.impl.ApplicationResourceDaoImpl;
import cn.bc.common.service.ServiceThreadGroup;
import cn.bc.common.service.TickThread;
import cn.bc.common.util.BeanFactoryUtil;
import cn.bc.common.util.LockService;
import cn.bc.common.util.ObjectQueue;
import cn.bc.common.util.ObjectSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The in-memory services as a user wires them: beans of services-context.xml through BeanFactoryUtil.
 */
public class InMemoryServicesTest {
	private static final String XML = "cn/bc/common/util/services-context.xml";

	private Object bean(String name) throws Exception {
		// Each call goes back through BeanFactoryUtil, which returns the cached context for the
		// path, as beanFactoryContexts checks.
		return BeanFactoryUtil.getApplicationContext(XML).getBean(name);
	}

	private interface Job {
		void run(int thread) throws Exception;
	}

	/** Runs the job in count threads at once and waits for all of them. */
	private void inThreads(int count, final Job job) throws Exception {
		// One slot keeps a failure, so if several threads fail, the last write wins; joining every
		// thread before reading the slot makes that write visible here.
		final Exception[] failure = new Exception[1];
		Thread[] threads = new Thread[count];
		for (int i = 0; i < count; i++) {
			final int n = i;
			threads[i] = new Thread() {
				public void run() {
					try {
						job.run(n);
					} catch (Exception e) {
						// Only Exceptions are caught here; an Error such as a failed assertion
						// ends its thread without reaching the test.
						failure[0] = e;
					}
				}
			};
			threads[i].start();
		}
		for (Thread t : threads)
			t.join();
		if (failure[0] != null)
			throw failure[0];
	}

	@Test
	public void counterByGroup() throws Exception {
		Counter counter = (Counter) bean("counter");
		counter.increase("orders", 5);
		counter.decrease("orders", 2);
		counter.increase("users", 1);
		assertEquals(3, counter.getValue("orders"));
		assertEquals(1, counter.getValue("users"));
		assertEquals(0, counter.getValue("none"));
	}

	@Test
	public void counterKeepsEveryChangeFromSeveralThreads() throws Exception {
		final Counter counter = (Counter) bean("counter");
		// Four threads each add 2,000,000 (8,000,000 in all), and two subtract only in their first
		// 1,000,000 passes (-2,000,000 in all), so a counter that loses no update ends at
		// 6,000,000.
		inThreads(6, n -> {
			for (int i = 0; i < 2000000; i++)
				if (n < 4)
					counter.increase("threads", 1);
				else if (i < 1000000)
					counter.decrease("threads", 1);
		});
		assertEquals(6000000, counter.getValue("threads"));
	}

	@Test
	public void cacheObjects() throws Exception {
		CacheObjectDao cache = (CacheObjectDao) bean("cacheObjectDao");
		cache.add("k1", "v1");
		cache.add("k2", "v2");
		assertEquals("v1", cache.get("k1"));
		assertEquals(2, cache.size());
		// Compared as sets, since the test does not fix which index holds which value.
		assertEquals(new HashSet(Arrays.asList("v1", "v2")), new HashSet(Arrays.asList(cache.get(0), cache.get(1))));
		assertEquals(2, cache.getObjects().length);
		cache.remove("k1");
		assertNull(cache.get("k1"));
		// The flag is set just before clearing to show that clearCache also resets it to false.
		cache.setIsLoadAll(true);
		cache.clearCache();
		assertFalse(cache.isLoadAll());
		assertEquals(0, cache.size());
	}

	@Test
	public void lockWaitsAndTimesOut() throws Exception {
		final LockService locks = (LockService) bean("lockService");
		assertTrue(locks.lock("order-1"));
		// A plain lock call does not wait: a second call on a held key returns false at once.
		assertFalse(locks.lock("order-1"));
		assertTrue(locks.isObjLocked("order-1"));
		long start = System.currentTimeMillis();
		// fail throws an AssertionError, which the Exception catch does not swallow, so a waiting
		// lock that succeeds still fails the test.
		try {
			locks.lock("order-1", true);
			fail();
		} catch (Exception e) {
			assertEquals("wait lock time out", e.getMessage());
		}
		// The waiting lock must give up only after at least 200 ms.
		assertTrue(System.currentTimeMillis() - start >= 200);

		// Releasing after 60 ms, well inside that wait, lets the waiting lock below succeed
		// instead of timing out.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(60);
					locks.unLock("order-1");
				} catch (Exception e) {
				}
			}
		}.start();
		assertTrue(locks.lock("order-1", true));
		locks.lock("order-2");
		// unLockAll releases every key, including ones taken without waiting.
		locks.unLockAll();
		assertFalse(locks.isObjLocked("order-1"));
		assertFalse(locks.isObjLocked("order-2"));
	}

	@Test
	public void lockIsHeldByOneThreadAtATime() throws Exception {
		final LockService locks = (LockService) bean("lockService");
		final AtomicInteger holders = new AtomicInteger();
		final AtomicInteger overlaps = new AtomicInteger();
		// Four threads each try the non-waiting lock 300,000 times; holders counts threads inside
		// the locked section at once, and any count above 1 is recorded as an overlap.
		inThreads(4, n -> {
			for (int i = 0; i < 300000; i++)
				if (locks.lock("shared")) {
					if (holders.incrementAndGet() > 1)
						overlaps.incrementAndGet();
					// Decrementing before unLock matters: the other order would let the next
					// holder still see this thread counted and report a false overlap.
					holders.decrementAndGet();
					locks.unLock("shared");
				}
		});
		assertEquals(0, overlaps.get());
	}

	@Test
	public void queueIsFifoAndTakeWaits() throws Exception {
		final ObjectQueue queue = (ObjectQueue) bean("objectQueue");
		queue.add("a");
		queue.add("b");
		queue.addObjects(Arrays.asList("c", "d"));
		assertEquals("a", queue.remove(0));
		// removeObjects takes count items from the given index, in queue order.
		assertEquals(Arrays.asList("b", "c"), queue.removeObjects(0, 2));
		assertEquals(1, queue.size());
		// Asking for more than remain returns just those left, and an empty queue gives null
		// rather than an empty list.
		assertEquals(Arrays.asList("d"), queue.removeObjects(0, 5));
		assertNull(queue.removeObjects(0, 1));
		assertNull(queue.remove(0));

		// take must block until this thread puts, about 50 ms later, and then return items in put
		// order.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
					queue.put("x");
					queue.put("y");
				} catch (Exception e) {
				}
			}
		}.start();
		assertEquals("x", queue.take());
		assertEquals("y", queue.take());
		queue.add("z");
		queue.removeAllObjects();
		assertEquals(0, queue.size());
	}

	@Test
	public void queueKeepsTheCapacitySet() throws Exception {
		final ObjectQueue queue = (ObjectQueue) bean("boundedQueue");
		queue.addObjects(Arrays.asList("a", "b", "c"));
		try {
			// The bounded bean holds three items, so add on a full queue throws
			// IllegalStateException instead of waiting.
			queue.add("d");
			fail();
		} catch (IllegalStateException e) {
		}
		Thread putter = new Thread() {
			public void run() {
				try {
					queue.put("d");
				} catch (Exception e) {
				}
			}
		};
		putter.start();
		// After 200 ms the put is still blocked; one take frees a slot, and the putter must finish
		// within 2 s, appending d after b and c.
		putter.join(200);
		assertTrue(putter.isAlive());
		assertEquals("a", queue.take());
		putter.join(2000);
		assertFalse(putter.isAlive());
		assertEquals(Arrays.asList("b", "c", "d"), queue.removeObjects(0, 5));
	}

	@Test
	public void objectSetCursor() throws Exception {
		ObjectSet set = (ObjectSet) bean("objectSet");
		// init puts the cursor before the first item, so next is needed before the first get.
		set.init(Arrays.asList("a", "b", "c"));
		assertEquals(3, set.count());
		assertTrue(set.next());
		assertEquals("a", set.get());
		assertTrue(set.next());
		assertEquals("b", set.get());
		assertFalse(set.eof());
		// last moves to the final item, where eof is already true, and next past it returns false.
		assertTrue(set.last());
		assertEquals("c", set.get());
		assertTrue(set.eof());
		assertFalse(set.next());
		assertTrue(set.first());
		assertEquals("a", set.get());
		// On an empty list first fails and eof is true at once.
		set.init(Arrays.asList());
		assertFalse(set.first());
		assertTrue(set.eof());
	}

	@Test
	public void messagesByLanguageAndLocale() throws Exception {
		ApplicationResourceDao messages = (ApplicationResourceDao) bean("applicationResourceDao");
		// Both a language string and a Locale select the messages; the welcome text fills its
		// placeholders from the argument array in order, and a language with no messages gives
		// null.
		assertEquals("用户名", messages.getString("zh_CN", "sec.user_name"));
		assertEquals("用户名", messages.getString(Locale.SIMPLIFIED_CHINESE, "sec.user_name"));
		assertEquals("User name", messages.getString(Locale.ENGLISH, "sec.user_name"));
		assertEquals("欢迎张三，共3条消息", messages.getString(Locale.SIMPLIFIED_CHINESE, "msg.welcome", new Object[] { "张三", 3 }));
		assertEquals("Welcome Tom, you have 2 messages", messages.getString("en", "msg.welcome", new Object[] { "Tom", 2 }));
		assertNull(messages.getString("fr", "sec.user_name"));

		// Built outside the context with a resource file name the loader rejects; the lookup
		// throws and names that file in its message.
		ApplicationResourceDaoImpl bad = new ApplicationResourceDaoImpl();
		bad.setResourceFileList(Arrays.asList("en-res_en"));
		try {
			bad.getString("en", "sec.user_name");
			fail();
		} catch (Exception e) {
			assertEquals("invalid resourceFile:en-res_en", e.getMessage());
		}
	}

	@Test
	public void startupHooksRunInOrderPastAFailure() throws Exception {
		// RUN is static, so it is cleared first to drop entries left by earlier runs.
		RecordingInit.RUN.clear();
		((AppInit) bean("appInit")).init();
		// The hooks run in configured order, and the one named failing does not stop the last from
		// running.
		assertEquals(Arrays.asList("first", "failing", "last"), RecordingInit.RUN);
	}

	@Test
	public void threadGroupStartsAndStops() throws Exception {
		ServiceThreadGroup group = (ServiceThreadGroup) bean("serviceThreadGroup");
		group.start();
		// The short sleep gives each thread time to tick at least once before the check.
		Thread.sleep(50);
		for (Object t : group.getServiceHandlerList())
			assertTrue(((TickThread) t).isAlive() && ((TickThread) t).ticks > 0);
		group.stop();
		// Each thread gets up to 2 s to end after stop and must have marked itself finished.
		for (Object t : group.getServiceHandlerList()) {
			((Thread) t).join(2000);
			assertFalse(((Thread) t).isAlive());
			assertTrue(((TickThread) t).finished);
		}
	}

	@Test
	public void beanFactoryContexts() throws Exception {
		ApplicationContext context = BeanFactoryUtil.getApplicationContext(XML);
		assertSame(context, BeanFactoryUtil.getApplicationContext(XML));
		String old = BeanFactoryUtil.APP_BEANS_XML_FILE;
		// The default file is a static setting, so it is restored in finally to leave other tests
		// unaffected; empty and null paths fall back to it.
		BeanFactoryUtil.APP_BEANS_XML_FILE = XML;
		try {
			assertSame(context, BeanFactoryUtil.getApplicationContext(""));
			assertSame(context, BeanFactoryUtil.getApplicationContext(null));
		} finally {
			BeanFactoryUtil.APP_BEANS_XML_FILE = old;
		}
		StaticApplicationContext registered = new StaticApplicationContext();
		BeanFactoryUtil.initApplicationContext("registered.xml", registered);
		// Registering a second context under the same name is ignored: the first one registered is
		// still returned.
		BeanFactoryUtil.initApplicationContext("registered.xml", new StaticApplicationContext());
		assertSame(registered, BeanFactoryUtil.getApplicationContext("registered.xml"));
		try {
			// A path with no resource behind it must throw rather than return a context.
			BeanFactoryUtil.getApplicationContext("no/such/beans.xml");
			fail();
		} catch (Exception e) {
		}
	}
}
