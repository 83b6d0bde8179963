/*
 * Event kinds; TelemetryManager.send tags each event under its name().
 */
package com.valvanor.mobile.gen.next.mangpata;

public enum TelemetryEvent {
    GameFinished,
    CardSelected
}
