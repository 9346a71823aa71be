/*
 * Shows the vehicle's VIN, the current time and a reverse-geocoded address, then uploads them as
 * one location record. onContentLayoutCreated prepares an UploadLocationBean, reads the last known
 * device location and asks the presenter for the ECU list, whose result supplies the VIN through
 * showEcuList. getLocation fills latitude, longitude, time and position in the bean. The upload
 * button sends the bean only when both an address and a VIN are present. Offline, the user can
 * cache the bean locally under the key "location" and leave; a later successful upload removes
 * that cached entry.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.manager.Callback;
import com.zendador.cloud.platform.sdk.service.api.result.ErrorResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.OBDInfoMenuInfo;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.obdInfo.IDefaultOBDInfoFunction;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.AlertDialogPlus;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.widget.shot.DragButtonView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 地理位置信息
 *
 */
@RequiresPresenter(DefaultLocationInfoPresenter.class)
public class LocationFragment extends BaseRemoteFragment<DefaultLocationInfoPresenter, DefaultOBDInfoDataModel>
        implements IDefaultOBDInfoFunction.View, View.OnClickListener {

    /**
     * Injected by Router from the "OrderNumber" parameter; it is used as the work order number and
     * as the drag button's first line of content.
     */
    @RouterParam("OrderNumber")
    protected String OrderNumber;
    @RouterParam("technicianId")
    protected String technicianId;
    @RouterParam("title")
    protected String title;
    /**
     * Stays empty until showEcuList stores the VIN read from the vehicle; onClick refuses to
     * upload while it is empty.
     */
    protected String vin = "";

    private TextView tv_vin, tv_car_num, tv_location, tv_upload,tv_reload_location;

    private DragButtonView dragButtonView;

    private AlertDialogPlus alertDialogSuccess, alertDialogFailed,alertDialogNetFailed;

    private UiHelper uiHelper;

    /**
     * Collects the VIN, technician account, time, coordinates, position and work order number; the
     * same instance is uploaded or cached.
     */
    private UploadLocationBean uploadLocationBean;

    public LocationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the @RouterParam fields from the hosting activity before super.onCreate, so title,
        // OrderNumber and technicianId are set by the time the title bar and content are built.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // An empty or missing route title falls back to the vehicle_position string resource.
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle(R.string.vehicle_position);
        } else {
            titleBar.setTitle(title);
        }
        titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
    }


    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_location;
    }

    @Override
    protected void onContentLayoutCreated(View contentView) {
        tv_vin = contentView.findViewById(R.id.tv_vin);
        tv_car_num = contentView.findViewById(R.id.tv_car_num);
        tv_location = contentView.findViewById(R.id.tv_location);
        tv_upload = contentView.findViewById(R.id.tv_upload);
        tv_reload_location = contentView.findViewById(R.id.tv_reload_location);
        contentView.findViewById(R.id.cl_all);
        if (uploadLocationBean == null) {
            uploadLocationBean = new UploadLocationBean();
        }
        // vin is still "" at this point, so the bean gets an empty VIN until showEcuList
        // overwrites it.
        uploadLocationBean.setVin(TextUtils.isEmpty(vin) ? "" : vin);//vin
        uploadLocationBean.setTechAccount(TextUtils.isEmpty(technicianId) ? "" : technicianId);//技师账号
        tv_upload.setOnClickListener(this);

        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        tv_car_num.setText(dateString);//当前时间

        // uiHelper must exist before getLocation runs, because both getLastKnownLocation and
        // getLocation use it for toasts and progress.
        if (uiHelper == null) {
            uiHelper = new UiHelper(getContext());
        }

        // Must run after the bean is created, since getLocation writes the time and coordinates
        // into it.
        getLocation();//定位


        getUiHelper().showProgress();

        // Starts the INIT_ECU_LIST task; its successful result arrives in showEcuList, which hides
        // this progress indicator.
        getPresenter().initEcuList();

        tv_reload_location.setOnClickListener(this);
        dragButtonView = new DragButtonView(getActivity());
        dragButtonView.setContent1(OrderNumber);
        dragButtonView.setContent2("");
        dragButtonView.setContentView(getView());
        dragButtonView.show();
    }

    /**
     * 保存提示
     */
    private void uploadPre() {
        // The work order number is set (before the offline branch caches the bean) only when it is
        // non-empty. An empty one leaves any earlier value in the bean.
        if (!TextUtils.isEmpty(OrderNumber)) {
            // The work order number is written before the network check, so the bean cached in the
            // offline branch carries it too.
            uploadLocationBean.setWorkOrderNo(OrderNumber);//工单号
        }
        // With a connection the bean is uploaded at once; otherwise a non-cancelable dialog lets
        // the user cache the data or retry.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            upload();
        } else {
            //无网情况   显示网络异常弹框
            alertDialogNetFailed = AlertDialogPlus.create(getContext()).setView(LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_dialog_net_faild, null)).setCancelable(false);
            alertDialogNetFailed.show();
            alertDialogNetFailed.getDialog().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel stores the whole bean under the key "location" and then finishes the
                    // activity, so the data outlives this screen.
                    NewSpUtils.put(getContext(),"location",uploadLocationBean);//数据缓存本地
                    alertDialogNetFailed.getDialog().dismiss();
                    getActivity().finish();
                }
            });
            //重新上传
            alertDialogNetFailed.getDialog().findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogNetFailed.getDialog().dismiss();
                    // Retry runs uploadPre again, which checks the network once more instead of
                    // uploading blindly.
                    uploadPre();
                }
            });

        }
    }

    /**
     * 上传位置信息
     */
    private void upload() {


        uiHelper.showProgress("数据上传中");
        ServiceApiManager.getInstance()
                .put(LocationActionImpl.get().uploadLocation(uploadLocationBean))
                .execute(new Callback<ResponseResult<Object>>() {
                    @Override
                    public void onSuccess(ResponseResult<Object> result) {

                        // A successful upload removes the "location" entry, so a record cached by
                        // an earlier offline cancel is not kept after it has been sent.
                        NewSpUtils.remove(getContext(), "location");//上传成功 清除本地数据

                        uiHelper.dismissProgress();
                        alertDialogSuccess = AlertDialogPlus.create(getContext()).setView(LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_dialog_sucess, null)).setCancelable(false);
                        alertDialogSuccess.show();
                        alertDialogSuccess.getDialog().findViewById(R.id.tv_start_make).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialogSuccess.getDialog().dismiss();

                                // Leaving the screen happens only through the success dialog's
                                // button, because the dialog cannot be canceled.
                                getActivity().finish();
                            }
                        });

                    }

                    @Override
                    public void onFailure(ErrorResult result) {
                        uiHelper.dismissProgress();
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_dialog_faild, null);
                        TextView tv_label = view.findViewById(R.id.tv_label);
                        // The server's message replaces the dialog label only when non-empty;
                        // otherwise the layout's own text stays.
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            tv_label.setText(result.getMessage());

                        }
                        alertDialogFailed = AlertDialogPlus.create(getContext()).setView(view).setCancelable(false);
                        alertDialogFailed.show();
                        alertDialogFailed.getDialog().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialogFailed.getDialog().dismiss();
                            }
                        });
                        alertDialogFailed.getDialog().findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialogFailed.getDialog().dismiss();
                                // Retry calls upload directly, skipping uploadPre's network check.
                                upload();
                            }
                        });
                    }
                });


    }

    private Location getLastKnownLocation() {

        // Returns null unless at least one of the fine or coarse location permissions is granted;
        // this method does not request them.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return null;
        }
        LocationManager mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // When the GPS provider is disabled the method shows a toast and returns null, even if
        // other providers hold cached fixes.
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Location bestLocation = null;
        if (gps) {
            List<String> providers = mLocationManager.getAllProviders();
            // Only cached fixes are read; no new location request is made, so the result is null
            // when no provider has a last known location.
            for (String provider : providers) {

                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // 取精度最高的位置
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;

                }
            }
        } else {
            uiHelper.showToast(getContext().getResources().getString(R.string.location_gps));
            return null;
        }

        return bestLocation;
    }


    /**
     * 定位车辆
     */
    @SuppressLint("SetTextI18n")
    private void getLocation() {
        Location location = getLastKnownLocation();


        //重置
        tv_location.setText("");
        uploadLocationBean.setPosition("");
        uploadLocationBean.setLatitude("");
        uploadLocationBean.setLongitude("");
        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        tv_car_num.setText(dateString);//当前时间
        uploadLocationBean.setTime(dateString);//上传时间

        // With no fix the reload button stays clickable so the user can try again; with a fix it
        // is disabled until the address lookup calls back.
        tv_reload_location.setClickable(location == null);

        if (location != null) {
            uiHelper.showProgress("获取位置中");
            // Coordinates are stored before the address lookup; onFailure clears them again.
            uploadLocationBean.setLatitude(String.valueOf(location.getLatitude()));//纬度
            uploadLocationBean.setLongitude(String.valueOf(location.getLongitude()));//经度

            ServiceApiManager.getInstance()
                    .put(LocationActionImpl.get().getLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())))
                    .execute(new Callback<ResponseResult<String>>() {
                        @Override
                        public void onSuccess(ResponseResult<String> result) {

                            tv_reload_location.setClickable(true);

                            uiHelper.dismissProgress();

                            String locationString = result.getData();
                            if (!TextUtils.isEmpty(locationString)) {
                                // The position combines coordinates and the returned text, e.g.
                                // latitude 31.2 and longitude 121.5 give "(31.2,121.5)" followed
                                // by the address; an empty result leaves tv_location blank, which
                                // blocks upload in onClick.
                                tv_location.setText(String.format("(%s,%s)%s", String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()), locationString.toString()));
                                // Position is read back from the TextView, so the bean holds
                                // exactly the text shown.
                                uploadLocationBean.setPosition(tv_location.getText().toString());//定位
                            }
                        }

                        @Override
                        public void onFailure(ErrorResult result) {
                            tv_reload_location.setClickable(true);
                            //重置
                            uploadLocationBean.setPosition("");
                            uploadLocationBean.setLatitude("");
                            uploadLocationBean.setLongitude("");
                            uiHelper.dismissProgress();
                            uiHelper.showToastError("获取位置失败");

                        }
                    });
        }
    }

    /**
     * These display hooks from the base fragment and view interface have no work on this screen.
     */
    @Override
    protected void onDisplay() {

    }


    @Override
    public void onDisplayTechnicianLocal() {

    }

    @Override
    public void onDisplayExpertPlayback() {

    }

    @Override
    public void onDisplayTechnicianRemote() {

    }

    @Override
    public void onDisplayExpertRemote() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload_location) {
            getLocation();
        } else if (v.getId() == R.id.tv_upload) {
            // Upload needs a shown address, which getLocation sets only after a successful lookup,
            // and a VIN, which showEcuList sets.
            if (TextUtils.isEmpty(tv_location.getText())) {
                uiHelper.showToast("请先获取地址");
            } else {
                if (TextUtils.isEmpty(vin)) {
                    uiHelper.showToast("请重新读取vin码");
                } else {
                    uploadPre();
                }
            }
        }
    }

    @Override
    public void showEcuList(DefaultOBDInfoDataModel model) {
        getUiHelper().dismissProgress();
        // The local vin shadows the field; this.vin is assigned explicitly so the upload check in
        // onClick sees it.
        String vin = model.getVin();
        tv_vin.setText(vin);
        this.vin = vin;
        uploadLocationBean.setVin(vin);
    }


    /**
     * The menu, module and device callbacks are left empty because this screen uses only the
     * ECU-list result.
     */
    @Override
    public void loadModule(OBDInfoMenuInfo menuInfo) {
    }

    @Override
    public void showMenuList(List<OBDInfoMenuInfo> menuList) {
    }

    @Override
    public void switchDevice(DefaultOBDInfoDataModel.DeviceType deviceType) {
    }
}
