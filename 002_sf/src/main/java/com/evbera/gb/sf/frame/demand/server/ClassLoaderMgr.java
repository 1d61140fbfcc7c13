/*
 * Static registry that maps a server ID to its class loader in one process-wide synchronized
 * Hashtable. get returns null for an unknown ID, put replaces any earlier loader for that ID, and
 * Hashtable rejects null keys and values.
 */
package com.evbera.gb.sf.frame.demand.server;

import java.util.Hashtable;

/**
 * dynamic.class指定時に、サーバIDごとのクラスローダーを保持するクラス。
 */
public final class ClassLoaderMgr {

	private static Hashtable _loaderTable = new Hashtable();

	private ClassLoaderMgr() {
	}

	public static ClassLoader get(String id) {
		return (ClassLoader)_loaderTable.get(id);
	}

	public static void put(String id, ClassLoader loader) {
		_loaderTable.put(id, loader);
	}

	public static void remove(String id) {
		_loaderTable.remove(id);
	}
}
