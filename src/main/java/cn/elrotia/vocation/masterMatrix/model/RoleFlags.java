/*
 * Returned by getTeacher; reads isTeacher into asTeacher and isComment into asComment, and both
 * are false when absent.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RoleFlags {
    @JSONField(name = "isTeacher")
    public boolean asTeacher;

    @JSONField(name = "isComment")
    public boolean asComment;
}
