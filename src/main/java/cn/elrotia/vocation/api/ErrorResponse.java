/*
 * Error body that CommonSubscriber parses from a failed HTTP response; show decides between
 * toasting msg and a generic text with error.
 */
package cn.elrotia.vocation.api;

import cn.elrotia.common.api.net.ApiEntity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <pre>
 *     desc    : 错误信息
 * </pre>
 */
public class ErrorResponse implements ApiEntity {

	@JSONField(name = "status")
	public int status;

	@JSONField(name = "error")
	public String error;

	@JSONField(name = "msg")
	public String msg;

	@JSONField(name = "show")
	public boolean isShow;

	@JSONField(name = "time")
	public long time;
}
