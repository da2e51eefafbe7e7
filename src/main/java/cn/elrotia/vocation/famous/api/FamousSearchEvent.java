/*
 * Plain mutable holder whose two public fields are set by the sender and have no defaults.
 */
package cn.elrotia.vocation.famous.api;

import java.util.List;

/**
 * Posted on EventBus by FamousScreenActivity when a filter is applied: the filter and the labels
 * chosen for it.
 */
public class FamousSearchEvent {
    public FamousService.SearchFilter params;
    public List<LablesBean> labels;
}
