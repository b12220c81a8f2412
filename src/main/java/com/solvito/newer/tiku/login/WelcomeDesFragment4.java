package com.solvito.newer.tiku.login;

/**
 * 引导页第4页Fragment: shows the same animated welcome page as the first one.
 */
public class WelcomeDesFragment4 extends WelcomeDesFragment1 {
}
