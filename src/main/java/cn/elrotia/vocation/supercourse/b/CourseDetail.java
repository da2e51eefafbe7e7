/*
 * Serializable holder of course detail values with public fields and no logic. Every field is a
 * String except the int type.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;

public class CourseDetail implements Serializable {

    public String acquireIntegral;
    public String chapterId;
    public String chapterName;
    public String className;
    public String id;
    public String projectId;
    public String projectName;
    public String qrCode;
    public String sectionName;
    public String total;
    public int type;

}
