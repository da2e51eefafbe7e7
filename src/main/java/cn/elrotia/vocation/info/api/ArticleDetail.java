/*
 * Holds one article as the info-items endpoint returns it, filled field by field by fastjson from
 * the JSON keys in the annotations. InfoRepository.loadInfoItems hands lists of it to callers, and
 * HomeData and Info hold it as famous works.
 */
package cn.elrotia.vocation.info.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ArticleDetail {

  @JSONField(name = "createTime")
  public String createTime;

  @JSONField(name = "id")
  public String id;

  @JSONField(name = "title")
  public String title;

  @JSONField(name = "excerpt")
  public String excerpt;

  @JSONField(name = "cover")
  public String cover;

  @JSONField(name = "content")
  public String content;

  @JSONField(name = "department")
  public String department;

  @JSONField(name = "closingTime")
  public String closingTime;

  /**
   * The JSON key is lables, and it maps onto the labels list of ArticleLabel.
   */
  @JSONField(name = "lables")
  public List<ArticleLabel> labels;

  @JSONField(name = "coverType")
  public String coverType;

  @JSONField(name = "sourceLink")
  public String sourceLink;

  @JSONField(name = "source")
  public String source;

  @JSONField(name = "creator")
  public String creator;

  /**
   * Only collected is a boolean here; collectCount, publicTime and closingTime are kept as text,
   * unlike the numeric forms in Info.
   */
  @JSONField(name = "collected")
  public boolean collected;

  @JSONField(name = "collectCount")
  public String collectCount;

  @JSONField(name = "publicTime")
  public String publicTime;

  @JSONField(name = "materialId")
  public String materialId;

  @JSONField(name = "createBy")
  public String createBy;

  /**
   * The JSON key recruitmented is read into recruitmentText as plain text.
   */
  @JSONField(name = "recruitmented")
  public String recruitmentText;

  /**
   * This is a non-static inner class, so any instance is tied to an enclosing ArticleDetail. Its
   * hoted key is kept as text, while InfoLabel reads the same key as a boolean.
   */
  public class ArticleLabel {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "hoted")
    public String hot;

    @JSONField(name = "kind")
    public String kind;
  }
}
