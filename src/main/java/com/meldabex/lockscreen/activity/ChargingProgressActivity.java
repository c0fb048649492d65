/*
 * Shows a chart of charging samples taken from MobileChargingService. The activity starts and
 * binds the service, registers a watcher, and on each remaining-time callback pulls a fresh
 * ChargingDatas snapshot into the shared chargingDatas field, then redraws ChargingView. Each
 * onDraw first picks the axis ranges (generateXYMax), then maps samples to screen points
 * (gentratePath), then draws axes and points and, while a finger is down, a crosshair on the
 * sample nearest the touch with a dashed projection to its end time. The top button row asks the
 * service to recompute with a chosen slope strategy, and the second row steps or resets the time
 * zoom.
 */
package com.meldabex.lockscreen.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldabex.lockscreen.remaintime.CalcSlopeStrategy;
import com.meldabex.lockscreen.remaintime.MobileChargingService;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.remaintime.aidl.ChargingData;
import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;
import com.meldabex.lockscreen.remaintime.aidl.ChargingServiceAidl;
import com.meldabex.lockscreen.remaintime.aidl.RemaintTimeWatcher;
import com.qihoo360.mobilesafe.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargingProgressActivity extends BaseActivity{
	
	/**
	 * Ascending x-axis window lengths in seconds, from one minute to 24 hours; currentScaleIndex
	 * points into this list, and auto scale picks the first entry not smaller than the last
	 * sample's time.
	 */
	private static final List<Integer> TIME_ZOOM=new ArrayList<Integer>();
	static{
		TIME_ZOOM.add(60);
		TIME_ZOOM.add(120);
		TIME_ZOOM.add(300);
		TIME_ZOOM.add(600);
		TIME_ZOOM.add(900);
		TIME_ZOOM.add(1800);
		TIME_ZOOM.add(3600);
		TIME_ZOOM.add(3600*2);
		TIME_ZOOM.add(3600*3);
		TIME_ZOOM.add(3600*4);
		TIME_ZOOM.add(3600*5);
		TIME_ZOOM.add(3600*6);
		TIME_ZOOM.add(3600*7);
		TIME_ZOOM.add(3600*8);
		TIME_ZOOM.add(3600*9);
		TIME_ZOOM.add(3600*10);
		TIME_ZOOM.add(3600*11);
		TIME_ZOOM.add(3600*12);
		TIME_ZOOM.add(3600*15);
		TIME_ZOOM.add(3600*18);
		TIME_ZOOM.add(3600*24);
	};
	
	private static final String TAG = "ChargingProgressActivity";
	ChargingView chargingView;
	private ChargingServiceAidl chargingServiceAidl;
	private RemaintTimeWatcher remaintTimeWatcher;

	/**
	 * Latest snapshot from the service, null until the connection delivers one; onDraw draws
	 * nothing while it is null.
	 */
	ChargingDatas chargingDatas;
	private ServiceConnection serviceConnection;

	Handler handler;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler();
		
		chargingView=new ChargingView(this);
		chargingView.setBackgroundColor(Color.GRAY);
		FrameLayout frameLayout=new FrameLayout(this);
		frameLayout.addView(chargingView);
		
		Button buttonOpen=new Button(this);
		buttonOpen.setText("开");
		
		Button buttonSimple=new Button(this);
		buttonSimple.setText("简");
		
		Button buttonSimpleAverage=new Button(this);
		buttonSimpleAverage.setText("均");
		
		Button buttonDoubleSimple=new Button(this);
		buttonDoubleSimple.setText("二");
		
		Button buttonExponential=new Button(this);
		buttonExponential.setText("一二");
		
		buttonOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Only redraws the snapshot already held; it does not fetch new data from the
				// service.
				chargingView.postInvalidate();
			}
		});

		buttonSimple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each strategy button does nothing until onServiceConnected has set the
					// interface, then asks the service to recompute using the index
					// CalcSlopeStrategy assigns to that strategy class.
					if(chargingServiceAidl==null) return;
					chargingServiceAidl.calc(CalcSlopeStrategy.getSlopeStrategyIndex(CalcSlopeStrategy.Simple.class));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		buttonSimpleAverage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(chargingServiceAidl==null) return;
					chargingServiceAidl.calc(CalcSlopeStrategy.getSlopeStrategyIndex(CalcSlopeStrategy.Average.class));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		buttonDoubleSimple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(chargingServiceAidl==null) return;
					chargingServiceAidl.calc(CalcSlopeStrategy.getSlopeStrategyIndex(CalcSlopeStrategy.DoubleSimple.class));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		buttonExponential.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(chargingServiceAidl==null) return;
					chargingServiceAidl.calc(CalcSlopeStrategy.getSlopeStrategyIndex(CalcSlopeStrategy.Exponential.class));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		Button buttonZoomIn=new Button(this);
		buttonZoomIn.setText("+");
		buttonZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zooming in steps to a shorter window, so the index goes down; addScale also
				// leaves auto mode so the chosen window sticks across redraws.
				chargingView.addScale();
			}
		});
		
		Button buttonZoomOut=new Button(this);
		buttonZoomOut.setText("-");
		buttonZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingView.reduceScale();
			}
		});
		
		Button buttonAutoZoom=new Button(this);
		buttonAutoZoom.setText("自");
		buttonAutoZoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingView.autoScale();
			}
		});
		
		
		LinearLayout linearLayoutCalc=new LinearLayout(this);
		LinearLayout linearLayoutAction=new LinearLayout(this);

		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
		frameLayout.addView(linearLayoutCalc, layoutParams);
		FrameLayout.LayoutParams layoutParamsAction=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
		// Pushes the zoom row 50 dp down so it sits under the strategy row in the same top corner
		// of the FrameLayout.
		layoutParamsAction.topMargin=ScreenUtil.dpToPxInt(this, 50);
		frameLayout.addView(linearLayoutAction, layoutParamsAction);
		

		linearLayoutCalc.addView(buttonOpen);
		linearLayoutCalc.addView(buttonSimpleAverage);
		linearLayoutCalc.addView(buttonSimple);
		linearLayoutCalc.addView(buttonDoubleSimple);
		linearLayoutCalc.addView(buttonExponential);

		linearLayoutAction.addView(buttonZoomIn);
		linearLayoutAction.addView(buttonZoomOut);
		linearLayoutAction.addView(buttonAutoZoom);

		setContentView(frameLayout);
		
		remaintTimeWatcher=new RemaintTimeWatcher.Stub() {
			@Override
			public void onRemaintTimeChanged(int remainTime) throws RemoteException {
				// Each callback re-reads the whole snapshot from the service rather than using
				// remainTime, then redraws.
				chargingDatas=chargingServiceAidl.getChargingDatas();
				chargingView.invalidate();
			}

			@Override
			public void onBatteryInfoChanged(BatteryInfo batteryInfo) {}
		}; 
		
		Intent intent=new Intent(this,MobileChargingService.class);
		
		serviceConnection=new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				chargingServiceAidl=null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				chargingServiceAidl=ChargingServiceAidl.Stub.asInterface(service);
				 try {
					// Registers the watcher first, then fetches the current snapshot so the chart
					// shows data before the first change callback arrives.
					chargingServiceAidl.register(remaintTimeWatcher);
					chargingDatas=chargingServiceAidl.getChargingDatas();
					chargingView.invalidate();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		 
		// The service is started as well as bound, so the unbind in onDestroy does not by itself
		// end it.
		startService(intent);
		bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the service may not have connected yet
		if(chargingServiceAidl!=null){
			try {
				chargingServiceAidl.unRegister(remaintTimeWatcher);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Unbinds even when the service never connected, because bindService is always called in
		// onCreate.
		unbindService(serviceConnection);
	}
 
	/**
	 * Canvas chart: the x-axis runs from getX0 to getXMax with gap pixels of margin, and the
	 * y-axis runs from getY0 at the bottom up to getYMax, which sits 3*gap below the top.
	 */
	private class  ChargingView extends View{
 
		
		private int gap;
		private float radius;

		PathEffect effects = new DashPathEffect(new float[]{1,2,4,8}, 1);   
		Path path=new Path();
		Path xxPath=new Path();
		Paint paint=new Paint();
		private float coordinateLineWidth;
		private float lineWidth;
		private Path valuePath=new Path();
		private List<PointF> points=new ArrayList<PointF>();
		private Map<PointF, ChargingData> pointsMap=new HashMap<PointF, ChargingData>();
		private float xLength;
		private float yLength;
		/**
		 * True between an ACTION_DOWN outside the scroll bar and the following ACTION_UP or
		 * ACTION_CANCEL; onDraw adds the crosshair only while it is set.
		 */
		private boolean needDrawLines=false;
		private boolean touchScrollBar=false;
		/**
		 * Data-space bounds: x in seconds, y in the units of getScaleBattery; generateXYMax resets
		 * x0 and y0 to 0 whenever there are samples.
		 */
		private long xMax;
		private long x0;
		private float yMax;
		private float y0;
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(  
			        "HH:mm");  
		Date date=new Date();
		private boolean isAutoScale=true;
		/**
		 * Stays -1 until auto scale matches two or more samples or a zoom button moves it;
		 * generateXYMax clamps it into TIME_ZOOM in manual mode.
		 */
		private int currentScaleIndex=-1;
		private RectF scrollBarRect=new RectF();
		private int scrollBarHeight=0;
		private int scrollBarMarginBottom=0;
		/**
		 * Last touch position in view pixels, kept after the finger lifts; findPointf searches by
		 * its x only.
		 */
		private float lastPointX;
		private float lastPointY;
		
		public void addScale(){
			currentScaleIndex--;
			isAutoScale=false;
			invalidate();
		}
		
		public void reduceScale(){
			isAutoScale=false;
			// Zooming out moves to the next longer window; an index past the end is clamped on the
			// next draw.
			currentScaleIndex++;
			invalidate();
		}
		
		public void autoScale(){
			isAutoScale=true;
			invalidate();
		}
		
		public ChargingView(Context context) {
			super(context);
			gap		=ScreenUtil.dpToPxInt(context, 50);
			radius	=ScreenUtil.dpToPxInt(context, 3);
			coordinateLineWidth	=ScreenUtil.dpToPxInt(context, 2);
			lineWidth			=ScreenUtil.dpToPxInt(context, 1);
			scrollBarHeight		=ScreenUtil.dpToPxInt(context, 20);
			scrollBarMarginBottom		=ScreenUtil.dpToPxInt(context, 20);
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		private int getY0(){
			return getMeasuredHeight()-gap;
		}
		
		private int getX0(){
			return gap;
		}
		
		/**
		 * Top of the y-axis; getY0 is the bottom, so screen y shrinks as the value grows.
		 */
		private int getYMax(){
			return gap*3;
		}
		
		private int getXMax(){
			return getMeasuredWidth()-gap;
		}
		
		private void gentratePath(){
			// Rebuilds the axis path, the sample polyline and the point-to-sample map from
			// chargingDatas. It must run after generateXYMax, because it divides by xMax-x0 and
			// yMax-y0. With no samples only the axes are built.
			path.reset();
			points.clear();
			pointsMap.clear();
			path.moveTo(getX0(), getYMax());
			path.lineTo(getX0(), getY0());
			path.lineTo(getXMax(), getY0());
			
			List<ChargingData> chargingDatas2=chargingDatas.getChargingDatas();
			if(chargingDatas2.size()==0){
				return;
			}
			valuePath.reset();
			
			xLength=getXMax()-getX0();
			// yLength is negative because getYMax is above getY0 on screen. Example: height 1000
			// and gap 50 give Y0 950, YMax 150 and yLength -800; with a scale battery of 100,
			// yScale is -8 and a battery of 50 lands at y 550.
			yLength=getYMax()-getY0();

			float xScale=xLength/(xMax-x0);
			float yScale=yLength/(yMax-y0);
			
			for (int i=0;i<chargingDatas2.size();i++) {
				ChargingData chargingData=chargingDatas2.get(i);
				long time=chargingData.getTime();
				float battery=chargingData.getBattery();
				// Sample times are second offsets mapped linearly: with xLength 600 and a 900 s
				// window, a sample at 450 s lands 300 px right of getX0. Samples beyond the window
				// are placed past getXMax.
				float x=time*xScale+getX0();
				float y=battery*yScale+getY0();
				
				PointF pointF=new PointF(x, y);
				points.add(pointF);
				// Keyed by the PointF object, so the point findPointf returns can be looked up in
				// onDraw to get its sample.
				pointsMap.put(pointF, chargingData);
				if(i==0){
					valuePath.moveTo(x, y);
					continue;
				}
				valuePath.lineTo(x, y);
			}
		}
 
		/**
		 * 根据开始时间和结束时间计算X轴的最大值,另外根据电池电量确定Y轴最大值
		 */
		private void generateXYMax(){
			// Both branches start the x window at 0. In auto mode with several samples, a last
			// sample time of 700 s skips 60 through 600 and stops at 900 (index 4), and a time
			// over 24 h keeps the last entry. A single sample gets a 60 s window without touching
			// currentScaleIndex.
			List<ChargingData> chargingDatas2=chargingDatas.getChargingDatas();
			if(chargingDatas2.size()==0){
				return;
			}
			yMax=chargingDatas.getScaleBattery();
			y0=0;
			xMax=0;
			x0=0;
			
			if(isAutoScale){
				if(chargingDatas2.size()>1){
					int usedTime=chargingDatas2.get(chargingDatas2.size()-1).getTime();
					xMax=TIME_ZOOM.get(TIME_ZOOM.size()-1);
					currentScaleIndex=TIME_ZOOM.size()-1;
					for (int i=0;i<TIME_ZOOM.size();i++) {
						int zoom=TIME_ZOOM.get(i);
						if(usedTime>zoom){
							continue;
						}
						xMax=zoom;
						currentScaleIndex=i;break;
					}
				}else{
					xMax=60;
				}
			}else{
				// Manual mode clamps the index the zoom buttons moved, so repeated presses past
				// either end stay at 60 s or 24 h.
				if(currentScaleIndex>=TIME_ZOOM.size()){
					currentScaleIndex=TIME_ZOOM.size()-1;
				}else if(currentScaleIndex<0){
					currentScaleIndex=0;
				}
				xMax=TIME_ZOOM.get(currentScaleIndex);
			}
		}
		
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			if(chargingDatas==null){
				return;
			}
			
			// Ranges and points are recomputed on every draw, so new data or a zoom press takes
			// effect on the next invalidate.
			generateXYMax();
			gentratePath();
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawPath(path, paint);
			canvas.drawPath(valuePath, paint);
			paint.setTextAlign(Align.RIGHT);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(ScreenUtil.dpToPx(getContext(), 12));
			// Labels the top of the y-axis with the scale value and the right end of the x-axis
			// with the window length.
			canvas.drawText(yMax+"",getX0(), getYMax(), paint);
			canvas.drawText(getTimeStr(xMax-x0),getXMax(), getY0()+ScreenUtil.dpToPx(getContext(), 12), paint);
			for (PointF pointF : points) { 
				canvas.drawCircle(pointF.x, pointF.y, radius,paint);
			}
			
			// startTime is in milliseconds, as Date.setTime expects, and sample times are in
			// seconds, hence the *1000; the label is the clock time of the first sample, drawn at
			// the origin.
			long time=chargingDatas.startTime;
			List<ChargingData> chargingDatas2=chargingDatas.getChargingDatas();
			if(chargingDatas2.size()>0)
				time+=chargingDatas2.get(0).getTime()*1000;
			date.setTime(time);
			canvas.drawText(simpleDateFormat.format(date), getX0(),getY0(), paint);
			
			if(!needDrawLines){
				return;
			}
			
			PointF pointf = findPointf();
			
			if(pointf==null){
				return;
			}
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			
			float pointX=pointf.x;
			float pointY=pointf.y;
			
			// When the finger is beyond either end of the x-axis, the vertical line is pinned to
			// that end instead of the nearest sample's x, while the horizontal line still uses the
			// sample's y.
			if(lastPointX>getXMax()){
				pointX=getXMax();
			}else if(lastPointX<getX0()){
				pointX=getX0();
			}
			
			paint.setColor(Color.BLACK);
			canvas.drawLine(pointX, getY0(), pointX, getYMax(), paint);
			canvas.drawLine(pointX, getY0(), pointX, getYMax(), paint);
			canvas.drawLine(getX0(), pointY, pointX, pointY, paint);
			paint.setColor(Color.RED);
			canvas.drawLine(getX0(), getYMax(), getXMax(), getYMax(), paint);

			paint.setColor(Color.BLACK);
			ChargingData chargingData = pointsMap.get(pointf);
			// Shows the sample's remainder at the top, its time at the bottom and its battery at
			// the left edge.
			canvas.drawText(getTimeStr(chargingData.getRemainder()),pointX, getYMax(), paint);
			canvas.drawText(getTimeStr(chargingData.getTime()),pointX, getY0(), paint);
			canvas.drawText(chargingData.getBattery()+"",getX0(), pointY, paint);
			int endTime = chargingData.getEndTime();
			
			float scaleBattery=chargingDatas.getScaleBattery();
			float y=getYMax();
			
			float xScale = xLength/(xMax-x0);
			float yScale = yLength/(yMax-y0); 
			
			// endPointX is the sample's end time on the x-axis. The line through the sample and
			// (endPointX, getYMax) is extended back to getX0, and endPointY is where it meets that
			// edge. Example: a sample at (300, 550), an end at x 500 and a top y of 150 give a
			// slope of -400/200 = -2, so with getX0 at 50 endPointY is 150 + 2*450 = 1050.
			float endPointX=endTime*xScale+getX0();
			float endPointY=y-(y-pointY)/(endPointX-pointX)*(endPointX-getX0());
			xxPath.reset();
			xxPath.moveTo(getX0(), endPointY);
			xxPath.lineTo(pointX, pointY);
			xxPath.lineTo(endPointX, y);
			xxPath.lineTo(endPointX, getY0());
			paint.setPathEffect(effects); 
			canvas.drawPath(xxPath, paint);
			// Cleared right after use so the axes and text of the next draw come out solid.
			paint.setPathEffect(null); 
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(getTimeStr(endTime),endPointX, (getY0()+getYMax())/2, paint);
		}
		
		private boolean touchScrollBar(float currentTouchPointY) {
			// A down touch above the bottom of the scroll-bar rectangle counts as a scroll-bar
			// touch and does not start the crosshair.
			if(currentTouchPointY<scrollBarRect.bottom){
				return true;
			}
			return false;
		}
		
		private String getTimeStr(long time){
			// Up to 60 seconds are shown as-is; above that, minutes are rounded up. For example,
			// 125 s gives 3分 and 3725 s gives 1小时 plus (125+59)/60 = 3分. Negative values get the
			// same text with a leading minus.
			boolean minus=false;
			if(time<0){
				minus=true;
				time=-time;
			}
			String timeStr=time+"s";
			if(time>60){	//大于一分钟
				if(time<=3600){	//小于一小时
					long minute=(time+59)/60;
					timeStr=minute+"分";
				}else{	//大于一小时
					timeStr=time/3600+"小时";
					long minute=((time%3600)+59)/60;
					timeStr+=minute+"分";
				}
			}
			return minus?"-"+timeStr:timeStr;
		}
		
		private PointF findPointf() {
			// Finds the nearest sample by horizontal distance only; on a tie the earlier sample
			// wins because an equal distance is skipped. It returns null when there are no points.
			int index=-1;
			float diff=Float.MAX_VALUE;
			for (int i = 0; i < points.size(); i++) {
				 float diffCurrent=Math.abs(points.get(i).x-lastPointX);
				 if(diff<=diffCurrent){
					 continue;
				 }
				 diff=diffCurrent;
				 index=i;
			}
			if(index<=-1){
				return null;
			}
			return points.get(index);
		} 

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			 // Every event updates the touch position and triggers a redraw, so moves drag the
			 // crosshair even though ACTION_MOVE only reaches the default branch.
			 lastPointX=event.getX();
			 lastPointY=event.getY();
			switch (event.getAction()&MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: 
					if(touchScrollBar(lastPointY)){
						touchScrollBar=true;
						break;
					}
					needDrawLines=true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					needDrawLines=false;
					touchScrollBar=false;
					break;
				default:
					break;
			}
			invalidate();
			// Always consumes the event so the view keeps receiving the rest of the gesture.
			return true;
		}
		
		
	}
	
}
