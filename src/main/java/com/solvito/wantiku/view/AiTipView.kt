/*
 * Builds a panel that shows a highlighted greeting and a fixed list of suggested prompts, and
 * passes a tapped prompt to deepSeekInputInterface. The layout is inflated once through the lazy
 * binding. initView configures it during construction, and only then attaches its root as this
 * view's child.
 */
package com.solvito.wantiku.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.newer.tiku.ExamApplication
import com.solvito.tiku.util.ScreenUtil
import com.solvito.wantiku.R
import com.solvito.wantiku.adapter.AiTipAdapter
import com.solvito.wantiku.databinding.LayoutAiTipViewBinding
import com.solvito.wantiku.interfaces.DeepSeekInterface
import com.wellevel.smarthealth.utils.SpannableUtil

class AiTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated without attaching (false), so initView can size and fill it before
     * addView(root) attaches it. The first access, in initView, triggers the inflation.
     */
    private val aiTipViewBinding: LayoutAiTipViewBinding? by lazy {
        DataBindingUtil.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_ai_tip_view, this, false)
        )
    }

    init {
        initView()
    }

    private fun initView() {
        aiTipViewBinding?.apply {
            // Integer division happens before multiplying. A 2000px screen gives 2000/3 = 666,
            // times 2 = 1332, plus the 40dp dimension. If the layout has no params yet, the
            // assignment is skipped.
            mainLayout.layoutParams?.height =
                ScreenUtil.getScreenHeight(context) / 3 * 2 + DrawableUtil.getDimens(context, R.dimen.dp_40)
            // Colours the span from index 5 to 9 of the title text with the blue resource colour,
            // then writes the result into tvTitle.
            SpannableUtil.createSpannable("Hi~我是小万精灵").setStartAndEndAndStyle(
                5,
                9,
                ContextCompat.getColor(context, R.color.color_006FFF)
            )
                .build(tvTitle)
            val list = arrayListOf<String>()
            list.add("如果AI创作超越人类艺术巅峰，审美权该交给算法还是大众")
            list.add("长期佩戴眼镜会导致面部形态变化？")
            list.add("如果AI创作超越人类艺术巅峰，审美权该交给算法还是大众")
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The adapter takes the application's current activity rather than this view's
            // context, and the cast requires that activity to be a FragmentActivity.
            val aiTipAdapter =
                AiTipAdapter(ExamApplication.getInstance().activity as FragmentActivity)
            aiTipViewBinding?.recyclerView?.adapter = aiTipAdapter
            aiTipAdapter.refreshData(list, true)
            // Only the second callback argument, the prompt text, is forwarded. The listener is
            // read at tap time, so assigning deepSeekInputInterface after construction still takes
            // effect.
            aiTipAdapter.setOnClickInterface { _, content, _ ->
                deepSeekInputInterface?.getAiTopContent(content)
            }
            addView(root)
        }
    }

    var deepSeekInputInterface: DeepSeekInterface? = null
}
