/*
 * Carries one download event on the manager's bus: type code, error and entity.
 */
package cn.elrotia.download.tasks;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.dao.DownloadEntity;

class TaskEvent {

    protected int eventType;

    protected DownloadException error;

    protected DownloadEntity info;

}
