/*
 * Hands each incoming intent to the WeChat SDK in both onCreate and onNewIntent; the SDK then
 * calls onResp on this activity. Only pay responses update Constant.resultcode, but every response
 * closes the activity.
 */
package cn.dordanor.ZLStore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dordanor.ZLStore.Constant;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信把支付应答交给本页，errCode（0 成功，-1 失败，-2 取消）存入 Constant.resultcode，
 * 回到 OrderPayActivity / ChargeImmediatelyActivity 时由其 onResume 查询付款结果。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // handleIntent calls back onReq or onResp on this activity, the handler passed here.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent when this activity instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Constant.resultcode = resp.errCode;
        }
        // Runs for every response type, so this activity never stays on screen.
        finish();
    }
}
