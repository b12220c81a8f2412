package com.solvito.newer.tiku.login;

/**
 * 引导页第3页Fragment: shows the same animated welcome page as the first one.
 */
public class WelcomeDesFragment3 extends WelcomeDesFragment1 {
}
