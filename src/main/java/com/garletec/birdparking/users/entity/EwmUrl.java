/*
 * Holds a single url string, exposed read-only.
 */
package com.garletec.birdparking.users.entity;

import java.io.Serializable;

public class EwmUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
