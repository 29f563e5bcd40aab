/*
 * Shows the pay_result layout and receives WeChat payment results through an IWXAPI, reporting
 * them to PayResultLogic.back. For errCode 0 it first asks the server, through queryTradeStatus on
 * PayResultLogic.order, and reports success (4, 3) or failure (4, 4) from that answer. Every other
 * code reports (4, 4) at once. The activity finishes after any pay-type response.
 */
package com.synoria.booking.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.map.BaseActivity;
import com.synoria.taxi.logic.PayResultLogic;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private TextView pay_result;

	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		pay_result = (TextView) findViewById(R.id.pay_result);
    	// Two-argument form of createWXAPI; the same instance handles the intents from both
    	// onCreate and onNewIntent.
    	api = WXAPIFactory.createWXAPI(this, "asdfazsdfadsfadfs");
		
        api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
        api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
        Debuglog.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: WeChat pay command
		if(resp.getType()==5){

            // The code is turned into a string for the branch tests, e.g. errCode -2 becomes "-2"
            // and takes the cancel branch, which reports payResult(4, 4).
            String errCode=String.valueOf(resp.errCode) ;
			
			// payResult(4, ...): 4 is the WeChat taxi pay type; 3 means success, 4 failure
			if(errCode.equals("0")){
				this.getString(R.string.sPaymentSucceed);
				//status为0表示支付成功
                HttpServicesImp.getInstance().queryTradeStatus(SettingUtil. getInstance().getUserId(),Long.parseLong(""+PayResultLogic. order),new com.synoria.utils.HttpServicesImp.HttpRequestCallBack() {
					
					@Override
				public void onSuccess(String error, boolean isSuccess) {
					// Both an unsuccessful query and a request failure in onFailure end up
					// reporting (4, 4).
					if(isSuccess)
					{
						PayResultLogic.back.payResult(4, 3);
					}else{
						PayResultLogic.back.payResult(4, 4);
					}
				}
				
				@Override
				public void onFailure(HttpException exception, String error) {
					PayResultLogic.back.payResult(4, 4);
				}
			});
                
			}else if(errCode.equals("-1")){
				PayResultLogic.back.payResult(4, 4);
				this.getString(R.string.sPaymentFail);
			}else if(errCode.equals("-2")){
				PayResultLogic.back.payResult(4, 4);
				this.getString(R.string.sPaymentCancel);
			}else{
				PayResultLogic.back.payResult(4, 4);
				this.getString(R.string.sPaymentFail);
			}
            // Only reached for pay-type responses, and it may run before the trade-status callback
            // has answered.
            finish();
		}
        
	}

}
