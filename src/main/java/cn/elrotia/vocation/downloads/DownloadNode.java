/*
 * A tree node that wraps a download entity. Its child list starts empty and non-null, selected and
 * expanded start false, and the no-arg constructor leaves task null.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.download.dao.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadNode {

    public DownloadEntity task;
    public List<DownloadNode> children = new ArrayList<>();
    public boolean selected = false;
    public boolean expanded = false;

    public DownloadNode(DownloadEntity entity) {
        task = entity;
    }

    public DownloadNode() {

    }
}
