/*
 * Carries a download entity with an add or remove type; DownloadManager posts these on the event
 * bus after submitting or deleting tasks.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.download.dao.DownloadEntity;

public class DownloadEvent {

    public DownloadEntity task;

    public int type;

    public static final int TYPE_ADD = 1;

    public static final int TYPE_REMOVE = 2;

    public DownloadEvent(DownloadEntity task, int type) {
        this.task = task;
        this.type = type;
    }
}
