package com.example.xxp.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * 建造者模式构建Dialog：标题、内容、左右两个按钮
 */
public class DialogUtils {

    public interface Left {
        void onLeft();
    }

    public interface Right {
        void onRight();
    }

    public static class Builder {
        private Context context;
        private String title, content, leftText, rightText, rightTextColor;
        private boolean canceledOnBack, canceledOnTouchOutside;
        private int bgRadius;
        private Left left;
        private Right right;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder leftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder rightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder isCanceledOnBack(boolean canceledOnBack) {
            this.canceledOnBack = canceledOnBack;
            return this;
        }

        public Builder isCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /** 圆角，单位dp */
        public Builder bgRadius(int bgRadius) {
            this.bgRadius = bgRadius;
            return this;
        }

        public Builder rightTextColor(String rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        public Builder onLeft(Left left) {
            this.left = left;
            return this;
        }

        public Builder onRight(Right right) {
            this.right = right;
            return this;
        }

        /** 创建并显示 */
        public AlertDialog build() {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                    .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (left != null) left.onLeft();
                        }
                    })
                    .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (right != null) right.onRight();
                        }
                    }).create();
            dialog.setCancelable(canceledOnBack);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bgRadius,
                    context.getResources().getDisplayMetrics()));
            dialog.getWindow().setBackgroundDrawable(bg);
            dialog.show();
            if (rightTextColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(rightTextColor));
            }
            return dialog;
        }
    }
}
