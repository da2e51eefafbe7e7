package cn.elrotia.common.api.net;

/**
 * Marks a class as a body the app's API sends or receives.
 */
public interface ApiEntity {
}
