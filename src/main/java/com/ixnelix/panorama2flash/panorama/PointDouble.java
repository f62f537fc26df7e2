/*
 * Holds a mutable pair of doubles that callers read and overwrite one coordinate at a time.
 */
package com.ixnelix.panorama2flash.panorama;

/**
 * A point of two doubles, such as (theta, psi).
 */
public class PointDouble {

    private double x;
    private double y;

    /**
     * Both coordinates stay 0.0 until a setter is called.
     */
    public PointDouble() {
    }

    public PointDouble(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
