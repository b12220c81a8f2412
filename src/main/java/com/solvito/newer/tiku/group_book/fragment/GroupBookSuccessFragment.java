/*
 * Displays a group-buy result page made of a horizontal book list, a horizontal member row padded
 * to four slots, a vertical rule list, and a check button whose text and action depend on whether
 * the user has paid. onAttach keeps the host as a GroupRefresh, initWidget binds the views and
 * their adapters, and initData only asks the host for a refresh with REFRESH_TYPE. Nothing is
 * shown until refreshData receives a GroupInfo. That GroupInfo is kept so onClick can choose
 * between opening DataPackageActivity and having the host, cast to GroupBookActivity, place an
 * order.
 */
package com.solvito.newer.tiku.group_book.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.group_book.activity.GroupRefresh;
import com.solvito.newer.tiku.group_book.adaper.BookRecyclerAdapter;
import com.solvito.newer.tiku.group_book.adaper.RuleRecyclerAdapter;
import com.solvito.newer.tiku.group_book.adaper.UserRecyclerAdapter;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.DataPackageActivity;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class GroupBookSuccessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Value this fragment hands to GroupRefresh.refresh when it first asks for its data.
     */
    public static final int REFRESH_TYPE = 4;

    RecyclerView mBookRecycler;
    RecyclerView mUserRecycler;
    RecyclerView mRulesRecycler;
    Button mButtonCheck;
    TextView mTextReceive;
    TextView mSuccessFetchText;
    TextView mSuccessFetchDesc;

    private RecyclerAdapter<Book> mBookRecyclerAdapter;
    private RecyclerAdapter<User> mUserRecyclerAdapter;
    private RecyclerAdapter<String> mRuleRecyclerAdapter;

    private GroupInfo mGroupInfo;

    private GroupRefresh mGroupRefresh;

    /**
     * The host Activity must implement GroupRefresh, otherwise this cast throws ClassCastException
     * on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGroupRefresh = ((GroupRefresh) context);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mBookRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_books);
        mUserRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_users);
        mRulesRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_rules);
        mButtonCheck = (Button) root.findViewById(R.id.group_button_check);
        // This fragment is the click listener; onClick filters by view id and by whether
        // mGroupInfo has been set.
        mButtonCheck.setOnClickListener(this);
        mTextReceive = (TextView) root.findViewById(R.id.group_text_receive);
        mSuccessFetchText = (TextView) root.findViewById(R.id.group_success_text_fetch);
        mSuccessFetchDesc = (TextView) root.findViewById(R.id.group_success_text_fetch_desc);
        // Books and members each get their own horizontal LinearLayoutManager, since one layout
        // manager can be attached to only one RecyclerView at a time.
        LinearLayoutManager bookLayoutManager =
                new LinearLayoutManager(getContext());
        bookLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBookRecycler.setLayoutManager(bookLayoutManager);
        mBookRecyclerAdapter = new BookRecyclerAdapter(getContext());
        mBookRecycler.setItemAnimator(new DefaultItemAnimator());
        mBookRecycler.setAdapter(mBookRecyclerAdapter);

        LinearLayoutManager userLayoutManager =
                new LinearLayoutManager(getContext());
        userLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserRecycler.setLayoutManager(userLayoutManager);
        mUserRecyclerAdapter = new UserRecyclerAdapter(getContext());
        mUserRecycler.setItemAnimator(new DefaultItemAnimator());
        mUserRecycler.setAdapter(mUserRecyclerAdapter);

        LinearLayoutManager rulesLayoutManager =
                new LinearLayoutManager(getContext());
        rulesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRulesRecycler.setLayoutManager(rulesLayoutManager);
        mRuleRecyclerAdapter = new RuleRecyclerAdapter(getContext());
        mRulesRecycler.setItemAnimator(new DefaultItemAnimator());
        mRulesRecycler.setAdapter(mRuleRecyclerAdapter);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, and
        // turning off nested scrolling stops it from dispatching nested scroll events to a parent.
        mRulesRecycler.setHasFixedSize(true);
        mRulesRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // This only requests data; the views stay empty until refreshData runs with a non-null
        // GroupInfo.
        mGroupRefresh.refresh(REFRESH_TYPE);
    }

    /**
     * A null GroupInfo is ignored and the current views are kept; until a first non-null call,
     * onClick ignores the check button.
     */
    public void refreshData(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        // Stored before the views are updated, so the next click sees the paid state of this
        // GroupInfo.
        mGroupInfo = groupInfo;
        refreshOtherData(groupInfo);
        List<User> userList = groupInfo.getUserList();
        List<Book> bookList = groupInfo.getGoodsList();
        List<String> ruleList = groupInfo.getGrouponRule();
        refreshBookData(bookList);
        refreshUserData(userList);
        refreshRulesData(ruleList);
    }

    /**
     * The two labels and the button text all switch on isUserPayed, so they match the two branches
     * in onClick.
     */
    private void refreshOtherData(GroupInfo groupInfo) {
        mTextReceive.setText(groupInfo.getReceivePageText());
        mSuccessFetchText.setText(groupInfo.isUserPayed() ? "领取成功" : "立即领取");
        mSuccessFetchDesc.setText(groupInfo.isUserPayed() ? "资料包已开启" : "立即领取即可打开资料包");
        mButtonCheck.setText(groupInfo.isUserPayed() ? "立即查看" : "立即领取");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_book_success;
    }

    // Pads the member list with empty placeholders up to four slots
    private void refreshUserData(List<User> users) {
        // The size is read once, so appending does not move the loop bound: 1 user gives 4 - 1 = 3
        // placeholders, while 4 or more users make the loop run zero times and the list is shown
        // unchanged.
        int size = users.size();
        for (int i = 0; i < (4 - size); i++) {
            users.add(new User());
        }
        mUserRecyclerAdapter.replace(users);
    }

    private void refreshBookData(List<Book> books) {
        mBookRecyclerAdapter.replace(books);
    }

    private void refreshRulesData(List<String> rulesData) {
        mRuleRecyclerAdapter.replace(rulesData);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_button_check && mGroupInfo != null) {
            // Paid users open DataPackageActivity from this fragment's Context; unpaid users go
            // through the host, which must be a GroupBookActivity for the cast in the else branch.
            if (mGroupInfo.isUserPayed()) {
                getContext().startActivity(new Intent(getContext(), DataPackageActivity.class));
            } else {
                ((GroupBookActivity) getActivity()).placeGroupOrder();
            }
        }
        // Every click is reported here, including ignored ones, because the call sits outside the
        // if.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
