/*
 * Declares an empty public class with no fields or methods.
 */
package cn.bc.common.support;

public class ss {
}
