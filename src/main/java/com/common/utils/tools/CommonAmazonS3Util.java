package com.common.utils.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the app's files (chat media, photos) to the file store (Amazon S3). The store of the
 * user's region is used: the China one when the network is in China, the European one otherwise.
 * An object's key is folder/userId/time_fileName.
 */
public class CommonAmazonS3Util {

    /** The file store of each region; the synoria.server setting moves them (ServerSetting). */
    public static String S3_ENDPOINT_CN = "https://s3.cn-north-1.amazonaws.com.cn";
    public static String S3_ENDPOINT_EU = "https://s3.eu-central-1.amazonaws.com";
    static final String BUCKET_CN = "resource-cn";
    static final String BUCKET_EU = "resource-eu";
    /** The address of each region's files, before their key; ServerSetting moves them onto the file store. */
    public static String FILE_URL_CN = "http://resource.cdn.example/";
    public static String FILE_URL_EU = "http://resourceeu.cdn.example/";

    private static TransferUtility transferUtility;
    private static AmazonS3Client s3Client;

    /**
     * Hears an upload: the transfer's state with the region it went to and the key (or, for
     * transferUtiluploadFiles, the url of each file), its progress and its errors.
     */
    public interface MyTransferListener {
        void onStateChanged(int id, TransferState transferState, boolean isChinaIp, String fileKey);

        void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

        void onError(int id, Exception e);

        void onStateChanged(int id, TransferState transferState, boolean isChinaIp, Map<String, String> fileUrls, String oldUrl);
    }

    /**
     * True when the phone's network is a Chinese one.
     */
    public static boolean isChinaIp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "cn".equalsIgnoreCase(tm.getNetworkCountryIso());
    }

    private static synchronized AmazonS3Client getS3Client(Context context) {
        if (s3Client == null) {
            s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
            s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        }
        s3Client.setEndpoint(isChinaIp(context) ? S3_ENDPOINT_CN : S3_ENDPOINT_EU);
        return s3Client;
    }

    private static String getBucket(Context context) {
        return isChinaIp(context) ? BUCKET_CN : BUCKET_EU;
    }

    private static String getKey(String folder, long userId, String fileName) {
        return folder + "/" + userId + "/" + System.currentTimeMillis() + "_" + fileName;
    }

    /**
     * The transfer utility all uploads run through, so that a transfer can be found again by its
     * id (resume, cancel).
     */
    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            transferUtility = new TransferUtility(getS3Client(context), context.getApplicationContext());
        }
        return transferUtility;
    }

    /**
     * Starts the upload of file under folder and hands its state (with the key) and progress to
     * listener.
     */
    public static TransferObserver transferUtiluploadFile(final Context context, String fileName, File file, String folder,
                                                          long userId, final MyTransferListener listener) {
        final String key = getKey(folder, userId, fileName);
        final boolean isChinaIp = isChinaIp(context);
        TransferObserver observer = getTransferUtility(context).upload(getBucket(context), key, file);
        observer.setTransferListener(new Forwarding(listener) {
            @Override
            public void onStateChanged(int id, TransferState state) {
                listener.onStateChanged(id, state, isChinaIp, key);
            }
        });
        return observer;
    }

    /**
     * Uploads the files of one picked photo or video (by the names of their ImageItem fields)
     * under folder: the file named mainKey through the transfer utility, whose progress and errors
     * listener hears, the others beside it. Each state change of the main file hands listener the
     * url of every file by its name, and as oldUrl the local path of the file named zipPath (the
     * copy that is sent), by which the posting screens know the item.
     */
    public static void transferUtiluploadFiles(final Context context, final Map<String, File> fileMaps, final String mainKey,
                                               final String folder, final long userId, final MyTransferListener listener) {
        final boolean isChinaIp = isChinaIp(context);
        final File mainFile = fileMaps.get(mainKey);
        final Map<String, String> urls = new HashMap<String, String>();
        final String key = getKey(folder, userId, mainFile.getName());
        urls.put(mainKey, getS3Client(context).getResourceUrl(getBucket(context), key));
        for (Map.Entry<String, File> entry : fileMaps.entrySet()) {
            if (!entry.getKey().equals(mainKey)) {
                urls.put(entry.getKey(), uploadFile(context, entry.getValue().getName(), entry.getValue(), folder, userId));
            }
        }
        TransferObserver observer = getTransferUtility(context).upload(getBucket(context), key, mainFile);
        observer.setTransferListener(new Forwarding(listener) {
            @Override
            public void onStateChanged(int id, TransferState state) {
                listener.onStateChanged(id, state, isChinaIp, urls, fileMaps.get("zipPath").getAbsolutePath());
            }
        });
    }

    /**
     * Hands a transfer's progress and errors on to the caller's listener; the state, with what the
     * upload knows, is each upload's own.
     */
    private abstract static class Forwarding implements TransferListener {
        private final MyTransferListener listener;

        Forwarding(MyTransferListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
        }

        @Override
        public void onError(int id, Exception ex) {
            listener.onError(id, ex);
        }
    }

    /**
     * Uploads file under folder and waits for it; returns its url, or null when the upload
     * failed. Not on the main thread.
     */
    public static String uploadFile(Context context, String fileName, File file, String folder, long userId) {
        String key = getKey(folder, userId, fileName);
        try {
            AmazonS3Client client = getS3Client(context);
            client.putObject(getBucket(context), key, file);
            return client.getResourceUrl(getBucket(context), key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads a chat file (for example a video's first frame) and waits for it; returns its url,
     * or null when the upload failed.
     */
    public static String uploadFile(Context context, File file, String fileName, long userId) {
        return uploadFile(context, fileName, file, "chat", userId);
    }
}
