/*
 * Shows the user's garage: one bound car in bind_car_view and a list of other linked cars, each
 * row with delete and bind buttons. Every onResume clears the list and requests BIND_CAR_LIST, and
 * the reply rebuilds both sections. Delete, bind and unbind each register an observer for their
 * action before sending, and all four replies arrive in onReceiverNotify, where a success triggers
 * a fresh list request. Status 620 on a bind or list reply opens a dialog leading to
 * ComplaintActivity for the plate in selectNum, and status 910 runs isTokenEffect. onDestroy
 * removes all four observers.
 */
package com.zenletec.tcms.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.util.ZwyCommon;
import com.zenletec.tcms.app.ui.view.ActionBar;
import com.zenletec.tcms.logic.BindConnLogic;
import com.zenletec.tcms.logic.DeleteConnLogic;
import com.zenletec.tcms.logic.GetBindCarListLogic;
import com.zenletec.tcms.logic.UnBindConnLogic;
import com.zenletec.tcms.logic.common.Actions;
import com.zenletec.tcms.logic.common.Constants;
import com.zenletec.tcms.logic.entity.BindCarEntity;
import com.zenletec.tcms.logic.entity.DeleteConnEntity;
import com.zenletec.tcms.logic.entity.UnBindCarEntity;
import com.zenletec.tcms.logic.observer.ObserverManager;
import com.zenletec.tcms.logic.util.AppShare;
import com.zenletec.tcms.logic.util.CommonDataInfo;
import com.zenletec.tcms.logic.util.ContextKeeper;
import com.zenletec.tcms.logic.util.ProgressDialogManager;

import java.util.ArrayList;
import java.util.List;

