/*
 * A DialogFragment base that inflates a data-binding layout chosen by the subclass, then calls
 * initView, initData and onClickListener in that order once the view exists. Gravity, size and
 * enter/exit animation come from the constructors and are applied to the window in onStart, where
 * isDismiss also decides whether outside touches and the back key can close the dialog. show()
 * hops to the activity's UI thread, removes any fragment already under the same tag, and shows
 * this one, falling back to a state-loss-tolerant add when a normal show throws. EventBus
 * registration is opt-in through USE_EVENTBUS and is undone in onDestroy, and lifecycle changes
 * are forwarded to the analytics tracker.
 */
package com.solvito.lyyCustom.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.lang.reflect.Field;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment<DB extends ViewDataBinding> extends DialogFragment implements BaseDialogInterface {
  /**
   * Null until onCreateView inflates it.
   */
  protected DB mDialogView;    //数据绑定
  protected FragmentActivity activity;    //防止activity经常获取
  protected Context context;    //防止context经常获取
  /**
   * Subclasses must set this before onViewCreated; onDestroy reads it again to decide whether to
   * unregister.
   */
  protected boolean USE_EVENTBUS = false;  //是否启用EventBus
  /**
   * Only Gravity.BOTTOM, CENTER and TOP change the window in onStart; any other value, including
   * the default 0, leaves its size and position untouched.
   */
  private int gravity;    //Dialog的Gravity   17 居中    80底部 48上边
  private int dialogWidth = LinearLayout.LayoutParams.MATCH_PARENT;
  private int dialogHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
  /**
   * Used both to find and remove an existing fragment and as the tag this dialog is added under.
   */
  private String tag;    //添加Fragment的Tag
  /**
   * Defaults to false, so a dialog built with the no-arg constructor can be closed neither by the
   * back key nor by outside touches.
   */
  private boolean isDismiss;    //点击外部是否可以隐藏

  /**
   * Leaves gravity at 0, activity and tag null, so onStart applies no size and show() cannot be
   * used until activity is set.
   */
  public BaseDialogFragment() {
  }

  /**
   * Read only in onStart, so a change takes effect the next time the dialog starts.
   */
  public void setDismiss(boolean dismiss) {
    isDismiss = dismiss;
  }

  /**
   * Unlike the constructors, stores any value, so layout constants such as MATCH_PARENT (-1) can
   * be set here.
   */
  public void setDialogHeight(int dialogHeight) {
    this.dialogHeight = dialogHeight;
  }

  public void setDialogWidth(int dialogWidth) {
    this.dialogWidth = dialogWidth;
  }

  /*
   * isDismiss   是否可以点击其他区域返回
   * */
  public BaseDialogFragment(int gravity, Context context, String tag, int dialogWidth, int dialogHeight, boolean isDismiss) {
    this.gravity = gravity;
    // Only context is set, so activity stays null and show() and getDimens cannot be used with
    // this constructor.
    this.context = context;
    this.tag = tag;
    this.isDismiss = isDismiss;
    // Only positive pixel sizes replace the defaults: passing 0 or -1 keeps a MATCH_PARENT width
    // and a WRAP_CONTENT height.
    if (dialogWidth > 0) {
      this.dialogWidth = dialogWidth;
    }
    if (dialogHeight > 0) {
      this.dialogHeight = dialogHeight;
    }
  }

  public BaseDialogFragment(int gravity, Context context, String tag, boolean isDismiss) {
    this.gravity = gravity;
    this.context = context;
    this.tag = tag;
    this.isDismiss = isDismiss;
  }

  /**
   * The FragmentActivity variants are the ones that set activity, which show() and getDimens rely
   * on.
   */
  public BaseDialogFragment(int gravity, FragmentActivity activity, String tag, int dialogWidth, int dialogHeight, boolean isDismiss) {
    this.gravity = gravity;
    this.activity = activity;
    this.tag = tag;
    this.isDismiss = isDismiss;
    if (dialogWidth > 0) {
      this.dialogWidth = dialogWidth;
    }
    if (dialogHeight > 0) {
      this.dialogHeight = dialogHeight;
    }
  }

  public BaseDialogFragment(int gravity, FragmentActivity activity, String tag, boolean isDismiss) {
    this.gravity = gravity;
    this.activity = activity;
    this.tag = tag;
    this.isDismiss = isDismiss;
  }

  /*
   * Dialog需要的主题
   * */

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Runs after onCreate, so this style replaces the one set there and is the theme
    // super.onCreateDialog builds the dialog with.
    setStyle(STYLE_NO_FRAME, R.style.upgrade_dialog);
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
    // onStart overrides this with isDismiss before the dialog is seen.
    dialog.setCanceledOnTouchOutside(true);  //默认可以点击外部界面去除Dialog
    return dialog;
  }
  /*
   * 继承的方法，view
   * */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.Dialog01); //设置style
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The root is not attached to container because the dialog takes it as its content view.
    mDialogView = DataBindingUtil.inflate(inflater, getContentViewId(), container, false);
    return mDialogView.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    //注册EventBus
    if (USE_EVENTBUS && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    //按照规定的顺序进行注册
    initView();
    initData();
    onClickListener();

    FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
  }

  /*
   * 设置dialog宽度
   * */

  @Override
  public void onStart() {
    super.onStart();
    // Throws NullPointerException if there is no dialog, for example when the fragment is not
    // being shown as a dialog.
    Window window = Objects.requireNonNull(getDialog()).getWindow();
    WindowManager.LayoutParams layoutParams;
    if (window != null) {
      layoutParams = window.getAttributes();
      // With gravity 80 (BOTTOM) the stored width and height are applied with the bottom slide
      // animation; CENTER uses the centre animation and TOP gets no animation.
      if (this.gravity == Gravity.BOTTOM) {
        layoutParams.width = this.dialogWidth;
        layoutParams.height = this.dialogHeight;
        layoutParams.gravity = this.gravity;
        window.setWindowAnimations(R.style.AnimBottom);
      } else if (this.gravity == Gravity.CENTER) {
        layoutParams.width = this.dialogWidth;
        layoutParams.height = this.dialogHeight;
        layoutParams.gravity = this.gravity;
        window.setWindowAnimations(R.style.anim_center_dialog);
      } else if (this.gravity == Gravity.TOP) {
        layoutParams.width = this.dialogWidth;
        layoutParams.height = this.dialogHeight;
        layoutParams.gravity = this.gravity;
      }
      window.setAttributes(layoutParams);
    }

    // setCancelable(false) already stops the back key from cancelling; the key listener below also
    // consumes back key events before the dialog handles them.
    getDialog().setCancelable(this.isDismiss);    //点击外部退出
    getDialog().setCanceledOnTouchOutside(this.isDismiss);

    if (!isDismiss) {
      //点击返回键和点击外部无效
      super.getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    //注销EventBus
    if (USE_EVENTBUS && EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Reads activity and tag when it runs, not when it is created, so later changes to either are
   * used.
   */
  Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // When the activity is gone or finishing, show() quietly does nothing.
      if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
          // Any fragment already under the tag is removed before this one is added.
          fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        try {
          // A normal show throws IllegalStateException once the activity has saved its state; the
          // fallback adds the fragment anyway.
          BaseDialogFragment.super.show(fm, tag);
        } catch (IllegalStateException e) {
          showAllowingStateLoss(fm, tag);
        }
      }
    }
  };

  // 在UI线程显示,activity已销毁或正在结束时不显示
  public void show() {
    // Runs the runnable at once when already on the UI thread, otherwise posts it there.
    activity.runOnUiThread(runnable);
  }

  /*
   * 允许状态丢失地显示Dialog
   * */
  public void showAllowingStateLoss(@NonNull FragmentManager manager, @Nullable String tag) {
    // Sets the same private DialogFragment flags that show() sets before adding, so dismiss
    // behaves as for a normally shown dialog; if a field name does not exist, the error is only
    // printed and the add still goes ahead.
    try {
      Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
      dismissed.setAccessible(true);
      dismissed.set(this, false);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
    try {
      Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
      shownByMe.setAccessible(true);
      shownByMe.set(this, true);
    } catch (NoSuchFieldException | IllegalAccessException e) {
      e.printStackTrace();
    }
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    // A commit allowed after state is saved may be lost if the activity is later restored.
    ft.commitAllowingStateLoss();
  }

  //获取Dimens
  public int getDimens(int view) {
    // Converts a dimension resource id to whole pixels via the stored activity.
    return activity.getResources().getDimensionPixelSize(view);
  }

  /**
   * Each remaining override calls super and then reports the change to the Sensors Data fragment
   * tracker.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
  }

  @Override
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
  }
}
