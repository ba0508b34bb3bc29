/*
 * Shows one app list inside a FragmentChildAppList, set up from the extras that one of three
 * newIntent overloads puts in the intent. The list type picks the mode. Sort mode shows up to
 * seven tabs, the parent category as "all" plus up to six children, and each tab click switches
 * the fragment's category. Label and developer modes list by a name, and game mode lists one
 * category with no tabs. onCreate reads the intent extras or the saved state, builds or reuses the
 * fragment, wires the tabs, and after 200 ms highlights the tab matching the selected id. Between
 * onStart and onStop, a connectivity receiver tells the fragment to reload or to show its
 * no-network state.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCategoryInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.fragment.FragmentChildAppList;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.UtilTools;

/**
 * 类说明：分类下标签列表和游戏列表， 列表数据在fragment中获取
 */
public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle keys shared by newIntent, onCreate and onSaveInstanceState; the list type key is
     * written as the literal "tag_list_type" at each of those sites instead.
     */
    private static final String TAG_CATEGORYINFO = "tag_categoryInfo";
    private static final String TAG_SELECT_CATEGORYID = "tag_select_categoryid";
    private static final String TAG_LABEL_NAME = "tag_label_name";
    private static final String CATEGORYPOSITION = "categoryPosition";
    /**
     * List modes stored under "tag_list_type" and handed to the fragment; SORT and GAME select by
     * category id, LABEL and DEVELOPER by name.
     */
    public static final int CATEGORY_LIST_TYPE_SORT = 1;
    public static final int CATEGORY_LIST_TYPE_LABEL = 2;
    public static final int CATEGORY_LIST_TYPE_DEVELOPER = 3;
    public static final int CATEGORY_LIST_TYPE_GAME = 4;

    private FrameLayout flTitle;
    private TextView mTitle;
    private TextView noData;

    /**
     * Fixed tab views: slot 0 is the parent category and slot i (1 to 6) is child i-1, the same
     * numbering getIndexById and CategoryAdapter use.
     */
    private TextView[] listTypeTxItems;
    private View listTypeView;

    /**
     * Index of the highlighted tab, -1 until the delayed runnable or a click sets it; onClick
     * reads it to unselect the previous tab.
     */
    private int currentTypeIndex = -1;
    private CategoryAdapter mCategoryAdapter;
    private LayoutInflater mInflater;
    private String mLabelName;
    private NetStatusReveiver netStatusReveiver;
    private FragmentChildAppList mFragmentChild;

    private String mTitleString;

    private MobileCategoryInfo mCategoryList;
    /**
     * This default survives only when neither intent extras nor saved state exist; otherwise
     * onCreate overwrites it.
     */
    private int mListType = CATEGORY_LIST_TYPE_GAME;

    private int categoryPosition;

    /**
     * Category currently listed; -1 until read, replaced by the parent's id in game mode, and
     * updated by each tab click so a restart keeps the chosen tab.
     */
    private long mCateGoryId = -1;

    /**
     * Opens sort mode with the tab whose id equals selectCategoryId preselected.
     */
    public static void newIntent(Context mContext, MobileCategoryInfo categoryInfo,
            long selectCategoryId, int categoryPosition) {
        Intent toIntent = new Intent(mContext, CategoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tag_list_type", CATEGORY_LIST_TYPE_SORT);
        bundle.putSerializable(TAG_CATEGORYINFO, categoryInfo);
        bundle.putLong(TAG_SELECT_CATEGORYID, selectCategoryId);
        bundle.putInt(CATEGORYPOSITION, categoryPosition);
        toIntent.putExtras(bundle);
        mContext.startActivity(toIntent);
    }

    /**
     * Opens game mode; no id is stored, so onCreate takes it from categoryInfo itself.
     */
    public static void newIntent(Context mContext, MobileCategoryInfo categoryInfo,
            int categoryPosition) {
        Intent toIntent = new Intent(mContext, CategoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tag_list_type", CATEGORY_LIST_TYPE_GAME);
        bundle.putSerializable(TAG_CATEGORYINFO, categoryInfo);
        bundle.putInt(CATEGORYPOSITION, categoryPosition);
        toIntent.putExtras(bundle);
        mContext.startActivity(toIntent);
    }

    /**
     * Opens a name-keyed list; listType is passed through unchanged and params becomes both the
     * title and the fragment's query name.
     */
    public static void newIntent(Context mContext, int listType, String params) {
        Intent toIntent = new Intent(mContext, CategoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tag_list_type", listType);
        bundle.putString(TAG_LABEL_NAME, params);
        toIntent.putExtras(bundle);
        mContext.startActivity(toIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(this);

        // Saved state is read only when the intent carries no extras; otherwise the intent wins,
        // except for the id merged in below.
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            mListType = intentBundle.getInt("tag_list_type");
            mCategoryList = (MobileCategoryInfo) intentBundle.getSerializable(TAG_CATEGORYINFO);
            mCateGoryId = intentBundle.getLong(TAG_SELECT_CATEGORYID);
            mLabelName = intentBundle.getString(TAG_LABEL_NAME);
            categoryPosition = intentBundle.getInt(CATEGORYPOSITION);

            // Game intents carry no id, so getLong yields 0 and the id must come from the
            // category, which therefore has to be present.
            if (mListType == CATEGORY_LIST_TYPE_GAME) {
                mCateGoryId = mCategoryList.getCategoryId();
            }
        } else if (savedInstanceState != null) {
            mListType = savedInstanceState.getInt("tag_list_type");
            mCategoryList = (MobileCategoryInfo) savedInstanceState.getSerializable(TAG_CATEGORYINFO);
            mCateGoryId = savedInstanceState.getLong(TAG_SELECT_CATEGORYID);
            mLabelName = savedInstanceState.getString(TAG_LABEL_NAME);
            categoryPosition = savedInstanceState.getInt(CATEGORYPOSITION);
        }
        // The tab picked before a restart wins over the id the intent preselected.
        if (intentBundle != null && savedInstanceState != null) {
            mCateGoryId = savedInstanceState.getLong(TAG_SELECT_CATEGORYID, mCateGoryId);
        }

        // The tag built here encodes the launch position and the tab matching the id, so the
        // fragment starts on the preselected child.
        if (mListType == CATEGORY_LIST_TYPE_SORT || mListType == CATEGORY_LIST_TYPE_GAME) {
            mFragmentChild = FragmentChildAppList.newInstance(mListType, mCateGoryId,
                    getTagString(categoryPosition, getIndexById(mCateGoryId)));
        } else if (mListType == CATEGORY_LIST_TYPE_LABEL || mListType == CATEGORY_LIST_TYPE_DEVELOPER) {
            mFragmentChild = FragmentChildAppList.newInstance(mListType, mLabelName);
        }

        setContentView(R.layout.activity_category_detail);
        noData = (TextView) findViewById(R.id.tv_no_data);
        findViewById(R.id.actionbar_left).setOnClickListener(this);
        flTitle = (FrameLayout) findViewById(R.id.app_detail_top_bar_btn_search);
        flTitle.setVisibility(View.VISIBLE);
        flTitle.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);

        listTypeView = findViewById(R.id.category_list_type_view);
        // Seven slots, matching the cap in CategoryAdapter.getCount.
        listTypeTxItems = new TextView[7];
        listTypeTxItems[0] = (TextView) findViewById(R.id.item_category_tx_all);
        listTypeTxItems[1] = (TextView) findViewById(R.id.item_category_tx_1);
        listTypeTxItems[2] = (TextView) findViewById(R.id.item_category_tx_2);
        listTypeTxItems[3] = (TextView) findViewById(R.id.item_category_tx_3);
        listTypeTxItems[4] = (TextView) findViewById(R.id.item_category_tx_4);
        listTypeTxItems[5] = (TextView) findViewById(R.id.item_category_tx_5);
        listTypeTxItems[6] = (TextView) findViewById(R.id.item_category_tx_6);

        if (mListType == CATEGORY_LIST_TYPE_SORT) {
            // The title is read before getItem(0) below renames the parent category to the "all"
            // label, so the heading keeps the real name.
            mTitleString = mCategoryList.getCategoryName();
            listTypeView.setVisibility(View.VISIBLE);
            mCategoryAdapter = new CategoryAdapter();
            // getCount never exceeds 7, so i always stays inside listTypeTxItems.
            int itemCount = mCategoryAdapter.getCount();
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    MobileCategoryInfo mInfo = (MobileCategoryInfo) mCategoryAdapter.getItem(i);
                    if (mInfo == null) {
                        return;
                    }
                    listTypeTxItems[i].setText(mInfo.getCategoryName());
                    // The tag stores the tab index, which onClick casts back to pick the adapter
                    // item.
                    listTypeTxItems[i].setTag(i);
                    listTypeTxItems[i].setOnClickListener(this);
                }
            }

        } else if (mListType == CATEGORY_LIST_TYPE_LABEL
                || mListType == CATEGORY_LIST_TYPE_DEVELOPER) {
            mTitleString = mLabelName;
            listTypeView.setVisibility(View.GONE);
        } else if (mListType == CATEGORY_LIST_TYPE_GAME) {
            mTitleString = mCategoryList.getCategoryName();
            listTypeView.setVisibility(View.GONE);
        }
        mTitle.setText(mTitleString);
        // After a restart, the fragment manager has already recreated the fragment; reusing it
        // avoids adding a second copy, and the one built above is dropped.
        Object restored = getSupportFragmentManager().findFragmentById(R.id.category_detail_contain);
        if (restored instanceof FragmentChildAppList) {
            mFragmentChild = (FragmentChildAppList) restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.category_detail_contain, mFragmentChild).commitAllowingStateLoss();
        }

        // Runs on the thread that created the Handler, here the main thread; the check skips -1
        // (id not found) and child indexes past the seventh slot.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListType == CATEGORY_LIST_TYPE_SORT) {
                    int index = getIndexById(mCateGoryId);
                    if (index != -1 && index < listTypeTxItems.length) {
                        listTypeTxItems[index].setSelected(true);
                        currentTypeIndex = index;
                    }
                }
            }

        }, 200);
    }

    @Override
    public void reloadData(View v) {
        if (mFragmentChild != null) {
            mFragmentChild.reloadNet();
        }
    }

    /**
     * Index 0 yields just the position, and child tab i yields position-(i-1); for example,
     * position 3 gives "3" for the parent and "3-1" for tab 2.
     */
    private String getTagString(int position, int index) {
        return index == 0 ? "" + position : position + "-" + (index - 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so connectivity changes reach the fragment only
        // while the activity is started.
        registerNetReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterNetReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads, including the id of the last clicked tab.
        super.onSaveInstanceState(outState);
        outState.putInt("tag_list_type", mListType);
        outState.putSerializable(TAG_CATEGORYINFO, mCategoryList);
        outState.putLong(TAG_SELECT_CATEGORYID, mCateGoryId);
        outState.putString(TAG_LABEL_NAME, mLabelName);
        outState.putInt(CATEGORYPOSITION, categoryPosition);
    }

    private void registerNetReceiver() {
        IntentFilter appManagerFilter = new IntentFilter();
        appManagerFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStatusReveiver = new NetStatusReveiver();
        registerReceiver(netStatusReveiver, appManagerFilter);
    }

    private void unRegisterNetReceiver() {
        // Each onStart creates a fresh receiver, so this always unregisters the instance that the
        // matching onStart registered.
        if (netStatusReveiver != null) {
            unregisterReceiver(netStatusReveiver);
        }
    }

    private class NetStatusReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On every connectivity broadcast, it checks current availability and routes to
            // reloadNet or notHaveNet.
            if (UtilTools.isNetWorkAvailable(getApplicationContext())) {
                if (mFragmentChild != null) {
                    mFragmentChild.reloadNet();
                }
            } else {
                if (mFragmentChild != null) {
                    mFragmentChild.notHaveNet();
                }
            }
        }

    }

    /**
     * Maps an id to a tab index: 0 for the parent, i+1 for child i, and -1 when there is no
     * category or no match; for example, with child ids [11, 12], id 12 gives 2.
     */
    private int getIndexById(long categoryId) {
        if (mCategoryList == null)
            return -1;
        if (categoryId == mCategoryList.getCategoryId()) {
            return 0;
        }
        if (mCategoryList.isHasChild()) {
            int childSize = mCategoryList.getChildCategoryInfo().size();
            for (int i = 0; i < childSize; i++) {
                if (categoryId == mCategoryList.getChildCategoryInfo().get(i).getCategoryId()) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The parent counts once, plus its children, capped at 7; for example, 3 children give
            // 4 and 10 children give 7.
            if (mCategoryList == null) {
                return 0;
            } else if (mCategoryList.isHasChild()) {
                int childSize = mCategoryList.getChildCategoryInfo().size();
                return childSize > 6 ? 7 : 1 + childSize;
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int position) {
            MobileCategoryInfo mobileCategoryInfo = null;
            // Position 0 returns the shared parent object after overwriting its name with the
            // "all" string, so every later getCategoryName on mCategoryList returns that label.
            if (position == 0) {
                mCategoryList.setCategoryName(getResources().getString(R.string.sort_total));
                mobileCategoryInfo = mCategoryList;
            } else {
                // A position past the child list raises an exception that is caught here, leaving
                // the result null.
                try {
                    mobileCategoryInfo = mCategoryList.getChildCategoryInfo().get(position - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mobileCategoryInfo;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null item is rendered as an empty label rather than failing.
            MobileCategoryInfo categoryInfo = (MobileCategoryInfo) getItem(position);
            View view = mInflater.inflate(R.layout.item_category_title, parent, false);
            TextView mItemTx = (TextView) view.findViewById(R.id.item_category_tx);
            if (categoryInfo != null) {
                mItemTx.setText(categoryInfo.getCategoryName());
            } else {
                mItemTx.setText("");
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch: the back button, the search bar, and otherwise any view carrying a tab index
        // tag.
        if (v.getId() == R.id.actionbar_left) {
            AppExitManager.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.app_detail_top_bar_btn_search) {
            startActivity(new Intent(this, AppSearchActivity.class));
        } else if (v.getTag() != null) {
            int index = (int) v.getTag();
            // Clicking the already-selected tab leaves it selected and still refreshes the
            // fragment.
            if (currentTypeIndex != -1 && currentTypeIndex != index) {
                listTypeTxItems[currentTypeIndex].setSelected(false);
            }
            MobileCategoryInfo mInfo = (MobileCategoryInfo) mCategoryAdapter.getItem(index);
            if (mInfo != null) {
                mCateGoryId = mInfo.getCategoryId();
                // Storing the id before refreshing means onSaveInstanceState keeps this tab, and
                // the tag follows the same numbering as in onCreate.
                mFragmentChild.refreshCategory(mCateGoryId, getTagString(categoryPosition, index));
                listTypeTxItems[index].setSelected(true);
                currentTypeIndex = index;
            }
        }
    }
}
