package com.mobile.widget.face.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoView;

/**
 * 可缩放的大图：双指缩放、拖动、双击放大（PhotoView 完成手势）。
 * 手势会吃掉触摸事件，所以单击在这里转成 delegate.onClickSingle() 和 performClick()，
 * 调用者设置的 OnClickListener 也能收到单击。
 */
public class TouchImageView extends PhotoView {

    private TouchImageViewDelegate delegate;

    public TouchImageView(Context context) {
        super(context);
        initTap();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTap();
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTap();
    }

    private void initTap() {
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // 禁用时（图片加载中）不响应单击
                if (!isEnabled()) {
                    return;
                }
                if (delegate != null) {
                    delegate.onClickSingle();
                }
                performClick();
            }
        });
    }

    public void setDelegate(TouchImageViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 恢复到原始大小（最小缩放，无平移）
     */
    public void resetZoom() {
        setScale(getMinimumScale(), false);
    }

    public interface TouchImageViewDelegate {
        /** 单击图片 */
        void onClickSingle();
    }
}
