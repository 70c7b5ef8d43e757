/*
 * Supplies new instances for ObjectPool whenever its store is empty.
 */
package com.pellania.framework.impl;

public interface ObjectFactory
{
	Object create();
}
