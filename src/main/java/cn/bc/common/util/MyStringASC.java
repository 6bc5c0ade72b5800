/*
 * Wraps a string so that natural ordering sorts it ascending, ignoring case.
 */
package cn.bc.common.util;

class MyStringASC implements Comparable<MyStringASC>{
	public String s;

	public MyStringASC(String s) {
		this.s = s;
	}

	@Override
	public int compareTo(MyStringASC o) {
		if (o == null || o.s == null)
			return 1;
		return s.compareToIgnoreCase(o.s);
	}
}
