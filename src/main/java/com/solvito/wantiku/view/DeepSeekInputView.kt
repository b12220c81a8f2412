/*
 * Wraps a rounded text field and a send button, and passes the field's current text to
 * deepSeekInputInterface when send is tapped. The binding is created in initView during
 * construction. The two setter properties push their values into that binding, so they only take
 * effect once it exists.
 */
package com.solvito.wantiku.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.solvito.lyyCustom.utils.DrawableUtil
import com.solvito.wantiku.R
import com.solvito.wantiku.databinding.LayoutDeepSeekInputBinding
import com.solvito.wantiku.interfaces.DeepSeekInterface

class DeepSeekInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var seekInputBinding: LayoutDeepSeekInputBinding? = null

    init {
        initView()
    }

    private fun initView() {
        seekInputBinding = DataBindingUtil.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_deep_seek_input, this, false)
        )
        seekInputBinding?.apply {
            messageInput.background =
                DrawableUtil.setRoundBgColor(
                    99,
                    ContextCompat.getColor(context, R.color.color_F3F3F3)
                )
            messageSend.setOnClickListener {
                // Sends the text exactly as typed, including an empty string. The listener is read
                // at tap time, so it can be assigned after construction.
                deepSeekInputInterface?.getInputContent(messageInput.text.toString())
            }
            addView(root)
        }
    }

    var deepSeekInputInterface: DeepSeekInterface? = null

    /**
     * The initializer writes the backing field directly, so construction does not clear the text
     * field. Only later assignments go through the setter.
     */
    var messageInput: String = ""
        set(value) {
            field = value
            seekInputBinding?.apply {
                // Inside apply the binding is the nearer receiver, so messageInput here is the
                // binding's EditText, not this String property.
                messageInput.setText(Editable.Factory.getInstance().newEditable(value))
            }
        }
    var messageSendDrawable: Drawable? = null
        set(value) {
            field = value
            seekInputBinding?.apply {
                messageSend.setImageDrawable(value)
            }
        }
}
