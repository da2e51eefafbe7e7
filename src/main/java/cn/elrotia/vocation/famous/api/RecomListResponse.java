/*
 * Maps a response that carries a status string and a list of recommended recruitment entries.
 */
package cn.elrotia.vocation.famous.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RecomListResponse {
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "recomListBeans")
    public List<RecomListBean> recommendList;
}
