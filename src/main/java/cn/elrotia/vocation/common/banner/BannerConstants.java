/*
 * Holds the image base address and the relative banner path; both are package-private compile-time
 * constants, so BANNER_PATH can appear in an annotation.
 */
package cn.elrotia.vocation.common.banner;

public class BannerConstants {

    // 图片基地址
    static final String IMAGE_BASE_URL = "http://static.example/";

    static final String BANNER_PATH = "v1/mobile-banner/";

    private BannerConstants() {
    }

}
