/*
 * Envelope that ConverterFactory parses from every response body; result carries the payload as a
 * JSON string that is parsed again.
 */
package cn.elrotia.vocation.api;

import cn.elrotia.common.api.net.ApiEntity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <pre>
 *     desc    : 接口返回的结果
 * </pre>
 */
public class CommonResponse implements ApiEntity {

	@JSONField(name = "status")
	public int status;

	@JSONField(name = "timestamp")
	public long timestamp;

	@JSONField(name = "result")
	public String result;

}
