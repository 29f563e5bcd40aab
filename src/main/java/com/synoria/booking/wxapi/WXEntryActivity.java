/*
 * Handles WeChat SDK callbacks for login and sharing. onCreate and onNewIntent pass the launching
 * intent to the IWXAPI, which calls back onReq or onResp on this activity. On a successful auth
 * response, the auth code goes to the backend login. The returned JSON sets the same-device and
 * user-type settings, then the avatar at imageurl is downloaded to a per-user local file, uploaded
 * to S3 on a background thread, and the new URL is saved with editAvatar. Any other successful
 * response is logged as a share statistic, picked by Constant.bShareWechatFriends.
 */
package com.synoria.booking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.utils.tools.CommonAmazonS3Util;
import com.synoria.map.logics.StaticRecordLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.FileUtils;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SHA1Util;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI api;

    public void onReq(BaseReq req)
    {
    	Debuglog.i("eeee", "222-->"+req.getType());
    }

    public void onResp(BaseResp resp)
    {
    	Debuglog.i("eeee", "333-->"+resp.getType());
		// Only ERR_OK does any work; denied, unsupported, cancelled and unlisted codes all fall
		// through to finish() with no action.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
			
		case BaseResp.ErrCode.ERR_OK:
			// Only a login request yields a SendAuth.Resp; every other successful response is
			// treated as a finished share.
			if(resp instanceof SendAuth.Resp)
			{
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String code = authResp.code;
				// The device id from Tools.getIemi() is sent twice, once alone and once with a
				// "nav/" prefix.
				HttpServicesImp.getInstance().weChatLogin(code,"YOUR_WECHAT_APP_ID","","",Tools.getIemi(),"nav/"+Tools.getIemi() , "1",new HttpServicesImp.HttpRequestCallBack() {
					
					@Override
				public void onSuccess(String result, boolean isSuccess) {
					if(isSuccess)
					{
						try {
							JSONObject jObject = new JSONObject(result);
							jObject.optString("loginId");
							final int sameDevice = jObject.optInt("sameDevice");
							// Unlike the opt* calls, which fall back to 0 or an empty string,
							// getInt and getLong throw JSONException when userType or id is
							// missing, so the settings and avatar steps are skipped and control
							// jumps to the catch.
							final int userType = jObject.getInt("userType");
							final long userId = jObject.getLong("id");
							jObject.optInt("certify");
							String passwordstr = jObject.optString("pwd");
                            SHA1Util.Md5(passwordstr);
                            final String imageUrl= jObject.optString("imageurl");
                            SettingUtil.getInstance().setIsSameDeviceValue(sameDevice);
                            SettingUtil.getInstance().saveBitUserType(userType);
                            // The local file path is keyed by the response userId, and the upload
                            // thread later reads the same path.
                            final String targePath = FileUtils.getUserHeaderNativePath(userId);
                            HttpServicesImp.getInstance().downloadAvatar(imageUrl, targePath, new com.synoria.utils.HttpServicesImp.HttpDownloadCallBack() {
								@Override
								public void onSuccess(Object result, boolean isSuccess) {
									if(isSuccess){
										// upload the downloaded avatar off the main thread, then store its new url
										new Thread(new Runnable() {
											public void run() {
												File file = new File(targePath);
												// The S3 upload does blocking network I/O, which is
												// why it runs on its own thread rather than in the
												// download callback.
												String avatarUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), file.getName(), file,"boobuzphoto",SettingUtil.getInstance().getUserId());
												// TextUtils.isEmpty covers both null and "", so
												// editAvatar is only called when the upload returned
												// a URL.
												if(!TextUtils.isEmpty(avatarUrl)){
													HttpServicesImp.getInstance().editAvatar(userId, avatarUrl, new com.synoria.utils.HttpServicesImp.HttpRequestCallBack() {
														@Override
														public void onSuccess(String result, boolean isSuccess) {

														}

														@Override
														public void onFailure(HttpException exception, String msg) {

														}
													});

												}
											};

										}).start();
									}
								}

								@Override
								public void onFailure(HttpException exception, String result) {

								}
							});

						// The pwd field is dropped before the JSON is logged, so the logged text
						// omits it.
						jObject.remove("pwd");
						Debuglog.i("result", jObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						
				}
				@Override
				public void onFailure(HttpException exception, String error) {
					Debuglog.i("failed", error);
					
				}
				});
			}else
			{
				// record which kind of WeChat share finished
				if(Constant.bShareWechatFriends)
				{
					StaticRecordLogic.getInstance().addRecord(100000009);
				}else {
					StaticRecordLogic.getInstance().addRecord(100000010);
				}
			}
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		}
		// Runs after every response code, so the activity closes whether or not the login request
		// has answered yet.
		finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// The third argument, false, turns off the SDK's app signature check for this API
    	// instance.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    	api.registerApp("YOUR_WECHAT_APP_ID");

        // Exceptions from handleIntent are caught and printed so that a malformed launch intent
        // does not crash onCreate.
        try {
            api.handleIntent(this.getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newest intent instead of the one
		// that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
    }
}
