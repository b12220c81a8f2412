/*
 * Declares a service that inherits everything from JPush's JCommonService and adds no members.
 */
package com.solvito.tiku.service;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
