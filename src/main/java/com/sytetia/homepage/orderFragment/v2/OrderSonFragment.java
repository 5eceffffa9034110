/*
 * Shows one filtered page of the user's orders in a MyListView that fetches the order list
 * endpoint. It sends the filter code as "type", and sends the token on refresh. onDataResponse
 * turns each response into OrderBean objects, and the item from createItem draws each row; the
 * row's button follows the order status, the goods type and the refund flag. Tapping a row or its
 * button opens the order detail page through the Alibaba SDK, but rows with status 4 or 8 first
 * show a dialog that can delete the order. A broadcast whose action is this class's simple name
 * empties the list, and each resume loads or refreshes the data.
 */
package com.sytetia.homepage.orderFragment.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.sytetia.MainActivity;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.orderFragment.OrderBean;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.item.AdapterItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class OrderSonFragment extends MyFragment implements MyListView.MyListViewListener, AdapterView.OnItemClickListener,MyListView.MyListViewFailedListener 
{
	/**
	 * Bundle key under which getInstance stores the filter code that onCreateV reads back.
	 */
	private static String TYPE = "type";
	private String type = OrderFragment.ORDER_ALL;
	private MyListView<OrderBean> mListView;
	private ArrayList<OrderBean> mList;
	private OrderReceiver orderReceiver;
	private View tvOrderTip;
	/**
	 * The filter code travels in the fragment arguments, so it is still there when the fragment is
	 * recreated from its arguments.
	 */
	public static OrderSonFragment getInstance(String type)
	{
		OrderSonFragment fragment = new OrderSonFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public int setContentView() 
	{
		return R.layout.fragment_order_son;
	}

	@Override
	public String setFragmentPageName() 
	{
		return null;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// When the list has no URL yet, it fetches the order list without a progress indicator; on
		// later resumes it refreshes the URL already set.
		if(mListView!=null)
		{
			if(TextUtils.isEmpty(mListView.getUrl()))
			{
				mListView.getDataWithoutProgress("https://shop.example/v1/user/orderList");
			}else
			{
				mListView.onRefresh();
			}
		}
	}
	@Override
	public void onCreateV() 
	{
		mListView = (MyListView<OrderBean>) findView(R.id.myListView);
		mListView.setTipText("您暂无相关订单");
		mListView.initParams(true);
		// The filter is set here, in onCreateV, before onResume issues the first request.
		type = (String) getArguments().get(TYPE);
		setParams(type);
		mListView.setMyAdapter();
		mListView.setMyListViewListener(this);
		mListView.setMyListViewFailedListener(this);
		mListView.setOnItemClickListener(this);
		tvOrderTip = findView(R.id.tvOrderTip);
		orderReceiver = new OrderReceiver();
		// The action filter is this class's simple name, "OrderSonFragment", so one such broadcast
		// reaches the receiver of every instance that has run onCreateV, such as all four tabs.
		mContext.registerReceiver(orderReceiver, new IntentFilter(getClass().getSimpleName()));
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		mContext.unregisterReceiver(orderReceiver);
	}
	@Override
	public void onDataResponse(String value) throws JSONException 
	{
		// Each element of "data" is one order as a JSON string; no "data" means no orders. mList is
		// cleared and refilled from scratch on every response.
		String fanArray[] = JSONUtils.getStringArray(value, "data", new String[0]);
		// mList is created on the first response and reused after that.
		if(mList==null)
			mList = new ArrayList<OrderBean>();
		mList.clear();
		tvOrderTip.setVisibility(View.GONE);
		convertData(fanArray);
    	mListView.notifyDataSetChanged(mList);
	}
	/**
	 * Copies each known key of an order object into a new OrderBean. An entry that parses to a
	 * null map is skipped, and a key absent from the map leaves its field null. Example: three
	 * entries, one of them unparseable, add two beans.
	 */
	private void convertData(String[] fanArray)
	{
		for (int i = 0; i < fanArray.length; i++) 
		{
			Map<String, String> stringMap = JSONUtils.parseKeyAndValueToMap(fanArray[i]);
			if(stringMap!=null) 
			{
				OrderBean orderBean = new OrderBean();
				orderBean.setId(stringMap.get("id"));
				orderBean.setGoodsName(stringMap.get("goods_name"));
				orderBean.setProductImg(stringMap.get("product_img"));
				orderBean.setGoodsType(stringMap.get("goods_type"));
				orderBean.setPromoPrice(stringMap.get("promo_price"));
				orderBean.setRebateMoney(stringMap.get("rebate_money"));
				orderBean.setPaidFee(stringMap.get("paid_fee"));
				orderBean.setOrderId(stringMap.get("order_id"));
				orderBean.setStatus(stringMap.get("status"));
				orderBean.setOrderStatus(stringMap.get("order_status"));
				orderBean.setIsRefund(stringMap.get("is_refund"));
				orderBean.setCreateTime(stringMap.get("create_time"));
				orderBean.setOrderStatusName(stringMap.get("order_status_name"));
				orderBean.setGoodsTypeName(stringMap.get("goods_type_name"));
				orderBean.setGoodsId(stringMap.get("goods_id"));
				orderBean.setProductId(stringMap.get("product_id"));
				orderBean.setOpenIid(stringMap.get("open_iid"));
				orderBean.setUid(stringMap.get("uid"));
				orderBean.setBuyerId(stringMap.get("buyer_id"));
				orderBean.setPhone(stringMap.get("phone"));
				orderBean.setGoodsNums(stringMap.get("goods_nums"));
				orderBean.setRebateModule(stringMap.get("rebate_module"));
				orderBean.setShipping(stringMap.get("shipping"));
				orderBean.setAuctionInfos(stringMap.get("auction_infos"));
				orderBean.setStatusTime(stringMap.get("status_time"));
				orderBean.setNote(stringMap.get("note"));
				orderBean.setUpdateTime(stringMap.get("update_time"));
				mList.add(orderBean);
			}
		}
	}

	/**
	 * Listener callback from MyListView that sets the filter again and sends the current token, so
	 * a token obtained after login is used.
	 */
	@Override
	public void onRefresh()
	{
		setParams(type);
		if (mListView != null)
			mListView.setParams("token", AppUtils.getToken());
	}
	
	private void setParams(String state)
	{
		mListView.setParams("type", state);
	}

	/**
	 * Each row is an IAdapterItem for OrderBean. bindViews finds the row's views and setViews
	 * attaches the button listener; handleData then fills the row for the bean at each position.
	 */
	@Override
	public AdapterItem createItem(Object itemType) 
	{
		return new IAdapterItem<OrderBean>()
		{
			// The row's current order, replaced in handleData, so the listener set in setViews
			// acts on whichever order the row shows at click time.
			private OrderBean bean;
			private TextView btnConfirm;
			private TextView tvOrderId;
			private TextView tvName, tv_fanPrice;
			private MySimpleDraweeView img;
			private TextView tv_orderType, tv_price;
			private TextView tvTime;

			@Override
			protected void bindViews() 
			{
				tvOrderId = (TextView) getItemView(R.id.tv_orderId);
				tvName = (TextView) getItemView(R.id.tv_name);
				tv_orderType = (TextView) getItemView(R.id.tv_orderType);
				tv_price = (TextView) getItemView(R.id.tv_price);
				btnConfirm = (TextView) getItemView(R.id.btn_confirm);
				tv_fanPrice = (TextView) getItemView(R.id.tv_fanPrice);
				tvTime = (TextView) getItemView(R.id.tv_createOrderTime);
				img = (MySimpleDraweeView) getItemView(R.id.img);
			}

			@Override
			public void setViews() 
			{
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (btnConfirm.getText().toString()) {
							case "去支付":
								break;
							default:
								break;
						}
						// Whatever the button text says, the click opens the current bean's order
						// detail.
						startToOrderDetail(bean);
					}
				});
			}

			@Override
			public void handleData(OrderBean bean, int position) {
				this.bean = bean;
				setText(tv_orderType, bean.getGoodsTypeName());
				// Example: a paid_fee of "12.50" shows as ￥12.50.
				setText(tv_price, String.format("￥%s", bean.getPaidFee()));
				setText(tv_fanPrice, String.format("返现￥%s", bean.getRebateMoney()));
				setWaitData();
			}

			// The button state comes from order_status, except that status "-1" is treated as "4"
			// and shown as a disabled invalid order. A status not listed in the switch, or none,
			// leaves the button as it was.
			private void setWaitData() 
			{
				setText(tvOrderId, "订单号 " + bean.getOrderId());
				setText(tvTime, "下单时间 "+ convertTime(bean.getCreateTime()));// 时间盖戳
				displayImage(bean.getProductImg(), img);
				setText(tvName, bean.getGoodsName());
				String status = bean.getOrderStatus();// 订单状态
				// Example: status "-1" with order_status "2" is drawn as an invalid, disabled
				// order and not as confirm-receipt.
				if (TextUtils.equals("-1", bean.getStatus())) {
					status = "4";
				}
				// Set back to visible before the switch because case "7" hides it and rows are
				// reused.
				tv_fanPrice.setVisibility(View.VISIBLE);
				switch (String.valueOf(status)) {
					case "2":
						btnConfirm.setText("确认收货");
						btnConfirm.setTextColor(getResources().getColor(R.color.gray_33));
						btnConfirm.setEnabled(true);
						btnConfirm.setBackgroundResource(R.drawable.btn_yellow_selector);
						break;
					case "7":
						btnConfirm.setText("确认支付");
						btnConfirm.setTextColor(Color.WHITE);
						btnConfirm.setEnabled(true);
						btnConfirm.setBackgroundResource(R.drawable.btn_selector);
						tv_fanPrice.setVisibility(View.GONE);
						break;
					case "6":
						btnConfirm.setText("等待返现");
						btnConfirm.setTextColor(Color.WHITE);
						btnConfirm.setEnabled(true);
						btnConfirm.setBackgroundResource(R.drawable.btn_selector);
						break;
					case "8":
					case "4":
						btnConfirm.setText("无效订单");
						btnConfirm.setEnabled(false);
						btnConfirm.setTextColor(getResources().getColor(R.color.gray_99));
						btnConfirm.setBackgroundResource(R.drawable.gray_strock_shape);
						break;
				}
				//奖品+优惠没有返现
				switch (String.valueOf(bean.getGoodsType()))
				{
					case "fanxian":
						tv_fanPrice.setVisibility(View.VISIBLE);
						break;
					default:
						tv_fanPrice.setVisibility(View.GONE);
						break;
				}
				// Checked last, so a refunded order gets this look over any status-based one, even
				// an invalid order, and the button is enabled again.
				if(TextUtils.equals("1", bean.getIsRefund())){//已返现
					btnConfirm.setText("已返现");
					btnConfirm.setTextColor(getResources().getColor(R.color.appTheme));
					btnConfirm.setEnabled(true);
					btnConfirm.setBackgroundResource(R.drawable.btn_rebated_shape);
				}
				
			}
			@Override
			public int getLayoutResId() {
				return R.layout.item_order;
			}

		};
	}
	/**
	 * Opens the order detail page by trade order id; a null bean does nothing. onFailure does
	 * nothing, while success shows a toast and sends a "purchase" analytics event with the goods
	 * name, quantity and goods id.
	 */
	private void startToOrderDetail(OrderBean bean) {
		if(bean != null) {
			String url = "https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId="+bean.getOrderId();
			AlibabaSDK.getService(ItemService.class).showPage(mContext, new TradeProcessCallback() {
				@Override
				public void onFailure(int code, String msg) {
				}

				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
					Map<String, String> map = new HashMap<String, String>();
					map.put("goodsName", bean.getGoodsName());
					map.put("quanlity", bean.getGoodsNums());
					map.put("goods_id", bean.getGoodsId());
					MobclickAgent.onEvent(mContext, "purchase", map);
				}
			}, null, url);
		}
	}

	/**
	 * create_time is taken as seconds and multiplied by 1000 for Date. Example: "90" becomes 90000
	 * ms after the epoch, formatted in the default time zone.
	 */
	public String convertTime(String stime){
		long time = CommonTools.StringToLong(stime);
		SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		format.applyPattern("y.MM.dd HH:mm");
		return format.format(new Date(time*1000));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogE("OrderFragment onActivityResult requestCode="+requestCode+"resultXCOde="+resultCode+"data="+data);
		// A canceled result for MainActivity.REQUEST_CODE empties the list and switches MainActivity
		// to position 0. The login result triggers a refresh after 500 ms.
		if(requestCode == MainActivity.REQUEST_CODE && resultCode == Activity.RESULT_CANCELED)
		{
			mList.clear();
			mListView.notifyDataSetChanged(mList);
			((MainActivity)getActivity()).setCurPosition(0);
		}else if(resultCode == LoginFragment.RESULT_CODE)
		{
			mListView.postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
					mListView.onRefresh();
				}
			}, 500);
		}
	}
	@Override
	public void onStateFailed() 
	{
		// On a failed state response, the order tip count on MainActivity is set back to 0.
		AppUtils.setOrderTipNum((MainActivity)getActivity(), 0);
	}
	
	@Override
	public void onErrorResponse() 
	{
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The list position counts header rows, so they are taken off to index the data. Example:
		// with one header, row position 3 maps to item 2.
		position -= mListView.getHeaderViewsCount();
		final OrderBean itemData = mListView.getItemData(position);
		String status = itemData.getOrderStatus();// 订单状态
		// Orders with order_status 4 or 8 get the delete dialog; all others open the detail page
		// directly.
		if(TextUtils.equals("8", status) || TextUtils.equals("4", status))
			showDeleteOrderDialog(itemData);
		else
			startToOrderDetail(itemData);
	}
	private void showDeleteOrderDialog(final OrderBean itemData)
	{
		// The dialog uses a custom layout on a transparent window. Its three buttons delete the
		// order, open its detail or close the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v= View.inflate(mContext, R.layout.dialog_delete_order, null);
		dialog.setView(v);
		v.findViewById(R.id.btn_deleteOrder).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteOrder(itemData);
			}

			private void deleteOrder(OrderBean itemData)
			{
				// Starts from the map returned by getParams(true) and adds the order's server id,
				// not its trade order id; orderParams builds the second argument from that same
				// map.
				Map<String, String> params = getParams(true);
				params.put("id", itemData.getId());
				getAPI().deleteOrder(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext)
				{
					@Override
					public void onStateSuccess(String body, JSONObject jsonObject) throws Exception 
					{
						// On the delete path, the list refreshes and the dialog closes only after
						// the server reports success.
						OrderSonFragment.this.showToast("删除成功");
						mListView.onRefresh();
						dialog.dismiss();
					}
				});
			}
		});
		v.findViewById(R.id.btn_openDetail).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startToOrderDetail(itemData);
				dialog.dismiss();
			}
		});
		v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	public class OrderReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Resets paging to page 1 and empties the data in place without a new request, so new
			// rows arrive with the next refresh or resume.
			mListView.setPage(1);
			List<OrderBean> listData = mListView.getListData();
			listData.clear();
			mListView.notifyDataSetChanged(listData);
		}
	}
	
}
