/*
 * Team totals from JSON; every value, counts included, arrives as a String, so arithmetic needs
 * parsing first.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TeamBean {
    //累计收到的积分
    @JSONField(name = "integral")
    public String integral;

    //完成人数与参与人数
    @JSONField(name = "procedurePercentage")
    public String procedurePercentage;

    //参与人数
    @JSONField(name = "teamNumber")
    public String teamNumber;

    //参与上限
    @JSONField(name = "teamMaxNumber")
    public String teamMaxNumber;
}
