package com.common;

/**
 * Builds the value once on first use and caches it; a null result from create is not cached, so
 * create runs again on the next call.
 */
public abstract class LazyValue<T> {

    private T value;

    public final T getValue() {
    	synchronized(this) {
    		if (value == null) {
    			value = create();
    		}
    		return value;
    	}
    }

    protected abstract T create();

}
