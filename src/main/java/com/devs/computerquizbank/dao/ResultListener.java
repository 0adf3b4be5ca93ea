/*
 * Callback that delivers the fetched app list; MoreAppsActivity treats null as failure.
 */
package com.devs.computerquizbank.dao;

import com.devs.gkquizbank.dto.MoreApp;

import java.util.List;

public interface ResultListener {
    void onResult(List<MoreApp> moreApps);
}
