/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.bc.common;

public class User {

}
