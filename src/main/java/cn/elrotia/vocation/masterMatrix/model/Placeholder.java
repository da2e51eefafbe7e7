/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class Placeholder {}
