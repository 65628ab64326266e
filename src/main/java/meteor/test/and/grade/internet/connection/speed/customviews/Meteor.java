/*
 * Draws a circle outline at one edge of the view and five gradient-filled tail lines behind it,
 * whose lengths keep animating to random values. onMeasure records the size, derives the circle
 * radius and builds the diagonal gradient shader. setValue turns a reading into a range of tail
 * lengths and an animation period. start posts updateTask on the handler; each run starts one
 * ValueAnimator per line, hands each a TailUpdateListener with the view and line index, and
 * reposts itself. onDraw reads tailOffsets and the layout fields on every frame. setValue and
 * updateTask both wait until the view has a non-zero size.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import common.graphics.paint.util.GeometryUtils;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.animation.ColorInterpolator;
import meteor.test.and.grade.internet.connection.speed.listeners.TailUpdateListener;
import speedtest.util.DensityUtils;

import java.util.Random;

/**
 * All state is held in public fields, which onMeasure, setValue, updateTask and onDraw share on
 * the main thread through the handler.
 */
public class Meteor extends View {
    /**
     * Paints the tail lines with round caps, lineStrokeWidth wide, using the gradient shader that
     * updateShader attaches.
     */
    public Paint fillPaint;
    /**
     * Paints the circle outline, bodyStrokeWidth wide; onDraw sets its color again on every frame,
     * so changes to color show on the next draw.
     */
    public Paint strokePaint;
    public Shader shader;
    /**
     * height and width stay 0 until onMeasure runs, and onDraw, setValue and updateTask all skip
     * their work while either is 0.
     */
    public int height = 0;
    public int width = 0;
    public int defaultColor = Color.WHITE;
    public int defaultGradientColor = Color.BLUE;
    /**
     * Holds a dp value until the attribute constructor converts it to pixels; the one-argument
     * constructor keeps the raw number.
     */
    public float bodyStrokeWidth = 6.0f;
    public float lineStrokeWidth = 2.5f;
    /**
     * Set in onMeasure to half the shorter side minus half the body stroke; for a height of 100
     * and a stroke of 6 that is 50 - 3 = 47.
     */
    public float radius = 0.0f;
    // Current lengths of the five tail lines
    public float[] tailOffsets = new float[5];

    /**
     * Each constant's value is the same integer that the position attribute uses and that
     * getShader switches on.
     */
    public enum Position {
        TOP(0), BOTTOM(1), RIGHT(2), LEFT(3);
        public int value;

        Position(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public Position position = Position.TOP;
    public int color = 0;
    public int gradientColor = 0;
    /**
     * Copied only from a ColorDrawable background, then painted over the whole canvas at the start
     * of every onDraw.
     */
    public int backgroundColor = 0;
    /**
     * Both the length of each tail animation and the delay before updateTask runs again, in
     * milliseconds; setValue keeps it between 100 and 200.
     */
    public int duration = 500;
    public int colorAnimationDuration = 900;
    public Interpolator interpolator;
    
    public Random random = new Random();
    public Handler handler = new Handler();
    public int maxValue = 100;
    public float pointX = 0;
    public float pointY = 0;
    /**
     * Size of the random range for tail targets; while it is below 1, updateTask starts no
     * animators.
     */
    public int travelRange = 0;
    public int scaledSize = 0;
    /**
     * Smallest tail target, set by setValue to the circle's diameter so that no line ends inside
     * the body.
     */
    public int startOffset = 0;

    /**
     * Stops start from posting a second loop of updateTask while one is pending.
     */
    public boolean running = false;

    public Meteor(Context context) {
        super(context);
        init();
    }

    public Meteor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styled attributes are read only outside the layout editor, where the editor keeps the
        // field defaults.
        if (!isInEditMode()) {
            // The typed array has to be recycled, so the reads are wrapped in try/finally.
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Meteor, 0, 0);
            try {
                color = attributes.getColor(R.styleable.Meteor_color, defaultColor);
                gradientColor = attributes.getColor(R.styleable.Meteor_gradientColor, defaultGradientColor);
                setMaxValue(attributes.getInteger(R.styleable.Meteor_maxValue, 100));
                // Both stroke widths are scaled from dp by the screen density, each in its own
                // way, before init copies them into the paints.
                bodyStrokeWidth = DensityUtils.dpToPx(context, bodyStrokeWidth);
                lineStrokeWidth = lineStrokeWidth * context.getResources().getDisplayMetrics().density;
                Drawable background = getBackground();
                if (background instanceof ColorDrawable)
                    backgroundColor = ((ColorDrawable)background).getColor();
                // Any value other than 1, 2 or 3 falls back to TOP.
                setPosition(attributes.getInteger(R.styleable.Meteor_position, 0));
            } finally {
                attributes.recycle();
            }
        }
        // Runs after the attributes are read, so the paints pick up the converted widths and the
        // styled color.
        init();
    }

