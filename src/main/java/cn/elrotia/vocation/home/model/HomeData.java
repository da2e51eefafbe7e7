package cn.elrotia.vocation.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeData {
    @JSONField(name = "hasData")
    public boolean hasData;

    @JSONField(name = "list")
    public List<HomeItem> list;

    public static class HomeItem{
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "img")
        public String img;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "intro")
        public String intro;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "size")
        public String size;

        @JSONField(name = "evaluateType")
        public int evaluateType;
    }
}
