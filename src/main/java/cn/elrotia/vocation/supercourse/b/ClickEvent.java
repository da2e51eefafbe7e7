/*
 * Serializable event holding one int code. CourseNodeAdapter's header blocks post it on the
 * EventBus with the values 1 to 4.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;

public class ClickEvent implements Serializable {

    /*
    *   item项数值
        1.进度。2.积分。3。组队。4。团队收获
    * */
    private int clickType;

    public ClickEvent(int type) {
        this.clickType = type;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
