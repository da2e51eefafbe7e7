/*
 * One page of records parsed by fastjson, with its current, pages and total counters. Each
 * RecordBean holds an industry name and a company list that starts empty.
 */
package cn.elrotia.vocation.dreamland.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class PageBean {

    @JSONField(name = "current")
    public String current;
    @JSONField(name = "pages")
    public int pages;
    @JSONField(name = "total")
    public int total;
    @JSONField(name = "records")
    public List<RecordBean> records;
    /**
     * Has no JSONField annotation and is not set anywhere in this class.
     */
    public boolean hasNext;


    public static class RecordBean {

        @JSONField(name = "id")
        public String id;
        @JSONField(name = "industryName")
        public String industryName;
        @JSONField(name = "type")
        public String type;

        public boolean expanded, selected, hasChildren;


        public List<CategoryCompany> companies = new ArrayList<>();


        /**
         * Starts true while the other flags start false.
         */
        public boolean enabled = true;


    }
}
