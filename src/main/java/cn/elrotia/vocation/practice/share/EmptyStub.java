/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package cn.elrotia.vocation.practice.share;

public class EmptyStub {

}
