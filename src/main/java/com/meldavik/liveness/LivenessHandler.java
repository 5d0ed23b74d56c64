/*
 * Processes camera preview frames for a face liveness check on the thread of the Looper that this
 * Handler is bound to. A what 0 message carries NV21 bytes with width and height. Each frame is
 * rotated and converted to BGR24 in frameData and run through the face engine, and its attributes
 * are read into faceAttr. Face position and eye distance then decide whether the current action is
 * checked. Actions are taken in order from actionList, with 12 at its head; each passed action
 * stores one frame in faceImages, and once the list empties the frames are center-cropped,
 * JPEG-encoded and sent to the camera handler as message 8. A TimerThread counts down once per
 * second beside this work, and dispatchState sends each prompt to the callback only while that
 * prompt's counter is zero.
 */
package com.meldavik.liveness;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldavik.Constants;
import com.meldavik.phoneface.common.executor.CommonExecutor;
import com.meldavik.phoneface.common.executor.ExecutorBuilder;
import com.meldavik.phoneface.model.result.Result;
import com.meldavik.phoneface.ui.camera.CameraManager;
import com.meldavik.phoneface.ui.camera.open.GingerbreadOpenCameraInterface;
import com.meldavik.phoneface.ui.config.BaseCameraHandler;
import com.meldavik.phoneface.ui.config.CameraFaceCallback;
import com.meldavik.phoneface.ui.config.CameraFaceConfig;
import com.meldavik.phoneface.ui.view.ICameraView;
import com.meldavik.utils.FileUtils;
import com.meldavik.utils.Logs;
import com.meldavik.yuvtorgb.ImageNdk;
import com.smartshino.face.FaceAttr;
import com.smartshino.face.SsDuck;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 活体信息处理类
 */
public final class LivenessHandler extends Handler {

	private static final String TAG = LivenessHandler.class.getSimpleName();
	/**
	 * Monitor held by TimerThread for its whole countdown loop and used nowhere else, so it only
	 * makes one timer thread wait for another to leave its loop.
	 */
	final byte[] lock = new byte[0];
	/**
	 * Pending action codes; index 0 is the action being checked, and nextAction removes it once it
	 * passes.
	 */
	private List<Integer> actionList ;
	/**
	 * Cleared by message 1; after that handleMessage drops every message.
	 */
	private boolean running = true;
	private CameraFaceConfig config;
	private CameraFaceCallback callback;
	private final BaseCameraHandler cameraHandler;
	private TimerThread timerThread;
	private SsDuck faceEngine;
	private CameraManager cameraManager;
	/**
	 * Set to a FIND_FACE Result by checkDistance on every face frame; submitImages finishes only
	 * while it is non-null and sets it back to null afterwards.
	 */
	private Result result = null;
	/**
	 * Progress counter shared by every check: collectFrames and checkDefaultAction count frames in
	 * it, and a value of 0 makes checkSwing and checkSwingRange seed swingRange again on the next
	 * frame.
	 */
	private int validFrames = 0;
	/**
	 * [0] is the maximum and [1] the minimum of the tracked value since the last reset; [2] and
	 * [3] are the auxiliary pair used only by checkSwingRange.
	 */
	private int[] swingRange ;
	/**
	 * Both this and liveConfirmed must be true for submitImages to finish; they are set together
	 * when the action list empties or, with liveness off, after collectFrames has counted enough
	 * frames.
	 */
	private boolean checkPassed = false;
	private boolean liveConfirmed = false;
	/**
	 * Set by submitImages on completion; from then on frame messages are ignored.
	 */
	private boolean finished = false;
	/**
	 * False until the default action first passes; from then on startTimer reloads the countdown
	 * from the config on every restart.
	 */
	private boolean timerEnabled = false;
	/**
	 * Time of the last usable face frame; TimerThread compares it with the moment the time runs
	 * out to choose between message 13 and 12.
	 */
	private long lastFaceTime;
	/**
	 * Either -1 or the time of the last distance or angle prompt or passed action; checkDistance
	 * does nothing for 1000 ms after it.
	 */
	private long lastPromptTime = -1;
	private int currentAction = -1;
	/**
	 * Width and height of the current frame; the same array goes to the native converter, then to
	 * Alginit, and is used for the crop in submitImages.
	 */
	int[] imageSize = new int[2];
	/**
	 * Read once in the constructor and only logged; the rotation reads the current value from
	 * cameraManager on every frame.
	 */
	private int orientation ;
	/** 有效区域 */
	private Rect validArea = new Rect(60,80,420,560);
	/** 全屏指定的有效区域*/
	private Rect fullArea = new Rect(80,0,560,480);
	/** 帧数据 */
	byte[] frameData = null;
	/**
	 * Debug lines added by log() while config logging is on; nothing in this class empties it, so
	 * each saveLog writes everything logged so far.
	 */
	private StringBuffer logBuffer = new StringBuffer();
	/** 人脸过近的计数器 */
	private int nearCount = 0 ;
	/** 人脸过远的计数器  */
	private int farCount = 0;
	/** 存放人脸图片 */
	private ArrayList<byte[]> faceImages = new ArrayList<>();

	/**
	 * Sample count kept in xHistory and yHistory; a variance is computed only once more than this
	 * many are queued, so it always covers the last 8 values.
	 */
	static int windowSize = 7;
	/**
	 * Static, so the shake degree set by the constructor is shared by every instance.
	 */
	static int shakeThreshold = 70;
	/**
	 * checkFaceAttrs and the occlusion and hack steps pass its arrays to engineCheck, and the
	 * getters are read afterwards for the current frame.
	 */
	private FaceAttr faceAttr = new FaceAttr();

	/**
	 * Time of the last face frame or the last no-face timeout; triggerTimeout measures
	 * noFaceTimeout from it.
	 */
	private long lastTakeTime = -1;
	/**
	 * Sum of frame processing times over in-pose frames for the default action; 600 ms are needed
	 * before stillness is checked.
	 */
	long stableMs = 0;
	/**
	 * The same sum for the blink action, which needs 1000 ms.
	 */
	long actionStableMs = 0;
	private long frameCostMs;

	/**
	 * When the max and min in swingRange were last set; a swing whose two times are more than 3000
	 * ms apart is discarded.
	 */
	private long maxValueTime = 0;
	private long minValueTime = 0;
	double xVariance;
	double yVariance;
	/**
	 * Sliding windows of landmark coordinates. isStill and isStillXY share xHistory, and both
	 * windows are cleared whenever the face leaves the valid area or the pose is rejected for its
	 * angle.
	 */
	Queue<Integer> xHistory = new LinkedList<>();
	Queue<Integer> yHistory = new LinkedList<>();
	/**
	 * When false, isStill reports still on every call and does not touch xHistory.
	 */
	private boolean shakeDetect ;

	/** 缓存最佳照片 */
	byte[] bestFrame = null;
	/** 缓存最佳眼睛 */
	int bestEyeSum = 0;
	/** 缓存最佳嘴巴 */
	int bestMouthDegree = 100;
	/** 缓存最佳左右偏角 */
	int bestYaw = 100;
	/** 缓存最佳点头角度 */
	int bestNod = 100;
	/** 倒计时总剩余时间 */
	int remainingSec = (int)(Constants.TIME_OUT_DELAY_MS/1000L);
	/**
	 * Total seconds sent as arg2 with every timer message; it and remainingSec are replaced by
	 * config.getTimeoutS() once timerEnabled is set.
	 */
	int timeoutSec =(int)(Constants.TIME_OUT_DELAY_MS/1000L);
	/** 调试log的时间格式 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	/** 无效时长，即无人脸的时长 */
	private int  noFaceTimeout = 100;

	/** 锁定人脸id */
	private int lockedFaceId = -1;

