// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), an outside service that is not
// here: makes the app's IWXAPI. There is no WeChat app here: nothing is sent to it, sign-in and
// share answers are handed over as delivered, and a pay request is answered unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        /**
         * Nothing is sent: there is no WeChat app here. A pay request is answered as WeChat
         * answers it, in the app's wxapi.WXPayEntryActivity: unpaid.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM));
                return true;
            }
            return false;
        }

        /**
         * Hands over the answer in the extras (command type "_wxapi_command_type": 1 sign-in,
         * 2 share, 5 pay). No payment is ever made here, so a pay answer comes as ERR_COMM
         * whatever the extras say.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case 1:
                    resp = new SendAuth.Resp();
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            if (resp instanceof PayResp) {
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
