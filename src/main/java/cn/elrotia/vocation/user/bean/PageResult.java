/*
 * One page of results as it arrives in JSON: the records of type T plus paging metadata such as
 * current, limit, offset, pages and total.
 */
package cn.elrotia.vocation.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageResult<T> {
    /**
     * All metadata fields are boxed, so a key missing from the JSON stays null rather than
     * becoming 0 or false.
     */
    @JSONField(name = "asc")
    public Boolean asc;
    @JSONField(name = "condition")
    public Object condition;
    @JSONField(name = "current")
    public Integer current;
    @JSONField(name = "limit")
    public Integer limit;
    @JSONField(name = "offset")
    public Integer offset;
    @JSONField(name = "offsetCurrent")
    public Integer offsetCurrent;
    @JSONField(name = "openSort")
    public Boolean openSort;
    @JSONField(name = "orderByField")
    public String orderByField;
    @JSONField(name = "pages")
    public Integer pages;
    /**
     * The page's items, mapped to T by the caller's type information when parsed.
     */
    @JSONField(name = "records")
    public List<T> records;
    @JSONField(name = "searchCount")
    public Boolean searchCount;
    @JSONField(name = "size")
    public Integer size;
    @JSONField(name = "total")
    public Integer total;
}
