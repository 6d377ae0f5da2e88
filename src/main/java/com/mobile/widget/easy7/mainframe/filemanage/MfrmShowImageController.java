/*
 * Shows a full-screen pager over the recorded images and videos passed in the starting Intent,
 * opening at a given index, and lets the user rotate, share or delete the current item. onCreate
 * must read the Intent before building views, because init uses list and index, and listeners are
 * attached last. onPageSelected and onItemChange keep index and the current ImageFragment in step
 * with the pager, and the rotate, share and delete actions act on that pair. Before closing
 * through the back button or back key, setResultInfo returns the full record list with selection
 * flags carried over.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.common.vo.RecodeFile;
import com.mobile.support.common.util.WaterMakerUtil;
import com.mobile.support.common.util.WaterMarkForModuleUtil;
import com.mobile.widget.easy7.R;
import com.mobile.widget.easy7.device.device.MDlgShareToOtherApplicationView;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.ArrayList;

public class MfrmShowImageController extends FragmentActivity implements ImageViewPagerAdapter.ViewPagerAdapterDeleget,View.OnClickListener, ViewPager.OnPageChangeListener{

    private ImageView img_showimgview_titlemenu_back;
    private TextView fileManageShowImgTitleTxt;
    private PhotoViewPager viewPager;

    private RelativeLayout fileManageShowImgTitleRL;
    private RelativeLayout fileManageShowImgBottomRL;

    private ImageButton fileManageTurnRigthImgBtn;
    private ImageButton fileManageTurnLeftImgBtn;
    private ImageButton fileManageShareImgBtn;
    private ImageButton fileManageDeleteImgBtn;

    private ImageViewPagerAdapter pagerAdapter;
    /**
     * Items shown by the pager. The Intent's list replaces this, and after a delete in mode 1 it
     * is replaced again by every record file from BusinessController.
     */
    private ArrayList<RecodeFile> list = new ArrayList<RecodeFile>();
    /**
     * Filled only by setResultInfo and sent back as the activity result.
     */
    private ArrayList<RecodeFile> recodeFiles;
    /**
     * Position of the current page in list, kept current by onPageSelected.
     */
    private int index;
    /**
     * Comes from the Intent's tag extra, 1 when absent, and decides how delete works. 1 deletes by
     * numeric id and stays open, 0 deletes by path and closes, and any other value makes delete do
     * nothing.
     */
    private int fromView;

    /**
     * The fragment most recently reported by the adapter through onItemChange. Rotation acts on it
     * and is skipped while it is null.
     */
    private ImageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanage_showimageview);
        getBundle();
        init();
        addListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When WaterMarkForModuleUtil.getWaterMaker returns true, adds the watermark view again on
        // every start.
        if(WaterMarkForModuleUtil.getWaterMaker(this)){
            new WaterMakerUtil(this);
            WaterMakerUtil.addWaterMarkView(this,25);
        }
    }

    private void getBundle() {
        Intent intent = this.getIntent();
        if (intent != null){
            list = (ArrayList<RecodeFile>) intent.getSerializableExtra("list");
            // index defaults to 0 and fromView to 1 when those extras are absent.
            index = intent.getIntExtra("index",0);
            fromView = intent.getIntExtra("tag",1);
        }
    }

    private void init(){
        viewPager= (PhotoViewPager) findViewById(R.id.pager_activity_filedetails);
        pagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.initData(list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(index);

        img_showimgview_titlemenu_back = (ImageView) findViewById(R.id.img_showimgview_titlemenu_back);
        fileManageShowImgTitleTxt = (TextView) findViewById(R.id.txt_showimgview_titlemenu);
        fileManageTurnRigthImgBtn = (ImageButton) findViewById(R.id.img_showimgview_turn_right);
        fileManageTurnLeftImgBtn = (ImageButton) findViewById(R.id.img_showimgview_turn_left);
        fileManageShareImgBtn = (ImageButton) findViewById(R.id.img_showimgview_bottom_share);
        fileManageDeleteImgBtn = (ImageButton) findViewById(R.id.img_showimgview_bottom_delete);

        fileManageShowImgTitleRL = (RelativeLayout) findViewById(R.id.linearlayout_showimgview_titlemenu);
        fileManageShowImgBottomRL  = (RelativeLayout) findViewById(R.id.relativelayout_showimgview_bottommenu);

        // File type 0 is handled as a video, since tapping one opens local playback: both bars are
        // shown and the rotate and share buttons are hidden. Any other type shows those buttons
        // but leaves the bars as they are. onPageSelected repeats this choice on every page
        // change.
        if(list.get(index).getiFileType() == 0){
            fileManageShowImgTitleTxt.setText(list.get(index).getStrFileName());
            fileManageShowImgTitleRL.setVisibility(View.VISIBLE);
            fileManageShowImgBottomRL.setVisibility(View.VISIBLE);
            fileManageTurnRigthImgBtn.setVisibility(View.GONE);
            fileManageTurnLeftImgBtn.setVisibility(View.GONE);
            fileManageShareImgBtn.setVisibility(View.GONE);
        }else{
            fileManageShowImgTitleTxt.setText(list.get(index).getStrFileName());
            fileManageTurnRigthImgBtn.setVisibility(View.VISIBLE);
            fileManageTurnLeftImgBtn.setVisibility(View.VISIBLE);
            fileManageShareImgBtn.setVisibility(View.VISIBLE);
        }
    }

    private void addListener() {
        // While a photo is zoomed the pager is locked, so panning the image does not turn the
        // page.
        pagerAdapter.setOnZoom(this);
        img_showimgview_titlemenu_back.setOnClickListener(this);
        fileManageTurnRigthImgBtn.setOnClickListener(this);
        fileManageTurnLeftImgBtn.setOnClickListener(this);
        fileManageShareImgBtn.setOnClickListener(this);
        fileManageDeleteImgBtn.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void zoomOpen() {
        viewPager.setLocked(true);
    }

    @Override
    public void zoomClose() {
        viewPager.setLocked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_showimgview_titlemenu_back:
                setResultInfo();
                finish();
                break;
            case R.id.img_showimgview_turn_right:
                if(fragment != null){
                    if(list.get(index).getiFileType() != 0){
                        // Turns 90 degrees one way, wrapping at 360: a rotation of 270 becomes 0.
                        fragment.rotate(this,(fragment.getRotation()+90)%360);
                    }
                }
                break;
            case R.id.img_showimgview_turn_left:
                if(fragment != null){
                    if(list.get(index).getiFileType() != 0){
                        // Adding 270 and taking mod 360 turns back 90 degrees without going
                        // negative: 0 becomes 270, and 90 becomes 0.
                        fragment.rotate(this,(fragment.getRotation()+270)%360);
                    }
                }
                break;
            case R.id.img_showimgview_bottom_share:
                MDlgShareToOtherApplicationView mdlg = new MDlgShareToOtherApplicationView(this);
                // Shares the file at the current item's getStrImage path; this button is hidden
                // for type 0 items.
                mdlg.setShareFilePath(list.get(index).getStrImage());
                mdlg.show();
                break;
            case R.id.img_showimgview_bottom_delete:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.device_delete_dialog_title));
                builder.setMessage(getResources().getString(R.string.remote_setting_network_configuration_delete_title));
                builder.setPositiveButton(getResources().getString(R.string.setting_gesture_password_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the list has shrunk below index, moves to the last item so that get
                        // stays in range.
                        if(list.size() <= index){
                            index = list.size()-1;
                        }
                        RecodeFile recodeFile = list.get(index);
                        if(fromView == 1){
                            // Deleting by id needs getStrId to be a decimal integer, because
                            // Integer.parseInt throws NumberFormatException otherwise. A non-zero
                            // return counts as failure and is only logged.
                            if(BusinessController.getInstance().deleteRecordFile(Integer.parseInt(recodeFile.getStrId())) != 0){
                                L.e("delete" + recodeFile.getStrId() + "fail");
                            }else{
                                // After success, the list is rebuilt from every stored record
                                // file, not just the items the activity opened with. The adapter
                                // is then reattached, so the pager drops the deleted page.
                                list = BusinessController.getInstance().getAllRecordFiles();
                                pagerAdapter.updateData(list);
                                viewPager.setAdapter(pagerAdapter);
                                viewPager.setCurrentItem(index);
                                pagerAdapter.notifyDataSetChanged();
                                // If the deleted item was last, index now equals the new size and
                                // the previous page is selected: deleting index 2 of 3 leaves size
                                // 2, so page 1 is shown. Otherwise the same index now holds the
                                // following item. For an empty list, onPageSelected(0) fails its
                                // range check and the block below closes the activity.
                                if(index == list.size() && list.size()!=0)
                                {
                                    onPageSelected(list.size()-1);
                                }else {
                                    onPageSelected(index);
                                }
                                if(list == null || list.size() == 0){
                                    setResultInfo();
                                    finish();
                                }
                            }
                        }else if(fromView == 0){
                            // Mode 0 deletes by path and, on success, closes without setting a
                            // result.
                            if(BusinessController.getInstance().deleteRecordFileByPath(recodeFile.getStrImage()) != 0){
                                L.e("delete" + recodeFile.getStrId() + "fail");
                            }else{
                                finish();
                            }
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.setting_gesture_password_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Reloads all record files and marks as selected each one whose id matches an item in list
     * that has its select flag set. Flags already set in the fresh list stay set and none are
     * cleared. Every pair is compared, so the cost grows with the product of the two sizes. The
     * result goes back under RecodeFiles with RESULT_OK.
     */
    private void setResultInfo() {
        recodeFiles=BusinessController.getInstance().getAllRecordFiles();
        for (RecodeFile chackedRecodeFile: list) {
            for(RecodeFile fileAll:recodeFiles){
                if(fileAll.getStrId().equals(chackedRecodeFile.getStrId())){
                    if( chackedRecodeFile.getSelect()){
                        fileAll.setSelect(true);
                    }
                }
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RecodeFiles", recodeFiles);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts, so holding the key does not repeat it, and the result is
        // set before finishing. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResultInfo();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClickPhotoView(int position) {
        // Ignores taps past the end of the list. A type 0 item opens MfrmLocalPlayController with
        // the record under bundleRecord, while any other type shows or hides both bars.
        if(list == null || position> list.size()-1){
            return;
        }
        if(list.get(position).getiFileType() == 0){
            doJumpToVideoReplay(list.get(position));
            return;
        }
        toggleControllBar();
    }

    private void toggleControllBar() {
        // Both bars follow the title bar's current visibility, so after each toggle they match
        // each other.
        if(fileManageShowImgTitleRL.getVisibility() == View.VISIBLE){
            fileManageShowImgTitleRL.setVisibility(View.GONE);
            fileManageShowImgBottomRL.setVisibility(View.GONE);
        }else{
            fileManageShowImgTitleRL.setVisibility(View.VISIBLE);
            fileManageShowImgBottomRL.setVisibility(View.VISIBLE);
        }
    }

    private void doJumpToVideoReplay(RecodeFile recodeFile) {
        Intent intent = new Intent(this,MfrmLocalPlayController.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundleRecord",recodeFile);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int newId) {
        // Rejects out-of-range pages before index changes, including page 0 of an empty list.
        if(newId<0 || newId >= list.size()){
            L.e("newId < 0 || newId >= list.size()");
            return;
        }
        index = newId;
        if (list.get(index).getiFileType() == 0) {
            fileManageShowImgTitleTxt.setText(list.get(index).getStrFileName());
            fileManageShowImgTitleRL.setVisibility(View.VISIBLE);
            fileManageShowImgBottomRL.setVisibility(View.VISIBLE);
            fileManageTurnRigthImgBtn.setVisibility(View.GONE);
            fileManageTurnLeftImgBtn.setVisibility(View.GONE);
            fileManageShareImgBtn.setVisibility(View.GONE);
        } else {
            fileManageShowImgTitleTxt.setText(list.get(index).getStrFileName());
            fileManageTurnRigthImgBtn.setVisibility(View.VISIBLE);
            fileManageTurnLeftImgBtn.setVisibility(View.VISIBLE);
            fileManageShareImgBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemChange(ImageFragment fragment) {
        this.fragment = fragment;
    }
}
