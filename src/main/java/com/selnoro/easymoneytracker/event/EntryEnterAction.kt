/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.selnoro.easymoneytracker.event

class EntryEnterAction
