package com.pellania.addtexttophoto;

import com.pellania.framework.screen.TouchEvent;

/**
 * Returns a fresh, empty TouchEvent on every create call.
 */
class TouchEventFactory implements com.pellania.framework.impl.ObjectFactory {
    final TouchHandler holder;

    TouchEventFactory(TouchHandler touchHandler) {
        holder = touchHandler;
    }

    @Override
    public Object create() {
        return createTouchEvent();
    }

    public TouchEvent createTouchEvent() {
        return new TouchEvent();
    }
}
