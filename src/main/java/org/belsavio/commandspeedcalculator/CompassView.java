/*
 * Draws the compass: a filled outer ring, a black inner disc, tick marks every 45 degrees, a
 * striped wind indicator at the wind direction on the rim, and an airplane bitmap turned to the
 * runway heading. Touches become a bearing from the centre. A touch that starts on the inner disc
 * sets the runway heading, one that starts on the ring sets the wind direction, and every touch
 * point reruns the activity's calculation. All values are read from and written to the delegate
 * activity's computer, and one shared Paint is reconfigured by each drawing step.
 */
package org.belsavio.commandspeedcalculator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.belsavio.helpers.ColorManager;
import org.belsavio.helpers.UnitsManager;

public class CompassView extends View {
    private Paint paint;
    public ImageView airplaneDisplay;
    /**
     * Inner disc radius as a fraction of the outer radius; it is also the boundary that decides
     * which ring a touch belongs to.
     */
    public static final float INNER_COMPASS_SCALE_FACTOR = 0.65f;
    /**
     * Angular half-width in radians of the wind indicator at its outer end; it shrinks by
     * WDI_STRETCH_FACTOR after each drawn stripe.
     */
    public static final float WIND_VECTOR_WIDTH = 0.04f;
    public static final double AIRPLANE_SCALE_FACTOR = 0.5;
    public static final double WDI_STRETCH_FACTOR = 0.9;
    public static final int WDI_STRIPES = 6;
    public static final double HEADING_LINE_LENGTH = 15;
    public static final double COMPASS_HEADING_STEP_DEGREES = 45;
    public CalculatorActivity delegate;
    /**
     * Stored in each onDraw; the drawing helpers and getAirplaneScaledSide use this field, so they
     * only work during or after a draw.
     */
    private Canvas canvas;
    /**
     * Ring chosen at ACTION_DOWN: 1 inner, 2 outer, 0 before any touch; it stays fixed while the
     * finger moves.
     */
    private int TouchedCircle;

    /**
     * Half the shorter side after rounding that side down to an even number, e.g. 401 by 600 gives
     * 400 and a radius of 200.
     */
    public float compassRadius() {
        int shortestLength = Math.min(getWidth(), getHeight());
        shortestLength -= shortestLength % 2;
        return shortestLength / 2;
    }

    public float innerCompassRadius() {
        return compassRadius() * INNER_COMPASS_SCALE_FACTOR;
    }

    /**
     * The wind indicator spans a quarter of the radius inward from the rim, e.g. 50 px for a
     * radius of 200.
     */
    public double windVectorLength() {
        return compassRadius() / 4.0f;
    }

    public Point midPoint() {
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setupPaint();
    }

