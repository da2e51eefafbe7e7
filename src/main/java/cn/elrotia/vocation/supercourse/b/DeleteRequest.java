/*
 * JSON body naming a project and, as a string array, the uids to delete from it.
 */
package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DeleteRequest implements Serializable {
    @JSONField(name = "projectId")
    public String projectId;

    @JSONField(name = "delUids")
    public String[] delUids;
}
