/*
 * Enumeration of two task states, Ready and Pending.
 */
package com.pellania.addtexttophoto;

public enum TaskState {
    Ready,
    Pending
}
