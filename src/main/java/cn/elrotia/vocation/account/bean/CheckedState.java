/*
 * Holds a single checked flag, serialized by fastjson under the JSON key isChecked.
 */
package cn.elrotia.vocation.account.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能模块：选中的状态
 */
public class CheckedState {

    public CheckedState(boolean checked) {
        this.checked = checked;
    }

    @JSONField(name = "isChecked")
    public boolean checked;
}
