/*
 * Opens Alibaba SDK trade pages from a MyActivity: either a tao-ke order page for one item, or the
 * user's order list. Both methods build a TaokeParams with the same pid. Each passes a
 * TradeProcessCallback that reports its result through toasts, and payment success in
 * showTaokeOrder also writes a log line. showTaokeOrder first needs a logged-in user from
 * AppUtils.getUserBean(). Without a uid it opens LoginFragment, and no trade page is shown.
 */
package com.sytetia.homepage.orderFragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.OrderService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.zallenix.utils.LogUtil;
import com.sytetia.base.MyActivity;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.userCenter.UserBean;
import com.sytetia.utils.AppUtils;

public class OrderHelper 
{
	/**
	 * The activity used as the SDK context, the toast context and the launcher for the login
	 * screen; it is set only in the constructor.
	 */
	private MyActivity mContext;
	public OrderHelper(MyActivity mContext) 
	{
		this.mContext = mContext;
	}
	
	/**
	 * mOpenIID becomes the item id, goodsID becomes the SKU id and num becomes the quantity.
	 * Example: ("abc", "12", 2) orders two units of SKU 12 of item abc, but only once a uid is
	 * found.
	 */
	public void showTaokeOrder(String mOpenIID, String goodsID, int num)
	{
		String uid = null;
		OrderItem orderItem = new OrderItem();
        orderItem.itemId = mOpenIID;
        orderItem.quantity = num;
        orderItem.skuId = goodsID;
        
        UserBean userBean = AppUtils.getUserBean();
        if(userBean!=null)
        	uid = userBean.getUid();
        
        // A null UserBean and a null or empty uid both take the login branch, so the order page
        // opens only for a user with a non-empty uid.
        if(TextUtils.isEmpty(uid))
        	mContext.start2Activity(LoginFragment.class);
        else
        {
        	TaokeParams taokeParams = new TaokeParams();
        	taokeParams.pid = "YOUR_TAOKE_PID"; //淘宝客
        	
        	AlibabaSDK.getService(OrderService.class).showTaokeOrder(mContext, new TradeProcessCallback()
			{
				@Override
				public void onPaySuccess(TradeResult tradeResult) 
				{
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					LogUtil.e(mContext, "AlibabaSDK-onPaySuccess"+tradeResult.payFailedOrders + "," + tradeResult.paySuccessOrders);
				}
				
				@Override
				public void onFailure(int code, String msg)
				{
					// QUERY_ORDER_RESULT_EXCEPTION gets its own message; any other failure code is
					// appended to a general error message.
					if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code)
						Toast.makeText(mContext, "确认交易订单失败", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(mContext, "交易异常" + code, Toast.LENGTH_SHORT).show();
				}
			}, orderItem, taokeParams);
        
        }
	}
	
	public void showPayOrder(int orderId)
	{
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		
		MyOrdersPage myOrdersPage = new MyOrdersPage(0, false);
		
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		
		// Opens the order list page built above, with no extra argument in the fourth position; on
		// failure both the code and the message are shown in the toast.
		tradeService.show(myOrdersPage, taokeParams, mContext, null, new TradeProcessCallback()
		{
			
			@Override
			public void onFailure(int code, String msg)
			{
				Toast.makeText(mContext, "失败 "+code+msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onPaySuccess(TradeResult tradeResult)
			{
				Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
