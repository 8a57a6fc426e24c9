package com.miterix.api;

/**
 * The one base address of the App_services web service that every RestAdapter uses. The system
 * property "kamigadh.endpoint" points the app at another server, e.g. the stub server on this
 * machine; it is read each time a request is built.
 */
public class Endpoint {

    public static String get() {
        return System.getProperty("kamigadh.endpoint", "https://phoenixdepo.com/kamigadh/index.php/admin/App_services/");
    }
}
