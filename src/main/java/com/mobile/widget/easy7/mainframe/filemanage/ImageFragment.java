/*
 * Shows one recorded file as a page: a zoomable photo, or for file type 0 a play button over a
 * background frame. newInstance stores the file serialized in the arguments, and onCreate reads it
 * back, so it survives re-creation. onCreateView loads the image with Glide and wires three
 * listeners that report to the delegate: zoom state from PhotoView matrix changes, and taps on the
 * photo or play button with the file's index. rotate reloads the picture through a rotation
 * transform and records the angle for getRotation. The delegate is a plain field, so it must be
 * set again after re-creation.
 */
package com.mobile.widget.easy7.mainframe.filemanage;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mobile.common.vo.RecodeFile;
import com.mobile.widget.easy7.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends Fragment {


    /**
     * Last angle applied by rotate; it starts at 0 and is not restored after re-creation.
     */
    private float rotation = 0f;
    private PhotoView img_fragment_item;
    private ImageFragmentDeleget onZoom;

    public void setOnZoom(ImageFragmentDeleget onZoom) {
        this.onZoom = onZoom;
    }

    private RecodeFile url;

    public static ImageFragment newInstance(RecodeFile url) {

        final ImageFragment f = new ImageFragment();

        final Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putSerializable("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = (RecodeFile) getArguments().getSerializable("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_item, container, false);
        img_fragment_item = (PhotoView) mainView.findViewById(R.id.img_fragment_item);
        ImageView videoView = (ImageView) mainView.findViewById(R.id.img_fragment_item_video);
        //视频文件显示播放按钮和背景图
        if (url.getiFileType() == 0) {
            // For type 0 the PhotoView is hidden, so the play button becomes the tap target.
            videoView.setVisibility(View.VISIBLE);
            img_fragment_item.setVisibility(View.GONE);
            ImageView videoBg = (ImageView) mainView.findViewById(R.id.img_fragment_item_video_bg);
            Glide.with(this).load(url.getStrImage()).thumbnail(0.5f).into(videoBg);
        }
        // Runs for every type, including the hidden view for type 0. thumbnail(0.5f) shows a
        // half-size copy until the full image arrives.
        Glide.with(this).load(url.getStrImage()).thumbnail(0.5f).into(img_fragment_item);
        img_fragment_item.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (onZoom != null) {

                    // The image stays within the view width (within 1 px of float error), so it
                    // counts as unzoomed; one taller than wide leaves bars at its sides. An image
                    // wider than the view counts as zoomed.
                    if ((rect.left > -1) && (rect.right < img_fragment_item.getWidth() + 1)) {
                        onZoom.zoomClose();
                    } else {
                        // Example: in a 1080 px view, an image spanning 0..1080 gives zoomClose;
                        // pinched out to -300..1380 it gives zoomOpen.
                        onZoom.zoomOpen();
                    }
                }

            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onZoom != null) {
                    // Reports the item's own index: its page, as the pager adapter set it.
                    onZoom.onClick(url.getIndex());
                }
            }
        });

        img_fragment_item.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (onZoom != null) {
                    onZoom.onClick(url.getIndex());
                }
            }
        });
        return mainView;
    }

    public float getRotation() {
        return this.rotation;
    }

    /**
     * The angle is stored as given, so getRotation returns the last value passed, not a sum of
     * calls.
     */
    public void rotate(Context context, float rotate) {
        RotateTransformation rotateTransformation = RotateTransformation.getInstance(context);
        rotateTransformation.update(rotate);
        // Before onCreateView, or with no file, the transform is still updated, but nothing
        // reloads and the stored angle stays the same.
        if (img_fragment_item != null && url != null) {
            Glide.with(this).load(url.getStrImage()).thumbnail(0.5f).transform(rotateTransformation).into(img_fragment_item);
            this.rotation = rotate;
        }
    }




    public interface ImageFragmentDeleget {

        void zoomOpen();

        void zoomClose();

        void onClick(int position);

    }

}
