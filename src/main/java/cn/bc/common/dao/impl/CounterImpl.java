package cn.bc.common.dao.impl;

import cn.bc.common.dao.Counter;

import java.util.Hashtable;

/**
 * 计数器实现
 *
 */
public class CounterImpl implements Counter {
	private Hashtable ht=new Hashtable();
	
	/**
	 * 增加计数值
	 */
	public void increase(String groupId,int qty) throws Exception{
		// The lookup is unsynchronized; only creation is locked, so two threads cannot set up
		// separate counters for one group. The counter itself synchronizes each change.
		MyCounter myCounter=(MyCounter)this.ht.get(groupId);
		if(myCounter==null){
			myCounter=this.createGroupCounter(groupId);
		}
		myCounter.increase(qty);
	}

	/**
	 * 使用组ID获取当前集合中值
	 */
	public int getValue(String groupId) throws Exception{
		int iRet=0;
		MyCounter myCounter=(MyCounter)this.ht.get(groupId);
		if(myCounter!=null)
			iRet=myCounter.getValue();
		return iRet;
	}
	
	/**
	 * 减少计数值
	 */
	public void decrease(String groupId,int qty) throws Exception{
		// Decrease is increase by -qty, so negative quantities reverse each operation.
		increase(groupId,-qty);
	}


	/**
	 * 使用组ID创建组到集合中。
	 */
	private synchronized MyCounter createGroupCounter(String groupId) throws Exception{
		// Checked again under the lock, because another thread may have created the group after
		// the first lookup.
		MyCounter myCounter=(MyCounter)this.ht.get(groupId);
		if(myCounter==null){
			myCounter=new MyCounter();
			this.ht.put(groupId,myCounter);
		}	
		return myCounter;
	}
}
