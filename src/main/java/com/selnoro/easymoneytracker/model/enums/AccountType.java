/*
 * The three account kinds; MyTools maps any unknown stored name to asset.
 */
package com.selnoro.easymoneytracker.model.enums;

public enum AccountType {
    income, expense, asset
}
