/*
 * Runs one request and reply over the shared master session. A constructor shows a loading dialog,
 * starts a 30-second timeout and registers a one-shot SessionListener, then posts the matching
 * MasterSocket send to the current thread's queue. The first reply of type 31, 33, 34, 35, 39 or
 * 47 dismisses the dialog, cancels the timeout, unregisters the listener and passes the response
 * to the result handler. If no such reply arrives, the timeout shows a connection warning and
 * signals the error handler when that warning is dismissed, so both handlers must be set before
 * either path can run.
 */
package tordalix.dangeori.mobile.video.server;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.activity.BaseActivity;
import tordalix.dangeori.mobile.dialog.MessageDialog;
import tordalix.dangeori.mobile.dialog.LoadingDialog;
import tordalix.dangeori.mobile.video.server.masterdata.ResponseRoot;
import tordalix.dangeori.mobile.video.server.masterdata.TargetUserResponse;

import org.jboss.netty.channel.ExceptionEvent;

public class MasterSocketLikeAPI {
	
	/**
	 * Activity that hosts the dialogs; it stays null only when the constructor returned early, and
	 * then nothing else is set up.
	 */
	private Activity _context;
	/**
	 * Stays null if the activity was finishing or if creating the dialog threw.
	 */
	private LoadingDialog _progressDialog;
	/**
	 * Null when no session existed during init; then no reply can reach this object and only the
	 * timeout ends the exchange.
	 */
	private SessionListener sessionListener;

	/**
	 * Receives message what 0 with the reply object in obj.
	 */
	private Handler _resultHandler = null;
	private Handler _errorHandler = null;
	/**
	 * Holds message 0, delayed by 30 s; every handled reply removes it, so the warning only
	 * appears when no reply came in time.
	 */
	private Handler _timeoutHandler = null;

	/**
	 * For requests without a target: types 31, 33, 34 and 47 are sent, while any other type sends
	 * nothing even though the dialog and timeout still run.
	 */
	public MasterSocketLikeAPI(Activity context, final String msgType) {
		if (context == null)
			return;
		init(context);
		new Handler().post(new Runnable() {
			public void run() {
				sendSocket(msgType);
			}
		});
	}
	
	/**
	 * For requests aimed at another user: type 35 sends a match confirmation and type 39 a video
	 * call request, both with toUserSeq and accept; any other type sends nothing.
	 */
	public MasterSocketLikeAPI(Activity context, final String msgType, final int toUserSeq, final int accept) {
		if (context == null)
			return;
		init(context);
		new Handler().post(new Runnable() {
			public void run() {
				sendSocket(msgType, toUserSeq, accept);
			}
		});
	}

