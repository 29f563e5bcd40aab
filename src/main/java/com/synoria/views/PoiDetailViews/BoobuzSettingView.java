/*
 * Shows and edits the sharing permissions between the user and one contact, as a panel of on/off
 * switches. setContactBean fills the labels with the contact's nickname and starts a worker thread
 * that parses two JSON permission strings from the bean. That thread posts PERMISSION_CODE, and
 * the handler then draws every switch. A tap flips one flag, shows a loading dialog and sends all
 * five flags to the server on another thread. The handler then dismisses the dialog and either
 * redraws that switch or flips the flag back. Taps made before setContactBean is given a non-null
 * bean send with userId 0.
 */
package com.synoria.views.PoiDetailViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.chat.logic.PermissionSetLogic;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The panel inflates its own layout and adds it as a child, so it can be used from code or from
 * XML through any of the three constructors.
 */
public class BoobuzSettingView extends LinearLayout implements View.OnClickListener{

    /**
     * Root of the inflated fragment_contact_setting layout; every findViewById in this class
     * searches inside it.
     */
    private View view;
    private Context context;
    private String nickName;
    private ContactBean contactBean;
    private LinearLayout settingHeadContainer;
    private ImageView chatImg;
    private ImageView positionImg;
    private ImageView experienceImg;
    private ImageView showExperienceImg;

    private View mapPhotoLayout;
    private ImageView mapPhotoImg;
    //permission
    private boolean bAllowChat = true;
    /**
     * These five flags hold what the user grants the contact. They are sent under the keys
     * isCanChat, isCanSeePos, isCanSeeExperience, isSeeOtherExperience and isSeeMapPhoto.
     */
    private boolean bAllowPosition = true;
    private boolean bAllowExperience = true;
    private boolean bSeeExperience = true;
    /**
     * This flag is read from the contact's own permission string, not the roster string, despite
     * sharing a key name with bAllowExperience. It only sets the selected state of
     * cuExperienceImg.
     */
    private boolean isCanSeeExperience = true;

    /**
     * False until getPermission reads it. A stored roster JSON without the key counts as true, and
     * the "default" branch leaves it unchanged.
     */
    private boolean bSeeMapPhoto;
    /**
     * Comes from the contact's permission string. It selects cuPositionImg and is the only thing
     * that makes the map photo row visible.
     */
    private boolean isCanSeePos;
    private ImageView cuExperienceImg;
    private ImageView cuPositionImg;
    /**
     * Server and local database key for the permission update; stays 0 until a non-null bean is
     * set.
     */
    private long userId;

    /**
     * Message code for "draw all switches". The other codes are generated view ids, which in an
     * app package are never 1.
     */
    private final int PERMISSION_CODE = 1;


    public BoobuzSettingView(Context context) {
        super(context);
        initView(context);
    }

    public BoobuzSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BoobuzSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The container holds caller-supplied header views; nothing happens if the layout has no
     * setting_head_container.
     */
    public void addHeaderView(View headerView){
        if(settingHeadContainer != null){
            settingHeadContainer.addView(headerView);
        }
    }
    public void removeHeaderView(){
        if(settingHeadContainer != null){
            settingHeadContainer.removeAllViews();
        }
    }