public class PersonGarageActivity extends BaseActivity implements View.OnClickListener {
    ListView list;
    Adapter adapter;
    /**
     * Cars that are linked but not bound, rebuilt from each BIND_CAR_LIST reply. MyAdaper keeps
     * this same list instance, so clearing it here also empties what the ListView shows.
     */
    List<CommonDataInfo> myCarList = new ArrayList<CommonDataInfo>();
    View bind_car_view;
    View ll_conn_car;
    String tag;
    /**
     * Id of the bound car from the last list reply; unBindCar sends it. It stays null until a
     * reply contains a car with isBingding true.
     */
    private String bindId;
    private Button btnAddCar;
    private Button btnUnbind;
    private TextView tvPersonCarNum;
    private ListView lvBindCarList;
    private MyAdaper myAdapter;
    private LinearLayout llBindNull;
    /**
     * Plate of the bound car shown in tvPersonCarNum.
     */
    private String plate_number;
    /**
     * Plate of the row whose bind button was tapped last; showBindErrorView reads it for both the
     * dialog text and the ComplaintActivity extra.
     */
    private String selectNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener uses btnAddCar and btnUnbind, which initView assigns, so it must run only
        // after initView has run.
        setListener();
    }

    /**
     * Sends the list request with no entity, then shows the waiting dialog; onReceiverNotify
     * cancels that dialog on any reply.
     */
    private void getCarList() {
        GetBindCarListLogic.getInstance(PersonGarageActivity.this).doRequest(
                Actions.HttpAction.BIND_CAR_LIST, null, Constants.requestType.REQUEST_GET_CARLIST);
        ProgressDialogManager.showWaiteDialog(PersonGarageActivity.this,
                "正在提交，请稍后");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_person_garage);
        mActionBar = (ActionBar) findViewById(R.id.action_person_garage);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setTitle("车库");
    }

    @Override
    protected void initData() {
        // Only the list action is registered here; the delete, bind and unbind observers are added
        // by the methods that send those requests.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.BIND_CAR_LIST,
                PersonGarageActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.BIND_CAR_LIST,
                PersonGarageActivity.this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.DELETE_CONNECTION,
                PersonGarageActivity.this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.BIND_CONNECTION,
                PersonGarageActivity.this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.UNBIND_CONNECTION,
                PersonGarageActivity.this);
    }

    @Override
    protected void initView() {
        bind_car_view = findViewById(R.id.bind_car_view);
        // Both sections start hidden, and only a successful list reply decides which of them to
        // show.
        bind_car_view.setVisibility(View.GONE);
        ll_conn_car = findViewById(R.id.ll_conn_car);
        ll_conn_car.setVisibility(View.GONE);
        btnAddCar = (Button) findViewById(R.id.btn_add_car);
        btnUnbind = (Button) findViewById(R.id.btn_unbind);
        tvPersonCarNum = (TextView) findViewById(R.id.tv_person_car_num);
        lvBindCarList = (ListView) findViewById(R.id.lv_bind_car_list);
        llBindNull = (LinearLayout) findViewById(R.id.ll_bind_null);
    }

    private void setListener() {
        btnAddCar.setOnClickListener(this);
        btnUnbind.setOnClickListener(this);
    }

    /**
     * Row adapter for the unbound cars; each row shows a plate and wires its buttons to the car's
     * id.
     */
    class MyAdaper extends BaseAdapter {
        Context context;
        List<CommonDataInfo> list;

        public MyAdaper(Context context, List<CommonDataInfo> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the adapter's rows with the given list, and a null list leaves it empty. The
         * clear runs first, so the passed list must be a different instance from the one the
         * adapter holds.
         */
        public void updateListView(List<CommonDataInfo> list) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; every row reports 0.
            return 0;
        }


        @Override
        public View getView(int postion, View view, ViewGroup parent) {
            // Uses the holder pattern: a new row is inflated only when there is no recycled view
            // to reuse. The click listeners are set again on every call, so a recycled row acts on
            // the id of the car it now shows, not on the car it showed before.
            Hodler hodler;
            if (view == null) {
                hodler = new Hodler();
                view = View.inflate(PersonGarageActivity.this, R.layout.bind_car_item, null);
                hodler.tvCarNum = (TextView) view.findViewById(R.id.tv_bind_car_num);
                hodler.btnCarDelete = (Button) view.findViewById(R.id.btn_bind_car_delete);
                hodler.btnCarUnbind = (Button) view.findViewById(R.id.btn_bind_car_bind);
                hodler.view = view.findViewById(R.id.view);
                view.setTag(hodler);
            } else {
                hodler = (Hodler) view.getTag();
            }
            CommonDataInfo info = list.get(postion);
            final String plate_number = info.getString("plateNumber");
            final String id = info.getString("id");
            hodler.tvCarNum.setText(plate_number);
            hodler.btnCarDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    deleteConn(id);
                }
            });
            hodler.btnCarUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    connBind(id);
                    // Keeps the tapped plate so that a 620 reply to this bind can name it in the
                    // error dialog.
                    selectNum=plate_number;
                }
            });

            return view;
        }

        class Hodler {
            TextView tvCarNum;
            Button btnCarDelete;
            Button btnCarUnbind;
            View view;
        }
    }

    /**
     * Registers for DELETE_CONNECTION before sending, because that observer is not set up in
     * initData.
     */
    private void deleteConn(String id) {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.DELETE_CONNECTION,
                PersonGarageActivity.this);
        DeleteConnEntity deleteConnEntity = new DeleteConnEntity(id);
        DeleteConnLogic.getInstance(PersonGarageActivity.this).doRequest(
                Actions.HttpAction.DELETE_CONNECTION, deleteConnEntity, Constants.requestType.REQUEST_DELETE_CONNECTION);
    }

    /**
     * Registers for BIND_CONNECTION before sending, for the same reason as deleteConn, then asks
     * the server to bind the car with this id.
     */
    private void connBind(String id) {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.BIND_CONNECTION,
                PersonGarageActivity.this);
        BindCarEntity bindCarEntity = new BindCarEntity(id);
        BindConnLogic.getInstance(PersonGarageActivity.this).doRequest(
                Actions.HttpAction.BIND_CONNECTION, bindCarEntity, Constants.requestType.REQUEST_BIND_CONNECTION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unbind:
                showDeleteDialog();
                break;
            case R.id.btn_add_car:
                Intent intent = new Intent(PersonGarageActivity.this, BindCarActivity.class);
                intent.putExtra("type", "info");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation before unbinding. The "解除绑定" toast shows as soon as the user confirms,
     * before any server reply; the real outcome arrives later through UNBIND_CONNECTION.
     */
    private void showDeleteDialog() {
        final Dialog configDialog = new Dialog(PersonGarageActivity.this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view);
        TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
        dialog_title.setText("提示");
        dialog_message.setText("确认解绑此爱车？");
        TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
        sure_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unBindCar();
                ZwyCommon.showToast(PersonGarageActivity.this, "解除绑定");
                configDialog.dismiss();
            }
        });
        TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }

    /**
     * Unbinds the car whose id was stored in bindId by the last list reply.
     */
    private void unBindCar() {
        ObserverManager.getInstence().addObserver(Actions.HttpAction.UNBIND_CONNECTION,
                PersonGarageActivity.this);
        UnBindCarEntity unBindCarEntity = new UnBindCarEntity(bindId);
        UnBindConnLogic.getInstance(PersonGarageActivity.this).doRequest(
                Actions.HttpAction.UNBIND_CONNECTION, unBindCarEntity, Constants.requestType.REQUEST_UNBIND_CONNECTION);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the list and fetches it again on every resume, so the screen reflects changes
        // made in BindCarActivity or ComplaintActivity. The shown adapter is told of the clear.
        myCarList.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        getCarList();
    }

    /**
     * Builds the same dialog layout as showDeleteDialog, but from a separately inflated view.
     * Confirming opens ComplaintActivity with selectNum as the "plate_number" extra. The listeners
     * are attached after show(), which is allowed because they are only read once the user taps.
     */
    private void showBindErrorView() {
        final Dialog dialog = new Dialog(PersonGarageActivity.this, R.style.selectorDialog);
        View dialog_view = LayoutInflater.from(PersonGarageActivity.this).inflate(
                R.layout.normal_dialog_view, null);
        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) dialog_view.findViewById(R.id.dialog_message);
        TextView cancel_text = (TextView) dialog_view.findViewById(R.id.cancel_text);
        TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
        dialog_title.setText("绑定提示");
        dialog_message.setText(selectNum + "已被绑定，\n您要申诉找回吗？");
        dialog.setContentView(dialog_view);
        dialog.show();
        cancel_text.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure_text.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonGarageActivity.this, ComplaintActivity.class);
                intent.putExtra("plate_number", selectNum);
                startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Same two-step 910 handling as on the pay screen, but the first 910 also finishes this
     * activity after opening LoginActivity. Any other status on a failed request shows the network
     * error. For example, a first 910 sets isTokenError and goes to login; a second 910 while the
     * flag is set clears the user info and resets the flag.
     */
    private void isTokenEffect(int statusCode) {
        if (statusCode == 910) {
            if (userDataManager.isTokenError) {
                userDataManager.removeInfo();
                AppShare.getInstence(this).remove("userId");
                userDataManager.isTokenError = false;
            } else {
                userDataManager.isTokenError = true;
                ZwyCommon.showToast(PersonGarageActivity.this, getString(R.string.error_token));
                if (!JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
                    JPushInterface.stopPush(ContextKeeper.getInstance());
                }
                Intent intent = new Intent(PersonGarageActivity.this, LoginActivity.class);
                startActivity(intent);
                PersonGarageActivity.this.finish();
            }
        } else {
            ZwyCommon.showToast(this, getString(R.string.error_network));
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // Cancelled for every action, so replies to delete, bind and unbind also clear whatever
        // dialog the last getCarList call showed.
        ProgressDialogManager.cancelWaiteDialog();
        if (action == Actions.HttpAction.BIND_CAR_LIST) {
            // For each action a Boolean body means failure without data; only false is handled,
            // through isTokenEffect.
            if (obj instanceof Boolean) {
                if ((Boolean) obj == false) {
                    isTokenEffect(statusCode);
                }
            } else {
                if (statusCode == 0) {
                    bind_car_view.setVisibility(View.GONE);
                    ll_conn_car.setVisibility(View.GONE);
                    // The reply's "info" array holds every car. For example, given
                    // [{"id":"7","plateNumber":"A1","isBingding":true},{"id":"8","plateNumber":"B2","isBingding":false}],
                    // the bound section shows A1 with bindId "7", and the list has one row for B2.
                    JSONArray array = JSON.parseObject(obj.toString()).getJSONArray("info");
                    myCarList.clear();
                    // A missing or empty array shows only the empty-state layout, since both car
                    // sections were hidden just above.
                    if (array == null || array.size() == 0) {
                        llBindNull.setVisibility(View.VISIBLE);
                    }
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            String jsonStr = array.getJSONObject(i).toJSONString();
                            CommonDataInfo info = new CommonDataInfo(jsonStr);
                            // Reads the key "isBingding" exactly as spelled; each car goes either
                            // to the bound section or to the list, never to both. With several
                            // bound cars, the last one in the array wins bindId and the plate.
                            boolean is_binding = info.getBoolean("isBingding");
                            if (!is_binding) {
                                ll_conn_car.setVisibility(View.VISIBLE);
                                llBindNull.setVisibility(View.GONE);
                                myCarList.add(info);

                            } else if (is_binding) {
                                llBindNull.setVisibility(View.GONE);
                                bind_car_view.setVisibility(View.VISIBLE);
                                bindId = info.getString("id");
                                plate_number = info.getString("plateNumber");
                                tvPersonCarNum.setText(plate_number);
                            }
                        }
                        // A fresh adapter is built on each reply over the same myCarList. When the
                        // array is empty no adapter is set, and the old adapter already shows the
                        // cleared list.
                        myAdapter = new MyAdaper(this, myCarList);
                        lvBindCarList.setAdapter(myAdapter);
                    }
                } else {
                    // 620 opens the bind error dialog and any other non-zero status shows the body
                    // text, the same split the BIND_CONNECTION branch makes.
                    if (statusCode == 620) {
                        showBindErrorView();
                    } else {
                        ZwyCommon.showToast(this, obj.toString());
                    }
                }
            }
        }

        if (action == Actions.HttpAction.DELETE_CONNECTION) {
            if (obj instanceof Boolean) {
                if ((Boolean) obj == false) {
                    isTokenEffect(statusCode);
                }
            } else {
                // A successful delete reloads the whole list rather than removing the row locally.
                if (statusCode == 0) {
                    getCarList();
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }
        }
        
        if (action == Actions.HttpAction.BIND_CONNECTION) {
            if (obj instanceof Boolean) {
                if ((Boolean) obj == false) {
                    isTokenEffect(statusCode);
                }
            } else {
                // A successful bind reloads the list so the car moves from the rows to the bound
                // section. A 620 status opens the error dialog for selectNum.
                if (statusCode == 0) {
                    getCarList();
                } else {
                    if (statusCode == 620) {
                        showBindErrorView();
                    } else {
                        ZwyCommon.showToast(this, obj.toString());
                    }
                }
            }
        }
        if (action == Actions.HttpAction.UNBIND_CONNECTION) {
            if (obj instanceof Boolean) {
                if ((Boolean) obj == false) {
                    isTokenEffect(statusCode);
                }
            } else {
                // A successful unbind reloads the list, so the server's view replaces the bound
                // section.
                if (statusCode == 0) {
                    getCarList();
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }
        }
    }
}