	/** 停止人脸检测 */
	private boolean detectionStopped = false;
	/**
	 * Gates the action prompt in checkCurrentAction; it is cleared after an angle or occlusion
	 * prompt so that prompt stays up, and set again when the pose is acceptable or the face is
	 * lost.
	 */
	boolean promptEnabled = true;


	/** 检测完成提示计数器 */
	private int liveCount;
	/** 过近提示计数器 */
	private int tooNearCount;
	/** 过远提示计数器 */
	private int tooFarCount;
	/** 角度过大提示计数器 */
	private int rollCount;
	/** 无人脸提示计数器 */
	private int noFaceCount;
	/** 动作提示计数器 */
	private int cue1Count;
	/**
	 * cue2Count through cue12Count work like cue1Count: dispatchState notifies only while the
	 * count is 0 and then increments it, and resetMainCounters sets them all back to 0.
	 */
	private int cue2Count;
	private int cue3Count;
	private int cue4Count;
	private int cue5Count;
	private int cue6Count;
	private int cue7Count;
	private int cue8Count;
	private int cue12Count;
	/** 遮挡提示计数器 */
	private int cue13Count ;
	/** hack评分低于阈值的计数器 */
	private int hackCount;
	/** 未遮挡帧计数器 */
	private int clearFrameCount;



	/**
	 * Must be built on a thread that has a Looper, because the implicit Handler() super call binds
	 * to the current thread's looper. It takes the camera handler, config, callback and camera
	 * manager from the view, copies the shake threshold and no-face timeout out of the config, and
	 * sets the config confidence to -1.
	 */
	LivenessHandler(ICameraView view) {
		cameraHandler = view.getBaseCameraHandler(); // 引用view中的父类handle
		orientation = view.getCameraManager().getOrientation();
		config = view.getFaceConfig();
		callback = view.getFaceCallback();
		cameraManager = view.getCameraManager();

		// Writes the static threshold, so the handler built last decides it for every instance.
		shakeThreshold = config.getShakeDegree();
		actionList = new ArrayList<>();
		actionList.addAll(config.getCheckActionList());

		CommonExecutor executor = new ExecutorBuilder().build() ;

		noFaceTimeout = config.getNoFaceTime();
		// If the engine reports its hack data as not loaded, hack detection is switched off in the
		// shared config, and checkDefaultAction then skips that step.
		faceEngine = SsDuck.getInstance(view.getContext().getApplicationContext());
		if (!faceEngine.isLoadHackDat()) {
			config.setHackDetect(false);
		}

		swingRange = new int[4];
		shakeDetect = config.isShakeDetect();
		config.setConfidence(-1);
		// timerEnabled is still false here, so this first countdown starts from the field defaults
		// derived from Constants.TIME_OUT_DELAY_MS.
		startTimer();
		initActions();
	}

	/**
	 * 计算方差
	 */
	private static double variance(Queue<Integer> queue) {
		// 方差 = 平方的均值 - 均值的平方
		int n = queue.size();
		// Population variance through E[x²] − (E[x])²; for 1, 2, 3 it gives 14/3 − 4 ≈ 0.667. At
		// every call site the caller has just offered a value to the queue, so n is at least 1.
		double sum = 0, x2 = 0, aver = 0, var = 0;
		for (Integer aQueue : queue) {
			sum += aQueue;
			x2 += aQueue * aQueue;
		}
		aver = sum / n;
		var = x2 / n - aver * aver;
		return var;
	}


	/**
	 * 通用摇摆动作处理
	 */
	private void checkSwingRange(int curValue, int shakeValue, int assitValue, String action) {
		Logs.d(TAG, action+" 当前值======" + curValue);

		// First frame after a reset: both pairs start at the current values, and both timestamps
		// start at now.
		if (0 == validFrames) {
			validFrames += 1;
			swingRange[0] = swingRange[1] = curValue;
			swingRange[2] = swingRange[3] = assitValue; // 辅助值
			maxValueTime = minValueTime = System.currentTimeMillis();
		}
		// 判断高值，低值
		if (curValue >= swingRange[0]) {
			swingRange[0] = curValue;
			maxValueTime = System.currentTimeMillis();
		} else if (curValue <= swingRange[1]) {
			swingRange[1] = curValue;
			minValueTime = System.currentTimeMillis();
		}

		// [3] takes any auxiliary value below the running max rather than the minimum, so fabsEye
		// compares the max with the latest lower value; for aux 80, 30, 60 it ends with [2]=80,
		// [3]=60 and fabsEye 20.
		if (assitValue >= swingRange[2]) {
			swingRange[2] = assitValue;
		} else {
			swingRange[3] = assitValue;
		}

		int fabs = (swingRange[0] - swingRange[1]);
		int fabsEye = (swingRange[2] - swingRange[3]); // 睁闭眼睛的差值
		// This is the gap between when the max and the min were last set, not the time since the
		// reset.
		long fabsTime = Math.abs(minValueTime - maxValueTime);

		// Example with shakeValue 20 and values 10, 15, 35: max 35, min 10, fabs 25 > 20, so the
		// action passes if the two extremes were set within 3000 ms of each other.
		if (fabs > shakeValue || fabsEye > 50) {
			if (fabsTime > 3000) { // 时间过长返回
				Logs.e(TAG, action+" fabsTime:" + fabsTime);
				// A swing that is too slow only resets validFrames, so the next frame seeds a new
				// range from its own value.
				validFrames = 0;
			} else {
				Logs.i(TAG, action+" threshold:" + shakeValue + " fabs：" + fabs + " fabsTime:" + fabsTime + "ms");
				validFrames = 0;
				// Stores the best frame cached during this action if there is one, otherwise a
				// copy of the current frame, since frameData is overwritten by every new frame.
				faceImages.add(bestFrame == null ? frameData.clone() : bestFrame);
				bestFrame = null;
				bestEyeSum = 0;
				bestMouthDegree = 100;
				bestYaw = 100;
				bestNod = 100;
				nextAction();
			}
		}
	}

	/**
	 * 对非0动作值进行归零事件加时间判断
	 *
	 * @param curValue
	 * @param shakeValue
	 */
	private void checkSwing(int curValue, int shakeValue, String action) {
		// Single-value form of checkSwingRange: the action passes once max minus min since the
		// last reset exceeds shakeValue and the extremes were set within 3000 ms of each other.
		// Example with shakeValue 15 and values 0, -3, 14: max 14, min -3, range 17 > 15.
		Logs.d(TAG,action+ " 当前值======" + curValue);

		if (0 == validFrames) {
			validFrames += 1;
			swingRange[0] = swingRange[1] = curValue;
			maxValueTime = minValueTime = System.currentTimeMillis();
		}
		// 判断高值，低值
		if (curValue >= swingRange[0]) {
			swingRange[0] = curValue;
			maxValueTime = System.currentTimeMillis();
		} else if (curValue <= swingRange[1]) {
			swingRange[1] = curValue;
			minValueTime = System.currentTimeMillis();
		}

		int fabs = (swingRange[0] - swingRange[1]);
		long fabsTime = Math.abs(minValueTime - maxValueTime);

		if (fabs > shakeValue) {
			if (fabsTime > 3000) { // 时间过长返回
				Logs.e(TAG,action+ " fabsTime:" + fabsTime);
				validFrames = 0;
			} else {
				Logs.i(TAG,action+ " threshold:" + shakeValue + " fabs：" + fabs + " fabsTime:" + fabsTime + "ms");
				validFrames = 0;
				faceImages.add(bestFrame == null ? frameData.clone() : bestFrame);
				bestFrame = null;
				bestEyeSum = 0;
				bestMouthDegree = 100;
				bestYaw = 100;
				bestNod = 100;
				nextAction();
			}
		}
	}

