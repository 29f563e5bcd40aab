package com.common.utils.tools;

import android.text.TextUtils;

import com.common.utils.CommonConstant;
import com.common.utils.CommonSynoriaHttpUtils;
import com.synoria.Text;
import com.synoria.utils.HttpUtiils;
import com.synoria.views.UpdateApkDialog;

import java.net.URI;

/**
 * The setting that points the app's servers elsewhere, read once at start: the system property
 * "synoria.server" (for example http://127.0.0.1:8080). When it is set, every server address keeps
 * its path and takes that scheme, host and port (the app update's download and the image of
 * com.synoria.Text too); the file store (S3) is that address itself (and the files' addresses are
 * its buckets); the chat server (XMPP) and the push server (MQTT) are on that host.
 */
public class ServerSetting {

    public static void apply() {
        String base = System.getProperty("synoria.server");
        if (TextUtils.isEmpty(base)) {
            return;
        }
        CommonVersionDef.SERVICEURL = onto(base, CommonVersionDef.SERVICEURL);
        CommonVersionDef.ONLINEMAP_SERVICEURL = onto(base, CommonVersionDef.ONLINEMAP_SERVICEURL);
        CommonVersionDef.ONLINEMAP_MAP_URL = onto(base, CommonVersionDef.ONLINEMAP_MAP_URL);
        CommonVersionDef.VERSION_FILE_URL = onto(base, CommonVersionDef.VERSION_FILE_URL);
        CommonVersionDef.DOWNLOADURL = onto(base, CommonVersionDef.DOWNLOADURL);
        CommonVersionDef.LANDMARK_URL = onto(base, CommonVersionDef.LANDMARK_URL);
        CommonVersionDef.UPLOADSERVICEURL = onto(base, CommonVersionDef.UPLOADSERVICEURL);
        CommonVersionDef.SERVICEURL_STATISTIC = onto(base, CommonVersionDef.SERVICEURL_STATISTIC);
        CommonVersionDef.MAPPURCHASEURL = onto(base, CommonVersionDef.MAPPURCHASEURL);
        CommonVersionDef.UPLOADFILEURL = onto(base, CommonVersionDef.UPLOADFILEURL);
        CommonVersionDef.EXPEDIA_PICTURE_URL = onto(base, CommonVersionDef.EXPEDIA_PICTURE_URL);
        CommonConstant.VERSION_FILE_URL = onto(base, CommonConstant.VERSION_FILE_URL);
        CommonSynoriaHttpUtils.BaseUpUrl = onto(base, CommonSynoriaHttpUtils.BaseUpUrl);
        HttpUtiils.addTripSharingURL = onto(base, HttpUtiils.addTripSharingURL);
        Text.IMAGE_URL = onto(base, Text.IMAGE_URL);
        UpdateApkDialog.APK_URL = onto(base, UpdateApkDialog.APK_URL);
        CommonAmazonS3Util.S3_ENDPOINT_CN = base;
        CommonAmazonS3Util.S3_ENDPOINT_EU = base;
        CommonAmazonS3Util.FILE_URL_CN = base + "/" + CommonAmazonS3Util.BUCKET_CN + "/";
        CommonAmazonS3Util.FILE_URL_EU = base + "/" + CommonAmazonS3Util.BUCKET_EU + "/";
        CommonVersionDef.XMPP_HOST = URI.create(base).getHost();
        CommonVersionDef.XMPP_SERVICE_NAME = URI.create(base).getHost();
        CommonVersionDef.MQTT_DOMAIN = URI.create(base).getHost();
        CommonVersionDef.MQTT_DOMAIN_DEFAULT_IP = URI.create(base).getHost();
    }

    private static String onto(String base, String url) {
        return base + URI.create(url).getRawPath();
    }
}
