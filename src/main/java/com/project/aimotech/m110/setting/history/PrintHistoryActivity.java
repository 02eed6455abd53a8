/*
 * Shows print history records with a toolbar that switches between browsing and multi-select
 * deletion. PrintHistoryBizImp does the loading and deleting: initData asks it for the first page,
 * scrolling to the end asks for more, and the date-range picker asks for records between two
 * times. The public methods buildTemplateAdapter, updateRecyclerView, showEmptyView and
 * hideEmptyView are how results get onto the screen. Three toolbar text views form a small state
 * machine driven by their displayed text, covering select mode, select-all and confirmed deletion.
 * When the adapter reports a chosen record, its id is handed to MainActivity and this screen
 * closes.
 */
package com.project.aimotech.m110.setting.history;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.dialog.TermPickerDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.history.adapter.HistoryAdapter;
import com.project.aimotech.m110.setting.history.biz.PrintHistoryBiz;
import com.project.aimotech.m110.setting.history.biz.PrintHistoryBizImp;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PrintHistoryActivity extends BaseActivity{

    public static final String TAG = "TemplateMainFragment";

    TextView tvRight1;
    TextView tvRight2;
    TextView tvRight3;
    HistoryAdapter mHistoryAdapter;

    private PrintHistoryBiz mPrintHistoryBiz;

    private RecyclerView mRvHistory;
    private LinearLayoutManager mLayoutManager;

    private View mIncludeEmptyView;

    private ImageView mImgCalendar;
    private TextView mTvCalendar;

    /**
     * Position of the last visible row, refreshed on every scroll and compared with the item count
     * when scrolling stops.
     */
    private int lastVisibleItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_history);
        // Created before initToolBar and initView because their listeners call into it.
        mPrintHistoryBiz = new PrintHistoryBizImp(this);
        initToolBar();
        initView();
        // mHistoryAdapter is only assigned by buildTemplateAdapter, and the toolbar and scroll
        // listeners dereference it, so it must be built before they fire.
        initData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        final PrintHistoryActivity activity = this;
        // tvRight1 is the delete action and tvRight2 the select-all/unselect toggle, both hidden
        // until select mode; tvRight3 toggles between select and cancel. Each listener decides
        // what to do from the text currently shown.
        tvRight1 = new TextView(this);
        tvRight1.setTextColor(Color.WHITE);
        tvRight1.setText(getString(R.string.delete));
        tvRight1.setVisibility(View.GONE);
        tvRight2 = new TextView(this);
        tvRight2.setTextColor(Color.WHITE);
        tvRight2.setText(getString(R.string.un_select));
        tvRight2.setVisibility(View.GONE);
        tvRight3 = new TextView(this);
        tvRight3.setTextColor(Color.WHITE);
        tvRight3.setText(getString(R.string.select));
        tvRight1.setOnClickListener(view -> {
            // Deletion only happens in the dialog's other-button callback; cancel leaves the
            // selection as it is.
            IDialog dialog = DialogFactory.createDialog(activity, "15_2_7");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog d, Integer position, String msg) {
                    activity.mHistoryAdapter.deleteCheck();
                    activity.tvRight1.setVisibility(View.GONE);
                    // If nothing remains, the toolbar returns to its initial state and the empty
                    // view is shown.
                    if (activity.mHistoryAdapter.isEmpty()){
                        activity.tvRight2.setVisibility(View.GONE);
                        activity.tvRight3.setText(activity.getString(R.string.select));
                        activity.showEmptyView();
                    }
                    d.dismiss();
                }

                @Override
                public void onCancleClick(IDialog d) {
                }
            });
            dialog.show();
        });
        tvRight2.setOnClickListener(view -> {
            // Showing all_select means not everything is selected: select all, reveal delete, and
            // offer un_select and cancel. Otherwise clear the selection and hide delete, unless
            // the list is empty.
            if (activity.tvRight2.getText().toString().equals(getString(R.string.all_select))){
                activity.tvRight1.setVisibility(View.VISIBLE);
                activity.tvRight2.setVisibility(View.VISIBLE);
                activity.tvRight2.setText(getString(R.string.un_select));
                activity.tvRight3.setText(getString(R.string.cancel));
                activity.mHistoryAdapter.selectAll();
            }else{
                if (!activity.mHistoryAdapter.isEmpty()){
                    activity.tvRight1.setVisibility(View.GONE);
                    activity.tvRight2.setText(getString(R.string.all_select));
                    activity.mHistoryAdapter.cleanSelect();
                }
            }
        });
        tvRight3.setOnClickListener(view -> {
            // Entering select mode needs at least one record; leaving it hides both other buttons
            // and drops any checks.
            if (activity.tvRight3.getText().toString().equals(getString(R.string.select))){
                if (!activity.mHistoryAdapter.isEmpty()){
                    activity.tvRight1.setVisibility(View.GONE);
                    activity.tvRight2.setVisibility(View.VISIBLE);
                    activity.tvRight2.setText(getString(R.string.all_select));
                    activity.tvRight3.setText(getString(R.string.cancel));
                    activity.mHistoryAdapter.setSelectable(true);
                }
            }else{
                activity.tvRight1.setVisibility(View.GONE);
                activity.tvRight2.setVisibility(View.GONE);
                activity.tvRight3.setText(getString(R.string.select));
                activity.mHistoryAdapter.setSelectable(false);
                activity.mHistoryAdapter.cleanSelect();
            }
        });
        addRightView(tvRight1, tvRight2, tvRight3);
    }

    /**
     * 初始化
     */
    private void initRvHistoryView() {
        mRvHistory = findViewById(R.id.rv_history);
        mLayoutManager = new LinearLayoutManager(PrintHistoryActivity.this);
        mRvHistory.setLayoutManager(mLayoutManager);
        mRvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page (argument 1, whereas initData passes 0) 500 ms after
                // scrolling stops on the last item. With 21 items and isFadeTips() false, a last
                // visible position of 20 triggers it; with isFadeTips() true the trigger is one
                // position earlier, e.g. 20 of 22 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!mHistoryAdapter.isFadeTips()&&lastVisibleItem + 1 == mHistoryAdapter.getItemCount()) {
                        PrintHistoryActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPrintHistoryBiz.getPrintHistory(1);
                            }
                        }, 500);
                    }

                    if (mHistoryAdapter.isFadeTips()&&lastVisibleItem + 2 == mHistoryAdapter.getItemCount()) {
                        PrintHistoryActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPrintHistoryBiz.getPrintHistory(1);
                            }
                        }, 500);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    public void updateRecyclerView(List<TempletDo> list){
        // A non-empty page is passed with true; an empty one passes null and false instead of the
        // empty list.
        if(list.size()>0){
            mHistoryAdapter.updateList(list,true);
        }else{
            mHistoryAdapter.updateList(null,false);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mIncludeEmptyView = findViewById(R.id.view_include_empty);
        // Hidden at start and shown only through showEmptyView.
        mIncludeEmptyView.setVisibility(View.GONE);
        initRvHistoryView();

        mImgCalendar = findViewById(R.id.img_calendar);
        mTvCalendar = findViewById(R.id.tv_calendar);
        // Shared by the calendar icon and its label so either one opens the range picker.
        View.OnClickListener calendarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermPickerDialog termPickerDialog = new TermPickerDialog(PrintHistoryActivity.this);
                termPickerDialog.setOnTermPickCompleteListener(new TermPickerDialog.OnTermPickCompleteListener() {
                    @Override
                    public void onTermPickComplete(int[][] date) {
                        // date[0] holds the start and date[1] the end as year, month and day with
                        // a 1-based month, hence the minus one for Calendar.MONTH (month 5 becomes
                        // 4).
                        int startYear = date[0][0];
                        int startMonth = date[0][1];
                        int startDay = date[0][2];
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.setTimeZone(TimeZone.getDefault());
                        startCalendar.set(Calendar.YEAR, startYear);
                        startCalendar.set(Calendar.MONTH, startMonth - 1);
                        startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
                        // The start is pinned to 00:00:00.000 and the end to 23:59:59.999 in the
                        // default time zone, so the query covers both chosen days in full.
                        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        startCalendar.set(Calendar.MINUTE, 0);
                        startCalendar.set(Calendar.SECOND, 0);
                        startCalendar.set(Calendar.MILLISECOND, 0);
                        int endYear = date[1][0];
                        int endMonth = date[1][1];
                        int endDay = date[1][2];
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTimeZone(TimeZone.getDefault());
                        endCalendar.set(Calendar.YEAR, endYear);
                        endCalendar.set(Calendar.MONTH, endMonth - 1);
                        endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                        endCalendar.set(Calendar.SECOND, 59);
                        endCalendar.set(Calendar.MILLISECOND, 999);

                        mPrintHistoryBiz.getPrintHistoryByTime(startCalendar.getTimeInMillis(),
                                endCalendar.getTimeInMillis());
                        // The label shows the raw numbers without zero padding, e.g. month 5 day 7
                        // as 5-7.
                        mTvCalendar.setText(date[0][0] + "-" + date[0][1] + "-" + date[0][2] + "" +
                                "~" + date[1][0] + "-" + date[1][1] + "-" + date[1][2]);
                    }
                });
                termPickerDialog.show();
            }
        };
        mTvCalendar.setOnClickListener(calendarListener);
        mImgCalendar.setOnClickListener(calendarListener);
    }

    /**
     * 重置按钮
     */
    public void reSetRightBtn() {
        // Same reset as the cancel branch of tvRight3.
        tvRight1.setVisibility(View.GONE);
        tvRight2.setVisibility(View.GONE);
        tvRight3.setText(getString(R.string.select));
        mHistoryAdapter.setSelectable(false);
        mHistoryAdapter.cleanSelect();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPrintHistoryBiz.getPrintHistory(0);

    }

    /**
     * 设置Adapter
     */
    public void buildTemplateAdapter(boolean fadeTips, List<TempletDo> templetList) {
        // The anonymous subclass routes deletes to the biz, drives the delete button's visibility
        // from the adapter's selection, and opens a chosen record in MainActivity; it replaces any
        // earlier adapter on the list.
        mHistoryAdapter = new HistoryAdapter(PrintHistoryActivity.this, templetList,
                mPrintHistoryBiz.getLimit(),fadeTips) {

            @Override
            public void deleteTemplet(TempletDo templet) {
                mPrintHistoryBiz.deleteHistory(templet);
            }

            @Override
            public void deleteAllTemplet() {
                mPrintHistoryBiz.deleteAllHistory();
            }

            @Override
            public void showDeleteBtn() {
                tvRight1.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideDeleteBtn() {
                tvRight1.setVisibility(View.GONE);
            }

            @Override
            public void selectTemplet(TempletDo templet) {
                returnData(templet.id);
            }
        };
        mRvHistory.setAdapter(mHistoryAdapter);
    }

    public void returnData(long templateId) {
        // Closes this screen, then starts MainActivity with a flag and the template id as extras.
        finish();
        Intent intent = new Intent(PrintHistoryActivity.this, MainActivity.class);
        intent.putExtra("KEY_TEMPLATE_TO_MAIN", true);
        intent.putExtra("Template_ID", templateId);
        startActivity(intent);
    }

    /**
     * 显示空历史列表
     */
    public void showEmptyView() {
        mIncludeEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空历史列表
     */
    public void hideEmptyView() {
        mIncludeEmptyView.setVisibility(View.GONE);
        // Also reveals the calendar controls, which showEmptyView leaves as they are.
        mImgCalendar.setVisibility(View.VISIBLE);
        mTvCalendar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPrintHistoryBiz.destroy();
    }
}
