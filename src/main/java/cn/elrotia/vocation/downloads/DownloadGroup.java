/*
 * Holds a group-level entity with its item list and expanded and visible flags; visible starts
 * true.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.download.dao.DownloadEntity;

import java.util.List;

public class DownloadGroup {

    public DownloadEntity task;
    public List<DownloadItem> items;
    public boolean expanded;
    public boolean visible = true;

}
