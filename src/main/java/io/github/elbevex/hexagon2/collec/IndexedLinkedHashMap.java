/*
 * Keeps a LinkedHashMap together with a parallel list of keys, so entries can be read and placed
 * by position. putAtPosition changes the order of that list without changing the map's own
 * iteration order.
 */
package io.github.elbevex.hexagon2.collec;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private ArrayList<K> keys;

    public IndexedLinkedHashMap() {
        keys = new ArrayList<>();
    }

    @Override
    public V put(K key, V value) {
        // A key not in the map yet is new, whatever the previous value. Replacing a value keeps
        // the key at its position.
        boolean newKey = !containsKey(key);
        V lastValue = super.put(key, value);
        if(newKey){
            keys.add(key);
        }
        return lastValue;
    }

    public int indexOfKey(K key){
        return keys.indexOf(key);
    }

    /**
     * Inserts or replaces the entry, then moves the key to the given position. Valid positions run
     * from 0 to the size minus one, and anything else makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public V putAtPosition(int position, K key, V value){
        V lastValue = put(key, value);
        keys.remove(key);
        keys.add(position, key);
        return lastValue;
    }

    @Override
    public V remove(Object key) {
        V lastValue = super.remove(key);
        keys.remove(key);
        return lastValue;
    }

    @Override
    public void clear() {
        super.clear();
        keys.clear();
    }

    public V getValueAtPosition(int position){
        return this.get(keys.get(position));
    }
}
