/*
 * Stand-in for the hardware dongle's connection. No dongle is attached here, so every call throws
 * an Exception whose message names DogDriverNotFound; no check ever passes.
 */
package com.jt.dog.protocol;

public class DogConnect {

    public DogConnect(String serverName, String productID, Killer killer, boolean networkVersion) {
    }

    private static Exception noDriver() {
        return new Exception("DogDriverNotFound: no dongle driver or device on this machine");
    }

    public void verify() throws Exception {
        throw noDriver();
    }

    public void login(String account, String password) throws Exception {
        throw noDriver();
    }

    public void logout() throws Exception {
        throw noDriver();
    }

    public void put(Object key, Object data) throws Exception {
        throw noDriver();
    }

    public Object get(Object key) throws Exception {
        throw noDriver();
    }
}
