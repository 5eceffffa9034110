/*
 * Renders a category grid and a row of sale-plan buttons for a side menu, filling both from the
 * homeClassify endpoint. onFinishInflate binds the views, builds the grid adapter, starts the
 * request and registers the item listener, in that order, because the request callback writes to
 * mAdapter and mGroup. Fetched categories replace mData and are cached under "classifies". When a
 * request leaves mData empty, requestComplete restores that cache instead. Grid taps and
 * plan-button taps both report to the OnClassSelectedLisetener that the hosting screen sets.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.SPUtil;
import com.zallenix.widget.MySimpleDraweeView;
import com.sytetia.R;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyActivity;
import com.sytetia.base.MyCallBack;
import com.sytetia.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.sytetia.net.AppRetrofit;
import com.sytetia.utils.AppUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftMenuView extends AutoLinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{
    @BindView(R.id.radioGroup)
    LinearLayout mGroup;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.tv_back)
    TextView tv_back;

    /**
     * Static and incremented for each plan button created, so ids stay distinct across refreshes
     * and across every instance of this view in the process.
     */
    public static int RADIO_ID=51;
    private CommonAdapter<Bean>mAdapter;
    /**
     * Grid item view that is currently highlighted; onItemClick clears its selected state when
     * another item is tapped.
     */
    private View mView;
    /**
     * Used by onMeasure to adjust the children before each measure pass.
     */
    private final AutoLayoutHelper mHelper=new AutoLayoutHelper(this);
    private ArrayList<Bean>mData=new ArrayList<>();
    /**
     * When true, handleData shows the bundled drawable in resId; when false it loads the img URL.
     * A server list or a restored cached list sets it to false.
     */
    private boolean isDefault;
    private OnClassSelectedLisetener onClassSelectedLisetener;
    private MyActivity mContext;

    public void setOnClassSelectedLisetener(OnClassSelectedLisetener onClassSelectedLisetener) {
        this.onClassSelectedLisetener = onClassSelectedLisetener;
    }

    public LeftMenuView(Context context) {
        this(context, null);
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast requires the hosting context to be a MyActivity, or construction throws
        // ClassCastException; mContext is later handed to MyCallBack in getData.
        mContext = (MyActivity) context;
        // Attaching to this view makes the layout's radioGroup, gridView and tv_back children of
        // this view, which ButterKnife.bind later finds.
        LayoutInflater.from(context).inflate(R.layout.left_menu_layout, this, true);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
    }

    private void initData() {
        isDefault = true;
        if(mData==null){
            mData=new ArrayList<Bean>();
        }
        mData.add(new Bean("女装",R.drawable.nvzhuang));
        mData.add(new Bean("男装",R.drawable.nanzhuang));
        mData.add(new Bean("母婴",R.drawable.muying));
        mData.add(new Bean("内衣",R.drawable.neiyi));
        mData.add(new Bean("食品",R.drawable.shipin));
        mData.add(new Bean("美妆",R.drawable.meizhuang));
        mData.add(new Bean("箱包",R.drawable.xiangbao));
        mData.add(new Bean("鞋帽",R.drawable.xiemao));
        mData.add(new Bean("珠宝",R.drawable.zhubao));
        mData.add(new Bean("配饰",R.drawable.peishi));
        mData.add(new Bean("文体",R.drawable.wenti));
        mData.add(new Bean("家电",R.drawable.jiadian));
        mData.add(new Bean("居家百货",R.drawable.jujia));
        mData.add(new Bean("家装家纺",R.drawable.jiazhuang));
        mData.add(new Bean("手机数码",R.drawable.shuma));
        mData.add(new Bean("户外运动",R.drawable.huwai));
    }



    /**
     * Grid entry, either bundled (text plus drawable resId) or from the server (img URL, title
     * text and category id); a list of these is what getData passes to SPUtil.putObject.
     */
    public static class Bean implements Serializable{
        String img;
        String text;
        String clsID;
        int resId;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getClsID() {
            return clsID;
        }

        public void setClsID(String clsID) {
            this.clsID = clsID;
        }

        Bean(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        Bean() {
        }
        /**
         * Builds a server entry from one parsed classify object using the keys img, title and
         * classify_id; HashMap.get gives null for a missing key, so that field stays null, and
         * resId stays 0.
         */
        static Bean getBean(HashMap<String,String>map){
            Bean classBean = new Bean();
            classBean.setImg( map.get("img"));
            classBean.setText( map.get("title"));
            classBean.setClsID(map.get("classify_id"));
            return classBean;
        }
    }

    /**
     * Moves the highlight from the previous item to the tapped one, then tells the listener.
     * onSelected runs at once, while onClassSelected is posted and runs on a later pass of the UI
     * message loop, so the listener always sees them in that order. Nothing is reported without a
     * listener, and onClassSelected is skipped while mData is empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ((ImageView)view.findViewById(R.id.img_bg)).setSelected(true);
        if(mView!=null) {
            ((ImageView)mView.findViewById(R.id.img_bg)).setSelected(false);
        }
        mView=view;
        if(onClassSelectedLisetener!=null){
            if(mData!=null&&mData.size()>0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // position is the grid position captured at the tap; it indexes mData as
                        // it stands when the runnable runs.
                        Bean bean = mData.get(position);
                        onClassSelectedLisetener.onClassSelected(bean.clsID,bean.text);
                    }
                });
            }
            onClassSelectedLisetener.onSelected();
        }
    }


    /**
     * Callbacks for the host: onClassSelected carries the tapped category's id and title, and
     * onSelected fires after a grid tap or a plan-button tap.
     */
    public interface OnClassSelectedLisetener{
        void onClassSelected(String id,String title);
        void onSelected();
    }

    /**
     * Requests categories and sale plans with params from getPTVParams plus the value orderParams
     * derives from them; results arrive through onStateSuccess and requestComplete below.
     */
    public void getData(){
        HashMap<String, String> params= AppUtils.getPTVParams(false);
        AppRetrofit.getApiService().homeClassify(params, AppUtils.orderParams(params)).enqueue(new MyCallBack(mContext,"LeftMenuViewKey") {

            @Override
            public void onStateSuccess(String msg, JSONObject response) throws Exception {
                // mData is cleared only after "data" and "classifies" have been read, so a
                // response lacking them throws before the current list is touched.
                JSONObject data = response.getJSONObject("data");
                JSONArray jsonArray = data.getJSONArray("classifies");
                mData.clear();
                isDefault = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    mData.add(Bean.getBean(JSONUtils.parseKeyAndValueToMap(jsonArray.get(i).toString())));
                }
                // Caches the fresh list so requestComplete can restore it after a later failed or
                // empty request.
                SPUtil.putObject("classifies",mData);
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                JSONArray sale_plans = data.getJSONArray("sale_plans");
                int length = sale_plans.length();
                ViewGroup.MarginLayoutParams planParams=new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                int leftMargin = 0;
                if(length>0) {
                    // Uses the second existing child's layout params as a template, so the
                    // inflated radioGroup must start with at least two children; the template's
                    // leftMargin becomes the gap between buttons. With no plans, the existing
                    // children stay in place.
                    View childAt = mGroup.getChildAt(1);
                    planParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                    leftMargin = planParams.leftMargin;
                    mGroup.removeAllViews();
                }
                for (int i = 0; i < length; i++) {
                    JSONObject plan = (JSONObject) sale_plans.get(i);
                    TextView radioButton = (TextView) View.inflate(getContext(), R.layout.left_menu_plan_radiobtn,null);
                    radioButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.count_checkbg)));
                    radioButton.setOnClickListener(LeftMenuView.this);
                    // Ids come from the static counter, so buttons from an earlier refresh and
                    // this one never share an id.
                    radioButton.setId(RADIO_ID++);
                    radioButton.setText(JSONUtils.getString(plan, "title", ""));
                    // The tag carries the plan's sale_id, which onClick reads back to open the
                    // matching list.
                    radioButton.setTag(JSONUtils.getString(plan, "sale_id", ""));
                    // The first button gets no left margin and each later one gets the template
                    // margin; with a template leftMargin of 20 and three plans, the margins are 0,
                    // 20, 20.
                    if(i==0)planParams.leftMargin=0;
                    else planParams.leftMargin=leftMargin;
                    // Each button gets a fresh copy of planParams, so changing planParams on the
                    // next pass does not affect buttons already added.
                    mGroup.addView(radioButton,new LinearLayout.LayoutParams(planParams));
                }
            }
            @Override
            public void requestComplete() {
                super.requestComplete();
                // An empty list here means the request failed or returned no categories; the
                // cached value, if it is an ArrayList, replaces mData, and the adapter is pointed
                // at that new list object.
                if (mData.size() == 0) {
                    Object classifies = SPUtil.getObject("classifies");
                    if(classifies instanceof ArrayList){
                        isDefault=false;
                        mData=(ArrayList<Bean>)classifies;
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * Children declared in XML get their layout params from this method, built from their
     * attributes with the LayoutParams type in scope here.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The adjustment runs before super.onMeasure so children are measured with adjusted
        // params; it is skipped in the layout editor preview.
        if (!isInEditMode())
        {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // The tag is the sale_id set in getData; the three known ids map to a title_key extra, and
        // any other id opens the list without one.
        String planID = (String) v.getTag();
        Intent intent = new Intent().putExtra("sale_id", planID);
        if(TextUtils.equals("fanxian",planID))intent.putExtra("title_key","返现购");
        else if(TextUtils.equals("lingquan",planID))intent.putExtra("title_key","领券购");
        else if(TextUtils.equals("normal",planID))intent.putExtra("title_key","独家购");
        // Casting getContext to Activity requires this view to live in an activity context.
        AppUtils.getInstance().start2Activity((Activity) getContext(), intent, BaseGoodsListFragment.class);
        // Reported after the list screen is started, so the host can, for example, close its
        // drawer.
        if(onClassSelectedLisetener!=null)onClassSelectedLisetener.onSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These padding values are raw pixels, not dp.
        setPadding(10,0,10,0);
        ButterKnife.bind(this);
        // The back label is shown only when the host is a Fragment2Activity; otherwise it keeps
        // the visibility set in the layout.
        if(getContext() instanceof Fragment2Activity)tv_back.setVisibility(VISIBLE);
        setAdapter();
        getData();
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Finishes the hosting activity; getContext must be an Activity for the cast to succeed.
     */
    @OnClick(R.id.tv_back)
    void back(){
        ((Activity)getContext()).finish();
    }

    private void setAdapter() {
        // The adapter starts on mData, and requestComplete calls setData again whenever mData is
        // replaced by the cached list.
        mAdapter =new CommonAdapter<Bean>(mData,1) {
            @NonNull
            @Override
            public AdapterItem createItem(Object o) {
                return new IAdapterItem<Bean>(){

                    private MySimpleDraweeView imgRes;
                    private ImageView imgBg;
                    private TextView  text;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.item_left_menu;

                    }

                    @Override
                    protected void bindViews() {
                        imgRes   = (MySimpleDraweeView)   getItemView(R.id.img_res);
                        imgBg       = (ImageView)   getItemView(R.id.img_bg);
                        text        = (TextView)    getItemView(R.id.text);


                    }

                    @Override
                    public void setViews() {
                        // Sets one fixed text colour that handleData does not change per row.
                        text.setTextColor(text.getContext().getResources().getColor(R.color.gray_33));
                    }

                    @Override
                    public void handleData(Bean bean, int i) {
                        // Bundled entries use the drawable resId, while server and cached entries
                        // load the img URL; the text is set in both cases.
                        if (isDefault) {
                            imgRes.setImageResource(bean.getResId());
                            text.setText(bean.getText());
                        } else {
                            imgRes.displayImage(bean.img);
                            text.setText(bean.getText());
                        }
                    }
                };
            }
        };
        mGridView.setAdapter(mAdapter);

    }
}
