/*
 * Holds a parsed response that pairs a label list, read from listLable, with a FamousService
 * search filter body.
 */
package cn.elrotia.vocation.famous.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CourseDetailResponse {

    @JSONField(name = "listLable")
    public List<LablesBean> labelList;
    @JSONField(name = "body")
    public FamousService.SearchFilter body;

}
