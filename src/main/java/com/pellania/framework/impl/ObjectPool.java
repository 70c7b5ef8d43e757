/*
 * Recycles objects: obtain hands back the most recently released object, or asks the factory for a
 * new one when none is stored. release keeps at most maxSize objects and silently drops any beyond
 * that.
 */
package com.pellania.framework.impl;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool
{
	private final List pool;
	private final int maxSize;
	private final ObjectFactory factory;
	public ObjectPool(ObjectFactory factory, int maxSize)
	{
		this.factory = factory;
		this.maxSize = maxSize;
		this.pool = new ArrayList(maxSize);
	}
	
	public Object obtain()
	{
		if (this.pool.size() == 0)
			return this.factory.create();
		else
			return this.pool.remove(this.pool.size()-1);
	}
	
	@SuppressWarnings({ "unchecked" })
	public void release(Object o)
	{
		if (this.pool.size() < this.maxSize)
			this.pool.add(o);
	}
}
