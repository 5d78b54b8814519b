/*
 * Checks that ComponentTraceWrapper keeps every registrar component in order, with its provided
 * interfaces. Only named components are wrapped, so their factories run inside a trace section
 * named after the component. The unnamed component keeps its very factory, and a factory that
 * throws still has its section ended.
 */
package com.ixlelio.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.tracing.ComponentTraceWrapper;

import com.google.firebase.components.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentTraceWrapperTest {

    @Test
    public void namedFactoriesRunInsideTraceSections() {
        List<String> seen = new ArrayList<>();
        Component<String> named = Component.builder(String.class).name("names")
                .factory(c -> { seen.addAll(ShadowTrace.getCurrentSections()); return "made"; }).build();
        Component<Integer> broken = Component.builder(Integer.class).name("broken")
                .factory(c -> { throw new IllegalStateException(); }).build();
        Component<Long> plain = Component.of(7L, Long.class);

        List<Component<?>> wrapped = new ComponentTraceWrapper().processRegistrar(() -> Arrays.asList(named, broken, plain));

        assertEquals(3, wrapped.size());
        assertEquals(named.getProvidedInterfaces(), wrapped.get(0).getProvidedInterfaces());
        assertEquals(broken.getProvidedInterfaces(), wrapped.get(1).getProvidedInterfaces());
        // A component built with Component.of has no name, so its factory is passed through
        // unwrapped.
        assertSame(plain.getFactory(), wrapped.get(2).getFactory());
        assertEquals("made", wrapped.get(0).getFactory().create(null));
        assertEquals(Arrays.asList("names"), seen);
        try {
            wrapped.get(1).getFactory().create(null);
            fail();
        } catch (IllegalStateException expected) {
        }
        // No section is left open, not even the one whose factory threw, and both named sections
        // were ended in call order.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(Arrays.asList("names", "broken"), new ArrayList<>(ShadowTrace.getPreviousSections()));
    }
}
