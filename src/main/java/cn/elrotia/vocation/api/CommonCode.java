/*
 * Maps the single JSON field code of a server reply to a public string.
 */
package cn.elrotia.vocation.api;

import cn.elrotia.common.api.net.ApiEntity;

import com.alibaba.fastjson.annotation.JSONField;

/*
 * 通用错误码
 * */

public class CommonCode implements ApiEntity {

	@JSONField(name = "code")
	public String code;

}
