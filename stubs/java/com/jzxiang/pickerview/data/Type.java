// Stands in for the jzxiang picker's Type: which fields the dialog offers.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
