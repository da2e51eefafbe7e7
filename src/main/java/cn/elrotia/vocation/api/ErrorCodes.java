/*
 * String constants compared against the error codes the server returns; two are dotted keys, the
 * rest are codes starting with x.
 */
package cn.elrotia.vocation.api;

/**
 * <pre>
 *     desc    : 错误码信息，用于对应服务器返回的错误
 * </pre>
 */
public class ErrorCodes {

	/**
	 * Private constructor, so the class is never instantiated from outside.
	 */
	private ErrorCodes() {
	}
	//登陆错误码

	public static final String PHONE_NOT_EXIST = "error.phone_not_exist";

	public static final String PHONE_EXIST = "error.phone_exist";

	public static final String PWD_ERROR = "x20002";

	public static final String PWD_UNCHANGED = "x0100004";

	public static final String CODE_LIMIT = "x0100016";

	public static final String USER_LIMIT = "x0100001";


	//修改密码错误码
	public static final String OLD_PWD_ERROR="x001010008";

	public static final String USER_INFO_NOT_EXIST = "x30010";

	public static final String CLUB_NOT_EXIST = "x300002";

	public static final String USER_WORK_EXPERIENCE_NOT_EXIST = "x30025";


	public static final String SINGLE_DEVICE_LOGIN = "x9002";


	//修复密码
	public static final String PASSWORD_OLD_ERROR = "x350003";
}
