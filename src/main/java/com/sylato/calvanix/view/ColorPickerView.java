/*
 * Draws one bitmap at one of two stored positions, chosen by the isOpen flag. setisOpen picks the
 * state; setLoaction and setIsOutSide then write the point or the "out" flag for that state only,
 * and getIsOut reads it back. Each state keeps its own point and flag, so switching isOpen swaps
 * all three at once.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sylato.calvanix.R;

public class ColorPickerView extends View {

    /**
     * Loaded only by the two constructors that take a Context alone or a Context with a drawable
     * resource id; the AttributeSet constructor does not set it.
     */
    private Bitmap bt ;
  /**
   * 点的坐标
   */
  public Point pointopen = new Point();
    /**
     * Used by onDraw and setLoaction whenever isOpen is false, as pointopen is when it is true.
     */
    public Point pointclose = new Point();

    public boolean isOpen;
    /**
     * One "out" flag per state; isOpen decides which of the two setIsOutSide writes and getIsOut
     * returns.
     */
    private boolean isOpenOut;
    private boolean isCloseOut;


    public ColorPickerView(Context context) {
        super(context);
        // The cast needs the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.setting_icon_color_picker);
        bt = drawable.getBitmap();
    }

    public ColorPickerView(Context context,int resourceId) {
        super(context);
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resourceId);
        bt = drawable.getBitmap();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Changing the flag also changes which point and "out" flag later calls to setLoaction,
     * setIsOutSide and getIsOut act on.
     */
    public void setisOpen(boolean isop){
        isOpen = isop;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 调用父View的onDraw函数，因为View这个类帮我们实现了一些
        // 基本的而绘制功能，比如绘制背景颜色、背景图片等
        super.onDraw(canvas);
        if(isOpen)
            canvas.drawBitmap(bt, pointopen.x, pointopen.y, null);
        else
            canvas.drawBitmap(bt, pointclose.x, pointclose.y, null);

        // Calling invalidate from onDraw schedules another draw after every pass.
        invalidate();
    }

    /**
     * Moves only the current state's point. Example: with isOpen true, setLoaction(10, 20) sets
     * pointopen to (10, 20) and leaves pointclose unchanged.
     */
    public void setLoaction(int x,int y)
    {
        if(isOpen)
        {
            pointopen.x = x;
            pointopen.y = y;
        }
        else {
            pointclose.x = x;
            pointclose.y = y;
        }
        invalidate();
    }
    /**
     * Stores the flag without calling invalidate, since it does not change what is drawn.
     */
    public void setIsOutSide(boolean isout)
    {
        if(isOpen)
            isOpenOut = isout;
        else
            isCloseOut = isout;
    }
    public boolean getIsOut()
    {
        if(isOpen)
            return isOpenOut;
        else
            return isCloseOut;
    }
}
