/*
 * Holds an app's display name and package id, both fixed at construction; MoreAppsTask.parse fills
 * them from cells C and D of a sheet row.
 */
package com.devs.gkquizbank.dto;

/**
 * An app of the more-apps sheet: its name and package id.
 */
public class MoreApp {

    private final String name;
    private final String appId;

    public MoreApp(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }
}
