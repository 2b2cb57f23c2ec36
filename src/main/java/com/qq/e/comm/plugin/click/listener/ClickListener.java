/*
 * Callbacks through which click handling reports the link it opens and whether launching worked.
 */
package com.qq.e.comm.plugin.click.listener;

import com.qq.e.comm.plugin.model.AdData;

public interface ClickListener {

    void onDownload(String url, AdData ad);

    void onDeepLink(String deepLink, AdData ad);

    void onWebLink(String url);

    void onDownloadLink(String url);

    void onLaunchResult(boolean success);
}