	/**
	 * Blocks the handler thread; an interrupt is logged and swallowed, and the caller simply
	 * continues sooner.
	 */
	private void sleepMs(long ms){
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Logs.e(TAG, "InterruptedException");
			e.printStackTrace();
		}
	}

	/**
	 * Adds a timestamped line only while config logging is on.
	 */
	private void log(String msg) {
		if (!config.isLog()) {
			return;
		} else {
			Date date = new Date();
			logBuffer.append(df.format(date) + "->" + msg + "\n"); // 便于检查log信息
		}
	}

	/**
	 * Called on no-face frames with timerEnabled as the flag. Once noFaceTimeout ms have passed
	 * since lastTakeTime, for example 3200 ms against a limit of 3000, it sends what 15, starts
	 * the interval again and sets detectionStopped, so later frames are skipped unless
	 * config.isErrorContinueDetect().
	 */
	private void triggerTimeout(boolean noFaceTimerEnable) {
		long eplapse = System.currentTimeMillis() - lastTakeTime;
		if (noFaceTimerEnable && eplapse >= noFaceTimeout) {
			lastTakeTime = System.currentTimeMillis();
			validFrames = 0;
			Message.obtain(cameraHandler, 15).sendToTarget(); // 　无人脸触发的
			resetMainCounters();
			detectionStopped = true;
		}
	}

	/**
	 * Path used with liveness off: on the fourth call since validFrames was last 0 it stores the
	 * frame array itself, not a copy, sleeps 1 s on the handler thread and sets both completion
	 * flags, so the submitImages call that follows in handleFrame finishes.
	 */
	private void collectFrames(byte[] frame) {
		validFrames += 1;
		if (validFrames > 3) {
			faceImages.add(frame);
			sleepMs(1000);
			validFrames = 0;
			checkPassed =true;
			liveConfirmed = true;
		}
	}

	/**
	 * Runs once per frame message. A null buffer asks the camera handler for another frame (what
	 * 3) after 30 ms. A frame with a face goes through the face-id comparison, checkDistance and
	 * submitImages. A frame without one resets the default action's stable time, prompts 11 and
	 * may set off the no-face timeout. While detectionStopped is set, frames are skipped unless
	 * the config allows going on after errors.
	 */
	private void handleFrame(byte[] data, int width, int height) {
		if (data == null) {
			Logs.e(TAG, "数据data为空");
			// 重新请求解码
			if (cameraHandler != null) {
				sleepMs(30);
				Message msg = Message.obtain(cameraHandler, 3);
				cameraHandler.sendMessage(msg);
			}
		} else if (!detectionStopped || config.isErrorContinueDetect()) {
			if (detectFace(data, width, height)) {
				log("人脸进入，检测到人脸！");
				Logs.i(TAG, "FaceId = " + faceAttr.getFaceId());
				// 加入比较人脸id
				if (lockedFaceId != -1 && lockedFaceId != faceAttr.getFaceId()  && config.isDetectFaceId()) {
					Logs.e(TAG, "FaceId变化...");
					detectionStopped = true;
					Message.obtain(cameraHandler, 15).sendToTarget();
					resetMainCounters();
					if (!config.isErrorContinueDetect())
						return;
				}

				// submitImages runs on every face frame: it always sends what 2 and finishes only
				// once result is set and both flags are true.
				checkDistance();
				submitImages();
				// Both times move forward on every face frame, which restarts the no-face interval
				// and marks a face as recently seen for TimerThread.
				lastTakeTime = System.currentTimeMillis();
				lastFaceTime = lastTakeTime;
			} else {
				Logs.d(TAG, "正在找脸！");
				sleepMs(30);
				log("人脸离开，或未检测到人脸！");
				// Losing the face discards the default action's stable time but not
				// actionStableMs.
				stableMs = 0;
				dispatchState(11);
				promptEnabled = true;
				triggerTimeout(timerEnabled);
				if (cameraHandler != null) {
					Message msg = Message.obtain(cameraHandler, 3);
					msg.sendToTarget();
				}
			}
		}
	}

	/***
	 * 旋转图片
	 * @param data
	 * @param decodeArray
	 * @param size
	 */
	private  void rotateAndConvert(byte[] data, byte [] decodeArray,int [] size ) {
		// Converts the NV21 frame to BGR24 in decodeArray, rotated by the current orientation: for
		// camera id 0 the angle is used as it is, for other cameras 90 and 270 are swapped. At 0
		// and 180 validArea is replaced by fullArea, and nothing here switches it back. Any other
		// orientation value skips the conversion.
		Logs.e(TAG, "DoRotate旋转前宽：" + imageSize[0] + ",高：" + imageSize[1]);
		long begin = System.currentTimeMillis();
		if (GingerbreadOpenCameraInterface.sCameraId == 0) {
			switch (cameraManager.getOrientation()) { // 注意当前是横屏还是竖屏
				case 0: ImageNdk.nativeNV21ToBGR24(data, decodeArray,size,0);
					// 旋转至横屏后，输入整个屏幕有效
					validArea = fullArea;
					break;
				case 90:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray, size, 90);
					break;
				case 180:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray, size, 180);
					validArea = fullArea;
					break;
				case 270:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray, size, 270);
					break;
			}
			Logs.d(TAG, "decodeArray:orientation="+orientation);
		} else { // 其他摄像头，90与270方向互换
			switch (cameraManager.getOrientation()) { // 注意当前是横屏还是竖屏
				case 0:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray,size,0);
					validArea = fullArea;
					break;
				case 90:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray,size,270);
					break;
				case 180:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray,size,180);
					validArea = fullArea;
					break;
				case 270:
					ImageNdk.nativeNV21ToBGR24(data, decodeArray,size , 90);
					break;
			}
			Logs.d(TAG, "decodeArray:orientation="+cameraManager.getOrientation());
		}

		// 按转换后的宽高初始化算法
		faceEngine.Alginit(size[0], size[1]);
		long end = System.currentTimeMillis();
		Logs.i(TAG, "nv21ToRGB24花费时间 " + (end - begin)+"ms");
	}

	/**
	 * Only readings of the second head-position value at or above -2 are passed to checkSwing
	 * against the nod-up degree; lower ones are ignored without resetting the range.
	 */
	private void checkNodUp(int[] headPoint) {
		int noded = headPoint[1];
		if(noded >=-2)
			checkSwing(noded,config.getNodUpDegree(),"NodUp");

	}

	/**
	 * @param value
	 * @return 动作是否处于静止或标准值，true:静止，false：晃动
	 */
	private boolean isStill(int value) {
		// With shake detection on, returns false until the window holds more than windowSize
		// values, then false whenever their variance exceeds shakeThreshold. Example with
		// threshold 70: 0, 4, 8 … 28 give variance 84, so it is not still.
		boolean flag = true;
		if (shakeDetect) {
			xHistory.offer(value);
			if (xHistory.size() > windowSize) {
				double variance = variance(xHistory);
				Logs.e(TAG, "方差：" + variance);
				xHistory.remove();
				if (variance > shakeThreshold) {
					Logs.w(TAG, "请不要晃动");
					flag = false;
				}
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 判断人脸关键点在x、y方向上是否稳定
	 * @param xValue
	 * @param yValue
	 * @return
	 */
	private boolean isStillXY(int xValue, int yValue) {
		// Unlike isStill it ignores shakeDetect and returns false until the window is full; it
		// passes only when both the x and y variance are at or below shakeThreshold, and keeps
		// both variances in fields for the log.
		boolean flag = false;
		xHistory.offer(xValue);
		yHistory.offer(yValue);
		if (xHistory.size() > windowSize) {
			xVariance = variance(xHistory);
			yVariance = variance(yHistory);
			Logs.e(TAG, "x方差：" + xVariance);
			Logs.e(TAG, "y方差：" + yVariance);
			xHistory.remove();
			yHistory.remove();
			if (xVariance > shakeThreshold || yVariance > shakeThreshold) {
				Logs.w(TAG, "请不要晃动");
				flag = false;
			} else
				flag = true;
		}
		return flag;
	}

	/**
	 * 人脸引擎检测
	 * @param type
	 * @return
	 */
	private boolean engineCheck(int type,int[] pAttr) {
		// Asks the engine for the given attribute type on the current frame, with pAttr as the
		// array argument; any negative return counts as failure.
		int retCheck = faceEngine.SsMobiIsoGo(type, pAttr, 0, SsDuck.ENV_SET);
		return retCheck >= 0;
	}

	private void initActions(){
		// Rebuilds the list as 12 followed by the configured actions. With no configured actions
		// both completion flags are set at once and currentAction stays -1. A config actived value
		// of 1 makes currentAction 1 while 12 is still at the head, so passing that action removes
		// 12.
		actionList.clear();
		actionList.add(12);
		actionList.addAll(config.getCheckActionList());
		if ( config.getCheckActionList().isEmpty()) {
			liveConfirmed = true;
			checkPassed = true;
		} else {
			currentAction = actionList.get(0);
		}
		if(config.getActived() == 1)
			currentAction = 1;
	}

	/**
	 * Only turn readings at or above -2 are passed to checkSwing against the turn-left degree.
	 */
	private void checkYawLeft(int turned) {
		if(turned >= -2)
			checkSwing(turned,config.getTurnLeftDegree(),"YawLeft");
	}

	/**
	 * Only readings of the second head-position value at or below 2 are passed to checkSwing
	 * against the nod-down degree.
	 */
	private void checkNodDown(int[] headPoint) {
		int noded = headPoint[1];
		if(noded <=2)
			checkSwing(noded,config.getNodDownDegree(),"NodDown");
	}

	/**
	 * 人脸检测操作
	 * @param data
	 */
	private boolean detectFace(byte[] data, int width, int height) {
		// frameData is allocated once at width*height*3 bytes from the first frame, for example
		// 921600 bytes for 640x480, so later frames must be no larger. A face counts only when the
		// engine's frame result is positive and every attribute query succeeds; frameCostMs covers
		// conversion and frame detection but not the queries.
		boolean result = false;
		imageSize[0] = width;
		imageSize[1] = height;
		long ms = System.currentTimeMillis();
		if(frameData == null){
			frameData = new byte[imageSize[0] * imageSize[1] * 3];
		}
		rotateAndConvert(data,frameData,imageSize);
		int tcInt = runFrame();
		frameCostMs = System.currentTimeMillis() - ms;
		if(tcInt > 0){
			result = checkFaceAttrs();
		}
		return tcInt > 0 && result;
	}
	/** 人脸靠近、人脸远离,提示后需要间隔1秒才再次判断
	 * 避免出现频繁提示
	 */
	private void checkDistance(){
		// For 1000 ms after lastPromptTime it does nothing more. After that, a face box outside
		// validArea prompts 11 and clears stability. Inside it, an eye distance above the max or
		// below the min prompts 10 or 9 once that count reaches 3, and a distance in range runs
		// the current action check, which zeroes both counts.
		result = new Result("FIND_FACE",null);
		final int distanceEyesMax = config.getDistanceEyesMax();
		final int distanceEyesMin = config.getDistanceEyesMin();
		double distanceEyes = eyeDistance(); // 人眼的距离， 值在一定范围内
		if(lastPromptTime == -1 || System.currentTimeMillis()-lastPromptTime >= 1000) {
			lastPromptTime = -1;
			Logs.i(TAG, "distanceEyes=" + distanceEyes);
			int[] rect = faceAttr.getFaceRect();
			// The engine box is x, y, width, height; for example {100, 150, 200, 220} becomes
			// Rect(100, 150, 300, 370), which lies inside a validArea of (60, 80, 420, 560).
			Rect faceRectT = new Rect(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]);
			// 三种状态均进行提示
			if (!validArea.contains(faceRectT)) {
				if (cameraHandler != null) {
					dispatchState(11);
				}
				stableMs = 0;
				xHistory.clear();
				yHistory.clear();
			} else {
				if (distanceEyes > distanceEyesMax) { // 过近
					nearCount++; // 判断人脸位置连续3帧在需要计数
					if (nearCount >= 3) {
						validFrames = 0;
						lastPromptTime = System.currentTimeMillis();
						dispatchState(10);
					}
					log("过近...");
					log("face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
				} else if (distanceEyes < distanceEyesMin) { // 过远
					farCount++;
					if (farCount >= 3) {
						validFrames = 0;
						lastPromptTime = System.currentTimeMillis();
						dispatchState(9);
					}
					log("过远...");
					log("face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
				} else {// 正常区间
					checkCurrentAction();
				}
			}
		}
	}

	/**
	 * Only turn readings at or below 2 are passed to checkSwing against the turn-right degree.
	 */
	private void checkYawRight(int turned) {
		if( turned <= 2)
			checkSwing(turned,config.getTurnRightDegree(),"YawRight");
	}

	/**
	 * 提交图片
	 */
	private void submitImages() {
		// Once result is set and both flags are true, it marks the run finished, sends prompt 100,
		// stops the timer and turns each stored frame into a center-cropped JPEG, sending the list
		// as message 8. With no stored frames it only logs, and finished stays true.
		if (cameraHandler != null) {
			Message msg = Message.obtain(cameraHandler, 2);
			msg.sendToTarget();
		}
		if (result != null && checkPassed && liveConfirmed) {
			finished = true;
			dispatchState(100);
			stopTimer(); // 停止计时
			// 图片保存,需要进行裁剪操作
			if (faceImages.size() <= 0) {
				Logs.e(TAG, "采集图片数据失败");
			} else {
				int w = config.getImgWidth();
				int h = config.getImgHeight();
				// The crop size is the configured size capped at the frame size: a configured
				// 480x640 on a 640x480 frame gives 480x480, with x = 320 − 240 = 80 and y = 240 −
				// 240 = 0.
				w = imageSize[0] < w ? imageSize[0] : w;
				h = imageSize[1] < h ? imageSize[1]: h;
				byte[] cropped_rgb24 = new byte[w * h * 3];
				// One output buffer, sized like the raw crop, is reused; only the first lens bytes
				// returned by the encoder are copied out for each image.
				byte[] jpg = new byte[w*h*3];
				List<byte[]> imagesCrop = new ArrayList<>();
				long start = System.currentTimeMillis();
				for (int i = 0; i < faceImages.size(); i++) {
					if (faceImages.get(i) != null) {
						int y = imageSize[1] / 2 - h / 2;
						int x = imageSize[0] / 2 - w / 2;
						// Because w and h are capped at the frame size, x and y are never negative
						// here.
						int[] rect = new int[]{x, y < 0 ? 0 : y, w, h}; // 居中裁剪框
						faceEngine.CropImg(cropped_rgb24, rect, faceImages.get(i), imageSize[0], imageSize[1], 0, SsDuck.ENV_SET);
						// The crop comes out in BGR order and is swapped in place to RGB before
						// JPEG encoding.
						ImageNdk.BGR24ToRGB24(cropped_rgb24);
						int lens = faceEngine.RgbToJpg(cropped_rgb24, w, h, jpg, 0, config.getImgCompress());
						byte[] rtnJpg = new byte[lens];
						System.arraycopy(jpg, 0, rtnJpg, 0, lens);
						imagesCrop.add(rtnJpg);
					}
				}
				long end = System.currentTimeMillis();
				Logs.d(TAG, "转化图像花费时间 " + (end - start)+" ms");
				Message.obtain(cameraHandler, 8, imagesCrop).sendToTarget();
				validFrames = 0;
				checkPassed = false;
				liveConfirmed = false;
				log("活体检测完成！");
				saveLog();
				// faceImages is null from here on; finished keeps handleMessage from calling
				// handleFrame again, so nothing adds to it afterwards.
				if (faceImages != null) {
					faceImages.clear();
					faceImages = null;
				}
				result = null;
			}
		}
	}

	/**
	 * 根据状态发送提示，同一提示连续出现时只发送一次
	 * @param state
	 */
	private void dispatchState(int state) {
		// Each state has its own counter and the callback is notified only while that counter is
		// 0, so a prompt repeated on consecutive frames is sent once. The position states other
		// than 100 zero the action counters through resetMainCounters, and the action prompts zero
		// the position counters through resetSecondaryCounters. Example: two no-face frames send
		// 11 once, and an action prompt in between lets the next no-face frame send it again.
		switch (state) {
			case 11: // 无人脸
				resetMainCounters(); // 置0操作
				liveCount = 0;
				tooNearCount = 0;
				tooFarCount = 0;
				cue13Count = 0;
				if(noFaceCount == 0){
					notifyLiving(11);
				}
				noFaceCount++;
				break;
			case 10: // 过近
				resetMainCounters(); // 置0操作
				liveCount = 0;
				tooFarCount = 0;
				cue13Count = 0;
				if(tooNearCount == 0)
					notifyLiving(10);
				tooNearCount++;
				break;
			case 9: // 过远
				resetMainCounters(); // 置0操作
				liveCount = 0;
				tooNearCount = 0;
				cue13Count = 0;
				if(tooFarCount == 0)
					notifyLiving(9);
				tooFarCount++;
				break;
			case 21: // 角度过大
				resetMainCounters();
				liveCount = 0;
				tooNearCount = 0;
				tooFarCount = 0;
				cue13Count = 0;
				if(rollCount == 0) {
					notifyLiving(21);
				}
				rollCount++;
				break;
			case 100: // 检测完成
				tooNearCount = 0;
				tooFarCount = 0;
				if(liveCount == 0){
					notifyLiving(100);
				}
				liveCount++;
				break;
			case 13: // 遮挡
				resetMainCounters();
				liveCount = 0;
				tooFarCount = 0;
				tooNearCount = 0;
				rollCount = 0;
				if(cue13Count == 0){
					notifyLiving(13);
				}
				cue13Count++;
				break;
			case 1: // 眨眼
				resetSecondaryCounters();
				if (cue1Count == 0) {
					notifyLiving(1);
				}
				cue1Count++;
				break;
			case 5:
				resetSecondaryCounters();
				if(cue5Count == 0) {
					notifyLiving(5);
				}
				cue5Count++;
				break;
			case 6:
				resetSecondaryCounters();
				if(cue6Count == 0) {
					notifyLiving(6);
				}
				cue6Count++;
				break;
			case 2:
				resetSecondaryCounters();
				if(cue2Count == 0) {
					notifyLiving(2);
				}
				cue2Count++;
				break;
			case 8:
				resetSecondaryCounters();
				if(cue8Count == 0) {
					notifyLiving(8);
				}
				cue8Count++;
				break;
			case 7:
				resetSecondaryCounters();
				if(cue7Count == 0) {
					notifyLiving(7);
				}
				cue7Count++;
				break;
			case 4:
				resetSecondaryCounters();
				if(cue4Count == 0) {
					notifyLiving(4);
				}
				cue4Count++;
				break;
			case 3:
				resetSecondaryCounters();
				if(cue3Count == 0){
					notifyLiving(3);
				}
				cue3Count++;
				break;
			case 12:
				resetSecondaryCounters();
				if(cue12Count == 0) {
					notifyLiving(12);
				}
				cue12Count++;
				break;
		}
	}


	/**
	 * 人脸检测单帧调用函数
	 * @return
	 */
	private int runFrame(){
		// Runs the engine's frame detection on the converted frameData; detectFace treats any
		// positive return as a face found.
		int tcInt;
		long ms = System.currentTimeMillis();
		long tTick;
		tTick = System.currentTimeMillis();
		tcInt = faceEngine.SsMobiFrame(frameData, 1, SsDuck.ENV_SET);
		Logs.d(TAG, "tcInt="+tcInt);
		long tTick1 = System.currentTimeMillis();
		Logs.e(TAG, "SsMobiFrame接口: "+tcInt+" 花费时间" + (tTick1 - tTick) +"ms");

		ms = System.currentTimeMillis() - ms;
		Logs.d(TAG, "单帧时间: " + ms + "ms");
		return tcInt;
	}


	/**
	 * Posts onLiving to the camera handler's thread, so the callback runs there and not on this
	 * handler's thread.
	 */
	private void notifyLiving(final int liveState) {
		if (callback != null&&cameraHandler != null) {
			cameraHandler.post(new Runnable() {
				public void run() {
					callback.onLiving(liveState);
				}
			});
		}
	}

	/**
	 * 检测人脸数据正确性
	 */
	private boolean checkFaceAttrs() {
		// The && chain stops at the first failing query; a face counts only when all seven
		// succeed.
		return engineCheck(1, faceAttr.getFaceRect()) &&
				engineCheck(4, faceAttr.getFaceIdArray()) &&
				engineCheck(10006, faceAttr.getFacePoints()) &&
				engineCheck(10, faceAttr.getEyeArrayDegree()) &&
				engineCheck(6, faceAttr.getEyesArrayDegree()) &&
				engineCheck(8, faceAttr.getMouthArrayDegree()) &&
				engineCheck(0, faceAttr.getHeadPosition());
	}


	private void checkCurrentAction() {
		// Reaching this point means the eye distance was in range, so the near and far counts
		// start again from zero.
		nearCount = 0;
		farCount = 0;
		if (config.isCheckLive()) {
			// The prompt for the current action is sent before its check, which may move
			// currentAction to the next action.
			if(promptEnabled)
				dispatchState(currentAction);// 提示处理,尽量靠前
			switch (currentAction) {
				case 1: // 眨眼
					checkBlinkAction();
					break;
				case 5: // 左转摇头
					checkYawLeft(faceAttr.getTurnedDegree());
					break;
				case 6: // 右转摇头
					checkYawRight(faceAttr.getTurnedDegree());
					break;
				case 2: // 张嘴
					checkOpenMouth();
					break;
				case 7:
					checkNodUp(faceAttr.getHeadPosition());
					break;
				case 8:
					checkNodDown(faceAttr.getHeadPosition());
					break;
				case 3: // 左右摇头
					checkYaw();
					break;
				case 4: // 点头
					checkNod();
					break;
				case 12:
					checkDefaultAction();
					break;
				default:
			}
		}else{ // 不进行活体检测，直接采集图片
			// -2 matches no case in dispatchState, so no prompt is sent on this path.
			dispatchState(-2);
			collectFrames(frameData);
		}
	}


	private double  eyeDistance(){
		// 人眼距离,获取全部子项值
		int[] facePoint = faceAttr.getFacePoints();
		// Euclidean distance between the landmark at indices 104/105 and the one at 110/111; (200,
		// 300) and (260, 300) give 60.
		double distanceEyes = Math.sqrt((facePoint[104] - facePoint[110])*(facePoint[104] - facePoint[110]) +
				(facePoint[104 + 1] - facePoint[110 + 1])*(facePoint[104 + 1] - facePoint[110 + 1]));
		return distanceEyes;
	}


	/**
	 * Default action: the head must be frontal (turn in (-5, 5), nod in [-10, 7), roll in (-15,
	 * 15)) for 600 ms of summed frame time, and landmark 138/139 must be still. The optional
	 * occlusion check must pass, the eyes and mouth must be within limits, and the optional hack
	 * score must pass, on three counted frames. Any angle outside its range prompts 21, pauses
	 * distance checks for 1 s and resets stability.
	 */
	private void checkDefaultAction() {
		int closeEye = faceAttr.getEyeDegree();
		int mouth = faceAttr.getMouthDegree();
		int turned = faceAttr.getTurnedDegree(); // 左右摇头
		int noded = faceAttr.getNodDegree();
		int roll = faceAttr.getRollDegree();
		int confidence = faceAttr.getConfidence();
		Logs.d(TAG,"confidence="+confidence);

		Logs.d(TAG, "closeEye当前值======" + closeEye);
		Logs.d(TAG, "mouthDegree当前值======" + mouth);
		Logs.d(TAG, "turnedDegree当前值======" + turned);
		Logs.d(TAG, "nodDegree当前值======" + noded);
		Logs.d(TAG, "rollDegree当前值======" + roll);

		Logs.i(TAG,"default confidence:"+config.getConfidence());

		if (turned < 5 && turned > -5) {
			if (noded < 7 && noded >= -10) {
				if (roll < 15 && roll > -15) {
					// This sums processing time, not wall time; at 80 ms per frame the 600 ms gate
					// opens on the eighth in-pose frame (8 × 80 = 640).
					stableMs += frameCostMs;
					if(stableMs >= 600) {
						// isStillXY returns false until its window is full, so at least seven more
						// frames pass after the gate before one can count.
						if(!isStillXY(faceAttr.getFacePoints()[138],faceAttr.getFacePoints()[139])){
							validFrames = 0;
							log("晃动... x方差：" + xVariance +" y方差："+ yVariance);
							return;
						}

						// 加入遮挡检测
						if(config.isOcclusionDetect()) {
							Logs.i(TAG,"检测遮挡...");
							engineCheck(10009, faceAttr.getOcclusionArray());
							Logs.i(TAG,"Occlusion score:" + faceAttr.getOcclusion());
							Logs.i(TAG,"Occlusion1 score:" + faceAttr.getOcclusion1());
							Logs.i(TAG,"Occlusion2 score:" + faceAttr.getOcclusion2());
							log("Occlusion score: [" + faceAttr.getOcclusion() + ", " + faceAttr.getOcclusion1() + ", "
									+ faceAttr.getOcclusion2() + "]");
							// An occlusion2 score above 50 counts as covered: it prompts 13, holds
							// back the action prompt and restarts the run of clear frames.
							if (faceAttr.getOcclusion2() > 50) {
								validFrames = 0;
								Logs.e(TAG, "戴墨镜：" + faceAttr.getOcclusion2());
								dispatchState(13);
								promptEnabled = false;
								clearFrameCount = 0;
								return;
							}else{
								clearFrameCount  = clearFrameCount +1;
								// clearFrameCount is reset only by an occluded frame. Ten clear
								// frames in a row are needed the first time, and after that every
								// clear frame passes.
								if(clearFrameCount <10){ // 连续10帧未遮挡后才继续
									Logs.w(TAG,"Occlusion 未超过遮挡次数");
									return;
								}
							}
						}

						promptEnabled = true;
						// A frame counts only with closeEye at most 50 and mouth below 15.
						if (closeEye <= 50 && mouth <15 ) {
							long ms = System.currentTimeMillis();
							if(config.isHackDetect()) {
								engineCheck(10008, faceAttr.getHackArray());
								Logs.i(TAG, "Hack时间：" + (System.currentTimeMillis() - ms) + "ms");
								Logs.i(TAG, "Hack score:" + faceAttr.getHack());
								Logs.i(TAG, "Hack1 score:" + faceAttr.getHack1());
								Logs.i(TAG, "Hack2 score:" + faceAttr.getHack2());
								log("Hack score: [" + faceAttr.getHack() + ", " + faceAttr.getHack1() + ", " + faceAttr.getHack2() + "]");
								// 检查hack综合评分
								if (faceAttr.getHack() < config.getHackThreshold()) {
									validFrames = 0;
									// 超过20次后进行提示
									hackCount = hackCount + 1;
									if (hackCount > 20) {
										Message.obtain(cameraHandler, 11).sendToTarget();
									}
								}else{
									validFrames += 1;
								}
							}else{
								validFrames += 1;
							}

							// Three counted frames without a reset pass the action.
							if (validFrames > 2) {
								// A copy is needed because frameData is overwritten by the next
								// frame.
								byte[] faceThumb = new byte[frameData.length];
								System.arraycopy(frameData, 0, faceThumb, 0, frameData.length);
								faceImages.add(faceThumb);
								nextAction();// 动作配合通过
								// The face is locked here, and handleFrame compares later frames
								// against this id.
								lockedFaceId = faceAttr.getFaceId();
								// nextAction has already called startTimer, which cancelled the
								// first countdown; with timerEnabled now set, this call reloads
								// both counts from config.getTimeoutS() when actived is 0, 1 or 2.
								if(!timerEnabled){
									timerEnabled = true;
									startTimer(); // 开启计时器
								}
							}
						}
					}
				} else {
					Logs.e(TAG, "歪头角度大 roll:" + roll);
					validFrames = 0;
					lastPromptTime = System.currentTimeMillis();
					dispatchState(21);
					stableMs = 0;
					xHistory.clear();
					yHistory.clear();
					promptEnabled = false;
				}
			} else {
				Logs.e(TAG, "点头角度大 noded:" + noded);
				validFrames = 0;
				lastPromptTime = System.currentTimeMillis();
				dispatchState(21);
				stableMs = 0;
				xHistory.clear();
				yHistory.clear();
				promptEnabled = false;
			}
		} else {
			Logs.e(TAG, "转头角度大 turened:" + turned);
			validFrames = 0;
			lastPromptTime = System.currentTimeMillis();
			dispatchState(21);
			stableMs = 0;
			xHistory.clear();
			yHistory.clear();
			promptEnabled = false;
		}
	}

	/**
	 * 眨眼检测
	 *
	 */
	private void checkBlinkAction() {
		// Same pose gate as the default action but with turn in (-7, 7) and nod in [-15, 7), and
		// actionStableMs must reach 1000 ms. After that each still frame may become the best frame
		// when its eye sum beats bestEyeSum with closeEye at most 50, and closeEye plus the eye
		// sum is tracked by checkSwingRange with closeEye as the auxiliary value.
		int closeEye = faceAttr.getEyeDegree();
		int eyesDegree = faceAttr.getLeftEyeDegree()+faceAttr.getRightEyeDegree();
		int turned = faceAttr.getTurnedDegree(); // 左右摇头
		int noded = faceAttr.getNodDegree();
		int rollDegree = faceAttr.getRollDegree();
		int[] rect = faceAttr.getFaceRect();

		log("正在检测动作：1 -----------------");
		log("eye:" + eyesDegree + " turn:" + turned + " nod:" + noded + " roll:" + rollDegree);
		log("face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
		Logs.i(TAG, "nod:" + noded);

		if(turned < 7 && turned > -7 ){
			if( noded < 7 && noded >= -15){
				if( rollDegree < 15  && rollDegree > -15 ){
					promptEnabled = true; // 可以提示
					actionStableMs += frameCostMs;
					if(actionStableMs >= 1000) {
						if(!isStillXY(faceAttr.getFacePoints()[138],faceAttr.getFacePoints()[139])){
							validFrames = 0;
							log("晃动... x方差：" + xVariance +" y方差："+ yVariance);
							return;
						}
					    if(eyesDegree > bestEyeSum && closeEye <= 50){
					    	Logs.i(TAG,  "抓怕 eyesDegree:" + eyesDegree);
							cacheBestFrame();
							bestEyeSum = eyesDegree;
						}

						Logs.i(TAG, "closeEye当前值======" + closeEye);
						Logs.i(TAG, "closeEye眼皮差值："+eyesDegree);
						// The blink passes when eSum varies by more than the configured degree, or
						// closeEye alone by more than 50, subject to the 3000 ms limit on the main
						// value; closeEye 20 and then 80 gives an auxiliary spread of 60.
						int eSum = closeEye+eyesDegree;
						Logs.i(TAG, "closeEye和："+eSum);

						checkSwingRange(eSum,config.getCloseEyeDegree(),closeEye,"CloseEye");
					}
				}else{
					Logs.e(TAG, "歪头角度大 roll:" + rollDegree);
					validFrames = 0;
					lastPromptTime = System.currentTimeMillis();
					dispatchState(21);
					xHistory.clear();
					yHistory.clear();
					// actionStableMs is set back to 0 only by these angle rejections, not by
					// losing the face or passing the action.
					actionStableMs = 0;
					promptEnabled = false;
				}
			}else{
				Logs.e(TAG, "点头角度大 noded:" + noded);
				validFrames = 0;
				lastPromptTime = System.currentTimeMillis();
				dispatchState(21);
				xHistory.clear();
				yHistory.clear();
				actionStableMs = 0;
				promptEnabled = false;
			}
		}else{
			Logs.e(TAG, "转头角度大 turened:" + turned);
			validFrames = 0;
			lastPromptTime = System.currentTimeMillis();
			dispatchState(21);
			xHistory.clear();
			yHistory.clear();
			actionStableMs = 0;
			promptEnabled = false;
		}
	}


	/**
	 * Open-mouth check with no stable-time gate: every in-pose still frame counts. The best frame
	 * is replaced when the eye sum improves and the mouth is more closed than the best so far, or
	 * at least below 15, and the mouth degree is then tracked by checkSwing against the open-mouth
	 * degree.
	 */
	private void checkOpenMouth() {
		// 打开嘴巴检测
		int eyesDegree = faceAttr.getLeftEyeDegree()+faceAttr.getRightEyeDegree();
		faceAttr.getEyeDegree();
		int turned = faceAttr.getTurnedDegree(); // 左右摇头
		int noded = faceAttr.getNodDegree();
		int mouthDegree = faceAttr.getMouthDegree();
		int rollDegree = faceAttr.getRollDegree();

		int[] rect = faceAttr.getFaceRect();

		log("正在检测动作：2 -----------------");
		log("eye:" + eyesDegree + " mou:" + mouthDegree + " turn:" + turned + " nod:" + noded + " roll:" + rollDegree);
		log("face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
		Logs.i(TAG, "face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
		Logs.i(TAG, "nod:" + noded);

		if(turned < 7 && turned > -7){
			if( noded < 7 && noded >= -15){
				if( rollDegree < 15 && rollDegree > -15 ){
					promptEnabled = true;
					if(!isStillXY(faceAttr.getFacePoints()[138],faceAttr.getFacePoints()[139])){
						log("晃动... x方差：" + xVariance +" y方差："+ yVariance);
						validFrames = 0;
						return;
					}
					Logs.i(TAG,  "openMouth eyeDegress:" + eyesDegree);
				    // bestMouthDegree starts at 100, so the first still frame with a positive eye
				    // sum and mouth below 100 is cached.
				    if(eyesDegree > bestEyeSum && mouthDegree < bestMouthDegree ){
				    	Logs.i(TAG,  "抓怕 eyesDegree:" + eyesDegree);
				    	Logs.i(TAG,  "抓怕 mouthDegree:" + mouthDegree);
						cacheBestFrame();
						bestEyeSum = eyesDegree;
						bestMouthDegree = mouthDegree;
					}else if(eyesDegree > bestEyeSum && mouthDegree < 15 ){ // 限定偏离角度
				    	Logs.i(TAG,  "抓怕 eyesDegree:" + eyesDegree);
				    	Logs.i(TAG,  "抓怕 mouthDegree:" + mouthDegree);

						cacheBestFrame();
						bestEyeSum = eyesDegree;
						bestMouthDegree = mouthDegree;
					}

					checkSwing(mouthDegree,config.getOpenMouthDegree(),"OpenMouth");
				}else{
					Logs.e(TAG, "歪头角度大 roll:" + rollDegree);
					validFrames = 0;
					lastPromptTime = System.currentTimeMillis();
					dispatchState(21);
					xHistory.clear();
					yHistory.clear();
					promptEnabled=false;
				}
			}else{
				Logs.e(TAG, "点头角度大 noded:" + noded);
				validFrames = 0;
				lastPromptTime = System.currentTimeMillis();
				dispatchState(21);
				xHistory.clear();
				yHistory.clear();
				promptEnabled=false;
			}
		}else{
			Logs.e(TAG, "转头角度大 turened:" + turned);
			validFrames = 0;
			lastPromptTime = System.currentTimeMillis();
			dispatchState(21);
			xHistory.clear();
			yHistory.clear();
			promptEnabled=false;
		}
	}

	/**
	 * 左右摇头检测
 	 */
	private void checkYaw() {
		// Only the y coordinate of landmark 138/139 must be still. The frame with the smallest
		// absolute turn is cached; among frames within 3, or with the same turn, a higher eye sum
		// wins.
		int eyesDegree = faceAttr.getLeftEyeDegree()+faceAttr.getRightEyeDegree();
		int turned = faceAttr.getTurnedDegree(); // 左右摇头
		int noded = faceAttr.getNodDegree();
		int[] rect = faceAttr.getFaceRect();
		faceAttr.getMouthDegree();

		log("正在检测动作：7 eye:" + eyesDegree + " turn:" + turned + " nod:" + noded );
		log("face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
				if(!isStill(faceAttr.getFacePoints()[139])){
					Logs.w("YAW", "请不要上下点头");
					log("请不要上下点头");
					validFrames = 0;
					return;
				}else{
				int fabs = Math.abs(turned);
				if(fabs<=3 && bestYaw <=3){
					if(eyesDegree > bestEyeSum){
						cacheBestFrame();
						bestYaw = fabs; // 缓存较小的值
						bestEyeSum = eyesDegree;
						Logs.i(TAG,"cache turn:"+fabs+" eye:"+eyesDegree);
					}
				}else if(fabs<=3 && bestYaw >3){
					cacheBestFrame();
					bestYaw = fabs; // 缓存较小的值
					bestEyeSum = eyesDegree;
					Logs.i(TAG,"cache turn:"+fabs+" eye:"+eyesDegree);
				}else if(fabs < bestYaw){
					cacheBestFrame();
					bestYaw = fabs; // 缓存较小的值
					bestEyeSum = eyesDegree;
					Logs.i(TAG,"cache turn:"+fabs+" eye:"+eyesDegree);
				}else if(fabs == bestYaw){
					if(eyesDegree > bestEyeSum) {
						cacheBestFrame();
						bestYaw = fabs; // 缓存较小的值
						bestEyeSum = eyesDegree;
						Logs.i(TAG, "cache turn:" + fabs + " eye:" + eyesDegree);
					}
				}
				// The turn is tracked against the turn-left degree, so the range covers both
				// sides: with a degree of 20, turning from -12 to 10 gives 22 and passes.
				checkSwing(faceAttr.getTurnedDegree(), config.getTurnLeftDegree(),"Yaw");
			}

	}

	/**
	 * 点头检测
	 */
	private void checkNod() {
		// Mirrors checkYaw using the x coordinate for stillness and the nod value for caching.
		// Here an equal absolute nod always replaces the cached frame, even without a better eye
		// sum, and the swing is checked against the nod-up degree.
		int eyeDegree = faceAttr.getLeftEyeDegree()+faceAttr.getRightEyeDegree();
		int turned = faceAttr.getTurnedDegree(); // 左右摇头
		int noded = faceAttr.getNodDegree();
		int[] rect = faceAttr.getFaceRect();
		faceAttr.getMouthDegree();
		log("正在检测动作：8 eye:" + eyeDegree + " turn:" + turned + " nod:" + noded );
		log("face rect x:" + rect[0] + " y:" + rect[1] + " w:" + rect[2] + " h:" + rect[3]);
					if(!isStill(faceAttr.getFacePoints()[138])){
						Logs.w("NOD", "请不要左右转头");
						log("请不要左右转头");
						validFrames = 0;
						return;
					}else{
						int fabs = Math.abs(noded);
						if(fabs <=3 && bestNod <= 3){
							if(eyeDegree > bestEyeSum){
								cacheBestFrame();
								bestNod = fabs;
								bestEyeSum = eyeDegree;
							}
						}else if(fabs <=3 && bestNod > 3){
							cacheBestFrame();
							bestNod = fabs;
							bestEyeSum = eyeDegree;
						}else if(fabs < bestNod){
							cacheBestFrame();
							bestNod = fabs;
							bestEyeSum = eyeDegree;
						}else if(fabs == bestNod){
							cacheBestFrame();
							bestNod = fabs;
							bestEyeSum = eyeDegree;
						}
						checkSwing(faceAttr.getNodDegree(), config.getNodUpDegree(),"Nod");
					}

	}


	/**
	 * 将当前帧缓存为最佳照片
	 */
	private void cacheBestFrame() {
		// A copy is needed because the next frame's conversion overwrites frameData.
		bestFrame = new byte[frameData.length];
		System.arraycopy(frameData, 0, bestFrame, 0, frameData.length);
	}


	/**
	 * Synchronized with stopTimer on this handler. It always cancels the running countdown first
	 * and starts no new one once both completion flags are set. Only with timerEnabled, and
	 * actived 0, 1 or 2, are the counts reloaded from the config; otherwise remainingSec keeps the
	 * value stopTimer left.
	 */
	private synchronized void startTimer() {
		stopTimer();
		if (checkPassed && liveConfirmed) {
			return;
		}
		if(timerEnabled){
			Logs.d(TAG, "onTimerAction开始计时！");
			config.getAction();
			int actived = config.getActived();
			int countdownSeconds = (int) config.getTimeoutS();
			if (actived == 0  || actived == 1 || actived == 2) {
				remainingSec = countdownSeconds;
				timeoutSec = countdownSeconds;
			}
		}
		timerThread = new TimerThread();
		timerThread.start();
	}

	/**
	 * Setting remainingSec to -1 also ends the loop's count condition on top of the cancel flag.
	 */
	private synchronized void stopTimer() {
		if (timerThread != null) {
			timerThread.cancel();
			remainingSec = -1;
			timerThread = null;
		}
	}

	/**
	 * Called when an action passes: it zeroes the action prompt counters, posts onTake, drops the
	 * passed action, and then either marks the check complete or makes the next entry current
	 * before restarting the countdown.
	 */
	private void nextAction() {
		resetMainCounters();
		notifyTake();

		if (removeFirstAction()) {
			liveConfirmed = true;
			checkPassed = true;
		} else {
			currentAction = actionList.get(0);
		}
		startTimer(); // 成功后启动计时
	}

	private boolean removeFirstAction() {
		// Returns true when no action remains, including when the list was already empty.
		if (!actionList.isEmpty()) {
			actionList.remove(0);
		}
		return actionList.isEmpty();
	}

	private void notifyTake() {
		// Setting lastPromptTime makes checkDistance skip the next second, so the next action is
		// not checked right after one passes.
		lastPromptTime = System.currentTimeMillis();
		if (callback != null) {
			cameraHandler.post(new Runnable() {
				public void run() {
					callback.onTake();
				}
			});
		}
	}

	/**
	 * 重置全部主计数器
	 */
	private void resetMainCounters() {
		// Zeroes every action prompt counter and liveCount, so each of those prompts can be sent
		// again.
		cue1Count = 0;
		cue5Count = 0;
		cue6Count = 0;
		cue2Count = 0;
		cue4Count = 0;
		cue7Count = 0;
		cue8Count = 0;
		cue3Count = 0;
		liveCount=0;
		cue12Count=0;

	}

	/**
	 * 重置副计数器
	 */
	private void resetSecondaryCounters() {
		// Zeroes the position prompt counters, so a too-near, too-far, no-face, occlusion or angle
		// prompt can be sent again.
		tooNearCount=0;
		tooFarCount=0;
		noFaceCount = 0;
		cue13Count = 0;
		rollCount = 0;
	}


	/**
	 * 保存debug log的信息
	 */
	private void saveLog(){
		// Writes the whole buffer to a file under the engine's face directory; called on
		// completion and from TimerThread when the time runs out.
		if(config.isLog()) {
			FileUtils.writeFile(SsDuck.MELDAVIK_FACE_DIR + "ECFaceLOG.txt", logBuffer.toString());
		}
	}

	@Override
	public void handleMessage(Message message) {
		// what 0 carries a frame (obj is the byte array, arg1 the width, arg2 the height), 9
		// restarts the countdown, and 1 shuts down; other codes are ignored.
		if (!running) {
			Logs.e(TAG, "消息队列已经关闭");
			return;
		}
		switch (message.what) {
			case 0:
				if (finished) {
					Logs.d(TAG, "检活完毕");
				} else {
					handleFrame((byte[]) message.obj, message.arg1, message.arg2);
				}
				break;
			case 9:
				startTimer();
				break;
			case 1:
				running = false;
				// handleMessage runs on this handler's looper thread, so this quits that looper;
				// messages handled before it exits are dropped by the running check.
				Looper.myLooper().quit();
				stopTimer();
				break;
			default:
		}
	}

	/**
	 * Countdown run off the handler thread. It posts an opening what 14 tick, then after each
	 * second decrements remainingSec and posts what 14 with the remaining and total seconds. When
	 * the count drops below 0 it posts 13 or 12 instead and stops; starting from 3 it sends 3, 2,
	 * 1, 0 and the final message after about four seconds.
	 */
	private final class TimerThread extends Thread {
		/**
		 * Set from startTimer or stopTimer on another thread and checked before and after each
		 * sleep, so a cancel takes effect within about one second.
		 */
		private boolean cancelled = false;

		public void cancel() {// 外部需要停止的时候调用这个函数
			cancelled = true;
		}

		public void run() {
			super.run();
			if (cameraHandler != null) {
				Message msg = cameraHandler.obtainMessage();
				msg.what = 14;
				msg.arg1 = remainingSec;
				msg.arg2 = timeoutSec;
				cameraHandler.sendMessage(msg);

				// Holding lock makes a newly started timer wait until a cancelled one has left
				// this loop.
				synchronized (lock) {
					while (remainingSec >= 0) {
						Logs.e(TAG, "TimerActionAsyncTask... " + cancelled);
						if (cancelled) {
							Logs.d(TAG, "timerActionCancel停止超时检测");
							break;
						} else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Logs.e(TAG, "InterruptedException");
								e.printStackTrace();
							} catch (Exception e) {
								Logs.e(TAG, "Exception");
								e.printStackTrace();
							}

						}
						if (!cancelled) {
							msg = cameraHandler.obtainMessage();
							msg.what = 14;
							msg.arg1 = --remainingSec;
							msg.arg2 = timeoutSec;
							if (remainingSec <= -1) {
								// If a face was seen within the last 500 ms, the timeout is
								// reported as actions not performed (13); otherwise as no face
								// found (12).
								if (System.currentTimeMillis() - lastFaceTime < 500) { // 需要最后一次是人脸
									msg.what = 13;
									log("超时，未配合动作");
								}else{
									msg.what = 12;
									log("超时，未检测到人脸");
								}
								saveLog();
							}
							cameraHandler.sendMessage(msg);
						} else {
							Logs.d(TAG, "timerActionCancel停止超时检测");
							break;
						}
					}
				}
			} else {
				Logs.e(TAG, "fragment.getHandler()为空");
			}
		}
	}


}
