/*
 * Runs a search screen whose input box, back, clear and search buttons live in the action bar,
 * with a fragment container below. onCreate adds a hidden results fragment, uses any keyword
 * passed in the intent as the box hint, then adds the history fragment as the current page. Typing
 * with focus in the box starts a suggestion request whose response adds a ListView on top of the
 * container. Submitting through the keyboard, a tag, a hot word or a suggestion reaches doSearch,
 * which drops pending suggestions, swaps the current page for the results fragment, saves history
 * and reports the search. The fields mCurrentFragment, mRequestSuggestSubscription,
 * suggestionListView and isSearchSuccess carry state between these steps.
 */
package com.evmeto.module.search.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.ui.BaseFragment;
import app.util.ActivityStackHelper;
import app.util.DensityUtils;
import app.util.ToastUtils;

import search.ui.SearchHistoryFragment;
import search.ui.SearchLiveFragment;
import search.ui.SearchRecommendFragment;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.sdk.dot2.DotExt;

import dot.DotManager;

import json.JsonUtils;

import live.route.LiveJumpUtils;
import live.route.ReportUtils;

import androidx.fragment.app.FragmentTransaction;

import rx.Subscription;

import search2.SearchItemListener;

import search3.SearchApi;
import search3.SearchConstants;

import subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends SoraActivity implements View.OnClickListener, SearchItemListener {
    /**
     * Intent extra read by applyIntentKeyword; its value becomes the box hint, which doSearch
     * falls back to when the box is empty.
     */
    public static final String EXTRA_KEYWORD = "keyword";
    /**
     * Used both as the preferences file name and as the key inside it for the comma-joined history
     * string.
     */
    public static final String SEARCH_HISTORY_KEY = "search_history";

    public EditText mEtSearchView;
    public ImageView mIvBackButton;
    public ImageView mIvClearButton;
    public TextView mTvSearch;

    /**
     * Page shown before a search; hideFragments removes it from the container but leaves the
     * reference set, so showResultFragment will not add a new one.
     */
    public BaseFragment mCurrentFragment;
    /**
     * Added hidden in onCreate; the first search shows it, and each search passes it the keyword.
     */
    public SearchLiveFragment mSearchSuggestFragment;

    /**
     * Starts true and becomes false once hideFragments runs; its value goes to
     * ReportUtils.setDebug whenever the screen is left through back or the action bar buttons.
     */
    public boolean isSearchSuccess = true;
    /**
     * Holds at most one pending suggestion request; it is null when none is pending.
     */
    public Subscription mRequestSuggestSubscription;

    public FrameLayout container;
    /**
     * Suggestion overlay added to the container; null while no suggestions are shown.
     */
    public ListView suggestionListView;
    public DYStatusView statusView;

    @Override
    public int getActionBarLayoutRes() {
        return R.layout.layout_search_action_bar;
    }

    /**
     * The search bar views come from the action bar layout, not the content layout; onCreate uses
     * mIvClearButton and applyIntentKeyword uses mEtSearchView, so this binding must have happened
     * before those run.
     */
    @Override
    public void bindToolbarViews() {
        initSearchBar(this.actionBarView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    private void buildTraceName() {
        if (mCurrentFragment == null) {
            mCurrentFragment = new SearchRecommendFragment();
            FragmentTransaction helper = getSupportFragmentManager().beginTransaction();
            helper.add(R.id.fragment_container, mCurrentFragment);
            helper.commit();
        }
        DotExt dotExt = DotExt.obtain();
        dotExt.putExt("_testid", SearchConstants.sortType);
        DotManager.getInstance().trackEvent("100700F.2.1", dotExt);
    }

    /**
     * Adds the history page only if no page is current yet, then tracks the page event with the
     * sort type as _testid on every call.
     */
    private void showResultFragment() {
        if (mCurrentFragment == null) {
            mCurrentFragment = new SearchHistoryFragment();
            FragmentTransaction helper = getSupportFragmentManager().beginTransaction();
            helper.add(R.id.fragment_container, mCurrentFragment);
            helper.commit();
        }

        DotExt dotExt = DotExt.obtain();
        dotExt.putExt("_testid", SearchConstants.sortType);
        DotManager.getInstance().trackEvent("100700F.2.1", dotExt);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; the search-success flag is reported afterwards.
        super.onBackPressed();
        ReportUtils.setDebug(isSearchSuccess);
    }

    @Override
    public void onClick(View view) {
        // Back and the search text button both hide the keyboard, report the flag and close the
        // screen; clear only empties the box, and the text watcher then hides the clear button.
        int id = view.getId();
        if (id == R.id.btn_back) {
            ReportUtils.setDebug(isSearchSuccess);
            ActivityStackHelper.hideSoftInput(SearchActivity.this);
            SearchActivity.this.finish();
        } else if (id == R.id.btn_clear_txt) {
            mEtSearchView.getText().clear();
        } else if (id == R.id.btn_search) {
            ActivityStackHelper.hideSoftInput(SearchActivity.this);
            ReportUtils.setDebug(isSearchSuccess);
            SearchActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        bindViews();

        mIvClearButton.setOnClickListener(this);
        mIvClearButton.setVisibility(View.GONE);

        // The results fragment is added and hidden in one transaction so it already exists when
        // hideFragments later shows it.
        mSearchSuggestFragment = new SearchLiveFragment();
        FragmentTransaction helper = getSupportFragmentManager().beginTransaction();
        helper.add(R.id.fragment_container, mSearchSuggestFragment);
        helper.hide(mSearchSuggestFragment);
        helper.commit();
        // The intent keyword is applied as the hint before the history page is added.
        applyIntentKeyword();
        openSearchPage(SearchActivity.this);
    }

    /**
     * The context argument is not used.
     */
    public void openSearchPage(Context context) {
        showResultFragment();
    }

    @Override
    public void onTagClick(String item, int position) {
        setSearchText(item);
        // Tag clicks are reported as search type 4 with their list position.
        doSearch(item, 4, position, "");
    }

    /**
     * Search types passed in are 1 typed, 2 hint fallback, 3 hot word, 4 tag and 5 suggestion.
     * Pending suggestions, the keyboard and the overlay are cleared before the empty check, so
     * they are gone even when the search is rejected.
     */
    private void doSearch(String keyword, int type, int position, String recom) {
        cancelSuggestRequest();
        ActivityStackHelper.hideSoftInput(SearchActivity.this);
        removeSuggestionList();
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim();
        }
        // An empty or blank box falls back to the hint: with hint "abc", the box is set to "abc"
        // and the type becomes 2. If the hint is empty or equals the default hint text, a toast
        // says the search content cannot be empty and nothing else changes.
        if (TextUtils.isEmpty(keyword)) {
            keyword = mEtSearchView.getHint().toString();
            if (TextUtils.isEmpty(keyword) || TextUtils.equals(getResources().getString(R.string.search_live_search_hint), keyword)) {
                ToastUtils.showShortToast((CharSequence) "搜索内容不能为空");
                return;
            } else {
                // setSearchText clears focus before setting the text, so the text watcher, which
                // acts only while the box has focus, can skip this change.
                setSearchText(keyword);
                type = 2;
            }
        }
        hideFragments();
        saveSearchHistory(keyword);
        mSearchSuggestFragment.search(keyword);
        // The generated search id, not the keyword, is stored in SearchConstants.keyword and also
        // sent as sid.
        SearchConstants.keyword = generateSearchId();
        reportSearch(SearchConstants.keyword, type, recom, keyword, position);
    }

    /**
     * iw is sent only for suggestion clicks (type 5), and pos only for types 3, 4 and 5, made
     * 1-based: a tag at list position 0 gives s_type "4" and pos "1". version carries the current
     * sort type.
     */
    private void reportSearch(String sid, int s_type, String iw, String kv, int position) {
        Map<String, String> data = new HashMap<>();
        data.put("sid", sid);
        data.put("s_type", String.valueOf(s_type));
        if (s_type == 5) {
            data.put("iw", iw);
        }
        data.put("kv", kv);
        if (s_type == 3 || s_type == 4 || s_type == 5) {
            data.put("pos", String.valueOf(position + 1));
        }
        data.put("version", SearchConstants.sortType);
        evbevex.DotManager.getInstance().postReportWithData("click_search|page_search", JsonUtils.toJson(data));
    }

    private void searchHotWord(HotSearchBean item, int position) {
        String keyword = item.keyword;
        setSearchText(keyword);
        doSearch(keyword, 3, position, "");
    }

    private void setSearchText(String keyword) {
        mEtSearchView.clearFocus();
        mEtSearchView.setText(keyword);
    }

    /**
     * Removes the current page and shows the results fragment. commitAllowingStateLoss lets this
     * run even after the activity state has been saved, where commit would throw.
     */
    private void hideFragments() {
        FragmentTransaction helper = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            helper.remove(mCurrentFragment);
        }
        helper.show(mSearchSuggestFragment);
        helper.commitAllowingStateLoss();
        isSearchSuccess = false;
    }

    /**
     * History is one string of words, each followed by a comma, newest first. Reading "a,b," and
     * searching "b" splits to [a, b], removes the first "b", inserts it at the front and writes
     * "b,a,". Splitting an empty stored string gives one empty element, so the first save of "a"
     * writes "a,,", and the next read drops the trailing empty entries.
     */
    private void saveSearchHistory(String searchWord) {
        if (searchWord.length() < 1) return;
        SharedPreferences sharedPref = getSharedPreferences(SEARCH_HISTORY_KEY, Context.MODE_PRIVATE);
        String[] historyArray = sharedPref.getString(SEARCH_HISTORY_KEY, "").split(",");
        List<String> sharedList = new ArrayList<String>(Arrays.asList(historyArray));
        if (sharedList.size() > 0) {
            for (int i = 0; i < sharedList.size(); i++) {
                if (searchWord.equals(sharedList.get(i))) {
                    sharedList.remove(i);
                    break;
                }
            }
            sharedList.add(0, searchWord);
        }
        if (sharedList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sharedList.size(); i++) {
                builder.append(sharedList.get(i) + ",");
            }
            sharedPref.edit().putString(SEARCH_HISTORY_KEY, builder.toString()).commit();
        } else {
            sharedPref.edit().putString(SEARCH_HISTORY_KEY, searchWord + ",").commit();
        }
    }

    public void initSearchBar(View actionBarView) {
        mIvClearButton = (ImageView) actionBarView.findViewById(R.id.btn_clear_txt);
        mIvBackButton = (ImageView) actionBarView.findViewById(R.id.btn_back);
        mEtSearchView = (EditText) actionBarView.findViewById(R.id.txt_search);
        mTvSearch = (TextView) actionBarView.findViewById(R.id.btn_search);

        mIvBackButton.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);

        //点击搜索按钮回调
        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = mEtSearchView.getText().toString();
                        searchOn(SearchActivity.this, searchKey, 1, 0, "");
                        return true;
                }
                return false;
            }
        });

        //文本框内容变化回调
        mEtSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Acts only while the box has focus. An empty box hides the clear button and removes
            // the overlay; otherwise each change starts a fresh suggestion request.
            @Override
            public void afterTextChanged(Editable s) {
                if (getCurrentFocus() == mEtSearchView) {
                    if (TextUtils.isEmpty(s)) {
                        mIvClearButton.setVisibility(View.GONE);
                        clearSuggestions(SearchActivity.this);
                    } else {
                        mIvClearButton.setVisibility(View.VISIBLE);
                        triggerSuggest(SearchActivity.this, s.toString());
                    }
                }
            }
        });

        //键盘搜索回调
        mEtSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH:
                        String searchKey = mEtSearchView.getText().toString();
                        if (TextUtils.isEmpty(searchKey)) {
                            mIvClearButton.setVisibility(View.GONE);
                            clearSuggestions(SearchActivity.this);
                        } else {
                            mIvClearButton.setVisibility(View.VISIBLE);
                            searchOn(SearchActivity.this, searchKey, 1, 0, "");
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 触发搜索
     */
    public static void searchOn(SearchActivity activity, String keyword, int type, int position, String recom) {
        activity.doSearch(keyword, type, position, recom);
    }

    /**
     * 设置文本框值
     */
    public static void setKeywordText(SearchActivity activity, String text) {
        activity.setSearchText(text);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 映射所有需要用到的视图组件
     */
    private void bindViews() {
        container = (FrameLayout) findViewById(R.id.fragment_container);
        statusView = (DYStatusView) findViewById(R.id.dy_status_view);
    }

    /**
     * 用 Intent 中传入的关键字设置搜索框提示
     */
    private void applyIntentKeyword() {
        Intent intent = getIntent();
        if (intent != null) {
            String keyword = intent.getStringExtra(EXTRA_KEYWORD);
            if (!TextUtils.isEmpty(keyword)) {
                mEtSearchView.setHint(keyword);
            }
        }
    }

    /**
     * 生成本次搜索的唯一标识
     */
    private String generateSearchId() {
        String uid = "";
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (moduleUserProvider != null) {
            uid = moduleUserProvider.getUserInfo().userId;
        }
        if (TextUtils.isEmpty(uid)) {
            int randomValue = (int) (1000000 * (9 * Math.random() + 1));
            uid = String.valueOf(randomValue);
        }
        return uid + "-" + System.currentTimeMillis() + "-" + String.valueOf((int) (100000 * (9 * Math.random() + 1)));
    }

    /**
     * 满足条件就取消请求
     */
    private void cancelSuggestRequest() {
        if (mRequestSuggestSubscription != null) {
            mRequestSuggestSubscription.unsubscribe();
            mRequestSuggestSubscription = null;
        }
    }

    /**
     * 触发搜索联想
     */
    public static void triggerSuggest(SearchActivity activity, String keyword) {
        activity.requestSuggestions(keyword);
    }

    /**
     * 请求搜索联想
     */
    private void requestSuggestions(final String keyword) {
        cancelSuggestRequest();
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (moduleUserProvider == null) {
            return;
        }

        mRequestSuggestSubscription = ServiceFactory.createService(SearchApi.class)
                .getRelateWords(ApiConfig.API_URL, moduleUserProvider.getUid(), keyword)
                .subscribe(new SimpleSubscriber<List<String>>() {

                               @Override
                               public void onFailure(int errCode, String message, Throwable ex) {
                               }

                               @Override
                               public void onNext(List<String> suggestions) {
                                   if (suggestions != null && !suggestions.isEmpty()) {
                                       // keyword is the text this request was made for, used for
                                       // highlighting even if the box has changed since.
                                       showSuggestions(SearchActivity.this, keyword, suggestions);
                                   }
                               }
                           }
                );
    }

    /**
     * Takes a raw List, which is passed on unchecked as List<String>.
     */
    public static void showSuggestions(SearchActivity searchActivity, String keyword, List list) {
        searchActivity.showSuggestionList(keyword, list);
    }

    /**
     * 清除其已经展示出来的联想视图
     */
    public static void clearSuggestions(SearchActivity activity) {
        activity.removeSuggestionList();
    }

    /**
     * Each response builds a new ListView, replacing any old one. As the last child of the
     * FrameLayout container, it draws above the fragments and fills the container.
     */
    private void showSuggestionList(final String keyword, final List<String> suggestions) {
        if (suggestionListView != null) {
            removeSuggestionList();
        }
        suggestionListView = new ListView(this);
        suggestionListView.setBackgroundResource(R.color.cmm_white);
        suggestionListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        suggestionListView.setCacheColorHint(getResources().getColor(R.color.cmm_transparent));
        suggestionListView.setDivider(new ColorDrawable(getResources().getColor(R.color.search_line_color_grey)));
        suggestionListView.setDividerHeight(1);
        SuggestionAdapter adapter = new SuggestionAdapter(this, keyword, suggestions);
        suggestionListView.setAdapter(adapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The box text is read before it is replaced, so the report gets what the user
                // typed as iw and the chosen suggestion as kv.
                String keyword = mEtSearchView.getText().toString();
                String item = suggestions.get(position);
                setKeywordText(SearchActivity.this, item);
                searchOn(SearchActivity.this, item, 5, position, keyword);
            }
        });
        container.addView(suggestionListView);
    }

    /**
     * 用于清除搜索联想
     */
    private void removeSuggestionList() {
        if (suggestionListView != null) {
            container.removeView(suggestionListView);
            suggestionListView = null;
        }
    }

    public static SpannableStringBuilder highlightKeyword(Context context, String source, String keyword) {
        return highlightMatches(context, source, keyword);
    }

    /**
     * 高亮匹配的文字信志
     */
    public static SpannableStringBuilder highlightMatches(Context context, String source, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(source);
        while (m.find()) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fc_09)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Does nothing before the search bar is bound. true focuses the box and opens the keyboard;
     * false only clears focus.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (mEtSearchView == null) return;
        if (isRefreshing) {
            mEtSearchView.requestFocus();
            ActivityStackHelper.showSoftInput(SearchActivity.this, mEtSearchView);
        } else {
            mEtSearchView.clearFocus();
        }
    }

    @Override
    public void onHotItemClick(HotSearchBean item, int postion) {
        // Types "0" and "2" run a hot-word search (type 3). Type "1" opens a live room: roomType
        // "1" opens the room directly, and roomType "0" opens the parameter form if isVertical is
        // "1" and the detail form otherwise; any other room type does nothing. Type "3" opens
        // item.link as a web page, and "4" opens a category list page. Unknown types are ignored.
        if ("0".equals(item.type)) {
            searchHotWord(item, postion);
        } else if ("1".equals(item.type)) {
            if (item.roomInfo != null) {
                if (TextUtils.equals(item.roomInfo.roomType, "1")) {
                    LiveJumpUtils.openLiveRoom(this, String.valueOf(item.roomInfo.roomId));
                } else if (TextUtils.equals(item.roomInfo.roomType, "0")) {
                    if ("1".equals(item.roomInfo.isVertical)) {
                        LiveJumpUtils.openLiveWithParams(this, String.valueOf(item.roomInfo.roomId), item.roomInfo.roomSrc);
                    } else {
                        LiveJumpUtils.openLiveRoomDetail(this, String.valueOf(item.roomInfo.roomId));
                    }
                }
            }
        } else if ("2".equals(item.type)) {
            searchHotWord(item, postion);
        } else if ("3".equals(item.type)) {
            DYRouter.getInstance().navigation(IModuleWebProvider.class).openWebPage(this, item.link, false);
        } else if ("4".equals(item.type)) {
            LiveJumpUtils.openListPage(this, item.cate2Bean.cate2Name, item.cate2Bean.cate2Id, false);
        }
    }

    /**
     * Rows are plain TextViews showing each suggestion with the requested keyword highlighted.
     */
    public static class SuggestionAdapter extends BaseAdapter {//就是一个普通的Adapter
        public Context context;
        public List<String> suggestions;
        public String keyword;

        public SuggestionAdapter(Context context, String keyword, List<String> suggestions) {
            this.context = context;
            this.keyword = keyword;
            this.suggestions = suggestions;
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as a TextView; a new one is created only when none is
            // passed in. Padding of 10dp on all sides is reapplied each time.
            TextView text = (TextView) convertView;
            if (convertView == null) {
                text = new TextView(context);
            }
            int padding = DensityUtils.dp2px(10.0F);
            text.setPadding(padding, padding, padding, padding);
            text.setText(highlightKeyword(context, suggestions.get(position), keyword));
            return text;
        }
    }
}
