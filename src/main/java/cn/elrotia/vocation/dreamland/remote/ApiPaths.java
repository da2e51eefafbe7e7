/*
 * Relative endpoint paths for the Retrofit interface in this package, visible only inside it; a
 * name in braces marks a segment filled by a @Path argument.
 */
package cn.elrotia.vocation.dreamland.remote;

public class ApiPaths {

    static final String simplePagePath = "app/commonIndustry/simplePage";

    static final String industryCompanyPath = "v1/{industryId}/company";

    static final String companyArticlePath = "v1/company/{companyId}/article";

    static final String labelCompaniesPath = "v1/lable/companies";

    static final String recruitListPath = "app/v1/recruit/list";

    static final String articleAddressPath = "v1/article/address";

    static final String familyTreePath = "v1/region/family/tree";
}
