/*
 * Adapts Baidu location callbacks to the app's LocationListener, turning GPS and network fixes
 * into a Location and every other result type into onLocationFailed with a numeric code and
 * message. Once removeListener runs, later callbacks are dropped.
 */
package com.evmeto.lib.location.baidu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evmeto.lib.location.core.Location;
import com.evmeto.lib.location.core.LocationListener;
import com.evmeto.lib.location.core.RemoveLocationListenerAction;

public class BaiduLocationListenerImpl implements BDLocationListener, RemoveLocationListenerAction {
    //定位请求回调接口
    private LocationListener listener;

    //自定义接口回调
    public BaiduLocationListenerImpl(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener(LocationListener listener) {
        // The argument is ignored, and whichever listener is held is cleared.
        this.listener = null;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (listener == null || bdLocation == null) {
            return;
        }
        // Failure codes are 1 for missing location criteria, 2 for a network failure, 3 for a
        // server error and 5 for any other type, whose raw value is appended to the message.
        int locType = bdLocation.getLocType();
        if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {//GPS定位结果, 网络定位结果
            listener.onLocationChanged(convertLocation(bdLocation));
        } else if (locType == BDLocation.TypeCriteriaException) {//无法获取有效定位依据导致定位失败
            listener.onLocationFailed(1, locType + ",请到系统设置中，允许星河访问您的定位信息");
        } else if (locType == BDLocation.TypeNetWorkException) {//网络不同导致定位失败，请检查网络是否通畅
            listener.onLocationFailed(2, locType + ",网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位");
        } else if (locType == BDLocation.TypeServerError) {//服务端网络定位失败
            listener.onLocationFailed(3, locType + ",服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
        } else {
            listener.onLocationFailed(5, "未知错误,请查询sdk文档，错误类型：" + locType);
        }
    }

    //将百度的定位结果转换为自定义的定位结果
    private Location convertLocation(BDLocation bdLocation) {
        // Copies the coordinates and address fields into the app's Location through its chained
        // setters.
        return new Location()
                .setCityCode(bdLocation.getCityCode())
                .setCity(bdLocation.getCity())
                .setDistrict(bdLocation.getDistrict())
                .setLatitude(bdLocation.getLatitude())
                .setLongitude(bdLocation.getLongitude())
                .setStreet(bdLocation.getStreet())
                .setProvince(bdLocation.getProvince())
                .setAddress(bdLocation.getAddrStr());
    }

}
