/*
 * Banner adapter that loads each banner entry, taken as an image source string, into the holder's
 * image view through Glide, tied to the course activity.
 */
package com.solvito.wantiku.activity.three_course

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class CourseIntroductionActivityInitBannerClosure(
    list: List<String>,
    private val courseActivity: CourseIntroductionActivity
) :
    BannerImageAdapter<String>(list) {
    override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
        if (holder == null) {
            return
        }
        // A missing holder or image view skips that page without loading anything.
        val imageView = holder.imageView ?: return

        Glide.with(courseActivity.activity)
            .asBitmap()
            .load(data)
            .into(imageView)
    }
}
