/*
 * Builds and sends the report requests through ServiceFactory: a captcha fetch delivered to a
 * callback, room title and reporter checks returned as Observables, and a multipart report whose
 * text fields are null-safe and whose screenshots are attached as PNG parts.
 */
package report;

import android.text.TextUtils;

import com.evmeto.room.report.model.RoomTitleBean;

import app.util.NumberUtils;

import app.util2.ModuleNavigator;

import java.io.File;
import java.util.List;

import app.logger.AppLog;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.image3.BitmapLoadCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class ReportHelper {

    public static void requestCaptcha(String token, BitmapLoadCallback callback) {
        AppLog.logInfoWithTag("APIHelper", "getCaptcha url:" + ApiConfig.CAPI_API_URL + "/captcha?");
        // The captcha uses the legacy service and enqueue, so the result arrives asynchronously on
        // the given callback rather than through a subscription.
        ServiceFactory.createLegacyService(ReportApi.class)
                .postCaptcha(ApiConfig.CAPI_API_URL, token)
                .enqueue(callback);
    }

    //文件上传相关
    public static MultipartBody.Part createImagePart(String key, String path) {
        File file = new File(path);
        // Every file is labelled image/png whatever its real format; the part's filename is the
        // last path segment, e.g. /a/b/shot.jpg gives shot.jpg.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
    }

    public static Observable<RoomTitleBean> getRoomTitle(String roomId) {
        return ServiceFactory.createService(ReportApi.class)
                .getRealRoomInfo(ApiConfig.API_V2_URL, NumberUtils.toInt(roomId));
    }

    public static Observable<Boolean> validateUser(String token, String client_sys) {
        return ServiceFactory.createService(ReportApi.class).validateReportUser(ApiConfig.API_URL, token, client_sys);
    }

    public static Observable<String> submitReport(List<File> imgList, String roomId, String reason, String qq, String captcha, String reportType, String from) {
        // Each nullable text field is sent as an empty string instead; from maps to "live" only
        // when it equals FROM_LIVE, so "1", null or any other value sends "self".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", ModuleNavigator.getUserId())
                .addFormDataPart("room_id", roomId == null ? "" : roomId)
                .addFormDataPart("qq", qq == null ? "" : qq)
                .addFormDataPart("reason", reason == null ? "" : reason)
                .addFormDataPart("phonenum_captcha", captcha == null ? "" : captcha)
                .addFormDataPart("report_type", reportType == null ? "" : reportType)
                .addFormDataPart("from", TextUtils.equals(from, ReportConstants.FROM_LIVE) ? "live" : "self");
        // imgList must not be null; each file becomes a screenshot[] part, and an empty list sends
        // the form with no images.
        for (int i = 0; i < imgList.size(); i++) {
            builder.addPart(createImagePart("screenshot[]", imgList.get(i).getAbsolutePath()));
        }
        RequestBody body = builder.build();
        return ServiceFactory.createService(ReportApi.class).submitReport(ApiConfig.CAPI_API_URL, body);
    }
}
