/*
 * Draws a curve of horizontal lines, one per eighth of a score point, whose lengths come from
 * NormalDistribution.calc_1 and are scaled so a value equal to the one at maxPoint spans half the
 * width. Rows run from high scores at the top to low scores at the bottom. A first pass paints the
 * rows in the background colour, and a second repaints rows from the bottom up to the animated
 * score in the front colour. setData must come first, then doDraw raises the animated score step
 * by step on a worker thread until predictScore and calls the listener.
 */
package com.solvito.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.NormalDistribution;
import com.solvito.wantiku.R;

public class NormalDistributionView extends View {
    private int totalScore = 0;
    private int predictScore = 0;
    private int maxPoint = 0;
    /**
     * Rows per score point, so a totalScore of 100 gives 800 rows.
     */
    private int param = 8;
    private int spread = 25;
    /**
     * Cleared on detach to stop the doDraw loop.
     */
    private boolean flag = true;
    private int mBgColor = Color.parseColor("#00BCD4");
    private int mFrontColor = Color.parseColor("#00BCD4");
    private double max;
    private Context mContext;
    private Listener mListener;

    public NormalDistributionView(Context context) {
        super(context);
        mContext = context;
    }

    public NormalDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NormalDistributionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setData(int totalScore, int predictScore, int maxPoint) {
        this.totalScore = totalScore;
        this.predictScore = predictScore;
        this.maxPoint = maxPoint;
        // Spread is 25 % of the total, truncated, so a total of 150 gives 37.
        this.spread = (int) (totalScore * 25 / 100.0f);
        // Reference value that normalises the line lengths in onDraw.
        max = NormalDistribution.calc_1(maxPoint, maxPoint, spread);
    }

    /**
     * Score the animation has reached; the doDraw thread writes it and onDraw reads it.
     */
    private double tmpScore = 0;
    /**
     * Last drawn value, so a row whose value equals it is skipped; as a field it carries over
     * between the two loops and between redraws.
     */
    private double tmpValue = -1;

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colours are re-read from string resources on every draw, replacing the field defaults.
        mBgColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_data_report));
        mFrontColor = Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg));
        double w = getWidth(); // 控件宽度
        // The top sixth of the view is left as a margin; with a height of 600 and a totalScore of
        // 100, rows fall between about y 99 and 597.
        double h = getHeight() - getHeight() / 6.0; // 绘制区域高度
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mBgColor);
        paint.setStrokeWidth(2);
        // 未答题区域
        for (int j = totalScore * param; j > 1; j--) {
            int i = totalScore * param - j + 1;
            double value = NormalDistribution.calc_1(j * 1.0 / param, maxPoint, spread);
            if (value == 0)
                continue;
            if (tmpValue == value)
                continue;
            tmpValue = value;

            // Each line starts at x 110 and is w/2 longer for a value equal to max.
            canvas.drawLine(
                    110,
                    (float) (i * h / param / totalScore + getHeight() / 6.0 - 2.0),
                    (float) (w / 2.0 * value / max + 110),
                    (float) (i * h / param / totalScore + getHeight() / 6.0 - 2.0),
                    paint);
        }

        // 答题动画区域
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mFrontColor);
        paint.setStrokeWidth(2);
        // j runs from 1 to just below tmpScore*param (1 to 479 for a score of 60), and i =
        // totalScore*param - j fills from the bottom, one row higher than the background pass's
        // row for the same j.
        for (int j = 1; j < tmpScore * param; j++) {
            int i = totalScore * param - j;

            double value = NormalDistribution.calc_1(j * 1.0 / param, maxPoint, spread);
            if (value == 0)
                continue;
            if (tmpValue == value)
                continue;
            tmpValue = value;

            canvas.drawLine(
                    110,
                    (float) (i * h / param / totalScore + getHeight() / 6.0 - 2.0),
                    (float) (w / 2.0 * value / max + 110),
                    (float) (i * h / param / totalScore + getHeight() / 6.0 - 2.0),
                    paint);
        }
    }

    public void doDraw() {
        // The loop runs off the main thread, so it redraws through postInvalidate.
        Thread thread = new Thread() {
            public void run() {
                super.run();
                if (predictScore >= 0) {
                    // Each step sleeps about 10 ms, so a predictScore of 80 gives 81 redraws,
                    // roughly 0.8 s.
                    for (int i = 0; i <= predictScore; i++) {
                        if (!flag) {//控制标杆
                            break;
                        }
                        tmpScore = i;
                        postInvalidate();
                        try {
                            sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // On the last step the listener runs on the UI thread, which requires
                        // mContext to be an Activity.
                        if (tmpScore == predictScore) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.OnComplete();
                                    }
                                }
                            });

                        }
                    }
                } else {
                    // A negative prediction triggers just one redraw at the current tmpScore.
                    postInvalidate();
                }

            }
        };
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flag = false;
    }

    public interface Listener {
        void OnComplete();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
