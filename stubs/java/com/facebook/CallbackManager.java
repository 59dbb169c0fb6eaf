/*
 * Stand-in for the Facebook SDK app events (no jar is served): the members that the project calls.
 * It prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.facebook;

/** a type that the project declares and never uses */
public interface CallbackManager {
}
