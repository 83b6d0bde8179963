/*
 * Keys for event attributes; the activities put each constant's name() into the attribute map.
 */
package com.valvanor.mobile.gen.next.mangpata;

public enum  TelemetryAttribute {
    Suite,
    OnCardCount,
    Win,
    Card
}
