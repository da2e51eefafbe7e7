/*
 * Pairs one download entity with a selection flag.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.download.dao.DownloadEntity;

public class DownloadItem {

    public DownloadEntity task;
    public boolean selected;

}
