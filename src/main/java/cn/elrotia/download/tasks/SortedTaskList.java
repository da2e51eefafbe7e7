/*
 * Keeps DownloadTasks ordered by compareTo, highest first. Only add(task) may insert,
 * binary-searching its position; the other insertion methods throw so the order cannot be broken.
 */
package cn.elrotia.download.tasks;

import java.util.Collection;
import java.util.LinkedList;

public class SortedTaskList extends LinkedList<DownloadTask> {

    /*
     * 禁止使用下面的方法
     */
    @Override
    public boolean addAll(Collection<? extends DownloadTask> c) {
        throw new RuntimeException("the list can not addAll");
    }

    @Override
    public boolean addAll(int index, Collection<? extends DownloadTask> c) {
        throw new RuntimeException("the list can not addAll");
    }

    @Override
    public void addFirst(DownloadTask downloadTask) {
        throw new RuntimeException("the list can not addFirst.");
    }

    @Override
    public void addLast(DownloadTask downloadTask) {
        throw new RuntimeException("the list can not addLast.");
    }

    @Override
    public boolean add(DownloadTask model) {
        if (model == null) {
            return false;
        }

        /* 使用二分法计算该model应该插入的位置 */
        int startIndex = 0;
        int endIndex = size() - 1;
        int middleIndex;
        while (startIndex <= endIndex) {
            // Trace on three tasks where the new task ranks above indexes 1 and 2 only: middle 1
            // moves end to 0, middle 0 moves start to 1, and it is inserted at 1.
            middleIndex = (startIndex + endIndex) / 2;
            if (model.compareTo(get(middleIndex)) > 0) {
                endIndex = middleIndex - 1;
            } else {
                // Equal tasks send the search right, so a new task goes after existing equal ones.
                startIndex = middleIndex + 1;
            }
        }
        super.add(startIndex, model);
        return true;
    }

    @Override
    public void add(int index, DownloadTask downloadTask) {
        throw new RuntimeException("the list can not add(int,T)");
    }
}