	/**
	 * The timeout and the listener are set up before the message is sent, and the message goes
	 * out only after the caller's current task, once it has set the result handler, so a fast
	 * reply is still caught.
	 */
	public void init(final Activity context) {
		_context = context;
		// Unregistering the listener here means that a reply arriving after the timeout is
		// ignored.
		_timeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				cancelDialog();
				if (sessionListener != null && MasterServer.getInstance().getSession() != null) {
					MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
				}

				// When the activity is gone or finishing, the warning is skipped, and the error
				// handler is then never signalled.
				if (_context != null && !_context.isFinishing()) {
					try {
						MessageDialog dialog = new MessageDialog(
								_context,
								"연결상태가 좋지 않습니다.", false);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							public void onDismiss(DialogInterface dialog) {
								// Stops the client only when a session exists but has no channel;
								// when there is no session, nothing is stopped.
								if( MasterServer.getInstance().getSession() == null 
										|| MasterServer.getInstance().getSession().getChannel() == null ){
									if( MasterServer.getInstance().getSession() != null ){
										MasterServer.getInstance().stopClient();
									}
								}
								_errorHandler.sendEmptyMessage(0);
							}
						});
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		// 30초 안에 응답이 없으면 연결 오류 안내
		_timeoutHandler.sendEmptyMessageDelayed(0, 30000);
		// Only a BaseActivity offers a destroy hook, and on destroy only the loading dialog is
		// dismissed.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).setOnDestroyListener(new BaseActivity.OnDestroyListener() {
				public void onDestroy() {
					cancelDialog();
				}
			});
		}
		
		// Showing a dialog can throw; the failure is only logged and _progressDialog may be left
		// null or not showing.
		try {
			if (_context != null && !_context.isFinishing()) {
				_progressDialog = new LoadingDialog(_context);
				_progressDialog.setCancelable(false);
				_progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// The listener is registered only if a session exists at this moment, but the posted send
		// runs either way.
		if( MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null ){
			
			sessionListener = new SessionListener() {
				
				@Override
				public boolean onReceived(ResponseRoot response) {
					// 렌덤매칭 대기 결과
					if( "31".equals( response.getMsgType() ) ){
						// Every handled type goes through the same teardown, and the reply is
						// forwarded as the message object without being copied.
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						_resultHandler.sendMessage(msg);
					}
					// 렌덤매칭 중지
					else if( "33".equals( response.getMsgType() ) ){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						_resultHandler.sendMessage(msg);
					}
					// 화상채팅 요청
					else if( "39".equals( response.getMsgType() ) ){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						// Replies of types 39, 34 and 47 are cast to TargetUserResponse, so a
						// reply of another class with these types throws ClassCastException.
						TargetUserResponse result = (TargetUserResponse) response;
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						_resultHandler.sendMessage(msg);
					}
					else if( "34".equals( response.getMsgType() ) ){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						TargetUserResponse result = (TargetUserResponse) response;
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						_resultHandler.sendMessage(msg);
					}
					else if( "35".equals( response.getMsgType() ) ){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						_resultHandler.sendMessage(msg);
					}
					else if( "47".equals( response.getMsgType() ) ){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						TargetUserResponse result = (TargetUserResponse) response;
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						_resultHandler.sendMessage(msg);
					}
					
					// Returns false for every reply, whether it was handled or not.
					return false;
				}
				
				@Override
				public boolean onException(ExceptionEvent channel) {
					// Exceptions, disconnects and server failures are ignored here, so a failed
					// exchange is reported only through the timeout.
					return false;
				}
				
				@Override
				public boolean onDisconnected() {
					return false;
				}
				
				@Override
				public boolean onConnected() {
					return false;
				}
				
				@Override
				public void onServerFail(ResponseRoot response) {
					
				}
			};
			
			MasterServer.getInstance().getSession().addSessionListeners(sessionListener);
			
		}

	}

	private void sendSocket(String msgType) {
		if( "33".equals(msgType) ){
			MasterSocket.randomMatchCancel();
		}
		else if( "31".equals(msgType) ){
			MasterSocket.randomMatchStart();
		}
		else if( "34".equals(msgType) ){
			MasterSocket.CuserMatchStart();
		}
		else if( "34".equals(msgType) ){
			MasterSocket.CuserMatchStart();
		}
		else if( "47".equals(msgType) ){
			MasterSocket.CVideouserMatchStart();
		}
	}
	
	private void sendSocket(String msgType, int toUserSeq, int accept) {
		if( "35".equals(msgType) ){
			MasterSocket.randomMatchConfirm(toUserSeq, accept);
		}
		else if( "39".equals(msgType) ){
			MasterSocket.videoCallRequest(toUserSeq, accept);
		}
	}

	/**
	 * Must be set before a handled reply arrives, because the listener sends straight to this
	 * handler.
	 */
	public void setResultHandler(Handler handler) {
		_resultHandler = handler;
	}
	/**
	 * Used only when the timeout warning is dismissed.
	 */
	public void setErrorHandler(Handler handler) {
		_errorHandler = handler;
	}
	
	/**
	 * Does nothing without an activity; any exception from dismissing is only logged.
	 */
	private void cancelDialog() {
		try {
			if (_context == null)
				return;

			// The isShowing check lets the reply, timeout and destroy paths all call this without
			// dismissing twice.
			if (_progressDialog != null && _progressDialog.isShowing()) {
				_progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
