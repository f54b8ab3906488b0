/*
 * A RelativeLayout that forwards one event to a single registered listener: setEventPasser stores
 * an EventPasser, and customMethod1 calls its method1Handler. The four constructors only delegate
 * to RelativeLayout, so the view can be created from code or inflated from XML.
 */
package com.belvirio.swing.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public interface EventPasser {
        void method1Handler();
    }

    private EventPasser eventPasser;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Replaces any previous passer; only one is held at a time, and passing null detaches it.
     */
    public void setEventPasser(EventPasser passer) {
        eventPasser = passer;
    }

    // 예제
    public void customMethod1() {
        // Does nothing until a passer has been set.
        if (eventPasser != null) eventPasser.method1Handler();
    }

}
