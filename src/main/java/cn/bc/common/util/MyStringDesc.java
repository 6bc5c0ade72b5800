/*
 * Wraps a string so that natural ordering sorts it descending, ignoring case.
 */
package cn.bc.common.util;

class MyStringDesc implements Comparable<MyStringDesc> {
	public String s;

	public MyStringDesc(String s) {
		this.s = s;
	}

	@Override
	public int compareTo(MyStringDesc o) {
		if (o == null || o.s == null)
			return 1;
		return o.s.compareToIgnoreCase(s);
	}
}
