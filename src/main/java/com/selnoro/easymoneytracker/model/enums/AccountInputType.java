/*
 * Marks which side of an entry an account is picked for: from or target.
 */
package com.selnoro.easymoneytracker.model.enums;

public enum AccountInputType {
    from, target
}
