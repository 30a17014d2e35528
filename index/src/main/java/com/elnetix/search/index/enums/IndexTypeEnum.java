/*
 * The three kinds of index change: add, delete and update.
 */
package com.elnetix.search.index.enums;

public enum IndexTypeEnum {
    ADD,
    DELETE,
    UPDATE;
}