    private void setupPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas drawCanvas) {
        // Kept so the helpers draw into this field instead of taking a canvas parameter.
        canvas = drawCanvas;
        Point midPoint = midPoint();

        // Order matters: ticks and the wind indicator paint over the filled circles, and the
        // airplane goes on top last.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorManager.getColor(ColorManager.COLOR_COMPASS));
        canvas.drawCircle(midPoint.x, midPoint.y, compassRadius(), paint);

        paint.setColor(Color.BLACK);
        canvas.drawCircle(midPoint.x, midPoint.y, innerCompassRadius(), paint);

        drawRoseAtPoint(midPoint);

        drawWindAtDirection(delegate.computer.windDirection, midPoint);

        drawAirplane(delegate.computer.runwayHeading, midPoint);
    }

    public void drawAirplane(int heading, Point center) {
        Matrix matrix = new Matrix();
        matrix.postRotate(heading);

        int side = getAirplaneScaledSide();

        // Original bitmap
        Bitmap bMapOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.airplane);
        Bitmap bMapScaled = Bitmap.createScaledBitmap(bMapOriginal, side, side, false);
        // Rotation enlarges the bounding box, e.g. a 200 px square turned 45 degrees becomes about
        // 283 px, so the centring uses the rotated size.
        Bitmap bMapRotate = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);

        canvas.drawBitmap(bMapRotate, center.x - (bMapRotate.getWidth() / 2), center.y - (bMapRotate.getHeight() / 2), paint);
    }

    public void drawWindAtDirection(int windDirection, Point centerPoint) {

        // 90 minus the bearing turns compass degrees, with 0 up and clockwise, into math angles; y
        // is subtracted below because screen y grows downward, so 0 points up and 90 points right.
        float radiansDirection = (float) UnitsManager.radiansFromDegrees(90 - windDirection);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Drawing
        int stripes = WDI_STRIPES;
        float segmentWidth = WIND_VECTOR_WIDTH;

        Point previousLeftPoint = null;
        Point previousRightPoint = null;

        // Segment 0 only seeds the outer edge points; segments 1 to 6 each fill one quad from the
        // previous edge pair to the new one.
        for (int segment = 0; segment <= stripes; segment++) {
            if ((segment % 2) == 0) {
                // The colour is set before drawing, so drawn quads alternate, starting with odd
                // segment 1 in COLOR_WHITE.
                paint.setColor(ColorManager.getColor(ColorManager.COLOR_RED_WDI));
            } else {
                paint.setColor(ColorManager.getColor(ColorManager.COLOR_WHITE));
            }

            // Edge points sit at the radius minus segment sixths of windVectorLength, e.g. 200 at
            // segment 0 down to 150 at segment 6 for radius 200, offset by segmentWidth radians on
            // either side of the direction.
            float xLeft = (float) (centerPoint.x + (Math.cos(radiansDirection + segmentWidth) * (compassRadius() - ((segment * windVectorLength()) / stripes))));

            float yLeft = (float) (centerPoint.y - (Math.sin(radiansDirection + segmentWidth) * (compassRadius() - ((segment * windVectorLength()) / stripes))));

            Point pointLeft = new Point((int) xLeft, (int) yLeft);

            float xRight = (float) (centerPoint.x + (Math.cos(radiansDirection - segmentWidth) * (compassRadius() - ((segment * windVectorLength()) / stripes))));

            float yRight = (float) (centerPoint.y - (Math.sin(radiansDirection - segmentWidth) * (compassRadius() - ((segment * windVectorLength()) / stripes))));

            Point pointRight = new Point((int) xRight, (int) yRight);

            if (segment == 0) {
                // Nothing to draw, just initialize the variables

                previousLeftPoint = pointLeft;
                previousRightPoint = pointRight;
            } else {
                Path segmentPath = new Path();
                segmentPath.setFillType(Path.FillType.EVEN_ODD);

                segmentPath.moveTo(previousLeftPoint.x, previousLeftPoint.y);
                segmentPath.lineTo(previousRightPoint.x, previousRightPoint.y);
                segmentPath.lineTo(pointRight.x, pointRight.y);
                segmentPath.lineTo(pointLeft.x, pointLeft.y);
                segmentPath.close();

                canvas.drawPath(segmentPath, paint);

                previousLeftPoint = pointLeft;
                previousRightPoint = pointRight;

                // Narrowing after each quad tapers the indicator toward the centre: 0.04, then
                // 0.036, then 0.0324 radians and so on.
                segmentWidth *= WDI_STRETCH_FACTOR;
            }
        }
    }

    public void drawRoseAtPoint(Point centerPoint) {
        paint.setColor(ColorManager.getColor(ColorManager.COLOR_GRAY_LINES));
        paint.setStyle(Paint.Style.STROKE);
        // The thinner stroke stays on the shared paint for the wind and airplane drawing that
        // follow.
        paint.setStrokeWidth(1.5f);

        for (int heading = 0; heading < 360; heading += COMPASS_HEADING_STEP_DEGREES) { // Step in 45º
            double radiansHeading = UnitsManager.radiansFromDegrees(90 - heading);
            double lineLength;

            // Ticks at multiples of 10 degrees (0, 90, 180, 270) are 20 px long; the 45-degree
            // ones are 15 px.
            if (heading % 10 != 0) {
                lineLength = HEADING_LINE_LENGTH;
            } else {
                lineLength = HEADING_LINE_LENGTH + 5;
            }

            // Each tick runs from the rim inward by lineLength along the same angle.
            Point pointLeft = new Point((int) (centerPoint.x + (Math.cos(radiansHeading) * (compassRadius()))), (int) (centerPoint.y - (Math.sin(radiansHeading) * (compassRadius()))));

            Point pointRight = new Point((int) (centerPoint.x + (Math.cos(radiansHeading) * (compassRadius() - lineLength))), (int) (centerPoint.y - (Math.sin(radiansHeading) * (compassRadius() - lineLength))));

            canvas.drawLine(pointLeft.x, pointLeft.y, pointRight.x, pointRight.y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int historySize = event.getHistorySize();
        int pointerCount = event.getPointerCount();

        // Batched historical positions are replayed first, then the current ones, so a fast drag
        // passes the value through every sampled point.
        for (int h = 0; h < historySize; h++) {
            for (int p = 0; p < pointerCount; p++) {
                compassValueChangedWithPosition((int) event.getHistoricalX(p, h), (int) event.getHistoricalY(p, h), event);
            }
        }

        for (int p = 0; p < pointerCount; p++) {
            compassValueChangedWithPosition((int) event.getX(p), (int) event.getY(p), event);
        }

        // Returning true keeps the gesture's move and up events coming to this view.
        postInvalidate();
        return true;
    }


    public void compassValueChangedWithPosition(int x, int y, MotionEvent event) {
        Point compassCenter = midPoint();
        Point tapLocation = new Point(x, y);

        float widthSide = tapLocation.x - compassCenter.x;
        float heightSide = tapLocation.y - compassCenter.y;
        // atan gives -90 to 90 degrees. Straight right gives 0, then 90 after the shift; straight
        // below gives 90, then 180. Up-left (-1, -1) gives 45, then 315. When widthSide is zero
        // the float division yields infinity and atan gives plus or minus 90.
        float angleRadians = (float) Math.atan(heightSide / widthSide);
        int angleDegrees = (int) UnitsManager.degreesFromRadians(angleRadians);
        // Shift so that 0 degrees points up; taps left of the center fall in the other half
        angleDegrees += 90;
        if (widthSide < 0) {
            angleDegrees += 180;
        }

        // Determine which circle the tap was made on
        float distanceToCenter = (float) Math.sqrt(Math.pow(widthSide, 2) + Math.pow(heightSide, 2));
        // Only points strictly inside innerCompassRadius count as the inner disc; its edge belongs
        // to the ring.
        int circle = (distanceToCenter < this.innerCompassRadius()) ? 1 : 2;

        Log.v("--------------", "------");
        Log.v("cx,cy", "" + compassCenter.x + " / " + compassCenter.y);

        Log.v("x,y", "" + x + " / " + y);
        Log.v("circle", circle + "");

        Log.v("Action", "" + event.getAction());

        // The ring is chosen only on the first contact, so a drag across the inner boundary keeps
        // changing the same value.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.v("change circle", "" + circle);

            this.TouchedCircle = circle;
        }

        // Points beyond the outer radius change nothing, although a down event out there has
        // already set TouchedCircle to 2.
        if (distanceToCenter > compassRadius()) {
            return;
        }

        // While TouchedCircle is still 0, neither case matches and only the recalculation runs.
        switch (this.TouchedCircle) {
            case 1:
                // Inner compass values
                this.delegate.computer.runwayHeading = angleDegrees;
                break;
            case 2:
                // Outer compass values
                this.delegate.computer.windDirection = angleDegrees;
                break;
        }

        // The activity's recalculation also calls postInvalidate on this view, so the compass
        // redraws after each processed point.
        this.delegate.calculateSpeedAdditive();
    }

    public int getAirplaneScaledSide() {
        // Half the shorter canvas side, e.g. a 400 by 600 canvas gives 200.
        double side = Math.min(this.canvas.getWidth() * AIRPLANE_SCALE_FACTOR, this.canvas.getHeight() * AIRPLANE_SCALE_FACTOR);

        return (int) side;
    }
}
