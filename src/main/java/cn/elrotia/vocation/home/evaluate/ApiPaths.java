package cn.elrotia.vocation.home.evaluate;

public class ApiPaths {
    final static String homePath = "v1/evaluate/app/home";
}
