/*
 * Declares an empty public class with no fields or methods.
 */
package com.solvito.wantiku;

public class DataBindingTriggerClass {

}
