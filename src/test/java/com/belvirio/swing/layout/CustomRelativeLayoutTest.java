/*
 * Checks that customMethod1 does nothing before a passer is set and calls the passer once
 * afterwards.
 */
package com.belvirio.swing.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomRelativeLayoutTest {
    private int handled;

    @Test
    public void passesTheEventToItsPasserOnly() {
        CustomRelativeLayout layout = new CustomRelativeLayout(RuntimeEnvironment.getApplication());
        layout.customMethod1();
        layout.setEventPasser(() -> handled++);
        layout.customMethod1();
        // A count of 1 shows that the first call, made without a passer, reached nothing.
        assertEquals(1, handled);
    }
}
