/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.mediation;

/** The reward that a rewarded ad gives; the project reads nothing of it. */
public final class MaxReward {
}
