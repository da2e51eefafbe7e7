/*
 * A practice card read from JSON: id, name, intro text, a qrCode string and an integral value kept
 * as a String.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PracticeCardBean {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "intro")
    public String intro;

    @JSONField(name = "qrCode")
    public String qrCode;

    @JSONField(name = "integral")
    public String integral;
}
