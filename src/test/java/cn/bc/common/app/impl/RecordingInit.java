package cn.bc.common.app.impl;

import cn.bc.common.app.AppInit;

import java.util.List;
import java.util.Vector;

/**
 * Test hook: records its name when run; the one named "failing" throws after recording.
 */
public class RecordingInit implements AppInit {
	/**
	 * A Vector, so hooks run from any thread can add to it, and tests can read which hooks ran and
	 * in what order.
	 */
	public static final List<String> RUN = new Vector<String>();
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public void init() throws Exception {
		// The name is added before the check, so the failing hook still appears in RUN.
		RUN.add(name);
		if (name.equals("failing"))
			throw new Exception("hook failed");
	}
}
