/*
 * Retrofit converter factory built on fastjson. Outgoing bodies that are not basic types become
 * UTF-8 JSON, and query values are turned into strings. Every response is read as a CommonResponse
 * envelope whose result string is parsed again into the call's declared type. Basic types in
 * bodies and queries go to the base Converter.Factory, which returns null so that Retrofit asks
 * the next registered factory.
 */
package cn.elrotia.vocation.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Query;

/**
 * <pre>
 *     desc    : Converter工厂类
 * </pre>
 */
public final class ConverterFactory<T> extends Converter.Factory {

	private static final boolean DEBUG = false;

	private static final MediaType JSON_MEDIA_TYPE =
			MediaType.parse("application/json; charset=UTF-8");

	private ConverterFactory() {
	}

	public static ConverterFactory create() {
		return new ConverterFactory();
	}

	/**
	 * Matches exact classes only, so Short, double or List<String> do not count as basic.
	 */
	private boolean isBasicType(Type type) {
		return String.class == type
				|| int.class == type || Integer.class == type
				|| boolean.class == type || Boolean.class == type
				|| long.class == type || Long.class == type;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type,
														  Annotation[] parameterAnnotations,
														  Annotation[] methodAnnotations,
														  Retrofit retrofit) {
		if (isBasicType(type)) {
			return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
		} else {
			return objReqConverter;
		}
	}

	/**
	 * Every body is read as a CommonResponse envelope. A call that declares Object gets a plain
	 * new Object() when result is null or parsing fails. Any other type gets null when result is
	 * null, and an IOException when parsing fails. For example, {"status":0} with no result gives
	 * null for a call that declares UserInfo.
	 */
	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
															Annotation[] annotations,
															Retrofit retrofit) {
		return new Converter<ResponseBody, T>() {
			@Override
			public T convert(ResponseBody value) throws IOException {
				String src = value.string();
				// An empty body becomes "{}", so the envelope has status 0 and a null result, and
				// the null rule below applies.
				if (TextUtils.isEmpty(src)) {
					src = "{}";
				}
				try {
					CommonResponse response = JSON.parseObject(src, CommonResponse.class);
					// A call declaring CommonResponse gets the envelope itself, status and
					// timestamp included.
					if (type == CommonResponse.class) {
						return (T) response;
					}
					String result = response.result;
					if (result == null) {
						return type == Object.class ? (T) new Object() : null;
					}
					// A String call gets result unchanged, with no second parse.
					if (type == String.class) {
						return (T) result;
					}
					return JSON.parseObject(result, type);
				} catch (Exception e) {
					e.printStackTrace();
					if (type == Object.class) {
						return (T) new Object();
					}
					throw new IOException(e);
				} finally {
					// The body is closed on every path, including the one that throws IOException.
					value.close();
				}
			}
		};
	}

	@Override
	public Converter<?, String> stringConverter(Type type,
												Annotation[] annotations, Retrofit retrofit) {
		if (annotations.length > 0) {
			for (Annotation annotation : annotations) {
				// A @Query named "data" is checked before the type, so even a String is
				// JSON-encoded: "x" is sent with its quotes as "\"x\"".
				if (annotation instanceof Query && "data".equals(((Query) annotation).value())) {
					return objStrEncryptConverter;
				}
			}
		}
		if (isBasicType(type)) {
			return super.stringConverter(type, annotations, retrofit);
		} else {
			return objStrConverter;
		}
	}

	private final Converter<Object, RequestBody> objReqConverter = new Converter<Object, RequestBody>() {
		@Override
		public RequestBody convert(Object value) throws IOException {
			// 序列化结果未使用
			if (value instanceof Collection) {
				Map<String, Object> map = new HashMap<>();
				map.put("entries", value);
				JSON.toJSONString(map);
			} else {
				JSON.toJSONString(value);
			}
			// The body is the value's own JSON bytes, so a collection goes out as a plain JSON
			// array.
			return RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONBytes(value));
		}
	};



	// "data" 查询参数的转换器
	private final Converter<Object, String> objStrEncryptConverter = new Converter<Object, String>() {
		@Override
		public String convert(Object value) throws IOException {
			// 序列化结果未使用
			JSON.toJSONString(value);
			return JSON.toJSONString(value);
		}
	};

	/**
	 * Collections are sent as a JSON array (JSON.toJSONString); anything else is sent as
	 * String.valueOf(o).
	 */
	private final Converter<Object, String> objStrConverter = new Converter<Object, String>() {
		@Override
		public String convert(Object o) throws IOException {
			if (o instanceof Collection) {
				// For example, a list holding 1 and 2 is sent as [1,2].
				return JSON.toJSONString((Collection<?>) o);
			}
			return String.valueOf(o);
		}
	};


}
