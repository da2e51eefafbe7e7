/*
 * Serializable JSON body listing project ids together with a subtract flag.
 */
package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ProjectSelection implements Serializable {
    @JSONField(name = "projects")
    public List<String> projects;
    @JSONField(name = "subtract")
    public boolean subtract;
}
