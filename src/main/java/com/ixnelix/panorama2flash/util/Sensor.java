/*
 * Observable holder of one data object and an int type, -1 until set. The setters only mark it
 * changed; observers hear of it only when notifyObservers is called afterwards.
 */
package com.ixnelix.panorama2flash.util;

import java.util.Observable;

public class Sensor extends Observable {

    private Object data;
    private int type = -1;

    public void setData(Object newData) {
        this.data = newData;
        this.setChanged();
    }

    public Object getData() {
        return data;
    }

    public void setType(int x) {
        this.type = x;
        this.setChanged();
    }

    public int getType() {
        return type;
    }
}
