/*
 * Pages through a list of recorded files with one ImageFragment per file. It relays each page's
 * zoom and tap events, and the page being shown, to a single delegate. FragmentStatePagerAdapter
 * saves and re-creates pages, so both getItem and instantiateItem attach this adapter as the
 * page's delegate. initData and updateData only replace the list reference.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mobile.common.vo.RecodeFile;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter implements ImageFragment.ImageFragmentDeleget {

    /**
     * Empty until initData is called, so the pager has no pages before then.
     */
    private ArrayList<RecodeFile> dataList = new ArrayList<>();

    private ViewPagerAdapterDeleget onZoom;

    public void setOnZoom(ViewPagerAdapterDeleget onZoom) {
        this.onZoom = onZoom;
    }

    public ImageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void initData(ArrayList<RecodeFile> datas) {
        this.dataList = datas;
    }

    public void updateData(ArrayList<RecodeFile> datas) {
        this.dataList = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // the page reports its file by this index
        dataList.get(position).setIndex(position);
        // The index is set on the shared item before the item is serialized into the page's
        // arguments, so the page carries it.
        ImageFragment instance = ImageFragment.newInstance(dataList.get(position));
        instance.setOnZoom(this);
        return instance;
    }

    /** A page the activity kept over its re-creation (a turn of the phone) was not made by getItem */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageFragment page = (ImageFragment) super.instantiateItem(container, position);
        page.setOnZoom(this);
        return page;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }


    @Override
    public void zoomOpen() {
        if (onZoom != null) {
            onZoom.zoomOpen();
        }
    }

    @Override
    public void zoomClose() {
        if (onZoom != null) {
            onZoom.zoomClose();
        }
    }

    @Override
    public void onClick(int position) {
        if (onZoom != null) {
            // The position is the file's index as set in getItem.
            onZoom.onClickPhotoView(position);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this on layout passes, so the delegate may hear about the same page more
        // than once.
        super.setPrimaryItem(container, position, object);
        if (onZoom != null) {
            onZoom.onItemChange((ImageFragment) object);
        }
    }


    public interface ViewPagerAdapterDeleget {
        void zoomOpen();

        void zoomClose();

        void onClickPhotoView(int position);

        void onItemChange(ImageFragment object);

    }

}
