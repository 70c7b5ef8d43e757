/*
 * Object factory that keeps its TouchHandler; each create call returns a new, empty framework
 * Bounds.
 */
package com.pellania.addtexttophoto;

import com.pellania.framework.screen.Bounds;

class BoundsFactory implements com.pellania.framework.impl.ObjectFactory {
    final TouchHandler holder;

    BoundsFactory(TouchHandler touchHandler) {
        holder = touchHandler;
    }

    @Override
    public Object create() {
        return createBounds();
    }

    public Bounds createBounds() {
        return new Bounds();
    }
}
