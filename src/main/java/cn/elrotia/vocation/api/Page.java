/*
 * Holds one page of a paged list response, with fastjson mapping each field to the JSON key of the
 * same name.
 */
package cn.elrotia.vocation.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Page<T> {

    @JSONField(name = "records")
    public List<T> records;
    /**
     * Like the other numeric and flag fields, this is boxed, so a key absent from the JSON leaves
     * null rather than 0 or false.
     */
    @JSONField(name = "total")
    public Integer total;
    @JSONField(name = "size")
    public Integer size;
    @JSONField(name = "pages")
    public Integer pages;
    @JSONField(name = "current")
    public Integer current;
    @JSONField(name = "searchCount")
    public Boolean searchCount;
    @JSONField(name = "openSort")
    public Boolean openSort;


    @JSONField(name = "condition")
    public Object condition;
    @JSONField(name = "orderByField")
    public String orderByField;
    @JSONField(name = "asc")
    public Boolean asc;
    @JSONField(name = "offset")
    public Integer offset;
    @JSONField(name = "limit")
    public Integer limit;
    @JSONField(name = "offsetCurrent")
    public Integer offsetCurrent;
}
