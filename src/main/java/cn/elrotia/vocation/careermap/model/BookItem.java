/*
 * Carries one recommended book from the recommend-book request. Fastjson fills each public field
 * from the JSON key named in its annotation, and level is read as an integer.
 */
package cn.elrotia.vocation.careermap.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BookItem {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "author")
    public String author;

    @JSONField(name = "level")
    public int level;

    @JSONField(name = "press")
    public String press;

    @JSONField(name = "bookYear")
    public String bookYear;

    @JSONField(name = "bookVersion")
    public String bookVersion;

    @JSONField(name = "subjectName")
    public String subjectName;

}
