/*
 * A pair of strings, name and value, whose fields are visible only within the package.
 */
package com.ixnevo.yuwen.support.network;

public class NameValue {
    String name;
    String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
