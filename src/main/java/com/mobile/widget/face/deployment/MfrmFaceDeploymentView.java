/*
 * Builds a form for registering a face-watch target. The form takes a photo, a type picked from a
 * popup list, a name, optional details behind a toggle, either an all-time or a custom date range,
 * and officer contact fields. Input filters and MaxLimitTextWatcher instances restrict the text
 * fields as they are typed. Clicks on the form's views are handled by id in onClickListener, which
 * toggles sections and opens the birth, time-range and type popups; their delegate callbacks write
 * results back into the text views. The host calls initTypeList before the type popup can open,
 * and initGriview before updateGriview. On submit the fields are gathered into a DeploymentInfo,
 * checked in order and handed to the delegate's onSubmitClicked, while ClearDeploymentInfo
 * restores the starting state.
 */
package com.mobile.widget.face.deployment;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.support.common.base.BaseView;
import com.mobile.support.common.common.CircleProgressBarView;
import com.mobile.support.common.util.CheckInput;
import com.mobile.support.common.util.DensityUtil;
import com.mobile.support.common.util.IdcardUtils;
import com.mobile.support.common.util.ScreenUtils;
import com.mobile.support.common.util.T;
import com.mobile.support.common.view.PT_MdlgFilterAlarmByTimeView;
import com.mobile.widget.face.R;
import com.mobile.widget.face.util.TimeSelectUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MfrmFaceDeploymentView extends BaseView implements BirthPopWindow.BirthPopWindowDelegate, PT_MdlgFilterAlarmByTimeView.PT_MdlgFilterAlarmByTimeViewDelegate {

    /**
     * Passed to showGetPicDialog with position -1 when the main photo is tapped, so the delegate
     * can tell that request apart from a tap on a grid item.
     */
    private static final int TYPE_FACE_CHOOSE = 100;
    /**
     * Passed to showGetPicDialog together with the index of the tapped grid item.
     */
    private static final int TYPE_APPLICATION_PROLL_CHOOSE = 101;
    private ImageView deploymentImg;
    private TextView deploymentTypeText;
    private EditText deploymentNameText;
    private TextView deploymentMoreText;
    private LinearLayout deploymentMoreLayout;
    private ImageView deploymentGenderManImg;
    private ImageView deploymentGenderWomanImg;
    private EditText deploymentCardIdText;
    private TextView deploymentBirthText;
    private EditText deploymentWombText;
    private EditText deploymentEthnicText;
    private EditText deploymentCaseNumText;
    private EditText deploymentControlUniText;
    private EditText deploymentLivePlaceText;
    private EditText deploymentDescriptionText;
    private ImageView deploymentControlTimeAllImg;
    private ImageView deploymentControlTimeCustomImg;
    private RelativeLayout deploymentControlTimeLayout;
    private TextView deploymentControlTimeStartText;
    private TextView deploymentControlTimeEndText;
    private EditText deploymentControlPoliceText;
    private EditText deploymentControlPoliceContactText;
    private LinearLayout deploymentControlSubmitLl;
    private RelativeLayout deploymentTypeRl;
    private View deploymentControlTimeLayoutLineOne;
    private View deploymentControlTimeLayoutLineTwo;
    private View moreLine;
    private View deploymentControlAreaLine;
    private CircleProgressBarView faceDeploymentCircleProgressBarView;
    private GridView gridview;
    private UpAdapter adapter;


    private int selectSex = 0;                              //0:男,1:女
    /**
     * When true, getDeploymentInfo sends time type 0 and leaves the start and end unset.
     */
    private boolean isControlTimeAllSelected = true;        //控制时间是否全选
    private BirthPopWindow birthView;

    private PopupWindow typeListView;
    /**
     * Stays -1 until an item in the type popup is tapped, and submit rejects any negative value;
     * it then holds that entry's id, not its list position.
     */
    private int typeSelect = -1;                            //布控库类型
    private List<MfrmFaceDeploymentController.Entity_TargetType> typeList;           //获取布控库类型列表
    /**
     * Set only by setImg; ClearDeploymentInfo sets it to an empty string, which the submit check
     * treats the same as null.
     */
    private String targetPicPath;
    private PT_MdlgFilterAlarmByTimeView pt_MdlgFilterAlarmByTimeView;
    /**
     * The same list object that UpAdapter receives, so changing it and then calling
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList listUrls;

    public MfrmFaceDeploymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as root attaches the layout to this view, so the lookups in
        // initViews search this view's own subtree.
        view = LayoutInflater.from(context).inflate(R.layout.activity_face_deployment_view, this);
    }

    @Override
    protected void initViews() {
        deploymentImg = (ImageView) view.findViewById(R.id.deploymentImg);
        deploymentTypeText = (TextView) view.findViewById(R.id.deploymentTypeText);
        deploymentNameText = (EditText) view.findViewById(R.id.deploymentNameText);
        deploymentMoreText = (TextView) view.findViewById(R.id.deploymentMoreText);
        deploymentMoreLayout = (LinearLayout) view.findViewById(R.id.deploymentMoreLayout);
        deploymentGenderManImg = (ImageView) view.findViewById(R.id.deploymentGenderManImg);
        deploymentGenderWomanImg = (ImageView) view.findViewById(R.id.deploymentGenderWomanImg);
        deploymentCardIdText = (EditText) view.findViewById(R.id.deploymentCardIdText);
        deploymentBirthText = (TextView) view.findViewById(R.id.deploymentBirthText);
        // Birth, start and end all begin as today's date in yyyy-MM-dd, the form that
        // showBirthSelectView parses and getDeploymentInfo extends with a time.
        deploymentBirthText.setText(getCurrentTime());

        deploymentWombText = (EditText) view.findViewById(R.id.deploymentWombText);
        deploymentEthnicText = (EditText) view.findViewById(R.id.deploymentEthnicText);
        deploymentCaseNumText = (EditText) view.findViewById(R.id.edit_case_num);
        deploymentControlUniText = (EditText) view.findViewById(R.id.edit_control_unit);
        deploymentLivePlaceText = (EditText) view.findViewById(R.id.deploymentLivePlaceText);
        deploymentDescriptionText = (EditText)view.findViewById(R.id.deploymentDescriptionText);

        /*
        * 设置布控对象名称输入框限制
        * */
        InputFilter inFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check runs on the inserted text alone, not on the resulting field. Returning
                // "" drops the whole insertion, so a paste is kept or dropped as one unit, while
                // null keeps it unchanged.
                String content = source.toString();
                if (!CheckInput.checkName(content)){
                    return "";
                }else{
                    return null;
                }

            }
        };
        // setFilters replaces any filters set in the layout, such as a maxLength, so length here
        // is left to the watcher. The filter holds no state, so one instance can serve both
        // fields.
        deploymentNameText.setFilters(new InputFilter[]{inFilter});
        deploymentNameText.addTextChangedListener(new MaxLimitTextWatcher(deploymentNameText,99));
        deploymentDescriptionText.setFilters(new InputFilter[]{inFilter});
        deploymentDescriptionText.addTextChangedListener(new MaxLimitTextWatcher(deploymentDescriptionText,150));

        deploymentControlTimeAllImg = (ImageView) view.findViewById(R.id.deploymentControlTimeAllImg);

        deploymentControlTimeCustomImg = (ImageView) view.findViewById(R.id.deploymentControlTimeCustomImg);

        deploymentControlTimeLayout = (RelativeLayout) view.findViewById(R.id.deploymentControlTimeLayout);
        deploymentControlTimeStartText = (TextView) view.findViewById(R.id.deploymentControlTimeStartText);
        deploymentControlTimeStartText.setText(getCurrentTime());
        deploymentControlTimeEndText = (TextView) view.findViewById(R.id.deploymentControlTimeEndText);
        deploymentControlTimeEndText.setText(getCurrentTime());
        deploymentControlPoliceText = (EditText) view.findViewById(R.id.deploymentControlPoliceText);
        deploymentControlPoliceContactText = (EditText) view.findViewById(R.id.deploymentControlPoliceContactText);
        deploymentControlSubmitLl = (LinearLayout) view.findViewById(R.id.rl_deploymentControlSubmit);
        deploymentTypeRl = (RelativeLayout) view.findViewById(R.id.rl_deployment_type);

        deploymentControlTimeLayoutLineOne = view.findViewById(R.id.line_deploymentControlTimeLayout_one);
        deploymentControlTimeLayoutLineTwo = view.findViewById(R.id.line_deploymentControlTimeLayout_two);
        moreLine = view.findViewById(R.id.line_more);
        deploymentControlAreaLine = view.findViewById(R.id.line_deploymentControlArea);
        faceDeploymentCircleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.faceDeploymentCircleProgressBarView);
        // Created here so that addListener can set its delegate; the result of its range selection
        // comes back in onClickFilterConfirm.
        pt_MdlgFilterAlarmByTimeView = new PT_MdlgFilterAlarmByTimeView(context);


        /*
       * 设置布控对象更多的自定义输入框约束
       * */
        InputFilter inFilterOther = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String content = source.toString();
                // Same accept-or-drop rule as the name filter, but it uses
                // CheckInput.checkAddress. The filter is shared by the native place, case number,
                // control unit, address and officer fields.
                if (!CheckInput.checkAddress(content)){
                    return "";
                }else{
                    return null;
                }

            }
        };
        deploymentWombText.setFilters(new InputFilter[]{inFilterOther});
        deploymentWombText.addTextChangedListener(new MaxLimitTextWatcher(deploymentWombText,99));

        deploymentCaseNumText.setFilters(new InputFilter[]{inFilterOther});
        deploymentCaseNumText.addTextChangedListener(new MaxLimitTextWatcher(deploymentCaseNumText,15));

        deploymentControlUniText.setFilters(new InputFilter[]{inFilterOther});
        deploymentControlUniText.addTextChangedListener(new MaxLimitTextWatcher(deploymentControlUniText,32));

        deploymentLivePlaceText.setFilters(new InputFilter[]{inFilterOther});
        deploymentLivePlaceText.addTextChangedListener(new MaxLimitTextWatcher(deploymentLivePlaceText,99));

        deploymentControlPoliceText.setFilters(new InputFilter[]{inFilterOther});
        deploymentControlPoliceText.addTextChangedListener(new MaxLimitTextWatcher(deploymentControlPoliceText,99));

        // The card id has a length watcher but no input filter; its format is checked only at
        // submit, through IdcardUtils.validateCard.
        deploymentCardIdText.addTextChangedListener(new MaxLimitTextWatcher(deploymentCardIdText,18));


        /*
         * 设置民族输入框约束
         * */
        InputFilter inFilterJustChinese = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Every character from start to end must pass isChinese. A single failing
                // character drops the entire insertion, so pasting mixed text inserts nothing.
                for (int i=start;i<end;i++){
                    boolean isChinese = CheckInput.isChinese(source.charAt(i));
                    if (!isChinese){
                        return "";
                    }
                }
                return null;
            }
        };
        deploymentEthnicText.setFilters(new InputFilter[]{inFilterJustChinese});
        deploymentEthnicText.addTextChangedListener(new MaxLimitTextWatcher(deploymentEthnicText,18));



        // Looked up on this instead of view; both search the same subtree because the layout was
        // inflated into this view.
        gridview = (GridView) findViewById(R.id.gridview);


    }

    public void initGriview(ArrayList<String> urls){
            // Keeps the caller's list itself, so the "000000" entry added next also appears in the
            // caller's list. Calling this again appends another such entry and builds a new
            // adapter.
            listUrls = urls;
        listUrls.add("000000");

        adapter = new UpAdapter(listUrls,getContext());
        gridview.setAdapter(adapter);

        /**
         * 监听GridView点击事件
         */
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MfrmFaceDeploymentViewDelegate delegate;
                // delegate is held by BaseView and is used only if it implements this class's
                // interface. A tap passes the tapped index together with
                // TYPE_APPLICATION_PROLL_CHOOSE.
                if (MfrmFaceDeploymentView.this.delegate instanceof MfrmFaceDeploymentViewDelegate) {
                    delegate = (MfrmFaceDeploymentViewDelegate) MfrmFaceDeploymentView.this.delegate;
                } else {
                    delegate = null;
                }
                delegate.showGetPicDialog(position, TYPE_APPLICATION_PROLL_CHOOSE);
            }
        });
    }

    public void updateGriview(){

        // A "000000" entry is appended only while the list has fewer than 5 entries and none yet
        // (a photo that replaces another leaves it in place). After ClearDeploymentInfo empties
        // the list, this leaves exactly one entry, "000000".
        if (listUrls.size() < 5 && !listUrls.contains("000000")) {
            listUrls.add("000000");
        }
        adapter.notifyDataSetChanged();
    }

    // 获取当前的日期
    private String getCurrentTime() {

        Calendar c = Calendar.getInstance();
        // The same pattern is parsed by showBirthSelectView, and the time-range callback writes
        // back only the first 10 characters so that it matches this form.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }


    @Override
    public void initData(Object... objects) {

    }

    @Override
    protected void addListener() {
        // onClickListener handles each of these view ids. The time-range popup reports back
        // through its own delegate rather than through a click.
        deploymentImg.setOnClickListener(this);
        deploymentTypeText.setOnClickListener(this);
        deploymentMoreText.setOnClickListener(this);
        deploymentGenderManImg.setOnClickListener(this);
        deploymentGenderWomanImg.setOnClickListener(this);
        deploymentBirthText.setOnClickListener(this);
        deploymentControlTimeAllImg.setOnClickListener(this);
        deploymentControlTimeCustomImg.setOnClickListener(this);
        deploymentControlTimeLayout.setOnClickListener(this);
        deploymentControlSubmitLl.setOnClickListener(this);
        pt_MdlgFilterAlarmByTimeView.setDelegate(this);


    }

    @Override
    protected void onClickListener(View v) {

        // Resolved again on every click. If the delegate does not implement the interface it is
        // null, and then the photo tap and a valid submit do nothing.
        MfrmFaceDeploymentViewDelegate delegate;
        if (this.delegate instanceof MfrmFaceDeploymentViewDelegate) {
            delegate = (MfrmFaceDeploymentViewDelegate) this.delegate;
        } else {
            delegate = null;
        }
        int id = v.getId();
        if (id == R.id.deploymentImg) {
            if (delegate != null) {
                delegate.showGetPicDialog(-1, TYPE_FACE_CHOOSE);
            }
        } else if (id == R.id.deploymentTypeText) {
            showTypeSelectView(deploymentTypeRl);
        } else if (id == R.id.deploymentMoreText) {
            // Shows or hides the extra detail fields together with their divider line.
            if (deploymentMoreLayout.getVisibility() == View.GONE) {
                deploymentMoreLayout.setVisibility(View.VISIBLE);
                moreLine.setVisibility(VISIBLE);

            } else {
                deploymentMoreLayout.setVisibility(View.GONE);
                moreLine.setVisibility(GONE);
            }
        } else if (id == R.id.deploymentGenderManImg) {
            deploymentGenderManImg.setImageResource(R.drawable.gender_select);
            deploymentGenderWomanImg.setImageResource(R.drawable.gender_unselect);
            selectSex = 0;
        } else if (id == R.id.deploymentGenderWomanImg) {
            deploymentGenderManImg.setImageResource(R.drawable.gender_unselect);
            deploymentGenderWomanImg.setImageResource(R.drawable.gender_select);
            selectSex = 1;
        } else if (id == R.id.deploymentBirthText) {
            showBirthSelectView(deploymentBirthText);
        } else if (id == R.id.deploymentControlTimeAllImg) {
            // Tapping the option that is already selected returns at once; otherwise the radio
            // images, the date row and the divider lines are switched to match the new mode.
            if (isControlTimeAllSelected) {
                return;
            } else {
                deploymentControlTimeAllImg.setImageResource(R.drawable.gender_select);
                deploymentControlTimeCustomImg.setImageResource(R.drawable.gender_unselect);
                isControlTimeAllSelected = true;
                deploymentControlTimeLayout.setVisibility(View.GONE);
                deploymentControlTimeLayoutLineOne.setVisibility(VISIBLE);
                deploymentControlTimeLayoutLineTwo.setVisibility(GONE);
                deploymentControlAreaLine.setVisibility(GONE);

            }
        } else if (id == R.id.deploymentControlTimeCustomImg) {
            if (!isControlTimeAllSelected) {
                return;
            } else {
                deploymentControlTimeAllImg.setImageResource(R.drawable.gender_unselect);
                deploymentControlTimeCustomImg.setImageResource(R.drawable.gender_select);
                isControlTimeAllSelected = false;
                deploymentControlTimeLayout.setVisibility(View.VISIBLE);
                deploymentControlTimeLayoutLineOne.setVisibility(GONE);
                deploymentControlTimeLayoutLineTwo.setVisibility(VISIBLE);
                deploymentControlAreaLine.setVisibility(VISIBLE);
            }
        } else if (id == R.id.deploymentControlTimeLayout) {
            // The popup is sized to the full screen; the chosen range comes back through
            // onClickFilterConfirm.
            pt_MdlgFilterAlarmByTimeView.showPopWindow(this, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        } else if (id == R.id.rl_deploymentControlSubmit) {
            // Checks run in order, and the first one that fails shows a toast and stops the
            // submit. This one rejects a name equal to the text "null"; an empty name is caught
            // further down.
            if ("null".equals(deploymentNameText.getText().toString().trim())) {
                T.showShort(context, R.string.face_input_deployment_target_name_not_be_null);
                return;
            }

            // Every field is read into info first, so the checks below test the values that would
            // be sent.
            DeploymentInfo info = getDeploymentInfo();
            if (info == null) return;
            if (info.getTargetPicPath() == null || "".equals(info.getTargetPicPath())) {
                T.showShort(context, R.string.face_select_deployment_target_photo);
                return;
            }
            // Requires both a chosen type id and non-blank type text; ClearDeploymentInfo resets
            // both together.
            if (typeSelect < 0 || deploymentTypeText == null || "".equals(deploymentTypeText.getText().toString().trim())) {
                T.showShort(context, R.string.face_select_deployment_target_type);
                return;
            }
            if (info.getTargetCaption() == null || "".equals(info.getTargetCaption())) {
                T.showShort(context, R.string.face_input_deployment_target_name);
                return;
            }
            // The card id and the phone number are optional, and each is validated only when it is
            // not empty.
            if (!deploymentCardIdText.getText().toString().equals("") && !IdcardUtils.validateCard(deploymentCardIdText.getText().toString())) {
                T.showShort(context, R.string.please_input_ture_card_id);
                return;
            }

            if(!deploymentControlPoliceContactText.getText().toString().equals("") && !CheckInput.checkPhone(deploymentControlPoliceContactText.getText().toString())){
                T.showShort(context, R.string.please_input_ture_phonenum);
                return;
            }

            // A result of 0 from checkStartTime blocks the submit. The start text is checked even
            // in all-time mode, since it still holds a date. A ParseException is only printed, and
            // the submit carries on.
            try {
                if (TimeSelectUtils.checkStartTime(deploymentControlTimeStartText.getText().toString()) == 0) {
                    T.showShort(context, R.string.please_input_ture_time);
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (delegate != null) {
                delegate.onSubmitClicked(info);
            }
        }
    }

    /**
     * 获取布控信息
     */
    private DeploymentInfo getDeploymentInfo() {
        // Builds a new DeploymentInfo on each call from the current field values, trimming every
        // text field.
        DeploymentInfo info = new DeploymentInfo();
        info.setTargetPicPath(targetPicPath);
        info.setTargetType(typeSelect);
        info.setTargetCaption(deploymentNameText.getText().toString().trim());
        info.setSex(selectSex);
        info.setTargetID(deploymentCardIdText.getText().toString().trim());
        // The birth field holds only a date, so midnight is appended to form a full timestamp.
        info.setTargetBirthDate(deploymentBirthText.getText().toString().trim() + " 00:00:00");
        info.setTargetNativePlace(deploymentWombText.getText().toString().trim());
        info.setTargetNation(deploymentEthnicText.getText().toString().trim());
        info.setCaseNum(deploymentCaseNumText.getText().toString().trim());
        info.setControlUnit(deploymentControlUniText.getText().toString().trim());
        info.setTargetAddress(deploymentLivePlaceText.getText().toString().trim());
        info.setDescription(deploymentDescriptionText.getText().toString().trim());
        if (isControlTimeAllSelected) {
            info.setTimeType(0);
        } else {
            info.setTimeType(1);
            // The start takes the beginning of its day and the end takes the last second of its
            // day. A range whose start and end are the same date therefore covers that whole day.
            info.setStartTime(deploymentControlTimeStartText.getText().toString().trim() + " 00:00:00");
            info.setEndTime(deploymentControlTimeEndText.getText().toString().trim() + " 23:59:59");
        }
        info.setResponsiblePolice(deploymentControlPoliceText.getText().toString().trim());
        info.setPolicePhoneNum(deploymentControlPoliceContactText.getText().toString().trim());
        return info;
    }

    /**
     * A signature built from the current time, with no disk cache, makes Glide load the file again
     * on every call even when the path has not changed. ClearDeploymentInfo calls this with an
     * empty path.
     */
    public void setImg(String path) {
        targetPicPath = path;
        Glide
                .with(context)
                .load(targetPicPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new StringSignature(System.currentTimeMillis() + ""))
                .error(R.drawable.img_default_error)
                .into(deploymentImg);

    }

    private void showBirthSelectView(TextView birthText) {
        String birth = birthText.getText().toString();
        int[] date = new int[3];
        Calendar cal = Calendar.getInstance();
        // The calendar starts at now and is moved only if the text parses. Empty or unparseable
        // text leaves the picker at today.
        if (!birth.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                cal.setTime(sdf.parse(birth));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        date[0] = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; the picker gets year, month from 1 to 12,
        // and day.
        date[1] = cal.get(Calendar.MONTH) + 1;
        date[2] = cal.get(Calendar.DAY_OF_MONTH);
        // The popup is created and sized once, at full width and a third of the screen height, and
        // is then reused with updated dates.
        if (birthView == null) {
            birthView = new BirthPopWindow(context);
            birthView.setDelegate(this);
            birthView.setHeight(ScreenUtils.getScreenHeight(context) / 3);
            birthView.setWidth(ScreenUtils.getScreenWidth(context));
        }
        birthView.updateBirth(date);
        birthView.showAtLocation(birthText, Gravity.BOTTOM, 0, 0);
    }

    private void showTypeSelectView(RelativeLayout rlTypeSelect) {
        // With no types loaded, a null or empty list, only a toast is shown.
        if (typeList != null && typeList.size() != 0) {
            // The popup, its adapter and its width are set up on the first open and reused
            // afterwards.
            if (typeListView == null) {
                typeListView = new PopupWindow(context);
                View view = LayoutInflater.from(context).inflate(R.layout.popview_face_deployment_typelist, null);
                ListView listView = (ListView) view.findViewById(R.id.popViewDeploymentTypeList);
                TypeListAdapter adapter = new TypeListAdapter(context, typeList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        typeSelect = typeList.get(position).id;
                        deploymentTypeText.setText(typeList.get(position).caption);
                        typeListView.dismiss();
                    }
                });
                typeListView.setContentView(view);
                // Matches the width of the type row at the moment the popup is first built.
                typeListView.setWidth(rlTypeSelect.getWidth());
                typeListView.setHeight(DensityUtil.dip2px(context, 200.0f));
                typeListView.setOutsideTouchable(true);
                typeListView.setBackgroundDrawable(null);

            }
            typeListView.showAsDropDown(rlTypeSelect);
        } else {
            T.showShort(context, R.string.face_get_deployment_target_type);
        }
    }

    public void showProgressView(boolean show) {
        if (show) {
            faceDeploymentCircleProgressBarView.showProgressBar();
        } else {
            faceDeploymentCircleProgressBarView.hideProgressBar();
        }

    }

    public void initTypeList(List<MfrmFaceDeploymentController.Entity_TargetType> types) {
        typeList = types;
    }

    @Override
    public void onClickSure(int[] date) {

        // Ignores a null or empty array. The date is joined with dashes and no zero padding;
        // because its fields are separated, showBirthSelectView can still parse it with
        // yyyy-MM-dd.
        if (date == null || date.length <= 0) return;
        String birth = "" + date[0] + "-" + date[1] + "-" + date[2];
        deploymentBirthText.setText(birth);
    }

    public interface MfrmFaceDeploymentViewDelegate {

        void showGetPicDialog(int position, int type);

        void onSubmitClicked(DeploymentInfo info);
    }

    public void ClearDeploymentInfo(){
        // Resets every field to the state initViews leaves it in, with today's dates, male
        // selected and all-time mode.
        targetPicPath = "";
        setImg(targetPicPath);
        typeSelect = -1;
        deploymentTypeText.setText("");
        deploymentNameText.setText("");
        selectSex = 0;
        deploymentGenderManImg.setImageResource(R.drawable.gender_select);
        deploymentGenderWomanImg.setImageResource(R.drawable.gender_unselect);
        deploymentCardIdText.setText("");
        deploymentBirthText.setText(getCurrentTime());

        deploymentWombText.setText("");
        deploymentEthnicText.setText("");
        deploymentCaseNumText.setText("");
        deploymentControlUniText.setText("");
        deploymentLivePlaceText.setText("");
        deploymentDescriptionText.setText("");

        isControlTimeAllSelected = true;
        deploymentControlTimeAllImg.setImageResource(R.drawable.gender_select);
        deploymentControlTimeCustomImg.setImageResource(R.drawable.gender_unselect);
        deploymentControlTimeLayout.setVisibility(View.GONE);
        deploymentControlTimeLayoutLineOne.setVisibility(VISIBLE);
        deploymentControlTimeLayoutLineTwo.setVisibility(GONE);
        deploymentControlAreaLine.setVisibility(GONE);

        deploymentControlTimeStartText.setText(getCurrentTime());
        deploymentControlTimeEndText.setText(getCurrentTime());
        deploymentControlPoliceText.setText("");
        deploymentControlPoliceContactText.setText("");

        // Guarded because listUrls stays null until initGriview runs.
        if (listUrls != null){
            listUrls.clear();
            updateGriview();
        }


    }


    /**
     * Returns true only when the start is strictly later than the end, so equal times pass. If
     * either string fails to parse, it returns false and the range is accepted.
     */
    private boolean checkTimeRange(String startTime, String endTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date sTime = format.parse(startTime);
            Date eTime = format.parse(endTime);
            if (sTime.getTime() > eTime.getTime())
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClickFilterConfirm(String startTime, String endTime) {

        // An inverted range shows a toast and returns, leaving the popup open so the user can
        // choose again.
        if (checkTimeRange(startTime, endTime)) {
            T.showShort(context,getResources().getString(R.string.pt_alarmmanage_filterdlg_selecttime_error));
            return;
        }

        // Keeps only the yyyy-MM-dd part; getDeploymentInfo appends the start-of-day and
        // end-of-day times again on submit.
        deploymentControlTimeStartText.setText(startTime.substring(0,10));
        deploymentControlTimeEndText.setText(endTime.substring(0,10));

        // Reached only for a valid range, so the popup closes only after the dates have been
        // written.
        pt_MdlgFilterAlarmByTimeView.dissPopupWindow();
    }

}
