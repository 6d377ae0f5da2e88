/*
 * Search screen view built around a photo: the user picks or takes a picture, chooses a date range
 * and an accuracy threshold, manages a list of capture devices, then starts a search. Each user
 * action becomes a call on the MfrmPersonTrackDelegate held in the inherited delegate field, and
 * that delegate does the camera, search and list work. Shared state includes the chosen photo
 * path, the isTakeGet and isOpenBg flags, and the start and end date texts that clickTime and
 * onClickFilterConfirm read back when they send a range. setInflate, initViews and addListener
 * must run before any handler, since every handler uses the views they bind.
 */
package com.mobile.widget.face.persontrack;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.CheckInput;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.view.PT_MdlgFilterAlarmByTimeView;
import com.mobile.widget.face.R;
import com.mobile.widget.face.deployment.MaxLimitTextWatcher;
import com.mobile.widget.face.main.TouchImageView;
import com.mobile.widget.face.persontrack.device.FaceArea;
import com.mobile.widget.face.util.TimeSelectUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as delegate for three collaborators: the device list adapter, whose delete taps are passed
 * up; the time filter popup, whose confirmed ranges are checked and applied; and the zoomable
 * TouchImageView.
 */
public class MfrmPersonTrackView extends BaseView implements PersonTrackBayonetAdapter.PersonTrackBayonetAdapterDelegate, PT_MdlgFilterAlarmByTimeView.PT_MdlgFilterAlarmByTimeViewDelegate, TouchImageView.TouchImageViewDelegate {
    /**
     * Whether the device list counts as shown; it starts true, so the first tap on the bayonet row
     * in showBayonetOrNot hides the list and swaps the arrow icon.
     */
    boolean currentShow =true;
    private EditText inputText;
    private ImageView  imgPictureSelect,//选择图片
            closePhotoImg, //关闭
            waterMaskImg,
            imgTitleLeftIcon,//中部菜单
            imgBtnBayonet, //卡扣更多
            imgTitleBackIcon ;//返回
    private ListView listBayonet;
    private RelativeLayout rlBayonet,addDeviceBtn,backgroundRl;
    private PersonTrackBayonetAdapter adapter;
    private TextView  txtTimeStart,txtTimeEnd;
    private PT_MdlgFilterAlarmByTimeView pt_MdlgFilterAlarmByTimeView;
    private TextView
            txtToday,//今天
            txtWeek,//本周
            txtMonth,//本月
            txtCustomize,//自定义
            txtLiteracyNum,//准确率数值
            txtLiteracy_80,
            txtLiteracy_85,
            txtLiteracy_90,
            txtLiteracy_95,
            txtLiteracyCustomize;
    private RelativeLayout rlSearchBtn;
    private TextView sureText,cancleText,titleText;
    private TouchImageView bgImg;
    /**
     * Pending Glide target for the enlarged photo, kept so the next preview tap can cancel it with
     * Glide.clear before starting another load.
     */
    private SimpleTarget<GlideDrawable> bgTarget;
    private Dialog dialog;
    /**
     * Flipped by each preview tap once a photo is chosen and by each tap on the enlarged image,
     * then passed to the delegate's setImgBackground to open or close the enlarged view.
     */
    private boolean isOpenBg = false;
    public CircleProgressBarView circleProgressBarView;

    private boolean isTakeGet =false; //是否拍照或者选择照片完成

    /**
     * True once the clear button is shown, which happens when setImg gets a non-null path, and
     * false again after setVisibility(false).
     */
    public boolean isFlag() {
        return closePhotoImg.getVisibility()==VISIBLE ;
    }

    public MfrmPersonTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Path last passed to setImg; it may be null, and then a preview tap toggles the enlarged view
     * without loading anything.
     */
    private String photoPath;
    /**
     * Inflates the layout with this view as parent, so the findViewById calls in initViews resolve
     * inside it.
     */
    protected void setInflate() {
        view=LayoutInflater.from(context).inflate(R.layout.activity_person_track_view,this);
    }

