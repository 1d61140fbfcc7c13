package com.evbera.gb.util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to achieve an enumeration store from a Hashtable where the keys are sorted.
 *
 */
public class SortedHashtable {

	/**
	 * The wrapped hashtable.
	 */
	private Hashtable _hashtable;

	/**
	 * The keys of the hashtable in sorted order.
	 */
	private Object[] _array;

	/**
	 * Position of the next key in _array.
	 */
	private int _index;

	/**
	 * To find the value corresponding to the specified key in this Hashtable object.
	 * 
	 * @param key
	 *            the specified key
	 * @return the value corresponding to the key
	 */
	public Object get(Object key) {
		return _hashtable.get(key);
	}

	/**
	 * this method should be hidden.
	 * 
	 * @return the value of the attribute "_index"
	 */
	private int get_index() {
		return _index;
	}

	/**
	 * Get the number of elements from the hashtable.
	 * 
	 * @return The size of the hashtable.
	 */
	private int getSize() {
		return _hashtable.size();
	}

	/**
	 * Determine whether there are keys left to enumerate.
	 * 
	 * @return true if at least one key remains, false otherwise.
	 */
	public boolean hasMoreElements() {

		if (get_index() < getSize()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get the next key in sorted order.
	 * 
	 * @return the next key of the hashtable
	 */
	public Object nextElement() {

		return _array[_index++];
	}

	/**
	 * Set a hashtable, sort its keys and reset the enumeration position.
	 * 
	 * @param newHashtable
	 *            an instance of the class Hashtable.
	 */
	public void set(Hashtable newHashtable) {

		int i = 0;

		_hashtable = newHashtable;
		Enumeration keys = _hashtable.keys();
		_array = new Object[_hashtable.size()];

		while (keys.hasMoreElements()) {

			_array[i] = keys.nextElement();

			i++;
		}

		Arrays.sort(_array);

		set_index(0);

	}

	/**
	 * this method should be hidden.
	 * 
	 * @param new_index
	 */
	private void set_index(int new_index) {
		_index = new_index;
	}

	/**
	 * this method should be hidden.
	 * 
	 * @param newHashtable
	 */
	private void setHashtable(Hashtable newHashtable) {
		_hashtable = newHashtable;
	}
}
