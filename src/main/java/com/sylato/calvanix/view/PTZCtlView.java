/*
 * A circular joystick view that draws a coloured ring, four arrow bitmaps and a ball, and reports
 * a direction code to a TouchMoveListener as the finger drags and releases. onTouch writes the
 * shared fields Xdown/Ydown (ball centre) and localX/localY (reference point), then calls
 * invalidate. onDraw reads them through drawBg and drawCircle, and drawBg also resets
 * localX/localY to the view centre and shrinks the radii to fit. Move events report the current
 * direction, or -1 before it is decided, while moveAction may report edge hits in between. Release
 * reports the dominant direction and recentres the ball.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;

public class PTZCtlView extends View implements View.OnTouchListener {
    /**
     * Receives UP_ACTION to RIGHT_ACTION (0 to 3), or -1 while a drag has not yet passed the
     * threshold.
     */
    public interface TouchMoveListener {
        public void backActivon(int actionMove);
    }
    public static final int UP_ACTION = 0 ;
    public static final int DOWN_ACTION = 1 ;
    public static final int LEFT_ACTION = 2 ;
    public static final int RIGHT_ACTION = 3 ;
    Paint paint ;
    /**
     * Xdown/Ydown also hold the ball centre that drawCircle paints; the pair (0,0) makes
     * drawCircle put the ball at the view centre.
     */
    int Xdown; // 按下点的X值
    int Ydown; // 按下点的Y值
    private Context mContext ;
    int Xup;
    int Yup;

    /**
     * Both radii start at these values, are shrunk by drawBg to fit the view, and are never raised
     * again.
     */
    int radius_bg = 260; //背景圆形半径
    int radius_circle = 80; //圆半径
    /**
     * Reference point for direction; onTouch sets it to the press point and each drawBg call sets
     * it back to the view centre.
     */
    int localX = 0 ;
    int localY = 0 ;
    TouchMoveListener listener ;
    int actionMove = - 1;//运动方向状态 0上 1下 2左 3右
    int backColor;//背景色
    int ballColor;//圆圈色
    private Bitmap bitmapup;
    private Bitmap bitmapdown;
    private Bitmap bitmapleft;
    private Bitmap bitmapright;
    /**
     * The one- and two-argument constructors chain down to the three-argument one, so init runs
     * exactly once per instance.
     */
    public PTZCtlView(Context context) {
        this(context, null);
        mContext = context;
    }

    public PTZCtlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public PTZCtlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 0 and 1 of the GameView styleable give the ring and ball colours, defaulting to
        // green and red; recycle returns the array to the framework.
        TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.GameView);
        backColor=a.getColor(0, Color.GREEN);
        ballColor=a.getColor(1, Color.RED);
        a.recycle();
        // mContext must be set before init, which decodes the arrow bitmaps through it.
        mContext = context;
        init();
    }

    private void init() {
        // The view listens to its own touches, so onTouch sees every event delivered to it.
        this.setOnTouchListener(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        //获取资源图片
        bitmapup = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.preset_round_triangle_up);
        bitmapdown = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.preset_round_triangle_down);
        bitmapleft = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.preset_round_triangle_left);
        bitmapright = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.preset_round_triangle_right);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For each side measured as wrap_content, the size the base View just measured replaces
        // the spec size.
        int mWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if( (mWidth == MeasureSpec.AT_MOST) & (mHeight == MeasureSpec.AT_MOST)) {
            //宽高均为wrap_content
            widthSize = getMeasuredWidth() ;
            heightSize = getMeasuredHeight() ;
        } else if(mWidth == MeasureSpec.AT_MOST) {
            //宽的wrap_content
            widthSize = getMeasuredWidth() ;
        } else if(mHeight == MeasureSpec.AT_MOST) {
            //高的wrap_content
            heightSize = getMeasuredHeight() ;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawCircle(canvas);
        int centerX=getWidth()/2;
        int centerY=getHeight()/2;
        //绘制箭头
        canvas.drawBitmap(bitmapup, centerX-bitmapup.getWidth()/2, centerY - radius_bg + 20, null);
        canvas.drawBitmap(bitmapdown, centerX-bitmapup.getWidth()/2, centerY + radius_bg - bitmapup.getHeight() - 20, null);
        canvas.drawBitmap(bitmapleft, centerX - radius_bg + 20, centerY-bitmapup.getHeight()/2 , null);
        canvas.drawBitmap(bitmapright, centerX + radius_bg - bitmapright.getWidth() - 20, centerY-bitmapup.getHeight()/2, null);

    }

    /**
     * 绘制背景圆形
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        paint.setColor(backColor);
        localX = getWidth() / 2 ;
        localY = getHeight() / 2 ;
        // The ring shrinks to fit the shorter side less a 20 px margin, e.g. 800x400 gives
        // radius_bg 180 and radius_circle 55. The smaller values are kept, and a square view takes
        // the first branch.
        if (getWidth()>=getHeight()&(radius_bg*2>getHeight())) {
            radius_bg=localY-20;
            radius_circle= (int) (radius_bg*0.31);
        } else if (getHeight()>getWidth()&(radius_bg*2>getWidth())){
            radius_bg=localX-20;
            radius_circle= (int) (radius_bg*0.31);
        }
        canvas.drawCircle(localX, localY, radius_bg, paint);
    }

    /**
     * 绘制圆形
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        paint.setColor(ballColor);
        // 当小球的X/Y值为0时设其值为视图中心坐标
        if (Xdown == 0&&Ydown==0) {
            Xdown = getWidth() / 2;
            Ydown = getHeight() / 2;
        }
        canvas.drawCircle(Xdown, Ydown, radius_circle, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The touch is shifted up-left by half the ball radius, e.g. 40 px with the default radius
        // 80.
        Xdown = (int) event.getX()-radius_circle/2;
        Ydown = (int) event.getY()-radius_circle/2;
        switch(action) {
            //其他动作：小球回到中心，然后按按下处理
            default:
                Xdown = getWidth() / 2;
                Ydown = getHeight() / 2;
                invalidate();
            //手指按下
            case  MotionEvent.ACTION_DOWN:
                // A press farther than radius_bg - radius_circle from the centre is refused, and
                // returning false leaves the gesture unconsumed here. An action that fell through
                // from default was recentred, so it passes this check and resets localX/localY to
                // the centre.
                if (isOutHalfRadius()){
                    Xdown = getWidth() / 2;
                    Ydown = getHeight() / 2;
                    invalidate();
                    return false ;
                }
                // The shifted press point becomes the reference that later moves and the release
                // are measured against.
                localX=Xdown;
                localY=Ydown;
                actionMove=-1;
                break ;

            //手指离开
            case MotionEvent.ACTION_UP:
                Xup = (int) event.getX();
                Yup = (int) event.getY();
                // On release the larger axis wins without any threshold, e.g. with localX = localY
                // = 260, a release at (350,310) gives dx 90 and dy 50, so RIGHT. A tie, or no
                // movement at all, falls to the vertical branch and gives UP.
                if((Math.abs(Xup - localX)) > (Math.abs(Yup - localY))) {
                    //横向移动
                    LogHelper.i("main", "actionMove=====横向运动");
                    if((Xup - localX) > 0) {// 右
                        actionMove = RIGHT_ACTION ;
                    } else {// 左
                        actionMove = LEFT_ACTION ;
                    }
                } else {
                    //竖向移动
                    LogHelper.i("main", "actionMove=====竖向运动");
                    if((Yup - localY) > 0) {// 下
                        actionMove = DOWN_ACTION ;
                    } else {// 上
                        actionMove = UP_ACTION ;
                    }
                }
                if (isOutHalfRadius()){
                    Xdown = getWidth() / 2;
                    Ydown = getHeight() / 2;

                }
                // Release always reports one of the four directions before the ball returns to the
                // centre.
                if(listener != null) {
                    listener.backActivon(actionMove);
                }
                Xdown = getWidth() / 2;
                Ydown = getHeight() / 2;
                invalidate();
                // Clearing actionMove makes the next drag start with no direction until it passes
                // the threshold.
                actionMove = -1 ;

                break ;

            //手指移动
            case MotionEvent.ACTION_MOVE:
                //滑动
                if (!isOutHalfRadius()){
                    Xup = (int) event.getX();
                    Yup = (int) event.getY();
                    // A direction is only set once the dominant displacement exceeds
                    // radius_circle; otherwise the previous value stays. E.g. with radius 80, a dx
                    // of 60 keeps -1, while a dx of 90 sets RIGHT.
                    if((Math.abs(Xup - localX)) > (Math.abs(Yup - localY))) {
                        //横向移动
                        LogHelper.i("main", "actionMove=====横向运动");
                        if((Xup - localX) > 0) {// 右
                            if (Math.abs(Xup - localX)>radius_circle){
                                actionMove = RIGHT_ACTION ;
                            }
                        } else {// 左
                            if (Math.abs(Xup - localX)>radius_circle){
                                actionMove = LEFT_ACTION ;

                            }

                        }
                    } else {
                        //竖向移动
                        LogHelper.i("main", "actionMove=====竖向运动");
                        if((Yup - localY) > 0) {// 下
                            if (Math.abs(Yup - localY)>radius_circle){
                                actionMove = DOWN_ACTION;
                            }
                        } else {// 上
                            if (Math.abs(Yup - localY)>radius_circle){
                                actionMove = UP_ACTION;
                            }
                        }
                    }
                    // The ball is still within range of the view centre, so moveAction only clamps
                    // it against the ring around localX/localY.
                    moveAction();

                }else{//出了边界
                    Xup = (int) event.getX();
                    Yup = (int) event.getY();
                    // This is the same direction rule as in range, applied before the ball is
                    // pinned to the ring.
                    if((Math.abs(Xup - localX)) > (Math.abs(Yup - localY))) {
                        //横向移动
                        LogHelper.i("main", "actionMove=====横向运动");
                        if((Xup - localX) > 0) {// 右
                            if (Math.abs(Xup - localX)>radius_circle){
                                actionMove = RIGHT_ACTION ;
                            }
                        } else {// 左
                            if (Math.abs(Xup - localX)>radius_circle){
                                actionMove = LEFT_ACTION ;
                            }
                        }
                    } else {
                        //竖向移动
                        LogHelper.i("main", "actionMove=====竖向运动");
                        if((Yup - localY) > 0) {// 下
                            if (Math.abs(Yup - localY)>radius_circle){
                                actionMove = DOWN_ACTION;
                            }
                        } else {// 上
                            if (Math.abs(Yup - localY)>radius_circle){
                                actionMove = UP_ACTION;
                            }
                        }
                    }
                    //边界处理
                    switch (actionMove){
                        // Out of range, the ball is pinned on the chosen axis at radius_bg -
                        // radius_circle from localX/localY, e.g. 180 px with the default radii.
                        // While actionMove is still -1, no case matches and the ball stays at the
                        // finger.
                        case UP_ACTION:
                            Xdown=localX;
                            Ydown=localY-radius_bg+radius_circle;
                            break;
                        case DOWN_ACTION:
                            Xdown=localX;
                            Ydown=localY+radius_bg-radius_circle;
                            break;
                        case LEFT_ACTION:
                            Xdown=localX-radius_bg+radius_circle;
                            Ydown=localY;
                            break;
                        case RIGHT_ACTION:
                            Xdown=localX+radius_bg-radius_circle;
                            Ydown=localY;
                            break;
                    }

                }

                invalidate();
                LogHelper.i("main", "===== 运动  actionMove："+actionMove);
                // Every move event reports the current actionMove, including -1 before any
                // direction has been decided.
                if(listener != null) {
                    listener.backActivon(actionMove);
                }

                break ;
        }
        // Returning true consumes the event, so later events of the gesture keep arriving here.
        return true;
    }

    /**
     * 判断小球是否超出可移动范围（背景半径减去小球半径）
     * @return true为出了边界
     */
    private boolean isOutHalfRadius(){
        boolean flag = false ;
        int x0=this.getWidth() / 2;
        int y0=this.getHeight() / 2;
        int a = Math.abs(x0 - Xdown);
        int b = Math.abs(y0 - Ydown);
        // Squared distances are compared, so no square root is needed for the test, and c is only
        // logged. E.g. radii 260 and 80 give a limit of 180, and an offset of (120,140) gives
        // 34000 > 32400, so the point is out.
        double C=a*a+b*b;
        double c = Math.sqrt(C);
        LogHelper.d(" 两点间距离："+c);
        if (C > Math.pow((radius_bg-radius_circle), 2)){
            LogHelper.d(",出了,出了,出了,出了,出了,出了"+" 两点间距离："+c);
            return true;
        }
        return flag;
    }

    /**
     * 判断是否出了边界
     * @return true为出了边界
     */
    private boolean isOut(){
        boolean flag = false ;
        int x0=this.getWidth() / 2;
        int y0=this.getHeight() / 2;
        int a = Math.abs(x0 - Xdown);
        int b = Math.abs(y0 - Ydown);
        double C=a*a+b*b;
        double c = Math.sqrt(C);
        LogHelper.d(" 两点间距离："+c);
        if (radius_bg < c){
            return  true;
        }
        return flag;
    }

    /**
     * Tests the ball's edges against the ring's bounding square around localX/localY, reports each
     * crossed side at once and clamps that coordinate. A corner can trigger two reports in one
     * call. With localX/localY at the view centre these tests cannot trip, since the caller
     * already keeps the ball within radius_bg - radius_circle; they can trip when localX/localY
     * hold the press point.
     */
    private void moveAction(){
        String main="";
        if ((Ydown - radius_circle) < (localY - radius_bg) ) {
            main="超过顶边的位置了 Ydown："+Ydown+"  localY："+localY;
            if(listener != null) {
                listener.backActivon(UP_ACTION);
            }
            Ydown = localY - radius_bg + radius_circle ;
        }
        if((Ydown + radius_circle) > (localY + radius_bg)) {
            main="超过底边的位置了 Ydown："+Ydown+"  localY："+localY;
            if(listener != null) {
                listener.backActivon(DOWN_ACTION);
            }
            Ydown = localY + radius_bg - radius_circle ;
        }
        if((Xdown - radius_circle) < (localX - radius_bg) ) {
            main="超过左边的位置了 Xdown："+Xdown+"  localX："+localX;
            if(listener != null) {
                listener.backActivon(LEFT_ACTION);
            }
            Xdown = localX - radius_bg + radius_circle ;
        }
        if((Xdown + radius_circle) > (localX + radius_bg)) {
            main="超过右边的位置了 Xdown："+Xdown+"  localX："+localX;

            if(listener != null) {
                listener.backActivon(RIGHT_ACTION);
            }
            Xdown = localX + radius_bg - radius_circle ;
        }

        // Only the last crossed side's message survives in main, and it stays empty when nothing
        // was clamped.
        LogHelper.i("main",main);
    }
    /**
     * With no listener set, or after passing null, touches still move the ball but no direction is
     * reported.
     */
    public void setOnTouchMoveListener(TouchMoveListener listener) {
        this.listener = listener ;
    }

}
