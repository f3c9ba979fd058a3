package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LazyValueTest {

    @Test
    public void nullIsNotCachedButAValueIs() {
        // An array, so the anonymous class can count its calls.
        final int[] calls = {0};
        LazyValue<String> lazy = new LazyValue<String>() {
            @Override
            protected String create() {
                calls[0]++;
                return calls[0] == 1 ? null : "value";
            }
        };
        assertNull(lazy.getValue());
        assertEquals("value", lazy.getValue());
        assertEquals("value", lazy.getValue());
        // Two creates: the null from the first is not kept and is retried. The second's value is
        // then reused.
        assertEquals(2, calls[0]);
    }
}
