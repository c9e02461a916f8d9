/*
 * Builds the ServiceDaoInterface implementation from the client that retrofitClient returns for
 * BASE_URL.
 */
package com.evvetor.portsishys.API;

public class apiUtils {

    public static final String BASE_URL = "http://api.example:8000/";


    public static ServiceDaoInterface getApiDaoInterface() {
        return retrofitClient.getClient(BASE_URL).create(ServiceDaoInterface.class);
    }
}
