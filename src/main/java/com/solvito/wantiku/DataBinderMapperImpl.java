/*
 * Maps Android layout resource ids and root-view tags to generated data-binding classes for twenty
 * layouts. A layout id is first turned into a private index from 1 to 20 through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on that index and builds the matching
 * binding only when the view's tag equals the expected "layout/<name>_0" string. getLayoutId runs
 * the other way, from tag string back to layout id, through InnerLayoutIdLookup.
 * convertBrIdToString reads InnerBrLookup, and collectDependencies supplies one more mapper from
 * the base adapters library. The index constants, both lookup tables and the switch cases must all
 * be changed together when a layout is added or removed.
 */
package com.solvito.wantiku;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solvito.wantiku.databinding.ActivityClassroomMaterialsBindingImpl;
import com.solvito.wantiku.databinding.ActivityCourseIntroductionBindingImpl;
import com.solvito.wantiku.databinding.ActivityCourseLearningBindingImpl;
import com.solvito.wantiku.databinding.ActivityCustomPdfLayoutBindingImpl;
import com.solvito.wantiku.databinding.ActivityDeepSeekMessageBindingImpl;
import com.solvito.wantiku.databinding.AdapterAiTipItemBindingImpl;
import com.solvito.wantiku.databinding.AdapterClassroomMaterialsBindingImpl;
import com.solvito.wantiku.databinding.AdapterCourseIntroductionLayoutBindingImpl;
import com.solvito.wantiku.databinding.AdapterCourseLearningLayoutBindingImpl;
import com.solvito.wantiku.databinding.DialogAddWeixinLayoutBindingImpl;
import com.solvito.wantiku.databinding.DialogGrabCouponLayoutBindingImpl;
import com.solvito.wantiku.databinding.DialogMemberCenterPosterLayoutBindingImpl;
import com.solvito.wantiku.databinding.DialogPosterSuccessLayoutBindingImpl;
import com.solvito.wantiku.databinding.DialogWebLayoutBindingImpl;
import com.solvito.wantiku.databinding.FragmentCoursIntroductionBindingImpl;
import com.solvito.wantiku.databinding.ItemJpSanJieKeLayoutBindingImpl;
import com.solvito.wantiku.databinding.LayoutAiTipViewBindingImpl;
import com.solvito.wantiku.databinding.LayoutDeepSeekChatItemBindingImpl;
import com.solvito.wantiku.databinding.LayoutDeepSeekInputBindingImpl;
import com.solvito.wantiku.databinding.LayoutTextMessageItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and both
   * getDataBinder overloads treat 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYCLASSROOMMATERIALS = 1;

  private static final int LAYOUT_ACTIVITYCOURSEINTRODUCTION = 2;

  private static final int LAYOUT_ACTIVITYCOURSELEARNING = 3;

  private static final int LAYOUT_ACTIVITYCUSTOMPDFLAYOUT = 4;

  private static final int LAYOUT_ACTIVITYDEEPSEEKMESSAGE = 5;

  private static final int LAYOUT_ADAPTERAITIPITEM = 6;

  private static final int LAYOUT_ADAPTERCLASSROOMMATERIALS = 7;

  private static final int LAYOUT_ADAPTERCOURSEINTRODUCTIONLAYOUT = 8;

  private static final int LAYOUT_ADAPTERCOURSELEARNINGLAYOUT = 9;

  private static final int LAYOUT_DIALOGADDWEIXINLAYOUT = 10;

  private static final int LAYOUT_DIALOGGRABCOUPONLAYOUT = 11;

  private static final int LAYOUT_DIALOGMEMBERCENTERPOSTERLAYOUT = 12;

  private static final int LAYOUT_DIALOGPOSTERSUCCESSLAYOUT = 13;

  private static final int LAYOUT_DIALOGWEBLAYOUT = 14;

  private static final int LAYOUT_FRAGMENTCOURSINTRODUCTION = 15;

  private static final int LAYOUT_ITEMJPSANJIEKELAYOUT = 16;

  private static final int LAYOUT_LAYOUTAITIPVIEW = 17;

  private static final int LAYOUT_LAYOUTDEEPSEEKCHATITEM = 18;

  private static final int LAYOUT_LAYOUTDEEPSEEKINPUT = 19;

  /**
   * The last index, 20, equals the number of layouts and the initial capacity given to both lookup
   * tables.
   */
  private static final int LAYOUT_LAYOUTTEXTMESSAGEITEM = 20;

  /**
   * Keyed by R.layout id and valued by the private index. Its capacity of 20 matches the twenty
   * put calls below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each put pairs one layout resource with its index. If a layout is missing here,
    // getDataBinder returns null for it even though its case exists in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_classroom_materials, LAYOUT_ACTIVITYCLASSROOMMATERIALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_introduction, LAYOUT_ACTIVITYCOURSEINTRODUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_learning, LAYOUT_ACTIVITYCOURSELEARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_pdf_layout, LAYOUT_ACTIVITYCUSTOMPDFLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_deep_seek_message, LAYOUT_ACTIVITYDEEPSEEKMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_ai_tip_item, LAYOUT_ADAPTERAITIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_classroom_materials, LAYOUT_ADAPTERCLASSROOMMATERIALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_course_introduction_layout, LAYOUT_ADAPTERCOURSEINTRODUCTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_course_learning_layout, LAYOUT_ADAPTERCOURSELEARNINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_weixin_layout, LAYOUT_DIALOGADDWEIXINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_grab_coupon_layout, LAYOUT_DIALOGGRABCOUPONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_member_center_poster_layout, LAYOUT_DIALOGMEMBERCENTERPOSTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_poster_success_layout, LAYOUT_DIALOGPOSTERSUCCESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_web_layout, LAYOUT_DIALOGWEBLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cours_introduction, LAYOUT_FRAGMENTCOURSINTRODUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_jp_san_jie_ke_layout, LAYOUT_ITEMJPSANJIEKELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ai_tip_view, LAYOUT_LAYOUTAITIPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_deep_seek_chat_item, LAYOUT_LAYOUTDEEPSEEKCHATITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_deep_seek_input, LAYOUT_LAYOUTDEEPSEEKINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_text_message_item, LAYOUT_LAYOUTTEXTMESSAGEITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_web_layout yields 14 and reaches the LAYOUT_DIALOGWEBLAYOUT case.
    // An id that was never put yields 0, skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a known layout whose root view carries no tag
      // throws RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag by equals against one fixed string. A tag that is not a String,
      // or one ending in a suffix other than "_0", fails the test and throws
      // IllegalArgumentException naming the layout and the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLASSROOMMATERIALS: {
          if ("layout/activity_classroom_materials_0".equals(tag)) {
            return new ActivityClassroomMaterialsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_classroom_materials is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOURSEINTRODUCTION: {
          if ("layout/activity_course_introduction_0".equals(tag)) {
            return new ActivityCourseIntroductionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOURSELEARNING: {
          if ("layout/activity_course_learning_0".equals(tag)) {
            return new ActivityCourseLearningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_learning is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOMPDFLAYOUT: {
          if ("layout/activity_custom_pdf_layout_0".equals(tag)) {
            return new ActivityCustomPdfLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_pdf_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEEPSEEKMESSAGE: {
          if ("layout/activity_deep_seek_message_0".equals(tag)) {
            return new ActivityDeepSeekMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_deep_seek_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERAITIPITEM: {
          if ("layout/adapter_ai_tip_item_0".equals(tag)) {
            return new AdapterAiTipItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_ai_tip_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCLASSROOMMATERIALS: {
          if ("layout/adapter_classroom_materials_0".equals(tag)) {
            return new AdapterClassroomMaterialsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_classroom_materials is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOURSEINTRODUCTIONLAYOUT: {
          if ("layout/adapter_course_introduction_layout_0".equals(tag)) {
            return new AdapterCourseIntroductionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_course_introduction_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOURSELEARNINGLAYOUT: {
          if ("layout/adapter_course_learning_layout_0".equals(tag)) {
            return new AdapterCourseLearningLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_course_learning_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDWEIXINLAYOUT: {
          if ("layout/dialog_add_weixin_layout_0".equals(tag)) {
            return new DialogAddWeixinLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_weixin_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGRABCOUPONLAYOUT: {
          if ("layout/dialog_grab_coupon_layout_0".equals(tag)) {
            return new DialogGrabCouponLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_grab_coupon_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMEMBERCENTERPOSTERLAYOUT: {
          if ("layout/dialog_member_center_poster_layout_0".equals(tag)) {
            return new DialogMemberCenterPosterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_member_center_poster_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPOSTERSUCCESSLAYOUT: {
          if ("layout/dialog_poster_success_layout_0".equals(tag)) {
            return new DialogPosterSuccessLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_poster_success_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWEBLAYOUT: {
          if ("layout/dialog_web_layout_0".equals(tag)) {
            return new DialogWebLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_web_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSINTRODUCTION: {
          if ("layout/fragment_cours_introduction_0".equals(tag)) {
            return new FragmentCoursIntroductionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cours_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJPSANJIEKELAYOUT: {
          if ("layout/item_jp_san_jie_ke_layout_0".equals(tag)) {
            return new ItemJpSanJieKeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_jp_san_jie_ke_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAITIPVIEW: {
          if ("layout/layout_ai_tip_view_0".equals(tag)) {
            return new LayoutAiTipViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ai_tip_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDEEPSEEKCHATITEM: {
          if ("layout/layout_deep_seek_chat_item_0".equals(tag)) {
            return new LayoutDeepSeekChatItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_deep_seek_chat_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDEEPSEEKINPUT: {
          if ("layout/layout_deep_seek_input_0".equals(tag)) {
            return new LayoutDeepSeekInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_deep_seek_input is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTEXTMESSAGEITEM: {
          if ("layout/layout_text_message_item_0".equals(tag)) {
            return new LayoutTextMessageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_text_message_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not among the twenty. Null tells the caller this mapper
    // has no binding for that id.
    return null;
  }

  /**
   * Overload for a binding built from several root views. It returns null for a null or empty
   * array before any lookup is done.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. A known layout whose first view is untagged throws
      // here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still falls through to
      // null. None of the twenty layouts gets a binding through this overload.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers need only one check.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/dialog_web_layout_0" gives R.layout.dialog_web_layout.
    // "layout/dialog_web_layout_1" is absent, so get returns null and the method returns 0; the
    // null check also keeps the Integer from being unboxed as null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only key 0 is present, which gives "_all" to match BR._all. Any other id returns null from
    // SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list is built on every call, sized for the single mapper added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Creates a new base-adapters mapper instance each time the dependencies are collected; this
    // class never shares or caches it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, so this table is built the first time convertBrIdToString touches it
   * rather than when DataBinderMapperImpl itself is initialized.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Same lazy holder pattern for the tag-to-layout table. It is the reverse of the tag checks in
   * getDataBinder, so each key must equal the literal that getDataBinder accepts for the same
   * layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Each key repeats the exact "_0" string accepted in the matching getDataBinder case. If the
      // two differ, getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_classroom_materials_0", R.layout.activity_classroom_materials);
      sKeys.put("layout/activity_course_introduction_0", R.layout.activity_course_introduction);
      sKeys.put("layout/activity_course_learning_0", R.layout.activity_course_learning);
      sKeys.put("layout/activity_custom_pdf_layout_0", R.layout.activity_custom_pdf_layout);
      sKeys.put("layout/activity_deep_seek_message_0", R.layout.activity_deep_seek_message);
      sKeys.put("layout/adapter_ai_tip_item_0", R.layout.adapter_ai_tip_item);
      sKeys.put("layout/adapter_classroom_materials_0", R.layout.adapter_classroom_materials);
      sKeys.put("layout/adapter_course_introduction_layout_0", R.layout.adapter_course_introduction_layout);
      sKeys.put("layout/adapter_course_learning_layout_0", R.layout.adapter_course_learning_layout);
      sKeys.put("layout/dialog_add_weixin_layout_0", R.layout.dialog_add_weixin_layout);
      sKeys.put("layout/dialog_grab_coupon_layout_0", R.layout.dialog_grab_coupon_layout);
      sKeys.put("layout/dialog_member_center_poster_layout_0", R.layout.dialog_member_center_poster_layout);
      sKeys.put("layout/dialog_poster_success_layout_0", R.layout.dialog_poster_success_layout);
      sKeys.put("layout/dialog_web_layout_0", R.layout.dialog_web_layout);
      sKeys.put("layout/fragment_cours_introduction_0", R.layout.fragment_cours_introduction);
      sKeys.put("layout/item_jp_san_jie_ke_layout_0", R.layout.item_jp_san_jie_ke_layout);
      sKeys.put("layout/layout_ai_tip_view_0", R.layout.layout_ai_tip_view);
      sKeys.put("layout/layout_deep_seek_chat_item_0", R.layout.layout_deep_seek_chat_item);
      sKeys.put("layout/layout_deep_seek_input_0", R.layout.layout_deep_seek_input);
      sKeys.put("layout/layout_text_message_item_0", R.layout.layout_text_message_item);
    }
  }
}
