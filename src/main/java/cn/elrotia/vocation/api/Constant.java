/*
 * Build-wide constants: the base URL of each backend, the res_id values of server-side links, and
 * debug flags. The base URLs are computed once when the class loads, from BUILD_TYPE read through
 * TestBuildPrefs. A stored build type changed later therefore only takes effect in a new process.
 * CommonApiHelper.setDataIssues matches the link ids against the server list.
 */
package cn.elrotia.vocation.api;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.vocation.debug.TestBuildPrefs;

/**
 * <pre>
 *     desc    : 配置文件
 * </pre>
 */
public class Constant {

	// 日常调试时使用的配置
	public static final boolean DEBUG = false;

	public static final String FLAVOR = "tengxunStore";

	/**
	 * Read at class load through BaseApplication's context, so that context must exist before
	 * Constant is first touched.
	 */
	public static final int BUILD_TYPE = TestBuildPrefs.getBuildType(BaseApplication.getContext());

	/**
	 * Each of these goes through local(), so in localhost builds only the path survives, placed
	 * after the stored host.
	 */
	public static final String API_BASE_URL = getApiBaseUrl();
	public static final String API_BASE_URL_COURSE = getApiBaseUrlCourse();
	public static final String API_BASE_URL_BASE= getApiBaseUrlBase();
	public static final String API_BASE_URL_EVALUATE =getApiBaseUrlEvaluate();

	/**
	 * 授权的API地址
	 */
	public static final String COMMON_API_BASE_URL = getApiBaseUrlAuth();
	/*
	*公共配置
	* */
	public static final String COMMON_CONFIG_API_BASE_URL = getApiBaseUrlConfig();

	/*
	*
	* 订单接口
	* */
	public static final String API_BASE_URL_ORDER = getApiBaseUrlOrder();

	private Constant() {
	}

	/**
	 * With build type 4 ("localhost") the URL's path is kept and its host and port are those that
	 * TestBuildPrefs stores; otherwise the URL is returned as it is.
	 */
	public static String local(String url) {
		if (BUILD_TYPE != TestBuildPrefs.TYPE_LOCALHOST) {
			return url;
		}
		return TestBuildPrefs.getLocalhost(BaseApplication.getContext()) + url.replaceFirst("^\\w+://[^/]+/", "");
	}


		public static String getApiBaseUrl() {
			return local("https://api.campus.example/career/");
		}


		public static String getApiBaseUrlCourse() {
			return local("https://api.campus.example/course/");
		}

	public static String getApiBaseUrlBase() {
		return local("https://api.campus.example/base/");
	}


		public static String getApiBaseUrlAuth() {
			return local("https://api.campus.example/auth/");
		}


		public static String getApiBaseUrlConfig() {
			return local("https://api.campus.example/base/");
		}


		public static String getApiBaseUrlOrder() {
			return local("https://api.campus.example/order/");
		}


	public static String getApiBaseUrlEvaluate() {
		return local("https://api.campus.example/evaluate/");
	}


	/**
	 * 本地数据库加密存储密钥
	 */
	public static final String LOCAL_PASS_KEY = "YOUR_LOCAL_KEY16";

	/**
	 * The ids below are res_id values from the server link list; setDataIssues stores each entry's
	 * link through the ServerConfig setter paired with the id.
	 */
	public static final String COURSE_AGREEMENT_URL_ID = "DataIssue-Course-BuyAgreement";

	public static final String COURSE_INFO_URL_ID = "DataIssue-Career-Essence";

	public static final String WORLD_INFO_URL_ID = "DataIssue-Career-HeadLines";

	public static final String APPRAISAL_URL_ID = "DataIssue-Evaluate-Energy";

	public static final String APPRAISAL_EXERCISE_URL_ID = "DataIssue-Evaluate-Strength";

	public static final String APPRAISAL_POTENTIAL_EXERCISE_URL_ID = "DataIssue-Evaluate-Potentials";

	public static final String APPRAISAL_ENERGY_DEVELOP = "DataIssue-Evaluate-Develop";

	public static final String RECRUITMENT_URL_ID = "DataIssue-Career-SchoolEmploy";

	public static final String APP_COMPANY_PARSING = "DataIssue-Career-CompanyAnalysis";

	public static final String APP_DESCRIPTION_OTHER = "DataIssue-Home-Introduction";

	public static final String APP_INDUSTRY_PARSING = "DataIssue-Career-IndustryAnaly";

	public static final String QUESTION_ANSWERING_ID = "DataIssue-Career-AnswerNotice";

	public static final String APP_COURSE_CHAPTER = "DataIssue-Course-ChapterShare";

	public static final String APP_COURSE = "DataIssue-Course-CourseShare";

	public static final String DATAISSUE_CAREER_SUBJECT = "DataIssue-Career-Subject";

	public static final String ID_COLLEGE_EVALUATION = "DataIssue-College-Evaluation";

	public static final String COURSE_TASK_EXPLAIN = "DataIssue-Course-TaskExplain";

	public static final String COURSE_ULOAD_CLASS = "DataIssue-Course-UloadClass";

	public static final String COURSE_MATCHING_DATA = "DataIssue-Course-MatchingData";

	public static final String COURSE_MY_INTEGRAL = "DataIssue-Course-MyIntegral";


}
