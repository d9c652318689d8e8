/*
 * Span of time a list covers: a day, month, year, or everything.
 */
package com.selnoro.easymoneytracker.model.enums;

public enum ListMode {
    day, month, year, all
}
