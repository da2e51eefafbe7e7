/*
 * Declares an empty public class with no fields or methods.
 */
package cn.elrotia.vocation.seastars;

public class SeaStarsPlaceholder {
}
