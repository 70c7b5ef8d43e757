/*
 * Empty interface with no methods, constants or other members.
 */
package com.pellania.framework.screen;

public interface Marker {
}
