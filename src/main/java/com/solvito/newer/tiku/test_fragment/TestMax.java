/*
 * Declares an empty public class with no fields or methods.
 */
package com.solvito.newer.tiku.test_fragment;

public class TestMax {
}