    /**
     * A null bean changes nothing: labels, userId and permissions all keep their previous values.
     */
    public void setContactBean(ContactBean contactBean){
        this.contactBean = contactBean;
        if(contactBean != null){
            this.nickName = contactBean.getNickName();
            // Each label formats a string resource with the nickname, so the resources are
            // expected to take one string argument.
            TextView textView = (TextView)view.findViewById(R.id.current_user_experience_textview);
            textView.setText(String.format(context.getString(R.string.sCurrentUserMoments),nickName));


            TextView posTextView = (TextView)view.findViewById(R.id.current_user_map_position_textview);
            posTextView.setText(String.format(context.getString(R.string.sCurrentUserMapPosition),nickName));

            TextView showExperience = (TextView)view.findViewById(R.id.textview_show_experience);
            showExperience.setText(String.format(context.getString(R.string.sChatShowMoments),nickName));

            TextView seeExperience = (TextView)view.findViewById(R.id.textview_see_experience);
            seeExperience.setText(String.format(context.getString(R.string.sChatShareMyMoments),nickName));

            TextView mapPhoto = (TextView)view.findViewById(R.id.textview_map_photo);
            mapPhoto.setText(String.format(context.getString(R.string.sPhotoOnMap), nickName));

            TextView titleTv = (TextView)view.findViewById(R.id.top_bar_title);
            // The title is set again here because initView formatted it before any nickname was
            // known.
            titleTv.setText(String.format(context.getString(R.string.sCurrentUserSetting), nickName));

            userId = contactBean.getUserId();

            // This call returns at once. The switches are redrawn later, when the handler receives
            // PERMISSION_CODE.
            getPermission();
        }


    }
    private void initView(Context mContext){
        context = mContext;
        // The layout is inflated with a null parent, so the root's XML layout parameters are not
        // applied; addView below attaches it with this view's defaults.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_contact_setting, null);

        chatImg = (ImageView)view.findViewById(R.id.img_chat);
        positionImg = (ImageView)view.findViewById(R.id.img_position);
        experienceImg = (ImageView)view.findViewById(R.id.img_experience);
        showExperienceImg = (ImageView)view.findViewById(R.id.img_show_experience);
        chatImg.setOnClickListener(this);
        positionImg.setOnClickListener(this);
        experienceImg.setOnClickListener(this);
        showExperienceImg.setOnClickListener(this);

        TextView titleTv = (TextView)view.findViewById(R.id.top_bar_title);
        // nickName is still null here when called from a constructor, so this title is only a
        // placeholder until setContactBean.
        titleTv.setText(String.format(mContext.getString(R.string.sCurrentUserSetting), nickName));
        view.findViewById(R.id.btnBack).setOnClickListener(this);

        cuExperienceImg = (ImageView)view.findViewById(R.id.imageview_current_user_experience);
        cuPositionImg = (ImageView)view.findViewById(R.id.imageview_current_user_position);

        // Each row and its switch image share a case in onClick, so tapping either one toggles the
        // same flag.
        view.findViewById(R.id.layout_chat).setOnClickListener(this);
        view.findViewById(R.id.layout_show_exprience).setOnClickListener(this);
        view.findViewById(R.id.layout_exprience).setOnClickListener(this);
        view.findViewById(R.id.layout_map_position).setOnClickListener(this);

        // This row's visibility is changed only by loadPermission.
        mapPhotoLayout = view.findViewById(R.id.layout_map_photo);
        mapPhotoLayout.setOnClickListener(this);
        mapPhotoImg = (ImageView)view.findViewById(R.id.img_map_photo);
        mapPhotoImg.setOnClickListener(this);
        settingHeadContainer = (LinearLayout)view.findViewById(R.id.setting_head_container);

        addView(view);
    }
    public void hideSetingTitle(){
        if(view != null){
            view.findViewById(R.id.title).setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // When there is no network, the code shows a toast and returns with the flag untouched.
        // Otherwise the flag flips before the request, and the image id is passed as the message
        // code so the handler knows which flag to restore. Example: bAllowChat is true; a tap sets
        // it to false and sends false. If the server refuses, the handler sets it back to true,
        // and the switch image, which was never redrawn, still shows on.
        switch (v.getId()) {
            case R.id.layout_chat:
            case R.id.img_chat:
                if(!Tools.isNetworkConnected()){
                    Tools.showToast(R.string.sGPRSNetException);
                    return;
                }
                bAllowChat = !bAllowChat;
                updatePermission(R.id.img_chat);
                break;
            case R.id.layout_map_photo:
            case R.id.img_map_photo:
                if(!Tools.isNetworkConnected()){
                    Tools.showToast(R.string.sGPRSNetException);
                    return;
                }
                bSeeMapPhoto = !bSeeMapPhoto;
                updatePermission(R.id.img_map_photo);
                break;
            case R.id.layout_show_exprience:
            case R.id.img_show_experience:
                if(!Tools.isNetworkConnected()){
                    Tools.showToast(R.string.sGPRSNetException);
                    return;
                }
                bSeeExperience = !bSeeExperience;
                updatePermission(R.id.img_show_experience);
                break;
            case R.id.layout_exprience:
            case R.id.img_experience:
                if(!Tools.isNetworkConnected()){
                    Tools.showToast(R.string.sGPRSNetException);
                    return;
                }
                bAllowExperience = !bAllowExperience;
                updatePermission(R.id.img_experience);
                break;
            case R.id.layout_map_position:
            case R.id.img_position:
                if(!Tools.isNetworkConnected()){
                    Tools.showToast(R.string.sGPRSNetException);
                    return;
                }
                bAllowPosition = !bAllowPosition;
                updatePermission(R.id.img_position);
                break;
            default:break;

        }
    }

    /**
     * The dialog is shown on the calling thread, the UI thread for clicks. The worker then reads
     * all five flags, so each request carries the whole permission set, not only the changed one.
     */
    private void updatePermission(final int what){
        DialogShowLogic.showDialog(context, context.getString(R.string.sLoading), true);
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("isCanChat", bAllowChat);
                    obj.put("isCanSeeExperience", bAllowExperience);
                    obj.put("isCanSeePos", bAllowPosition);
                    obj.put("isSeeOtherExperience", bSeeExperience);
                    obj.put("isSeeMapPhoto", bSeeMapPhoto);
                    // The local roster copy is written only after the server accepts, so the
                    // stored JSON matches what the server holds.
                    boolean isSuccess = PermissionSetLogic.getInstance().updatePermission(userId, obj.toString());
                    if(isSuccess)
                        ContactOperDb.getInstance().updateContactPermissionToRoster(userId, obj.toString());
                    // The Boolean result travels in msg.obj, and the handler unboxes it for the
                    // switch named by what.
                    mHandler.sendMessage(mHandler.obtainMessage(what, isSuccess));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a JSON or network error, counts as a failure, so
                    // the dialog is still dismissed and the flag reverted.
                    mHandler.sendMessage(mHandler.obtainMessage(what, false));
                }
            }
        }.start();
    }
    /**
     * Parsing runs off the UI thread, and a null or "default" string means nothing is stored. Only
     * the roster string decides the fallback defaults; the contact's string just leaves its two
     * flags as they were.
     */
    private void getPermission(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                String permission = contactBean.getPermission();
                if(permission != null && !permission.equals("default")){
                    try {
                        JSONObject obj = new JSONObject(permission);
                        // getBoolean throws on a missing key. If isCanSeeExperience parses but
                        // isCanSeePos is absent, the first keeps its new value and the second
                        // keeps its old one.
                        isCanSeeExperience = obj.getBoolean("isCanSeeExperience");
                        isCanSeePos = obj.getBoolean("isCanSeePos");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String permissionToRoster = contactBean.getPermissionToRoster();
                if(permissionToRoster != null && !permissionToRoster.equals("default")){
                    JSONObject jsonObject = null;
                    try {
                        // The same partial rule applies here: flags assigned before a missing or
                        // non-boolean key are updated, and later ones keep their previous values.
                        jsonObject = new JSONObject(permissionToRoster);
                        bAllowChat = jsonObject.getBoolean("isCanChat");
                        bAllowExperience = jsonObject.getBoolean("isCanSeeExperience");
                        bAllowPosition = jsonObject.getBoolean("isCanSeePos");
                        bSeeExperience = jsonObject.getBoolean("isSeeOtherExperience");
                        bSeeMapPhoto = jsonObject.optBoolean("isSeeMapPhoto", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The message is sent even after a parse error, so the switches are still
                    // drawn from whatever values the flags now hold.
                    mHandler.sendEmptyMessage(PERMISSION_CODE);
                }else {
                    // Without a stored roster permission, position sharing starts off and chat and
                    // both moment switches start on. bSeeMapPhoto is not touched.
                    bAllowChat = true;
                    bAllowExperience = true;
                    bAllowPosition = false;
                    bSeeExperience = true;
                    mHandler.sendEmptyMessage(PERMISSION_CODE);
                }
            }
        }.start();

    }

    /**
     * Must run on the handler's thread, because it changes views; getPermission reaches it only
     * through PERMISSION_CODE.
     */
    private void loadPermission(){
        chatImg.setImageResource(bAllowChat ? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
        positionImg.setImageResource(bAllowPosition ? R.drawable.assist_setting_switcher_on: R.drawable.assist_setting_switcher_off);
        experienceImg.setImageResource(bAllowExperience ? R.drawable.assist_setting_switcher_on: R.drawable.assist_setting_switcher_off);
        showExperienceImg.setImageResource(bSeeExperience ? R.drawable.assist_setting_switcher_on: R.drawable.assist_setting_switcher_off);
        mapPhotoImg.setImageResource(!bSeeMapPhoto ? R.drawable.assist_setting_switcher_off: R.drawable.assist_setting_switcher_on);
        // The row is only ever made visible here, so it stays shown even if a later load finds
        // isCanSeePos false.
        if (isCanSeePos)
            mapPhotoLayout.setVisibility(VISIBLE);

        // These two images reflect what the contact allows, not the user's own switches.
        cuExperienceImg.setSelected(isCanSeeExperience);
        cuPositionImg.setSelected(isCanSeePos);
    }

    // Updates the switches once the server answered; a failed update reverts the toggled flag
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler was created with no looper argument, so it runs on the thread that built
            // this view. The worker threads' results therefore reach the views on that thread.
            switch (msg.what){
                case PERMISSION_CODE:
                    loadPermission();
                    break;
                // The dialog is closed before the result is checked, so it closes on both
                // outcomes. On failure, only the flag is flipped back, because its image was never
                // changed.
                case R.id.img_chat:
                    if (DialogShowLogic.isDialogShowing())
                        DialogShowLogic.dimissDialog();
                    boolean ischatEditSuccess = (Boolean)msg.obj;
                    if(!ischatEditSuccess){
                        bAllowChat = !bAllowChat;
                        Tools.showToast(R.string.sSendFail);
                        return;
                    }
                    chatImg.setImageResource(bAllowChat ? R.drawable.assist_setting_switcher_on : R.drawable.assist_setting_switcher_off);
                    break;
                // Same pattern as chat, for bAllowPosition and positionImg.
                case R.id.img_position:
                    if (DialogShowLogic.isDialogShowing())
                        DialogShowLogic.dimissDialog();
                    boolean isPosEditSuccess = (Boolean)msg.obj;
                    if(!isPosEditSuccess){
                        Tools.showToast(R.string.sSendFail);
                        bAllowPosition = !bAllowPosition;
                        return;
                    }
                    positionImg.setImageResource(bAllowPosition ? R.drawable.assist_setting_switcher_on: R.drawable.assist_setting_switcher_off);
                    break;

                // Same pattern, for bAllowExperience and experienceImg.
                case R.id.img_experience:
                    if (DialogShowLogic.isDialogShowing())
                        DialogShowLogic.dimissDialog();
                    boolean isExperEditSuccess = (Boolean)msg.obj;
                    if(!isExperEditSuccess){
                        bAllowExperience = !bAllowExperience;
                        Tools.showToast(R.string.sSendFail);
                        return;
                    }
                    experienceImg.setImageResource(bAllowExperience ? R.drawable.assist_setting_switcher_on: R.drawable.assist_setting_switcher_off);
                    break;
                // Same pattern, for bSeeExperience and showExperienceImg.
                case R.id.img_show_experience:
                    if (DialogShowLogic.isDialogShowing())
                        DialogShowLogic.dimissDialog();
                    boolean isSeeExperEditSuccess = (Boolean)msg.obj;
                    if(!isSeeExperEditSuccess){
                        bSeeExperience = !bSeeExperience;
                        Tools.showToast(R.string.sSendFail);
                        return;
                    }
                    showExperienceImg.setImageResource(bSeeExperience ? R.drawable.assist_setting_switcher_on: R.drawable.assist_setting_switcher_off);
                    break;
                case R.id.img_map_photo:
                    if (DialogShowLogic.isDialogShowing())
                        DialogShowLogic.dimissDialog();
                    boolean isMapPhotoEditSuccess = (Boolean)msg.obj;
                    if(!isMapPhotoEditSuccess){
                        bSeeMapPhoto = !bSeeMapPhoto;
                        Tools.showToast(R.string.sSendFail);
                        return;
                    }
                    // On success, this switch also calls PositionLogic.showFriendPicture with the
                    // application instance before the image is redrawn.
                    PositionLogic.showFriendPicture(SynoriaApplication.getInstance()) ;
                    mapPhotoImg.setImageResource(!bSeeMapPhoto ? R.drawable.assist_setting_switcher_off: R.drawable.assist_setting_switcher_on);
                    break;
            }
        }
    };



}