    @Override
    public void initData(Object... params) {

    }

    /**
     * The device list gets its adapter with this view as the adapter's delegate, plus a footer row
     * whose add button is looked up in the footer rather than in this view; addListener needs
     * addDeviceBtn to be set here. The time popup is created but not shown.
     */
    @Override
    protected void initViews() {
        imgPictureSelect= (ImageView) findViewById(R.id.img_picture_select);
        closePhotoImg= (ImageView) findViewById(R.id.img_photo_clear);
        circleProgressBarView= (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
        waterMaskImg=(ImageView) findViewById(R.id.waterMaskImg);

        imgTitleLeftIcon= (ImageView) findViewById(R.id.imgTitleLeftIcon);
        imgTitleBackIcon= (ImageView) findViewById(R.id.imgTitleBackIcon);

        rlBayonet= (RelativeLayout) findViewById(R.id.rl_bayonet);
        imgBtnBayonet= (ImageView) findViewById(R.id.img_btn_bayonet);

        listBayonet= (ListView) findViewById(R.id.list_bayonet);
        adapter= new PersonTrackBayonetAdapter(context);
        listBayonet.setAdapter(adapter);
        adapter.setDelegate(this);
        // Inflated with a null parent because addFooterView attaches it to the list afterwards.
        View footView= LayoutInflater.from(context).inflate(R.layout.person_track_list_foot_view,null);
        addDeviceBtn= (RelativeLayout) footView.findViewById(R.id.rl_item_device_add_default);
        listBayonet.addFooterView(footView);

        txtTimeStart= (TextView) findViewById(R.id.txt_time_start);
        txtTimeEnd= (TextView) findViewById(R.id.txt_time_end);
        pt_MdlgFilterAlarmByTimeView=new PT_MdlgFilterAlarmByTimeView(context);

        txtToday= (TextView) findViewById(R.id.txt_literacy_today);
        txtWeek= (TextView) findViewById(R.id.txt_time_this_week);
        txtMonth= (TextView) findViewById(R.id.txt_time_the_month);
        txtCustomize= (TextView) findViewById(R.id.txt_time_customize);

        txtLiteracyNum= (TextView) findViewById(R.id.txt_literacy_num);
        txtLiteracy_80= (TextView) findViewById(R.id.txt_literacy_80);
        txtLiteracy_85= (TextView) findViewById(R.id.txt_literacy_85);
        txtLiteracy_90= (TextView) findViewById(R.id.txt_literacy_90);
        txtLiteracy_95= (TextView) findViewById(R.id.txt_literacy_95);
        txtLiteracyCustomize= (TextView) findViewById(R.id.txt_literacy_customize);

        rlSearchBtn= (RelativeLayout) findViewById(R.id.rl_search_btn);

        backgroundRl=(RelativeLayout)findViewById(R.id.alarmdetails_bg);
        bgImg = (TouchImageView) findViewById(R.id.catchpicturebg);

        backgroundRl.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void addListener() {
        imgPictureSelect.setOnClickListener(this);

        closePhotoImg.setOnClickListener(this);

        imgTitleLeftIcon.setOnClickListener(this);
        imgTitleBackIcon.setOnClickListener(this);

        addDeviceBtn.setOnClickListener(this);

        rlBayonet.setOnClickListener(this);

        // The popup reports confirmed ranges back through onClickFilterConfirm.
        pt_MdlgFilterAlarmByTimeView.setDelegate(this);

        txtToday.setOnClickListener(this);
        txtWeek.setOnClickListener(this);
        txtMonth.setOnClickListener(this);
        txtCustomize.setOnClickListener(this);

        txtLiteracy_80.setOnClickListener(this);
        txtLiteracy_85.setOnClickListener(this);
        txtLiteracy_90.setOnClickListener(this);
        txtLiteracy_95.setOnClickListener(this);
        txtLiteracyCustomize.setOnClickListener(this);

        rlSearchBtn.setOnClickListener(this);
        // The enlarged image gets a click listener, routed to the catchpicturebg branch of
        // onClickListener, and also a TouchImageView delegate.
        bgImg.setOnClickListener(this);
        bgImg.setDelegate(this);
    }


    /**
     * true shows the enlarged-image container with the default drawable and stops the preview from
     * taking clicks while it is open; false hides the container with INVISIBLE, which keeps its
     * layout space, and makes the preview clickable again.
     */
    public void setImgBackground(boolean flage){
        if(flage){
            backgroundRl.setVisibility(View.VISIBLE);
            bgImg.setImageResource(R.drawable.alarmpicture);
            imgPictureSelect.setClickable(false);
        }else{
            imgPictureSelect.setClickable(true);
            backgroundRl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * isTakeGet becomes true even when path is null, so the next preview tap opens the enlarged
     * view instead of the camera. A time-based signature, a skipped memory cache and no disk cache
     * make Glide read the file again on every call, so a new picture written to the same path
     * shows up; a failed load shows the add icon.
     */
    public void setImg(String path) {
        if (path!=null){
           setVisibility(true);
        }
        photoPath = path;
        isTakeGet =true;

        Glide.with(context).load(path).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.click_add).into(imgPictureSelect);
    }

    /**
     * Overload taking a boolean, separate from View.setVisibility(int); it controls only the clear
     * button. false also resets isTakeGet, so the next preview tap goes to the camera again, and
     * it reloads the add icon into the preview with the same cache-bypassing options.
     */
    public void setVisibility(boolean flag){
        if(flag){
            closePhotoImg.setVisibility(View.VISIBLE);
        }else {
            isTakeGet =false;
            closePhotoImg.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.click_add).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgPictureSelect);
        }
    }



    /**
     * Dispatches every click registered in addListener by view id. Each delegate call is guarded
     * by instanceof, which is false for a null delegate, so without a suitable delegate a tap
     * changes only local state.
     */
    @Override
    protected void onClickListener(View v) {
        if(v.getId() == R.id.img_picture_select){
            //说明还没有选择图片
            if (!isTakeGet){
                 if(delegate instanceof MfrmPersonTrackDelegate)
                     ((MfrmPersonTrackDelegate)delegate).onClickSystemCamera();
                return;
            }
            // Flipped before the load so that it already holds the state requested from the
            // delegate below.
            isOpenBg = !isOpenBg;
            if(delegate instanceof MfrmPersonTrackDelegate) {
                if (photoPath != null) {
                    // The enlarged image stays disabled while loading and is re-enabled in both
                    // callbacks. Clearing the view and the previous target first cancels any
                    // earlier load so it cannot replace the new picture, and resetZoom drops the
                    // zoom left from the last viewing.
                    bgImg.setEnabled(false);
                    Glide.clear(bgImg);
                    if (bgTarget != null) Glide.clear(bgTarget);
                    bgImg.resetZoom();
                    // A random UUID signature gives each load a new cache key, so the file is
                    // decoded again even though the disk cache strategy is ALL; on failure the
                    // error drawable reaches onLoadFailed and is shown.
                    bgTarget = Glide.with(context).load(photoPath).error(R.drawable.alarmpicture).signature(new StringSignature(UUID.randomUUID().toString())).fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
                                glideAnimation) {
                            bgImg.setEnabled(true);
                            bgImg.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            bgImg.setEnabled(true);
                            bgImg.setImageDrawable(errorDrawable);
                        }
                    });
                }
                ((MfrmPersonTrackDelegate) delegate).setImgBackground(isOpenBg);
            }
        }else if(v.getId() == R.id.catchpicturebg){
            // A tap on the enlarged image flips the same flag, so it closes what a preview tap
            // opened.
            isOpenBg =!isOpenBg;
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).setImgBackground(isOpenBg);
        }else if(v.getId() == R.id.img_photo_clear){
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).onClickClearPhoto();
        }else if(v.getId() == R.id.imgTitleLeftIcon){
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).onClickMenu();
        }else if(v.getId() == R.id.imgTitleBackIcon){
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).onClickMenu();
        }else if(v.getId() == R.id.rl_item_device_add_default){
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).onClickAdd();
        }else if(v.getId() == R.id.rl_bayonet){
            showBayonetOrNot();
        }else if(v.getId() == R.id.txt_literacy_today){
            // Indices 0 to 3 stand for today, this week, this month and the custom picker in
            // clickTime; the indices 0 to 4 further down stand for 80, 85, 90, 95 and custom in
            // clickLiteracy.
            clickTime(0);
        }else if(v.getId() == R.id.txt_time_this_week){
            clickTime(1);
        }else if(v.getId() == R.id.txt_time_the_month){
            clickTime(2);
        }else if(v.getId() == R.id.txt_time_customize){
            clickTime(3);
        }else if(v.getId() == R.id.txt_literacy_80){
            clickLiteracy(0);
        }else if(v.getId() == R.id.txt_literacy_85){
            clickLiteracy(1);
        }else if(v.getId() == R.id.txt_literacy_90){
            clickLiteracy(2);
        }else if(v.getId() == R.id.txt_literacy_95){
            clickLiteracy(3);
        }else if(v.getId() == R.id.txt_literacy_customize){
            clickLiteracy(4);
        }else if(v.getId()==R.id.rl_search_btn){
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).onClickSearch();
        }
    }

    /**
     * Highlights the tapped threshold button, resets the other four, writes the preset value to
     * txtLiteracyNum, then sends that text as an int to the delegate. For num 4 the number is not
     * changed here, so the delegate first gets the value already shown (for example 85 if 85 was
     * picked last), and the dialog's confirm button later sends the custom value. Any other num
     * only resends the current value. txtLiteracyNum must hold digits, or Integer.valueOf throws
     * NumberFormatException.
     */
    public void clickLiteracy(int num){
        switch (num){
            case 0:
                txtLiteracyNum.setText("80");
                txtLiteracy_80.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtLiteracy_85.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_90.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_95.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracyCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 1:
                txtLiteracyNum.setText("85");
                txtLiteracy_80.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_85.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtLiteracy_90.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_95.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracyCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 2:
                txtLiteracyNum.setText("90");
                txtLiteracy_80.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_85.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_90.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtLiteracy_95.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracyCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 3:
                txtLiteracyNum.setText("95");
                txtLiteracy_80.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_85.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_90.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_95.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtLiteracyCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 4:
                txtLiteracy_80.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_85.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_90.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracy_95.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtLiteracyCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                showDialog();
                break;
        }
        if(delegate instanceof MfrmPersonTrackDelegate)
            ((MfrmPersonTrackDelegate)delegate).updateLiteracy(Integer.valueOf(txtLiteracyNum.getText().toString()));
    }

    /**
     * Uses the same highlight pattern for the four time buttons, and cases 0 to 2 first fill the
     * start and end date texts through updateTime. Case 3 only opens the full-screen picker, so
     * the range sent right after is the one already shown; the picked range arrives later through
     * onClickFilterConfirm.
     */
    public void clickTime(int num){
        switch (num){
            case 0:
                clickToday();
                txtToday.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtWeek.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtMonth.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 1:
                clickTheWeek();
                txtToday.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtWeek.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtMonth.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 2:
                clickTheMonth();
                txtToday.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtWeek.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtMonth.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                txtCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                break;
            case 3:
                txtToday.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtWeek.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtMonth.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg));
                txtCustomize.setBackground(getResources().getDrawable(R.drawable.person_track_text_view_bg_press));
                pt_MdlgFilterAlarmByTimeView.showPopWindow(this, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
                break;

        }
        // The date-only texts are widened to whole days: a start text S and an end text E are sent
        // as "S 00:00:00" and "E 23:59:59", so picking today gives the same date with both bounds
        // and covers the full day.
        if(delegate instanceof MfrmPersonTrackDelegate)
            ((MfrmPersonTrackDelegate)delegate).updateTime(txtTimeStart.getText().toString()+" 00:00:00",txtTimeEnd.getText().
                  toString()+" 23:59:59");
    }

    /**
     * Both bounds are today, which becomes a single whole day once clickTime appends the times.
     */
    private void clickToday(){
        updateTime(TimeSelectUtils.getToday(),TimeSelectUtils.getToday());
    }
    /**
     * Week and month bounds come from TimeSelectUtils; updateTime keeps only their first 10
     * characters, so those strings must have at least that many.
     */
    private void clickTheWeek() {
        updateTime(TimeSelectUtils.getFirstOfWeek(),TimeSelectUtils.getLastOfWeek());
    }
    private void clickTheMonth() {
        updateTime(TimeSelectUtils.getFirstOfMonth(),TimeSelectUtils.getLastOfMonth());
    }

    /**
     * 显示自定义准确率
     */
    private void showDialog(){
        // Builds a new Dialog on each call and stores it in the field that the confirm and cancel
        // listeners dismiss; outside touches don't close it, so only those two buttons do.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dlg_face_person_track_custom);
        dialog.setCanceledOnTouchOutside(false);
        titleText=(TextView)dialog.findViewById(R.id.txt_title);
        titleText.setText(context.getResources().getString(R.string.face_person_track_input_literacy));
        // The title gets a fixed width of 286 dp, converted to pixels for the device density by
        // DensityUtil.
        int width= DensityUtil.dip2px(context,286);
        ViewGroup.LayoutParams lp=titleText.getLayoutParams();
        if(lp != null){
            lp.width=width;
            titleText.setLayoutParams(lp);
        }

        inputText=(EditText) dialog.findViewById(R.id.edit_favorite_group_caption);
        inputText.setSingleLine(true);
        // Under the InputFilter contract, returning an empty string drops the typed or pasted
        // chunk and returning null keeps it unchanged, so only chunks that CheckInput.CheckNum
        // accepts reach the field.
        InputFilter input = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if(!CheckInput.CheckNum(src.toString()))
                    return"";
                return null;
            }
        };
        inputText.setFilters(new InputFilter[]{input});
        // The limit of 3 matches the digit count of 100, the top of the range checked on confirm.
        inputText.addTextChangedListener(new MaxLimitTextWatcher(inputText,3));

        sureText=(TextView) dialog.findViewById(R.id.dlg_sure);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and values outside 50 to 100 inclusive show the same hint and keep
                // the dialog open. For example, 49 and 101 are rejected, while 50 and 100 are
                // shown, sent to the delegate, and followed by hiding the keyboard and closing the
                // dialog.
                String text=inputText.getText().toString().trim();
                if(TextUtils.isEmpty(text)){//为空
                    T.showShort(context,context.getResources().getString(R.string.face_person_track_input_literacy_check));
                }else{
                    //说明输入有值
                    if(Integer.valueOf(text)>= 50 && Integer.valueOf(text)<=100){
                        txtLiteracyNum.setText(text);
                        if(delegate instanceof MfrmPersonTrackDelegate)
                            ((MfrmPersonTrackDelegate)delegate).updateLiteracy(Integer.valueOf(text));
                        closeSoft();
                        dialog.dismiss();
                    }else{
                        T.showShort(context,context.getResources().getString(R.string.face_person_track_input_literacy_check));
                    }
                }
            }
        });
        cancleText=(TextView) dialog.findViewById(R.id.dlg_cancel);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoft();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hides the keyboard using inputText's window token, so it only works after showDialog has
     * assigned inputText, which is null until then.
     */
    public void closeSoft() {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    //点击卡口，显示或隐藏抓拍设备列表
    private void showBayonetOrNot(){
        currentShow = !currentShow;
        if(currentShow){
            listBayonet.setVisibility(VISIBLE);
            imgBtnBayonet.setBackground(getResources().getDrawable(R.drawable.ys_up_trajectory_play));

        }else {
            listBayonet.setVisibility(GONE);
            imgBtnBayonet.setBackground(getResources().getDrawable(R.drawable.ys_down_trajectory_play));
        }
    }

    /**
     * 更新抓拍机列表
     * @param mlist
     */
    public void updateDeviceList(List<FaceArea> mlist){
        // When adapter is null, a new one is first built from mlist. The list is then pushed into
        // the adapter and notifyDataSetChanged makes the ListView redraw its rows; the footer add
        // row stays in place.
        if(adapter == null){
            adapter = new PersonTrackBayonetAdapter(context,mlist);
        }
        adapter.updataList(mlist);
        adapter.notifyDataSetChanged();
    }

    /**
     * Row taps and the single-item callback from the adapter are accepted but do nothing in this
     * view.
     */
    @Override
    public void onClickDeviceList(FaceArea faceBean,int index) {

    }

    @Override
    public void onClickSingle() {

    }

    /**
     * Deletion is not done here; the device and its row index are passed on to the screen
     * delegate.
     */
    @Override
    public void onClickDelete(FaceArea faceBean,int index) {
        if(delegate instanceof MfrmPersonTrackDelegate){
            ((MfrmPersonTrackDelegate)delegate).onClickDelete(faceBean,index);
        }
    }

    /**
     * Returns true only when time1 is strictly later than time2, with both parsed as "yyyy-MM-dd
     * HH:mm:ss". Equal times give false, and a string that fails to parse is logged and also gives
     * false, so such a range is accepted.
     */
    private boolean checkTimeRange(String time1,String time2){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            if(date1.getTime()>date2.getTime()){
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the first 10 characters, the "yyyy-MM-dd" part of a "yyyy-MM-dd HH:mm:ss" string. Both
     * inputs need at least 10 characters, or substring throws.
     */
    private void updateTime(String time1,String time2){
        txtTimeStart.setText(time1.substring(0,10));
        txtTimeEnd.setText(time2.substring(0,10));
    }

    /**
     * Called by the time popup on confirm. A reversed range shows an error and leaves the popup
     * open; otherwise the dates are applied, sent as a whole-day range in the same way as
     * clickTime, and the popup is dismissed.
     */
    @Override
    public void onClickFilterConfirm(String time1, String time2) {
        if(checkTimeRange(time1,time2)){
            T.showShort(context,getResources().getString(R.string.pt_alarmmanage_filterdlg_selecttime_error));
        }else{
            updateTime(time1,time2);
            if(delegate instanceof MfrmPersonTrackDelegate)
                ((MfrmPersonTrackDelegate)delegate).updateTime(txtTimeStart.getText().toString()+" 00:00:00",txtTimeEnd.getText().
                        toString()+" 23:59:59");
            pt_MdlgFilterAlarmByTimeView.dissPopupWindow();
        }
    }

    /**
     * Callbacks through which the view hands each user action to the screen that owns it; the view
     * itself does no searching, camera work or list editing.
     */
    public interface MfrmPersonTrackDelegate{
        void onClickMenu();//点击中间图标或左边的图标
        void onClickSystemCamera(); // 拍照
        void setImgBackground(boolean flage); //设置大图背景是否显示
        void onClickClearPhoto();   //清除照片
        void onClickAdd();  //添加
        void updateTime(String time1,String time2); //更换时间
        void updateLiteracy(int progress);  //更改准确率
        void onClickSearch();//搜索查询
        /**
         * Receives the device and row index that the adapter reported for a delete action.
         */
        void onClickDelete(FaceArea faceBean,int index);
    }
}
