/*
 * Stand-in for the dongle library's callback type (only used as a type).
 */
package com.jt.dog.protocol;

public interface Killer {
}