    /**
     * Builds a clamped diagonal gradient from color to gradientColor over the view's current size.
     * TOP and LEFT run from top-left to bottom-right, BOTTOM from bottom-left to top-right, and
     * RIGHT from top-right to bottom-left. The default branch only throws if position holds none
     * of the four constants.
     */
    private Shader getShader() {
        Shader shader;

        switch (position.getValue()) {
            case 0:
                shader = new LinearGradient(0, 0, width, height, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            case 1:
                shader = new LinearGradient(0, height, width, 0, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            case 2:
                shader = new LinearGradient(width, 0, 0, height, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            case 3:
                shader = new LinearGradient(0, 0, width, height, color, gradientColor, Shader.TileMode.CLAMP);
                break;
            default:
                throw new IllegalArgumentException("Position wrong");
        }

        return shader;
    }

    private void setPosition(int position) {
        switch (position) {
            case 1:
                this.position = Position.BOTTOM;
                break;
            case 2:
                this.position = Position.RIGHT;
                break;
            case 3:
                this.position = Position.LEFT;
                break;
            default:
                this.position = Position.TOP;
                break;
        }
    }

    /**
     * Called by both constructors; it rebuilds the paints and gives each tail line a random
     * starting length from 0 to 249.
     */
    public final void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(lineStrokeWidth);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(bodyStrokeWidth);
        strokePaint.setColor(color);

        for (int i = 0; i < 5; i++) {
            tailOffsets[i] = random.nextInt(250);
        }
        // Uses the platform's accelerate_cubic curve from Lollipop on, and a plain
        // AccelerateInterpolator on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.accelerate_cubic);
        else
            interpolator = new AccelerateInterpolator();
    }

    /**
     * Must run again whenever size, position or either color changes, because the shader stores
     * fixed endpoints and colors.
     */
    public final void updateShader() {
        shader = getShader();
        fillPaint.setShader(shader);
    }
    
    /**
     * Calling stop first clears any pending run and resets running, so repeated calls leave
     * exactly one updateTask loop.
     */
    public void start() {
        stop();
        if (handler != null && !running) {
            running = true;
            handler.post(updateTask);
        }
    }

    /**
     * Only removes the pending updateTask; animators that have already started keep running until
     * their duration ends.
     */
    public void stop() {
        if (handler != null && running && updateTask != null) {
            running = false;
            handler.removeCallbacks(updateTask);
        }
    }

    // A view taken off its window animates no more
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
    
    // Animates every tail line to a new random length, then reschedules itself;
    // waits until the view has been measured
    public Runnable updateTask = new Runnable() {
        @Override 
        public void run() {
            // Before the first measure it polls every 100 ms rather than animating on a zero size.
            if (height != 0 && width != 0) {
                if (travelRange >= 1) {
                    for (int i = 0; i < 5; i ++) {
                        // nextInt needs a positive bound, which the travelRange check above
                        // ensures. With startOffset 94 and travelRange 200, the targets fall
                        // between 94 and 293.
                        float target = random.nextInt(travelRange) + startOffset;
                        ValueAnimator animator = ValueAnimator.ofFloat(tailOffsets[i], target);
                        animator.setDuration(duration);
                        animator.setInterpolator(interpolator);
                        animator.addUpdateListener(new TailUpdateListener(Meteor.this, i));
                        animator.start();
                    }
                }
                // Reposting after one animation duration starts each new batch of animators just
                // as the previous batch finishes.
                handler.postDelayed(this, duration);


            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * In landscape the circle sits at the left or right end with the tails running horizontally.
     * In portrait it sits at the top or bottom with the tails running vertically.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (height != 0 && width != 0) {

            // Clears the previous frame with the background color before anything is drawn.
            canvas.drawColor(backgroundColor);

            // Landscape: the tail runs horizontally; portrait: vertically
            if (width > height) {

                // LEFT puts the circle at the left end with the tails growing rightward; every
                // other position in landscape, including TOP and BOTTOM, puts it at the right end.
                if (position == Position.LEFT) {
                    pointX = radius;
                    pointY = fillPaint.getStrokeWidth();

                    canvas.drawLine(pointX + (1.5f * fillPaint.getStrokeWidth()), GeometryUtils.subtractStrokeFraction(fillPaint, 2.0f, pointY), pointX + fillPaint.getStrokeWidth() + tailOffsets[0], GeometryUtils.subtractStrokeFraction(fillPaint, 2.0f, pointY), fillPaint);

                    // The three middle lines start on the circle at 0, +34 and -34 degrees around
                    // the centre (height/2, height/2). With height 100 and radius 47, the 0-degree
                    // start is (97, 50).
                    pointX = (float) ((height / 2) + radius * Math.cos(Math.toRadians(0)));
                    pointY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(0)));
                    canvas.drawLine(pointX, pointY, pointX + tailOffsets[1], pointY, fillPaint);

                    pointX = (float) ((height / 2) + radius * Math.cos(Math.toRadians(34)));
                    pointY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(34)));
                    canvas.drawLine(pointX, pointY, pointX + tailOffsets[2], pointY, fillPaint);

                    pointX = (float) ((height / 2) + radius * Math.cos(Math.toRadians(-34)));
                    pointY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(-34)));
                    canvas.drawLine(pointX, pointY, pointX + tailOffsets[3], pointY, fillPaint);

                    // The outer lines run along the top and bottom edges, inset by the line stroke
                    // width, with tailOffsets[0] on top and tailOffsets[4] at the bottom.
                    pointX = radius;
                    pointY = height - fillPaint.getStrokeWidth();
                    canvas.drawLine(pointX + (1.5f * fillPaint.getStrokeWidth()), GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointY), pointX + fillPaint.getStrokeWidth() + tailOffsets[4], GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointY), fillPaint);

                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(color);
                    canvas.drawCircle(GeometryUtils.addStrokeFraction(strokePaint, 2.0f, radius), height / 2, radius, strokePaint);
                } else {
                    // Mirror of the LEFT layout: the starts are measured back from the right edge
                    // and each line is drawn toward smaller x.
                    pointX = GeometryUtils.subtractStrokeFraction(fillPaint, 2.0f, width - radius);
                    pointY = fillPaint.getStrokeWidth() / 2;
                    canvas.drawLine(pointX, pointY, pointX - tailOffsets[0], pointY, fillPaint);

                    // The circle's centre x is width - height/2, so the 0-degree point at radius
                    // distance is the circle's leftmost point.
                    pointX = (float) (((width - (height / 2))) - radius * Math.cos(Math.toRadians(0)));
                    pointY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(0)));
                    canvas.drawLine(pointX, pointY, pointX - tailOffsets[1], pointY, fillPaint);

                    pointX = (float) (((width - (height / 2))) - radius * Math.cos(Math.toRadians(-34)));
                    pointY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(-34)));
                    canvas.drawLine(pointX, pointY, pointX - tailOffsets[2], pointY, fillPaint);

                    pointX = (float) (((width - (height / 2))) - radius * Math.cos(Math.toRadians(34)));
                    pointY = (float) ((height / 2) + radius * Math.sin(Math.toRadians(34)));
                    canvas.drawLine(pointX, pointY, pointX - tailOffsets[3], pointY, fillPaint);

                    pointX = GeometryUtils.subtractStrokeFraction(fillPaint, 2.0f, width - radius);
                    pointY = height - fillPaint.getStrokeWidth();
                    canvas.drawLine(pointX, GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointY), pointX - tailOffsets[4], GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointY), fillPaint);

                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(color);
                    canvas.drawCircle(GeometryUtils.subtractStrokeFraction(strokePaint, 2.0f, width - radius), height / 2, radius, strokePaint);
                }
            } else {
                // TOP puts the circle at the top with the tails growing downward; every other
                // position in portrait, including LEFT and RIGHT, uses the bottom layout.
                if (position == Position.TOP) {
                    pointX = 0;
                    pointY = width / 2;
                    canvas.drawLine(GeometryUtils.addStrokeFraction(fillPaint, 2.0f, 0), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY), GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointX), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY) + tailOffsets[0], fillPaint);
                    // With y pointing down, angles of 90, 57.5 and 122.5 degrees land on the lower
                    // half of the circle. With width 100 and radius 47, 90 degrees gives (50, 97).
                    pointX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(90)));
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(90)));
                    canvas.drawLine(pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY), pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY) + tailOffsets[1], fillPaint);

                    pointX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(57.5)));
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(57.5)));
                    canvas.drawLine(pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY), pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY) + tailOffsets[2], fillPaint);

                    pointX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(122.5)));
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(122.5)));
                    canvas.drawLine(pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY), pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY) + tailOffsets[3], fillPaint);

                    // The outer lines run along the left edge and along width minus the stroke
                    // width, starting level with the circle's centre.
                    pointX = width - fillPaint.getStrokeWidth();
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(0)));
                    canvas.drawLine(GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointX), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY), GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointX), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY) + tailOffsets[4], fillPaint);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(color);
                    canvas.drawCircle(width / 2, GeometryUtils.addStrokeFraction(strokePaint, 2.0f, radius), radius, strokePaint);
                } else {
                    // Mirror of the TOP layout: each y becomes height - y and the lines grow
                    // upward by subtracting the offset.
                    pointX = 0;
                    pointY = height - (width / 2);
                    canvas.drawLine(GeometryUtils.addStrokeFraction(fillPaint, 2.0f, 0), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY), GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointX), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, pointY) - tailOffsets[0], fillPaint);
                    pointX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(90)));
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(90)));
                    canvas.drawLine(pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY), pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY) - tailOffsets[1], fillPaint);

                    pointX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(57.5)));
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(57.5)));
                    canvas.drawLine(pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY), pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY) - tailOffsets[2], fillPaint);

                    pointX = (float) ((width / 2) + radius * Math.cos(Math.toRadians(122.5)));
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(122.5)));
                    canvas.drawLine(pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY), pointX, GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY) - tailOffsets[3], fillPaint);

                    pointX = width - fillPaint.getStrokeWidth();
                    pointY = (float) ((width / 2) + radius * Math.sin(Math.toRadians(0)));
                    canvas.drawLine(GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointX), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY), GeometryUtils.addStrokeFraction(fillPaint, 2.0f, pointX), GeometryUtils.subtractStrokeFraction(fillPaint, 4.0f, height - pointY) - tailOffsets[4], fillPaint);

                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(color);
                    canvas.drawCircle(width / 2, GeometryUtils.subtractStrokeFraction(strokePaint, 2.0f, height - radius), radius, strokePaint);
                }
            }
        }
    }

    /**
     * The width and height fields take the spec sizes directly, whatever the measure mode. The
     * radius is taken from the shorter side, using integer halving, so a height of 101 gives 50 -
     * 3 = 47 for a stroke of 6.
     */
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height); 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
        if (width > height) 
            radius = (height / 2) - (bodyStrokeWidth / 2.0f);
        else 
            radius = (width / 2) - (bodyStrokeWidth / 2.0f); 
        // Rebuilds the shader for the new size and requests a redraw.
        updateShader(); 
        invalidate();
    }

    /**
     * Rebuilds the gradient so that the tail lines pick up the new start color.
     */
    public void setColor(int color) {
        this.color = color;
        updateShader();
    }

    public void setColorAnimationTime(int animationTime) {
        this.colorAnimationDuration = animationTime;
    }

    public void setGradientColor(int gradientColor) {
        this.gradientColor = gradientColor;
        updateShader();
    }

    /**
     * setValue divides by this, so it must be positive.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Has no effect before the first measure, so a value set earlier is lost until it is set
     * again.
     */
    public void setValue(int value) {
        if (height != 0 && width != 0) {
            if (value < 0) value = 0;
            // Clamps the value into 0..maxValue, which keeps duration and travelRange in range.
            if (value > maxValue) value = maxValue;
            int percentage = (int) (value * 100) / maxValue;
            // Moves from 200 ms at a value of 0 down to 100 ms at maxValue, so higher values
            // animate faster.
            duration = 200 - (int) (value * 100) / maxValue;
            // Tail length scales with the longer side of the view
            scaledSize = (width > height) ? width : height;
            // For a landscape view 500 by 100 with radius 47: scaledSize = 400, startOffset = 94,
            // and value 50 of 100 gives travelRange = 50 * 306 / 100 = 153 and duration = 150.
            scaledSize = (int)(scaledSize * 0.8f);
            startOffset = (int) (radius * 2.0f);
            travelRange = ((value * (scaledSize - startOffset)) / maxValue);
        }
    }

    /**
     * Blends the circle and gradient colors toward targetColor over colorAnimationDuration. Both
     * fields take the evaluation at the same fraction, so the tail gradient shows one color while
     * the animation runs. Every frame rebuilds the shader and redraws.
     */
    public void animateToColor(int targetColor) {
        final ColorInterpolator colorInterpolator = new ColorInterpolator(color, targetColor);
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.setDuration(colorAnimationDuration);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color = colorInterpolator.evaluate(animation.getAnimatedFraction());
                gradientColor = colorInterpolator.evaluate(animation.getAnimatedFraction());
                updateShader();
                invalidate();
            }
        });
        colorAnimator.start();
    }
}
