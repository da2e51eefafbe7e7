/*
 * Bundle keys shared by the association screens; the member fragment reads its association id and
 * serialized AssociationItem under associationId and associationBean.
 */
package cn.elrotia.vocation.association.util;

public class AssociationKeys {
    public static final String associationId="association_id";
    public static final String departmentId="department_id";
    public static final String departmentName="department_name";
    public static final String styleId="style_id";
    public static final String identityType="identity_type";
    public static final String associationBean="association_bean";
    public static final String associationUserId="association_user_id";
    public static final String associationExamine="association_examine";
}
