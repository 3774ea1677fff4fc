/*
 * Gson target for driver/listWay. Each element gives a code and a name, and error is set only on
 * the failure element.
 */
package com.galvotor.taxiquickdriver.Order.SetSign.Ways;

/**
 * One way of driver/listWay. A lookup failure comes back as a first element with error set.
 */
public class DataModelWays {
    int code;
    String name;
    String error;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getError() {
        return error;
    }
}
