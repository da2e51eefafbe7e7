/*
 * Groups the members of one department under its name, mapping the JSON key
 * saAssociationMemberDTOList into members.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DepartmentMembers {

    @JSONField(name = "saAssociationMemberDTOList")
    public List<Member> members;

    @JSONField(name = "deptName")
    public String deptName;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * DepartmentMembers.
     */
    public class Member {
        @JSONField(name = "departmentName")
        public String departmentName;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "uid")
        public String uid;

        @JSONField(name = "positionName")
        public String positionName;


    }


}
