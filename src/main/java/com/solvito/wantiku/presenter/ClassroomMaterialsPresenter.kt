/*
 * Ties a presenter to ClassroomMaterialsActivity through BasePresenter and adds no members of its
 * own.
 */
package com.solvito.wantiku.presenter

import com.solvito.lyyCustom.base.BasePresenter
import com.solvito.wantiku.activity.three_course.ClassroomMaterialsActivity

class ClassroomMaterialsPresenter : BasePresenter<ClassroomMaterialsActivity>()
