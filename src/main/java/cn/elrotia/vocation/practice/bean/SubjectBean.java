/*
 * A subject group from JSON: id, name and a list of SubjectItemBean entries.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SubjectBean {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    /**
     * Bound to the key practiceSubjectDtos; the field name subjects does not appear in the JSON.
     */
    @JSONField(name = "practiceSubjectDtos")
    public List<SubjectItemBean> subjects;

    public static class SubjectItemBean {

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        /**
         * Reads the key isSelect, not selected.
         */
        @JSONField(name = "isSelect")
        public boolean selected;
    }
}
