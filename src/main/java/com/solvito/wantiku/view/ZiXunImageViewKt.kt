/*
 * Declares two public, mutable top-level HeadMasterInfo holders and a private tag.
 */
package com.solvito.wantiku.view

import com.solvito.tiku.info.HeadMasterInfo

private const val TAG = "ZiXunImageView::Class.java"

var mHeadMasterInfo2 = HeadMasterInfo()
var mHeadMasterInfo = HeadMasterInfo()
