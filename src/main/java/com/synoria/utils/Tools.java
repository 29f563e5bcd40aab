package com.synoria.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.callback.UpdateApkCallBack;
import com.common.download.DownloadMapUtils;
import com.common.utils.tools.HeaderUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.MapUpdateBean;
import com.synoria.db.UserOperDb;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's helpers. The ones shared with the other Boobuz apps come from
 * com.common.utils.tools.CommonTools and com.common.utils.tools.Tools.
 */
public class Tools extends com.common.utils.tools.CommonTools {

    public static DisplayMetrics getDphw(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The locale of the language chosen in SettingUtil: 0 Chinese (zh_CN), 2 French (fr_FR, with
     * the country the translators and the login read), English for any other.
     */
    public static Locale getAppLocale() {
        int language = SettingUtil.getInstance().getLanguage();
        return language == 0 ? Locale.SIMPLIFIED_CHINESE : language == 2 ? Locale.FRANCE : Locale.ENGLISH;
    }

    private static final int[] BOOBUZ_HAT_MALE = {com.synoria.booking.R.drawable.icon_boobuz_hat_male1,
            com.synoria.booking.R.drawable.icon_boobuz_hat_male2, com.synoria.booking.R.drawable.icon_boobuz_hat_male3,
            com.synoria.booking.R.drawable.icon_boobuz_hat_male4, com.synoria.booking.R.drawable.icon_boobuz_hat_male5};
    private static final int[] BOOBUZ_HAT_FEMALE = {com.synoria.booking.R.drawable.icon_boobuz_hat_female1,
            com.synoria.booking.R.drawable.icon_boobuz_hat_female2, com.synoria.booking.R.drawable.icon_boobuz_hat_female3,
            com.synoria.booking.R.drawable.icon_boobuz_hat_female4, com.synoria.booking.R.drawable.icon_boobuz_hat_female5};

    /**
     * The picture of a user's hat (1 to 5, see Constant.GetBoobuzHatByMile), for a man or a woman.
     */
    public static int getBoobuzHatPicRes(Resources res, boolean isMale, int hat) {
        return (isMale ? BOOBUZ_HAT_MALE : BOOBUZ_HAT_FEMALE)[hat - 1];
    }

    /**
     * True when the screen of the context is in landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the phone has a connected network (see Utils.isNetworkConnected).
     */
    public static boolean isNetworkConnected() {
        return com.synoria.map.Utils.isNetworkConnected();
    }

    /**
     * True when the map package is downloaded.
     */
    public static boolean IsMapDownloaded(int packageId) {
        return GetDownloadedMaplist().contains(packageId);
    }

    /**
     * The folder of the pictures the app makes (reduced photos to send, video frames), created
     * when missing; ends with '/'.
     */
    public static String getCachePicPath(Context context) {
        java.io.File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        java.io.File folder = new java.io.File(root, "pic");
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    public static void showSoftInput(Context context, View view) {
        showSoftInput(view, context);
    }

    /**
     * Whether a post may be sent now: when bNeedLogin, only by a signed-in user (else the sign-in
     * screen opens); without a network only when bSaveOffline (it is kept and sent later); when
     * bNeedWifi, only on Wi-Fi. callBack hears the answer; a refusal also shows why.
     */
    public static void sendRule(Context context, boolean bNeedLogin, boolean bSaveOffline, boolean bNeedWifi,
                                SendPhotoUtils.RuleCallBack callBack) {
        if (bNeedLogin && SettingUtil.getInstance().getUserId() <= 0) {
            context.startActivity(new Intent(context, com.synoria.booking.login.activitys.LoginActivity.class));
            callBack.callback(false);
        } else if (!bSaveOffline && !isNetworkConnected()) {
            showToast(com.synoria.booking.R.string.sAlertNetError);
            callBack.callback(false);
        } else if (bNeedWifi && !isWifiOk()) {
            showToast(com.synoria.booking.R.string.sWifiOnly);
            callBack.callback(false);
        } else {
            callBack.callback(true);
        }
    }

    /**
     * Applies the language chosen in SettingUtil (Constant.LANGUAGE_LIST index) to the resources of
     * the context. bRefresh also applies it to the application context; bRestart is kept for the
     * callers that restart their screen themselves.
     */
    public static void setLanguage(Context context, boolean bRefresh, boolean bRestart) {
        int language = SettingUtil.getInstance().getLanguage();
        Locale locale = getAppLocale();
        apply(context.getResources(), locale);
        if (bRefresh) {
            apply(context.getApplicationContext().getResources(), locale);
        }
        CommonApplication.currentLanguage = language;
    }

    private static void apply(Resources res, Locale locale) {
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Turns a date given as "yyyy-MM-dd" (or a millisecond time) into dd.MM.yyyy; any other text
     * comes back as it is.
     */
    public static String getDate(String date) {
        SimpleDateFormat out = new SimpleDateFormat(Constant.TIME_FORMAT_TWO, Locale.US);
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            try {
                return out.format(new Date(Long.parseLong(date)));
            } catch (NumberFormatException e1) {
                return date;
            }
        }
    }

    /**
     * Fetches the version file again (apk and map package versions). When it names a newer apk
     * than this one, callBack hears updateApk; callBack may be null.
     */
    public static void setVersionCode(UpdateApkCallBack callBack) {
        DownloadMapUtils.requestVersionFile(callBack);
    }

    /**
     * The installed app's version code, 0 when the package manager does not know it.
     */
    public static int getVersionCode() {
        Context context = CommonApplication.mContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static ArrayList<Integer> GetDownloadedMaplist() {
        return DownloadMapUtils.getDownloadedMaplist();
    }

    /**
     * Server versions and sizes of a package from the version file, or null when it is not listed.
     */
    public static MapUpdateBean getUpdateMapDownloadInfo(int cityId) {
        return DownloadMapUtils.getUpdateMapDownloadInfo(cityId);
    }

    /**
     * Package id under the current car (GPS) position, 0 when no package covers it.
     */
    public static int GetCurrentGPSPackageId() {
        MPoint point = CTopWnd.GetCarPosition();
        return point == null ? 0 : CTopWnd.GetPackageIdByPt(point.x, point.y);
    }

    public static void cancelNotification(int id, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    /** Taxi fares of the app language's market: per minute and per kilometre, in its currency. */
    private static final float[] TAXI_TIME_PRICE = {0.5f, 0.4f, 0.6f};
    private static final float[] TAXI_DISTANCE_PRICE = {2.3f, 1.8f, 1.1f};

    /**
     * This phone's id as the servers know it (the Android id).
     */
    public static String getIemi() {
        return HeaderUtils.getPhoneHeader(CommonApplication.mContext).getDeviceId();
    }

    /**
     * Puts the phone back to signed out: no user id, session or user type. Screens showing the
     * user hear "user_id_change".
     */
    public static void loginoutSetting(Context context) {
        SettingUtil setting = SettingUtil.getInstance();
        setting.setUserId(-1);
        setting.setLoginId("");
        setting.saveBitUserType(0);
        context.sendBroadcast(new Intent("user_id_change"));
    }

    /**
     * The signed-in user's nickname, "" when nobody is signed in or the account is not stored.
     */
    public static String getNickName() {
        com.synoria.booking.login.beans.UserInfoBean user = SettingUtil.getInstance().getUserInfoBean();
        return user == null || user.getNickName() == null ? "" : user.getNickName();
    }

    /**
     * Puts a user's nickname and avatar url into the account kept on the phone, when one is kept.
     */
    public static void updateUserInfo(long userId, String nickName, String image) {
        com.synoria.taxi.bean.UserInfoBean user = UserOperDb.getInstance().getUserInfo(userId);
        if (user != null) {
            user.setNickName(nickName);
            user.setImage(image);
            UserOperDb.getInstance().updateUser(user, userId);
        }
    }

    /**
     * True when mobile has the form of a mobile number of the country (ISO abbreviation): 11
     * digits starting with 1 in China, 9 digits starting with 6 or 7 in France (the leading 0
     * dropped), 10 digits in the United States and Canada, 4 to 15 digits elsewhere.
     */
    public static boolean isPhoneNumber(String nationalAbb, long mobile) {
        String digits = String.valueOf(mobile);
        if (mobile <= 0) {
            return false;
        }
        if ("CN".equals(nationalAbb)) {
            return digits.length() == 11 && digits.charAt(0) == '1';
        } else if ("FR".equals(nationalAbb)) {
            return digits.length() == 9 && (digits.charAt(0) == '6' || digits.charAt(0) == '7');
        } else if ("US".equals(nationalAbb) || "CA".equals(nationalAbb)) {
            return digits.length() == 10;
        }
        return digits.length() >= 4 && digits.length() <= 15;
    }

    /**
     * The string resId with its format arguments filled in.
     */
    public static String formateString(int resId, Object... args) {
        return CommonApplication.mContext.getString(resId, args);
    }

    public static int dip2px(Context context, int dip) {
        return dp2Px(context, dip);
    }

    /**
     * Radians to degrees.
     */
    public static float radia2Degree(float radian) {
        return (float) Math.toDegrees(radian);
    }

    /**
     * The rotation of the compass icon, in whole degrees, for a map turned by angle radians.
     */
    public static int compassDegree(float angle) {
        return Math.round(radia2Degree(angle));
    }

    /**
     * The value rounded half up to two decimals, for example 4.255 gives 4.26.
     */
    public static float format2Decimal(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * The unit of the current currency, as CommonUnitConvert shows it.
     */
    public static String getShowUnit() {
        return UnitConvert.getShowUnit();
    }

    /**
     * The taxi fare per minute in the app language's market.
     */
    public static float getCurLanTimePrice() {
        return TAXI_TIME_PRICE[SettingUtil.getInstance().getLanguage()];
    }

    /**
     * The taxi fare per kilometre in the app language's market.
     */
    public static float getCurLanDistancePrice() {
        return TAXI_DISTANCE_PRICE[SettingUtil.getInstance().getLanguage()];
    }

    /**
     * The distribution of ratings (counts of 5 down to 1 stars) as bars, with the average on top
     * when showAverage is set. The whole view has the id score_layout.
     */
    public static View getScoreView(Context context, int rank1, int rank2, int rank3, int rank4, int rank5, boolean showAverage) {
        View view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.rating_layout, null);
        int total = rank1 + rank2 + rank3 + rank4 + rank5;
        int[] counts = {rank5, rank4, rank3, rank2, rank1};
        int[] nums = {com.synoria.booking.R.id.excellent_num, com.synoria.booking.R.id.good_num,
                com.synoria.booking.R.id.average_num, com.synoria.booking.R.id.poor_num, com.synoria.booking.R.id.terrible_num};
        int[] bars = {com.synoria.booking.R.id.excellent_progressBar, com.synoria.booking.R.id.good_progressBar,
                com.synoria.booking.R.id.average_progressBar, com.synoria.booking.R.id.poor_progressBar,
                com.synoria.booking.R.id.terrible_progressBar};
        for (int i = 0; i < counts.length; i++) {
            ((TextView) view.findViewById(nums[i])).setText(String.valueOf(counts[i]));
            ProgressBar bar = (ProgressBar) view.findViewById(bars[i]);
            bar.setMax(100);
            bar.setProgress(total == 0 ? 0 : counts[i] * 100 / total);
        }
        View average = view.findViewById(com.synoria.booking.R.id.rec_score);
        View averageText = view.findViewById(com.synoria.booking.R.id.rec_score_text);
        if (showAverage && total > 0) {
            float score = format2Decimal((5f * rank5 + 4 * rank4 + 3 * rank3 + 2 * rank2 + rank1) / total);
            ((RatingBar) average).setRating(score);
            ((TextView) averageText).setText(String.valueOf(score));
        } else {
            average.setVisibility(View.GONE);
            averageText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * A price in currency unit converted to the current currency, as CommonUnitConvert does.
     */
    public static float getShowPrice(float price, int unit) {
        return UnitConvert.getShowPrice(price, unit);
    }

    /**
     * A price as shown: rounded half up to two decimals.
     */
    public static float getDisplayPrice(float price) {
        return format2Decimal(price);
    }

    /**
     * A time in seconds as minutes with one decimal, for example 150 gives 2.5.
     */
    public static float getMinute(long seconds) {
        return new BigDecimal(seconds).divide(new BigDecimal(60), 1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * True when the signed-in user has what the sign-in guide asks for: a nickname and a photo.
     */
    public static boolean isGuideCompleted() {
        com.synoria.booking.login.beans.UserInfoBean user = SettingUtil.getInstance().getUserInfoBean();
        return user != null && !TextUtils.isEmpty(user.getNickName()) && !TextUtils.isEmpty(user.getImage());
    }

    /**
     * The page of the sign-in guide (LoginActivity) that asks for what is missing: the personal
     * info page.
     */
    public static int getGuidePosition() {
        return com.synoria.booking.login.activitys.LoginActivity.PAGE_PERSONAL_INFO;
    }

    /** Expedia sort names by the app's sort fields (Constant.sortField_*). */
    private static final String[] EXPEDIA_SORT_TYPES = {"OVERALL_VALUE", "TRIP_ADVISOR", "PROXIMITY", "PROMO",
            "PRICE", "PRICE_REVERSE", "QUALITY", "ALPHA"};
    /** Hotel request locales by the app's language index. */
    private static final String[] HOTEL_LOCALES = {"zh_CN", "en_US", "fr_FR"};

    /**
     * Straight distance in metres between two map points (Mercator).
     */
    public static int CalMeterDist(float x1, float y1, float x2, float y2) {
        com.synoria.bean.LatLngPoint p1 = MathLib.Mercat2LatLon(new MPoint(x1, y1));
        com.synoria.bean.LatLngPoint p2 = MathLib.Mercat2LatLon(new MPoint(x2, y2));
        return (int) MathLib.GetLatLonDistance(p1.dlat, p1.dlng, p2.dlat, p2.dlng);
    }

    /**
     * The drawable name of an engine icon file name: "z_" and the name in lower case without its
     * extension, other characters than letters, digits and '_' made '_' ("801.png" gives z_801).
     */
    public static String convertPicName(String fileName) {
        String name = fileName == null ? "" : fileName;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return "z_" + name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_]", "_");
    }

    /**
     * Degrees to radians.
     */
    public static float degree2Radia(int degree) {
        return (float) Math.toRadians(degree);
    }

    /**
     * The hotel service's sort name of one of the app's sort fields (Constant.sortField_*).
     */
    public static String getExpediaSortType(int sortField) {
        return sortField >= 0 && sortField < EXPEDIA_SORT_TYPES.length ? EXPEDIA_SORT_TYPES[sortField] : EXPEDIA_SORT_TYPES[0];
    }

    /**
     * The locale hotel requests are made in, by the app's language.
     */
    public static String getHotelLocale() {
        return HOTEL_LOCALES[SettingUtil.getInstance().getLanguage()];
    }

    /**
     * The currency hotel prices are asked in, by the user's currency.
     */
    public static String getHotelCurrencyCode() {
        return UnitConvert.CURRENCY_CODES.get(SettingUtil.getInstance().getCurrency());
    }

    /**
     * The string resource naming a place type ("s" and the type, for example s15244); 0 when
     * there is none.
     */
    public static int getPoiTypeTextId(Resources res, int poiType, String packageName) {
        return res.getIdentifier("s" + poiType, "string", packageName);
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen's density in dots per inch.
     */
    public static int getetScreenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Picture picId of a place archive (the zip entry named picId, any extension), decoded at the
     * screen density (1 reads it at full size, 2 halves it from a 4x picture...); null when the
     * archive or the picture is missing.
     */
    public static android.graphics.Bitmap getZipPicByZipPath(long picId, String zipPath, int density) {
        if (picId == 0 || TextUtils.isEmpty(zipPath)) {
            return null;
        }
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipPath)) {
            java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                String name = new java.io.File(entry.getName()).getName();
                int dot = name.lastIndexOf('.');
                if ((dot < 0 ? name : name.substring(0, dot)).equals(String.valueOf(picId))) {
                    try (java.io.InputStream in = zip.getInputStream(entry)) {
                        return android.graphics.BitmapFactory.decodeStream(in);
                    }
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tells the open screens that the map centre is now x, y (Mercator): posts a
     * SearchResultClickEvent, which also asks the search screens to close when isFinish is set.
     */
    public static void sendChangeMapCenterEvent(float x, float y, boolean isFinish) {
        com.common.beans.SearchResultClickEvent event = new com.common.beans.SearchResultClickEvent();
        event.setX(x);
        event.setY(y);
        event.setFinish(isFinish);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    /**
     * Turns the compass icon to degree.
     */
    public static void setIconRotate(int degree, android.widget.ImageView imageView) {
        if (imageView != null) {
            imageView.setRotation(degree);
        }
    }

    /**
     * Shows the picture at url in the image view (loaded in the background).
     */
    public static void setImageViewBitmap(Context context, android.widget.ImageView imageView, String url) {
        com.bumptech.glide.Glide.with(context).load(url).into(imageView);
    }

    /** The name of the file, in the folder the Boobuz apps share, that holds the app language. */
    public static final String LANGUAGE_FILE = "language";
    /** The package the lists search in: the one under the map centre, set when the centre moves. */
    private static int currentPackageId;

    public static void SetCurrentPackageId(int packageId) {
        currentPackageId = packageId;
    }

    /**
     * The screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Takes the currency chosen in SettingUtil as the one prices are shown in.
     */
    public static void setCurrency() {
        CommonApplication.currentCurrency = SettingUtil.getInstance().getCurrency();
    }

    /**
     * The app language (Constant.LANGUAGE_LIST index) written to the Boobuz apps' shared folder
     * (LANGUAGE_FILE), so that all of them show one language; the app's own setting when no app
     * wrote one.
     */
    public static int readLanguageFile() {
        try {
            return Integer.parseInt(com.common.file.FileUtil.readString(LANGUAGE_FILE).toString().trim());
        } catch (Exception e) {
            return SettingUtil.getInstance().getLanguage();
        }
    }

    /**
     * Once the position is known: a map that follows the position (position style 1) moves to it.
     */
    public static void locationSuccess(Context context) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                MPoint car = CTopWnd.GetCarPosition();
                if (car != null && CTopWnd.GetPosStyle() == 1) {
                    CTopWnd.SetPosition(car.x, car.y);
                }
            }
        });
    }

    /**
     * A tour's price without the user's gift (POIDetailBookInfoBean.GIFT_SHARE of it).
     */
    public static float getViatorShowPrice(int price) {
        return operFloat(price, 1 - com.synoria.bean.POIDetailBookInfoBean.GIFT_SHARE, Constant.FLOATMUL);
    }

    /**
     * The user's gift included in a tour's price.
     */
    public static float getViatorGiftPrice(int price) {
        return operFloat(price, getViatorShowPrice(price), Constant.FLOATSUB);
    }

    /**
     * Opens the page explaining the gift the user gets on a tour (bTour) or a hotel booked through
     * the app.
     */
    public static void jump2BoobuzGiftInstruction(Context context, boolean bTour) {
        showGiftInstruction(context, bTour ? com.synoria.booking.R.string.sBoobuzGiftTourContent
                : com.synoria.booking.R.string.sBoobuzGiftHotelContent);
    }

    private static void showGiftInstruction(Context context, int contentResId) {
        Intent intent = new Intent(context, com.synoria.taxi.activitys.UserAgreementActivity.class);
        intent.putExtra("titleResId", com.synoria.booking.R.string.sBoobuzGiftTitle);
        intent.putExtra("contentResId", contentResId);
        context.startActivity(intent);
    }

    /**
     * The day of a time given in seconds, as dd.MM.yyyy.
     */
    public static String getShowTimeString(Context context, long seconds) {
        return DateUtils.showDate(seconds, Constant.TIME_FORMAT_TWO);
    }

    /**
     * Makes a list inside a scroll view as tall as all its rows, so that the scroll view scrolls
     * them, and shows its last row.
     */
    public static void setListViewHeightBasedOnChildren(Context context, android.widget.ListView listView,
                                                        final android.widget.ScrollView scrollView, int trafficType) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Opens the page explaining the gift the user gets on what he books through the app; with
     * bSharing, the gift he gets for sharing it too.
     */
    public static void jump2BoobuzSharingGiftInstruction(Context context, boolean bSharing) {
        showGiftInstruction(context, bSharing ? com.synoria.booking.R.string.sBoobuzSharingGiftContent
                : com.synoria.booking.R.string.sBoobuzGiftHotelContent);
    }

    /**
     * Shows or hides the dimming view laid over a list while a popup is open.
     */
    public static void setHalfTransparentIsShow(View view, boolean isShow) {
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether the text looks like an e-mail address (name@domain.tld).
     */
    public static boolean isEmail(String email) {
        return email != null && java.util.regex.Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
    }

    /**
     * Writes the guests of the rooms the way the hotel search takes them: rooms separated by "|",
     * each the adult count followed by the age of each child, e.g. 2 adults and a room of 1 adult
     * with children of 5 and 7 give "2|1,5,7". An age written "<1" is sent as 0.
     */
    public static String getRoomGroupStr(java.util.List<com.synoria.map.bean.HotelPeopleSetBean> list) {
        StringBuilder sb = new StringBuilder();
        for (com.synoria.map.bean.HotelPeopleSetBean bean : list) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(bean.getAdultCount());
            if (bean.getChildCount() > 0 && bean.getChildAge() != null) {
                for (String age : bean.getChildAge().split(",")) {
                    sb.append(',').append("<1".equals(age.trim()) ? "0" : age.trim());
                }
            }
        }
        return sb.toString();
    }

    /**
     * The rooms of a room group string (see getRoomGroupStr); null or empty gives one room of 2
     * adults.
     */
    public static java.util.List<com.synoria.map.bean.HotelPeopleSetBean> getPeoleListByRooms(String roomGroup) {
        java.util.List<com.synoria.map.bean.HotelPeopleSetBean> list = new ArrayList<com.synoria.map.bean.HotelPeopleSetBean>();
        if (roomGroup == null || roomGroup.trim().length() == 0) {
            roomGroup = "2";
        }
        for (String room : roomGroup.split("\\|")) {
            String[] parts = room.split(",");
            com.synoria.map.bean.HotelPeopleSetBean bean = new com.synoria.map.bean.HotelPeopleSetBean();
            bean.setAdultCount(Integer.parseInt(parts[0].trim()));
            bean.setChildCount(parts.length - 1);
            if (parts.length > 1) {
                StringBuilder ages = new StringBuilder();
                for (int i = 1; i < parts.length; i++) {
                    ages.append(i > 1 ? "," : "").append(parts[i].trim());
                }
                bean.setChildAge(ages.toString());
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * The adults and children of all the rooms: {adults, children}.
     */
    public static int[] getChildAndAdultCount(java.util.List<com.synoria.map.bean.HotelPeopleSetBean> list) {
        int[] count = new int[2];
        for (com.synoria.map.bean.HotelPeopleSetBean bean : list) {
            count[0] += bean.getAdultCount();
            count[1] += bean.getChildCount();
        }
        return count;
    }

    /**
     * Appends a time-stamped line to the log file fileName in the app's files folder, when debug
     * output is on (CommonVersionDef.DEBUG_LOG_OUTPUT).
     */
    public static void addDebuglog(String text, String fileName) {
        if (!com.common.utils.tools.CommonVersionDef.DEBUG_LOG_OUTPUT) {
            return;
        }
        java.io.File file = new java.io.File(CommonApplication.mContext.getFilesDir(), fileName);
        try (java.io.FileWriter writer = new java.io.FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the service with the given class name runs in this app.
     */
    public static boolean checkSericeIsStart(String serviceClassName) {
        android.app.ActivityManager am = (android.app.ActivityManager) CommonApplication.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the file when there is one.
     */
    public static void deleteFile(java.io.File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * True when file is an existing file (not a folder).
     */
    public static boolean isFile(java.io.File file) {
        return file != null && file.isFile();
    }

    public static boolean isFile(String path) {
        return path != null && isFile(new java.io.File(path));
    }

    /**
     * The folder (made when missing, ending with a separator) under the app's files where it keeps
     * the given kind of files.
     */
    public static String getAppFolder(Context context, String name) {
        java.io.File base = context.getExternalFilesDir(null);
        java.io.File folder = new java.io.File(base != null ? base : context.getFilesDir(), name);
        folder.mkdirs();
        return folder.getAbsolutePath() + java.io.File.separator;
    }

    /** The folder of downloaded pictures (also the image cache). */
    public static String getPhotoPath(Context context) {
        return getAppFolder(context, "photo");
    }

    /** The folder of chat voice recordings. */
    public static String getVoicePath(Context context) {
        return getAppFolder(context, "voice");
    }

    /** The folder of chat videos. */
    public static String getVideoPath(Context context) {
        return getAppFolder(context, "video");
    }

    /** The folder of files received in chats. */
    public static String getFilePath(Context context) {
        return getAppFolder(context, "file");
    }

    /**
     * Asks the translator's key service for the key (com.common.utils.youdao.TranslateTools), off
     * the main thread; callback hears on the main thread whether a key came.
     */
    public static void getTranslationkey(final Context context, final SynoriaApplication.TranslationkeyCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.common.utils.youdao.TranslateTools.getTranslationkey(context);
                final boolean hasKey = com.common.utils.youdao.TranslateTools.hasTranslationKey();
                SynoriaApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasKey) {
                            callback.getSuccess();
                        } else {
                            callback.getFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Offers the text (and the picture at imgPath, one of the app's files, when given) to the apps
     * that share, in a chooser titled activityTitle.
     */
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        java.io.File img = imgPath == null ? null : new java.io.File(imgPath);
        if (img != null && img.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getShareUri(context, img));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        Intent chooser = Intent.createChooser(intent, activityTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Shares the app's page to WeChat: scene 0 into a chat, 1 into the moments
     * (Constant.bShareWechatFriends tells WXEntryActivity which one it was).
     */
    public static void wechatShare(Context context, int scene) {
        com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            showToast(com.dorlanor.R.string.sWechatNotInstalled);
            return;
        }
        Constant.bShareWechatFriends = scene == 0;
        com.tencent.mm.sdk.modelmsg.WXWebpageObject webpage = new com.tencent.mm.sdk.modelmsg.WXWebpageObject(
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        com.tencent.mm.sdk.modelmsg.WXMediaMessage message = new com.tencent.mm.sdk.modelmsg.WXMediaMessage(webpage);
        message.title = context.getString(com.dorlanor.R.string.app_name);
        message.description = context.getString(com.dorlanor.R.string.sharetext_booking);
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene == 0 ? com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneSession
                : com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * The time of a chat message or post (given in seconds) as a chat shows it: "HH:mm" today,
     * "Yesterday HH:mm" the day before, "MM-dd HH:mm" earlier this year, else "yyyy-MM-dd HH:mm".
     */
    public static String getChatShowTimeStr(Context context, long seconds) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000);
        java.util.Calendar now = java.util.Calendar.getInstance();
        String time = DateUtils.showDate(seconds, "HH:mm");
        if (then.get(java.util.Calendar.YEAR) != now.get(java.util.Calendar.YEAR)) {
            return DateUtils.showDate(seconds, "yyyy-MM-dd HH:mm");
        }
        int days = now.get(java.util.Calendar.DAY_OF_YEAR) - then.get(java.util.Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return time;
        } else if (days == 1) {
            return context.getString(com.dorlanor.R.string.sYesterday) + " " + time;
        }
        return DateUtils.showDate(seconds, "MM-dd HH:mm");
    }

    /** Farthest a user may be from a place to review it, in metres. */
    private static final int SEND_REVIEW_MAX_DISTANCE = 5000;

    /**
     * Shows picture picId of the place archive zipPath in imageView, read in the background; the
     * image defaultRes shows meanwhile and stays when the picture is missing.
     */
    public static void getPoiZipPicByPathInTask(final android.widget.ImageView imageView, final long picId,
                                                final String zipPath, final int density, int defaultRes) {
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final android.graphics.Bitmap bitmap = getZipPicByZipPath(picId, zipPath, density);
                if (bitmap != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The picture picId of a partner (a booking offer) in the place archive zipPath; null when
     * missing.
     */
    public static android.graphics.Bitmap getZipPartnerPicByZipPath(long picId, String zipPath, int density) {
        return getZipPicByZipPath(picId, zipPath, density);
    }

    /**
     * The id of the photo of a travel book's author in the book's archive: the author's picture
     * id itself.
     */
    public static long getTourUserPicName(long userPhotoPicId) {
        return userPhotoPicId;
    }

    /**
     * The options of a product, given as a JSON array of arrays (["S","M"],["red"]): one row of
     * values per option; an empty array when the text cannot be read.
     */
    public static String[][] strToArray(String json) {
        try {
            org.json.JSONArray rows = new org.json.JSONArray(json);
            String[][] options = new String[rows.length()][];
            for (int i = 0; i < rows.length(); i++) {
                org.json.JSONArray row = rows.optJSONArray(i);
                if (row == null) {
                    options[i] = new String[]{rows.optString(i)};
                } else {
                    options[i] = new String[row.length()];
                    for (int j = 0; j < row.length(); j++) {
                        options[i][j] = row.optString(j);
                    }
                }
            }
            return options;
        } catch (org.json.JSONException e) {
            return new String[0][];
        }
    }

    /**
     * True for a tour of the tour partner: a recommended tour attraction or a trip (901).
     */
    public static boolean IsViatorPOI(int poiRecommendedType, int origPoiType) {
        return poiRecommendedType == com.common.utils.POITYPE.TOURIST_ViatorAttraction || origPoiType == com.common.utils.POITYPE.POITYPE_TRIP;
    }

    /**
     * The icon of a place type: poi_TYPE, or with style 1 the picture of its category
     * (poiphoto_CATEGORY); 0 when the app has none.
     */
    public static int getPoiTypeImgId(Resources res, int poiType, String packageName, int style) {
        String name = style == 1 ? "poiphoto_" + GetPoiCategoryType(poiType) : "poi_" + poiType;
        return res.getIdentifier(name, "drawable", packageName);
    }

    /**
     * The icon of a place: its own icon iconName when the app has it, else the icon of its type,
     * else the default place icon; suffix "_w" picks the night variants.
     */
    public static int getPoiTypeWithSubImgId(Resources res, int poiType, String iconName, String packageName, String suffix) {
        int id = 0;
        if (!TextUtils.isEmpty(iconName)) {
            id = res.getIdentifier(iconName + suffix, "drawable", packageName);
        }
        if (id == 0) {
            id = res.getIdentifier("poi_" + poiType + suffix, "drawable", packageName);
        }
        return id != 0 ? id : com.dorlanor.R.drawable.poi_default;
    }

    /**
     * Whether the user may review the place: a place with a position only from nearby (within
     * SEND_REVIEW_MAX_DISTANCE of the car position); trips, travel books, moments and users
     * always.
     */
    public static boolean isSendReview(Context context, com.synoria.map.bean.InfoBarItem item) {
        if (item == null || item.m_OrigPoitype == com.common.utils.POITYPE.POITYPE_TRIP || item.m_OrigPoitype == com.common.utils.POITYPE.POITYPE_TRAVELBOOK
                || item.m_OrigPoitype == com.common.utils.POITYPE.POITYPE_EXPERIENCE || item.m_OrigPoitype == com.common.utils.POITYPE.POITYPE_BOOBUZ || item.m_fx == 0 || item.m_fy == 0) {
            return true;
        }
        MPoint car = CTopWnd.GetCarPosition();
        if (car == null) {
            return true;
        }
        return CalMeterDist((float) item.m_fx, (float) item.m_fy, car.x, car.y) <= SEND_REVIEW_MAX_DISTANCE;
    }

    /**
     * Opens the page of the user userId.
     */
    public static void jump2BoobuzPage(Context context, long userId) {
        com.synoria.chat.logic.ContactLogic.getInstance().jump2contactInfoPage(context, userId, null, null, 0);
    }

    /**
     * Opens the signed-in user's own page.
     */
    public static void jumpToPersonalPage(Context context) {
        jump2BoobuzPage(context, SettingUtil.getInstance().getUserId());
    }

    /**
     * Offers a place (its name, address and text, and its picture when there is one) to the apps
     * that share.
     */
    public static void sharePoi(Context context, com.synoria.map.bean.InfoBarItem item) {
        StringBuilder text = new StringBuilder();
        String name = !TextUtils.isEmpty(item.m_strSimpleName) ? item.m_strSimpleName : item.m_strResultText;
        if (!TextUtils.isEmpty(name)) {
            text.append(name);
        }
        if (!TextUtils.isEmpty(item.poiAddress)) {
            text.append('\n').append(item.poiAddress);
        }
        if (!TextUtils.isEmpty(item.m_sContent)) {
            text.append('\n').append(item.m_sContent);
        }
        shareMsg(context, context.getString(com.dorlanor.R.string.sShare), name, text.toString(), item.photoString);
    }

    /**
     * operFloat on numbers given as text, giving text (a = "90", b = "0.9", oper 3 gives "81").
     */
    public static String operFloat(String a, String b, int oper) {
        float result = operFloat(Float.parseFloat(a), Float.parseFloat(b), oper);
        return new BigDecimal(Float.toString(result)).stripTrailingZeros().toPlainString();
    }

    /**
     * Shows a user's nickname in nameTv and avatar in avatarImg (either may be null), from the
     * account kept on the phone or the chat roster, else as the server gives them; callBack (may be
     * null) hears them once known.
     */
    public static void fillUserInfo(final Context context, final long userId, final TextView nameTv,
                                    final android.widget.ImageView avatarImg,
                                    final com.synoria.map.adapters.SetUserInfoCallBack callBack) {
        com.synoria.booking.login.beans.UserInfoBean user = UserOperDb.getInstance().getUserInfo(userId);
        if (user != null) {
            showUserInfo(context, userId, user.getNickName(), user.getImage(), nameTv, avatarImg, callBack);
            return;
        }
        com.synoria.chat.tablebean.ContactBean contact = com.synoria.db.ContactOperDb.getInstance()
                .getContact(userId, SettingUtil.getInstance().getUserId());
        if (contact != null) {
            showUserInfo(context, userId, contact.getNickName(), contact.getAvatarUrl(), nameTv, avatarImg, callBack);
            return;
        }
        com.synoria.taxi.logic.UserLogic.getDriverInfo(SettingUtil.getInstance().getUserId(), userId,
                new com.synoria.taxi.interfaces.UserInfoListener() {
                    @Override
                    public void getUserInfo(Object object) {
                        if (object instanceof com.synoria.booking.login.beans.UserInfoBean) {
                            com.synoria.booking.login.beans.UserInfoBean found = (com.synoria.booking.login.beans.UserInfoBean) object;
                            showUserInfo(context, userId, found.getNickName(), found.getImage(), nameTv, avatarImg, callBack);
                        }
                    }
                });
    }

    private static void showUserInfo(Context context, long userId, String nickName, String imageUrl, TextView nameTv,
                                     android.widget.ImageView avatarImg,
                                     com.synoria.map.adapters.SetUserInfoCallBack callBack) {
        if (nameTv != null) {
            nameTv.setText(nickName);
        }
        if (avatarImg != null) {
            if (TextUtils.isEmpty(imageUrl)) {
                avatarImg.setImageResource(com.dorlanor.R.drawable.login_nophoto);
            } else {
                com.bumptech.glide.Glide.with(context).load(imageUrl)
                        .placeholder(com.dorlanor.R.drawable.login_nophoto).into(avatarImg);
            }
        }
        if (callBack != null) {
            callBack.setUserInfo(nickName, imageUrl, userId);
        }
    }

    /**
     * Offers the text to the apps that share text (the system share sheet).
     */
    public static void SimpleShare(Context context, String text) {
        shareMsg(context, null, "", text, null);
    }
}
