/*
 * Tells listeners that a course was paid for, so they can refresh that course's detail data. The
 * constructor sets the course id and name, and the order id is attached afterwards.
 */
package cn.elrotia.vocation.course.model;

/**
 * 用户支付成功后，更新课程详情数据
 */
public class CoursePayEvent {

    /**
     * An action string that names this refresh.
     */
    public static final String REFRESH_ACTION = "refresh_course_ui_pay_success";

    private String courseId;

    private String courseName;

    /**
     * Not set by the constructor, so it stays null until setOrderId is called.
     */
    private String orderId;

    public CoursePayEvent(String courseId, String courseName) {
        this.courseId = courseId;
        this.courseName = courseName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
