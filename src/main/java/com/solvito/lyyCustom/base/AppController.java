/*
 * Application subclass that adds nothing of its own to ExamApplication.
 */
package com.solvito.lyyCustom.base;

import com.solvito.newer.tiku.ExamApplication;

public class AppController extends ExamApplication {
  //全局的Application
}
