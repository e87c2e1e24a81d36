/*
 * Shows parking records in a pull-to-refresh list with paging, a search box, an edit mode for
 * deleting several rows at once, and links to a detail screen and a navigation screen. Requests go
 * out through GetParkHistoryLogic and DeleteHistoryLogic. Their replies come back through
 * onReceiverNotify, which receives them because initData registers with ObserverManager; onDestroy
 * removes that registration. The shared dataList holds one CommonDataInfo per record, and its
 * "is_select" key carries the row selection read by the select, delete and label code. delete_flag
 * switches a row tap between opening the record and toggling its selection. The page counter
 * together with flag decides whether a reply replaces the shown rows or is appended below them.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.manager.ImageLoaderManager;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.app.ui.view.PullToRefreshView;
import com.zenletec.tcms.logic.DeleteHistoryLogic;
import com.zenletec.tcms.logic.GetParkHistoryLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.DeleteHistryEntity;
import com.zenletec.tcms.logic.entity.GetParkHistoryEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 停车记录
 *
 */
public class ParkHistoryListActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView pullToRefreshView;
    private ListView lvParkHistory;
    private Context context;
    /**
     * Holds the last header-refresh time text, formatted with DATE_FORMAT_STR and handed to the
     * pull view when the refresh completes.
     */
    private String time;
    private EditText etParkHistorySearch;
    private Button btnUserScoreHistory;
    /**
     * Built again on every successful list reply, so it is null until the first page arrives.
     */
    private Adapter adapter;
    /**
     * Backing rows for the adapter; the adapter holds this same list object, so clearing or
     * appending here changes what the ListView shows once it is notified.
     */
    List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
    /**
     * True when the pending list request should replace the rows (first page, search, pull-down,
     * after delete); false for a load-more that appends and that must give its page back if it
     * fails.
     */
    private boolean flag = true;
    private TextView tvSelectAllText;
    private TextView tvDeleteAllText;
    private View llBottomView;
    /**
     * One-based page sent with each request; pull-up raises it, and a failed load-more lowers it
     * again.
     */
    private int page = 1;
    /**
     * Sent as text because the request entities take string paging values.
     */
    private String pageSize = "10";
    private static final String DATE_FORMAT_STR = "yyyy年MM月dd日 HH:mm";
    private RelativeLayout rlPatkHistorySearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences views found in initView, so initView must already have run by this point.
        setListener();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_park_history);
        mActionBar = (ActionBar) findViewById(R.id.action_park_history);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ParkHistoryListActivity.this.finish();
            }
        });
        mActionBar.setTitle("停车记录");
    }

    @Override
    protected void initData() {
        // Both actions are registered here and removed in onDestroy; a new action handled in
        // onReceiverNotify needs a matching pair of calls.
        ObserverManager.getInstence().addObserver(
                Actions.HttpAction.GET_PARK_HISTORY, this);
        ObserverManager.getInstence().addObserver(
                Actions.HttpAction.DELETE_HISTORY_ITEM, this);
        // Reads the search box, so initView must have run before initData.
        getList();
    }

    /**
     * Builds a request from the current search text, page and pageSize; the reply arrives later in
     * onReceiverNotify under GET_PARK_HISTORY, not as a return value.
     */
    private void getList() {
        GetParkHistoryEntity getParkHistoryEntity = new GetParkHistoryEntity(
                etParkHistorySearch.getText().toString(), String.valueOf(page), pageSize);
        GetParkHistoryLogic.getInstance(ParkHistoryListActivity.this)
                .doRequest(Actions.HttpAction.GET_PARK_HISTORY,
                        getParkHistoryEntity, Constants.requestType.REQUEST_GET_PARK_HISTORY);
    }

    @Override
    protected void initView() {
        context = this;
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_park_history_list);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        lvParkHistory = (ListView) findViewById(R.id.park_history_list);
        etParkHistorySearch = (EditText) findViewById(R.id.et_park_history_search);
        btnUserScoreHistory = (Button) findViewById(R.id.btn_user_score_history);
        tvSelectAllText = (TextView) findViewById(R.id.tv_select_all_text);
        tvDeleteAllText = (TextView) findViewById(R.id.tv_delete_all_text);
        llBottomView = findViewById(R.id.ll_bottom_view);
        rlPatkHistorySearch = (RelativeLayout) findViewById(R.id.rl_patk_history_search);
    }

    /**
     * Wires the search button and the two bottom-bar texts to onClick; the edit button is wired
     * separately each time its label is set.
     */
    private void setListener() {
        btnUserScoreHistory.setOnClickListener(this);
        tvSelectAllText.setOnClickListener(this);
        tvDeleteAllText.setOnClickListener(this);
    }

    /**
     * 获取选中数量
     */
    private int getSelectCount() {
        int num = 0;
        for (int i = 0; i < dataList.size(); i++) {
            CommonDataInfo dataInfo = dataList.get(i);
            if (dataInfo.getBoolean("is_select")) {
                num++;
            }
        }
        return num;
    }

    /**
     * 全选和取消全选
     *
     * @param selectAll
     */
    void selectAll(boolean selectAll) {
        for (int i = 0; i < dataList.size(); i++) {
            CommonDataInfo dataInfo = dataList.get(i);
            dataInfo.put("is_select", selectAll);
        }
        refreshDeleteView("normal");
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除所选的
     */
    void deleteAll() {
        // 弹框
        final Dialog dialog = new Dialog(context, R.style.selectorDialog);
        View dialog_view = LayoutInflater.from(context).inflate(
                R.layout.normal_dialog_view, null);
        TextView dialog_title = (TextView) dialog_view
                .findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) dialog_view
                .findViewById(R.id.dialog_message);
        TextView cancel_text = (TextView) dialog_view
                .findViewById(R.id.cancel_text);
        TextView sure_text = (TextView) dialog_view
                .findViewById(R.id.sure_text);
        dialog_title.setText("提示");
        dialog_message.setText("你确定要删除所选消息记录");
        dialog.setContentView(dialog_view);
        dialog.show();
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteAllLoad();
                dialog.dismiss();
            }
        });
    }

    /**
     * Collects one map {"id": value} per selected row, read from the row's "id" key, and sends
     * them with the current paging values. The wait dialog shown after the request is closed in
     * the DELETE_HISTORY_ITEM branch of onReceiverNotify. Example: rows 0 and 2 of three selected
     * gives a two-entry list.
     */
    private void deleteAllLoad() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, Object> ids = new HashMap<String, Object>();
            CommonDataInfo dataInfo = dataList.get(i);
            if (dataInfo.getBoolean("is_select")) {
                String id = dataInfo.getString("id");
                ids.put("id", id);
                list.add(ids);
            }
        }
        DeleteHistryEntity deleteHistryEntity = new DeleteHistryEntity(
                list, String.valueOf(page), pageSize);
        DeleteHistoryLogic.getInstance(ParkHistoryListActivity.this)
                .doRequest(Actions.HttpAction.DELETE_HISTORY_ITEM,
                        deleteHistryEntity, Constants.requestType.REQUEST_DELETE_HISTORY_ITEM);
        ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍后～");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations made in initData so replies stop reaching this activity.
        ObserverManager.getInstence().deleteObserver(
                Actions.HttpAction.GET_PARK_HISTORY, this);
        ObserverManager.getInstence().deleteObserver(
                Actions.HttpAction.DELETE_HISTORY_ITEM, this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before handling any tap, including the search button.
        ZwyCommon.hideInputMethod(this);
        switch (v.getId()) {
            // The label changes to "完成" with no listener first; with rows present, edit mode
            // toggles and refreshDeleteView sets the label again with this activity as listener.
            // With no rows, the button keeps "完成" and no listener.
            case R.id.actionbar_right_button:
                mActionBar.setRightBtn("完成", null);
                if (dataList != null && dataList.size() > 0) {
                    delete_flag = !delete_flag;
                    refreshDeleteView("normal");
                    adapter.notifyDataSetChanged();
                }
                break;
            // Restarts from page 1 with the current search text, and the reply replaces the rows.
            case R.id.btn_user_score_history:
                page = 1;
                flag = true;
                getList();
                break;
            case R.id.tv_select_all_text:
                // If every row is already selected the tap clears them all, otherwise it selects
                // them all. With three of five selected it selects all five; a second tap clears
                // them.
                int count = getSelectCount();
                if (count == dataList.size()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
                break;
            case R.id.tv_delete_all_text:
                int selectCount = getSelectCount();
                // The confirm dialog opens only when at least one row is selected. The edit button
                // label returns to "编辑" before the dialog appears, and still leaves edit mode if
                // the dialog is cancelled.
                if (selectCount > 0) {
                    mActionBar.setRightBtn("编辑", this);
                    deleteAll();
                } else {
                    ZwyCommon.showToast(context, "请先选中要删除的项");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 编辑时
     */
    boolean delete_flag = false;

    /**
     * 刷新删除操作显示
     */
    private void refreshDeleteView(String flag) {
        // Edit mode decides the right-button label and whether the bottom bar with the select-all
        // and delete texts is shown.
        if (delete_flag) {
            mActionBar.setRightBtn("完成", this);
            llBottomView.setVisibility(View.VISIBLE);
        } else {
            mActionBar.setRightBtn("编辑", this);
            llBottomView.setVisibility(View.GONE);
        }
        // "normal" recomputes both labels from the current selection. Example: 3 of 5 selected
        // gives "全选" and "删除(3)"; 5 of 5 gives "取消全选" and "删除(5)". An empty list counts as all
        // selected and shows "取消全选".
        if ("normal".equals(flag)) {
            int count = getSelectCount();
            if (count == dataList.size()) {
                tvSelectAllText.setText("取消全选");
            } else {
                tvSelectAllText.setText("全选");
            }
            if (count > 0) {
                tvDeleteAllText.setText("删除(" + count + ")");
            } else {
                tvDeleteAllText.setText("删除");
            }
        } else if ("delete".equals(flag)) {
            tvSelectAllText.setText("全选");
            tvDeleteAllText.setText("删除");
            llBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches one list item's child views in the item's tag so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tvParkHisTime;// 停车时间
        TextView tvParkHisData;
        TextView tvParkHistoryName;// 停车名称
        TextView tvTo;// 到这去
        TextView tvParkHistoryCarnum;// 车牌号码
        TextView tvParkHistoryPrice;// 停车费用
        TextView tvParkHisTotal;// 停车总计
        TextView tvParkHis_;
        ImageView ivParkHisImg;// 停车缩略照片
        View parkHistoryClick;// 点击
        CheckBox cbHistoryParkSelect;//选中
        LinearLayout llParkHistoryTime;// 停车时间头布局
        TextView tvParkHistoryNo;
    }

    /**
     * Binds each CommonDataInfo to a list item and routes taps on the item and on its go-there
     * text; it reads the activity's delete_flag and context directly.
     */
    public class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<CommonDataInfo> dataInfoList;

        /**
         * A null context leaves both the inflater and the list null, so getCount reports 0 rows.
         */
        public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
            if (context != null) {
                inflater = LayoutInflater.from(context);
                this.dataInfoList = dataInfoList;
            }
        }

        public void setData(List<CommonDataInfo> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }

        @Override
        public int getCount() {
            return dataInfoList == null ? 0 : dataInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps whatever its previous row set, so every visibility, text and
            // checked state below is set on both branches for each row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.park_history_list_item,
                        null);
                holder.tvParkHisTime = (TextView) convertView
                        .findViewById(R.id.tv_park_his_time);
                holder.tvParkHisData = (TextView) convertView
                        .findViewById(R.id.tv_park_his_data);
                holder.tvParkHistoryName = (TextView) convertView
                        .findViewById(R.id.tv_park_history_name);
                holder.tvTo = (TextView) convertView.findViewById(R.id.tv_to);
                holder.tvParkHistoryCarnum = (TextView) convertView
                        .findViewById(R.id.tv_park_history_carnum);
                holder.tvParkHistoryPrice = (TextView) convertView
                        .findViewById(R.id.tv_park_history_price);
                holder.tvParkHisTotal = (TextView) convertView
                        .findViewById(R.id.tv_park_his_total);
                holder.tvParkHis_ = (TextView) convertView
                        .findViewById(R.id.tv_park_his_);
                holder.ivParkHisImg = (ImageView) convertView
                        .findViewById(R.id.iv_park_his_img);
                holder.parkHistoryClick = convertView
                        .findViewById(R.id.ll_park_history_click);
                holder.cbHistoryParkSelect = (CheckBox) convertView
                        .findViewById(R.id.cb_history_park_select);
                holder.llParkHistoryTime = (LinearLayout) convertView
                        .findViewById(R.id.ll_park_history_time);
                holder.tvParkHistoryNo = (TextView) convertView.findViewById(R.id.tv_park_history_no);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommonDataInfo commonDataInfo = dataInfoList.get(position);
            // Read as finals so the click listeners created below use this row's values.
            final String id = commonDataInfo.getString("parkId");// 停车场id
            final String name = commonDataInfo.getString("name");
            final String lat = commonDataInfo.getString("lat");// 停车场经纬度
            final String lng = commonDataInfo.getString("lng");
            final String entrance = commonDataInfo.getString("entrance");
            String in_time = commonDataInfo.getString("inTime");// 开始时间
            String out_time = commonDataInfo.getString("outTime");// 结束时间
            // A record without an out time shows only the start time, a placeholder fee and the
            // alternate label; one with an out time shows the range, the paid amount and the time
            // row.
            if (TextUtils.isEmpty(out_time)) {
                holder.tvParkHisTime.setText(in_time);//开始时间
                holder.tvParkHistoryPrice.setText("实付: -- 元");// 费用
                holder.llParkHistoryTime.setVisibility(View.GONE);
                holder.tvParkHistoryNo.setVisibility(View.VISIBLE);
            } else {
                holder.tvParkHisTime.setText(in_time + "—" + out_time);//开始时间
                holder.tvParkHistoryPrice.setText("实付："
                        + commonDataInfo.getString("actualMoney") + "元");// 费用
                holder.llParkHistoryTime.setVisibility(View.VISIBLE);
                holder.tvParkHistoryNo.setVisibility(View.GONE);
            }
            holder.tvParkHistoryName.setText(name);// 名字
            String plateNumber = commonDataInfo.getString("plateNumber");// 车牌号
            holder.tvParkHistoryCarnum.setText(plateNumber);
            // getTime returns "0" when the out time is empty, so an unfinished record shows "0" as
            // its total.
            String total_time = getTime(in_time, out_time);
            holder.tvParkHisTotal.setText(total_time);// 时间总计
            String uri = commonDataInfo.getString("img");
            ImageLoaderManager.getInstance().displayImage(uri, holder.ivParkHisImg, 5);
            // The checkbox appears only in edit mode; its checked state always comes from the
            // row's "is_select" value, not from the view.
            if (delete_flag) {
                holder.cbHistoryParkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.cbHistoryParkSelect.setVisibility(View.GONE);
            }
            boolean isSelect = commonDataInfo.getBoolean("is_select");
            holder.cbHistoryParkSelect.setChecked(isSelect);
            // In edit mode a tap flips this row's selection, redraws the list and updates the
            // counts; otherwise it opens the detail screen with this row's park id, name and
            // coordinates.
            holder.parkHistoryClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delete_flag) {
                        commonDataInfo.put("is_select", !commonDataInfo.getBoolean("is_select"));
                        notifyDataSetChanged();
                        refreshDeleteView("normal");
                    } else {
                        Intent intent = new Intent(context,
                                ParkListDetailsActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        startActivity(intent);
                    }
                }
            });
            holder.tvTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Starts navigation to this row's coordinates and entrance; the reorder flag
                    // brings a navigation screen that is already open to the front instead of
                    // starting another.
                    Intent i = new Intent(context, SimpleNaviActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i.putExtra("toLat", lat);
                    i.putExtra("toLng", lng);
                    i.putExtra("entrance", entrance);
                    startActivity(i);
                }
            });
            return convertView;
        }

        /**
         * 通过时间秒毫秒数判断两个时间的间隔
         *
         * @param date1
         * @param date2
         */
        String getTime(String date1, String date2) {
            if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
                return "0";
            }
            String ret = null;
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:SS");
            try {
                Date start = sdf.parse(date1);
                Date end = sdf.parse(date2);
                long l = end.getTime() - start.getTime();
                long day = l / (24 * 60 * 60 * 1000);
                // 不足一天的部分换算成整小时，余下的换算成整分钟，秒数舍去
                int hour = (int) (l % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
                int min = (int) (l % (60 * 60 * 1000) / (60 * 1000));
                StringBuffer sb = new StringBuffer();
                // Leading zero units are dropped: a 61-minute stay gives "1小时1分钟", and a 59-minute
                // stay gives only "59分钟".
                if (day > 0) {
                    sb.append(day + "天").append(hour + "小时").append(min + "分钟");
                } else if (hour > 0) {
                    sb.append(hour + "小时").append(min + "分钟");
                } else {
                    sb.append(min + "分钟");
                }
                ret = sb.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The one-second delay runs before the footer closes and the next page is requested; the
        // reply is appended because flag is false.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshView.onFooterRefreshComplete();
                // Raising page here, before the request, is what the failure branch in
                // onReceiverNotify undoes. Example: page 2 fails, page drops back to 1, and the
                // next pull-up asks for page 2 again.
                page++;
                flag = false;
                getList();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        DATE_FORMAT_STR, Locale.CHINA);
                time = sDateFormat.format(new Date());
                pullToRefreshView.onHeaderRefreshComplete(time);
                // Pull-down clears the rows, tells the shown adapter, and restarts from page 1. The
                // refresh time is formatted with the Chinese date pattern in DATE_FORMAT_STR.
                dataList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                flag = true;
                getList();
            }
        }, 1000);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        if (action == Actions.HttpAction.GET_PARK_HISTORY) {
            // On this action, a Boolean reply marks a failed request and any other object is a
            // server reply; only a false value is handled as an error.
            if (obj instanceof Boolean) {
                if (!((Boolean) obj).booleanValue()) {
                    // A load-more that failed did not load its page; the next one asks for it again.
                    if (!flag) {
                        page--;
                    }
                    // Status 910 is handled in two steps through the shared isTokenError flag. On
                    // the first one the flag is set, a toast is shown, push is stopped, login is
                    // opened and this screen closes. On a later one the stored user info and
                    // userId are removed and the flag is cleared.
                    if (statusCode == 910) {// token 失效
                        if (userDataManager.isTokenError) {
                            userDataManager.removeInfo();
                            AppShare.getInstence(this).remove("userId");
                            userDataManager.isTokenError = false;
                        } else {
                            userDataManager.isTokenError = true;
                            ZwyCommon.showToast(this,
                                    getString(R.string.error_token));
                            if (!JPushInterface.isPushStopped(ContextKeeper
                                    .getInstance())) {
                                JPushInterface
                                        .stopPush(ContextKeeper.getInstance());
                            }
                            Intent intent = new Intent(this,
                                    LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {// 网络错误
                        ZwyCommon.showToast(this,
                                getString(R.string.error_network));
                    }
                }
            } else { // 所有网络通讯返回数据的处理
                // Status 0 carries a JSON object whose "info" array holds the records; any other
                // status shows the reply text as a toast.
                if (statusCode == 0) {
                    JSONObject dataObj = JSON.parseObject(obj.toString());
                    JSONArray records = dataObj.getJSONArray("info");
                    // A load-more reply adds its rows below the shown ones; any other reply replaces
                    // them. Then a fresh adapter is set on the ListView.
                    if (flag) {
                        dataList.clear();
                    }
                    for (int i = 0; i < records.size(); i++) {
                        // Each record is turned back into JSON text and wrapped in its own
                        // CommonDataInfo, which the adapter and the selection code then read by
                        // key.
                        String item = records.getJSONObject(i).toJSONString();
                        CommonDataInfo dataInfo = new CommonDataInfo(item);
                        dataList.add(dataInfo);
                    }
                    // An empty list removes the edit button, so edit mode cannot be entered with
                    // nothing to select.
                    if (dataList.isEmpty()) {
                        mActionBar.setRightBtn("", null);
                    } else {
                        mActionBar.setRightBtn("编辑", this);
                    }
                    // A new adapter on the same dataList also resets the ListView to its top, even
                    // for an appended page.
                    adapter = new Adapter(ParkHistoryListActivity.this,
                            dataList);
                    lvParkHistory.setAdapter(adapter);
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }
        }
        if (action == Actions.HttpAction.DELETE_HISTORY_ITEM) {
            // Closes the wait dialog opened in deleteAllLoad, whatever the outcome.
            ProgressDialogManager.cancelWaiteDialog();
            // Any Boolean reply on this action counts as a failure whatever its value. The token
            // handling matches the list branch except that push is not stopped here.
            if (obj instanceof Boolean) {
                if (statusCode == 910) {// token 失效
                    if (userDataManager.isTokenError) {
                        userDataManager.removeInfo();
                        AppShare.getInstence(this).remove("userId");
                        userDataManager.isTokenError = false;
                    } else {
                        userDataManager.isTokenError = true;
                        ZwyCommon.showToast(this,
                                getString(R.string.error_token));
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {// 网络错误
                    ZwyCommon.showToast(this, getString(R.string.error_network));
                }
            } else {
                // After a successful delete, edit mode ends, the list is requested again from page 1
                // and the selection bar is reset and hidden.
                if (statusCode == 0) {
                    // The server message is shown for both success and failure status codes.
                    ZwyCommon.showToast(this, obj.toString());
                    delete_flag = false;
                    // 重新加载数据
                    page = 1;
                    flag = true;
                    getList();
                    // Runs after delete_flag is cleared, so the right button reads "编辑" and the
                    // bar is hidden before the new rows arrive.
                    refreshDeleteView("delete");
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }
        }
    }
}
