package com.solvito.newer.tiku.login;

/**
 * 引导页第2页Fragment: shows the same animated welcome page as the first one.
 */
public class WelcomeDesFragment2 extends WelcomeDesFragment1 {
}
