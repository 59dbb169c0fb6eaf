/*
 * Connects a host app to the Facebook Android SDK for login, reading the user's id and email,
 * posting to the user's feed, checking whether the user likes an object, and logging app events.
 * connect or connectAndShare starts a LoginManager login; its result comes back through
 * onActivityResult into callbackManager and then mStatusCallback, whose postEvent asks for more
 * read permissions, fetches the user id, or continues a waiting share. The static fields mOpaque,
 * mOpaqueShare, mOpaqueLike, mIsConnect and mShareMsg record which request is pending, and each
 * opaque value is handed back under "opaq" in the result map. createImpl must run first because it
 * stores the activity and the three result callbacks, and onStart must run before any login result
 * arrives because it creates callbackManager.
 */
package com.dalbelio.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImpl implements ISocialNetwork {

	private static final String TAG = "!*** FacebookImpl";
	/**
	 * Stays null if newLogger throws; trackAchievement checks for that, while EventAdRevenue
	 * depends on its catch block.
	 */
	private AppEventsLogger logger = null;

	/**
	 * These callbacks are static and are set in createImpl, so a later createImpl replaces them
	 * for every instance, including in the static errorShare and successfulShare.
	 */
	public static ISocialNetworkCallback connectFacebookCallback;
	public static ISocialNetworkCallback checkLikeFacebookCallback;
	public static ISocialNetworkCallback shareFacebookCallback;
	private final String Permission_porfile = "public_profile";
	private final String Permission_mail = "email";
	private final String Permission_actions = "publish_pages";
	private final String Permission_actions_1 = "publish_actions";
	private final String Permission_actions_2 = "manage_pages";

	/**
	 * Opaque value of the current connect, also overwritten by share; connectCallback resets it to
	 * 0 after reporting.
	 */
	private static long mOpaque = 0;
	private static long mOpaqueLike = 0;
	private static long mOpaqueShare = 0;
	/**
	 * Is true from connect until connectCallback runs; postEvent only walks the permission steps
	 * while it is set.
	 */
	private static boolean mIsConnect = false;
	private Activity mParentActivity = null;
	private CallbackManager callbackManager;
	/**
	 * A non-null value means a share is waiting for login or permissions; isSharing tests only
	 * this field.
	 */
	private static String mShareMsg = null;

	public FacebookImpl() {
	}

	/**
	 * Reads the keys "mActivity", "connectFacebookCallback", "checkLikeFacebookCallback" and
	 * "shareFacebookCallback"; a missing key leaves that field null.
	 */
	public void createImpl(HashMap<String, Object> parent) {
		Log("createImpl>>");
		mParentActivity = (Activity) parent.get("mActivity");

		Log("createImpl1");

		// callbacks
		connectFacebookCallback = (ISocialNetworkCallback) parent.get("connectFacebookCallback");
		checkLikeFacebookCallback = (ISocialNetworkCallback) parent.get("checkLikeFacebookCallback");
		shareFacebookCallback = (ISocialNetworkCallback) parent.get("shareFacebookCallback");

		Log("createImpl2  " + (mParentActivity != null));
		Log("clientToken: " + parent.get("clientToken"));
		Log("Facebook is init: " + FacebookSdk.isInitialized());
		FacebookSdk.setAutoLogAppEventsEnabled(true);
		FacebookSdk.setIsDebugEnabled(false);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

		try {
			logger = AppEventsLogger.newLogger(mParentActivity);
		} catch (Exception e) {
			Log("error: " + e.toString());
			e.printStackTrace();
		}

		Log("createImpl<<");

	}

	public void onStart() {
		// A new CallbackManager replaces the previous one on every start, and mStatusCallback is
		// registered on it so login results reach postEvent.
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(callbackManager, mStatusCallback);

	}

	public void onStop() {

	}

	public void onResume(String mIntent) {
		if (mIntent != null) {
			// The app is activated for event logging only when a non-null intent string is passed.
			AppEventsLogger.activateApp(mParentActivity.getApplication());
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// If onStart has not run, callbackManager is null and the resulting exception is
			// caught and printed, so the login result is lost.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private FacebookCallback mStatusCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {

			Log("FacebookCallback: onSuccess");

			// A publish permission declined in this login fails a waiting share instead of asking
			// for it again.
			if (isSharing() && !Collections.disjoint(loginResult.getRecentlyDeniedPermissions(), Arrays.asList(Permission_actions, Permission_actions_2))) {
				setShareMsg(null);
				errorShare();
			}
			postEvent(true);
		}

		@Override
		public void onCancel() {
			Log("FacebookCallback: onCancel");

			// A cancelled dialog still counts as success for a connect when a token with
			// public_profile already exists. Otherwise, and for a waiting share, it is a failure.
			if (AccessToken.getCurrentAccessToken() == null) {
				postEvent(false);
			} else {
				postEvent(AccessToken.getCurrentAccessToken().getPermissions().contains(Permission_porfile) && !isSharing());
			}
		}

		@Override
		public void onError(FacebookException exception) {
			Log("FacebookCallback: onError: " + exception.toString());
			postEvent(false);
		}

		// Drives the connect flow one login at a time: a successful login first makes sure email
		// was asked (granted or declined), then public_profile, and each extra login re-enters
		// here through onSuccess or onCancel. For example, a first login that grants only email
		// triggers a public_profile login, and the next success calls getUserId. The early returns
		// skip the share handling below until the chain finishes.
		void postEvent(boolean success) {
			Log("postEvent = " + success);

			if (mIsConnect) {
				if (success) {
					// success is only true here when a current token exists (onSuccess sets it,
					// onCancel checks for it), so these calls have a token to read.
					Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
					Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
					if ((declinedPermissions.contains(Permission_mail) || permissions.contains(Permission_mail))) {
						if (!declinedPermissions.contains(Permission_porfile) && !permissions.contains(Permission_porfile)) {
							LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_porfile));
							return;
						} else {
							getUserId(mOpaque);
						}
					} else {
						LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
						return;
					}
				} else {
					// With no token this reports only the opaque value and logs out; with a
					// leftover token it still reports isConnect.
					connectCallback("", "");
				}
			}
			if (isSharing()) {
				if (success) {
					// share stores the message again, so a further permission login can replay it.
					share(mOpaque, getShareMsg(), null);
				} else {
					setShareMsg(null);
					errorShare();
				}
			}

		}

	};

	public static long getOpaque() {
		return mOpaque;
	}

	public static String getShareMsg() {
		return mShareMsg;
	}

	public static void setShareMsg(String mShareMsg) {
		FacebookImpl.mShareMsg = mShareMsg;
	}

	public boolean isSharing() {
		return (mShareMsg != null);
	}

	/**
	 * Clears the whole "facebookImpl" preferences file, not only the stored id.
	 */
	private void clearId() {
		SharedPreferences sharedPreferences = mParentActivity.getSharedPreferences("facebookImpl", Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.clear();
		edit.apply();
	}

	private void setId(String id) {
		SharedPreferences sharedPreferences = mParentActivity.getSharedPreferences("facebookImpl", Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putString("facebook_id", id);
		edit.apply();
	}

	private String getId() {
		SharedPreferences sharedPreferences = mParentActivity.getSharedPreferences("facebookImpl", Context.MODE_PRIVATE);
		// Returns an empty string when no id was ever stored.
		return sharedPreferences.getString("facebook_id", "");
	}

	/**
	 * Reports at most once per connect: the flag is cleared before the report is posted, so later
	 * calls such as a failing postEvent return at once. The report runs on the UI thread and
	 * always holds "opaq"; "isConnect" and "accessToken" are added only for a non-empty token, and
	 * "id" and "mail" only when non-empty.
	 */
	public void connectCallback(String id, String mail) {
		if (!mIsConnect)
			return;
		mIsConnect = false;

		mParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("opaq", mOpaque);
				String accessToken = null;

				try {
					// A null current token throws here and is caught, which leaves accessToken
					// null and takes the disconnect branch.
					accessToken = AccessToken.getCurrentAccessToken().getToken();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (accessToken != null && !accessToken.equals("")) {
					params.put("isConnect", true);
					params.put("accessToken", accessToken);
					if (id != null && !id.isEmpty()) {
						params.put("id", id);
					}
					if (mail != null && !mail.isEmpty()) {
						params.put("mail", mail);
					}

					FacebookImpl.connectFacebookCallback.callback(params);

					mOpaque = 0;
				} else {
					FacebookImpl.connectFacebookCallback.callback(params);
					FacebookImpl.this.disconnect();
					mOpaque = 0;
				}
			}
		});
	}

	@Override
	public void connect(long opaque, ISocialNetworkCallback callback) {
		Log("connect");

		mOpaque = opaque;
		mIsConnect = true;
		// With a current, unexpired token no login is started: the user id is fetched and reported
		// as after a login, and a waiting share goes ahead.
		if (AccessToken.getCurrentAccessToken() != null) {

			Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
			Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();

			if (isConnect()) {
				getUserId(mOpaque);
				if (isSharing())
					share(mOpaque, getShareMsg(), null);
				return;
			}
		}
		// A missing or expired token starts an email login, and the outcome arrives later in
		// mStatusCallback.
		LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
		return;
	}

	/**
	 * Returns true when there is no token, so the share goes ahead with a null token. Otherwise it
	 * needs publish_pages and then manage_pages; if either is missing it starts a publish login
	 * and returns false, and the share is replayed by postEvent because mShareMsg is still set.
	 * For example, a token holding publish_pages but not manage_pages requests publish_actions and
	 * manage_pages.
	 */
	private boolean checkPermission() {
		if (AccessToken.getCurrentAccessToken() != null) {
			Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
			if (permissions.contains(Permission_actions)) {

				if (permissions.contains(Permission_actions_2)) {
					return true;
				} else {
					LoginManager.getInstance().logInWithPublishPermissions(mParentActivity, Arrays.asList(Permission_actions_1, Permission_actions_2));
					return false;
				}

			} else {

				LoginManager.getInstance().logInWithPublishPermissions(mParentActivity, Arrays.asList(Permission_actions));
				return false;
			}

		}
		return true;
	}

	@Override
	public synchronized void share(long opaque, String mes, ISocialNetworkCallback callback) {
		setShareMsg(mes);
		mOpaque = opaque;
		mOpaqueShare = opaque;
		if (!checkPermission())
			return;
		mParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				String picture = null;
				String link = null;
				String message = null;
				try {

					// Only message and link are required for the post; parse failures are logged
					// and leave them null.
					HashMap<String, String> mes = parseInJava(getShareMsg());

					picture = mes.get("picture");
					link = mes.get("link");
					message = mes.get("message");
				} catch (Exception e) {
					Log("Faild parse json message mes=" + getShareMsg() + "\n\n message=" + message + "\n picture=" + picture + "\n link=" + link);
					e.printStackTrace();
				}
				// Cleared before the request is sent so that later login callbacks do not see a
				// waiting share and post it again.
				setShareMsg(null);

				if (message != null && link != null) {
					GraphRequest.Callback requestCallback = new GraphRequest.Callback() {

						@Override
						public void onCompleted(GraphResponse response) {
							FacebookRequestError error = response.getError();
							if (error == null) {
								successfulShare();
							} else {
								Log("share: " + error.getRequestResult());
								errorShare();
							}

						}
					};
					Bundle parameters = new Bundle();
					parameters.putString("message", message);
					parameters.putString("link", link);
					// Posts the message and link to the user's feed with the current token; the
					// request's callback reports success or failure through the share callback.
					GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed",
							parameters, HttpMethod.POST, requestCallback);

					GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
					task.execute();

				} else {
					Log("error parse json message 2");
					errorShare();
				}
			}
		});
	}

	@Override
	public void connectAndShare(long opaque, String message, ISocialNetworkCallback callback) {

		setShareMsg(message);
		mOpaqueShare = opaque;
		connect(opaque, callback);

	}

	@Override
	public void disconnect() {
		// Logs out of the SDK and clears the stored user id together.
		LoginManager.getInstance().logOut();
		clearId();
	}

	@Override
	public boolean isConnect() {
		// Checks only that a token exists and has not expired; granted permissions are not looked
		// at.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken == null) {
			return false;
		}
		if (accessToken.isExpired()) {
			return false;
		}
		return true;
	}

	@Override
	public void trackAchievement(String achievementName) {
		// The event is dropped silently when the logger could not be created.
		Bundle params = new Bundle();
		params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, achievementName);
		if (logger != null) {
			logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
		}
	}

	/**
	 * Reports the share's own opaque, which connectCallback does not reset.
	 */
	public static void errorShare() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isShare", false);
		params.put("opaq", mOpaqueShare);
		FacebookImpl.shareFacebookCallback.callback(params);
	}

	/**
	 * Builds the same map as errorShare, with "isShare" set to true.
	 */
	public static void successfulShare() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isShare", true);
		params.put("opaq", mOpaqueShare);
		FacebookImpl.shareFacebookCallback.callback(params);
	}

	/**
	 * Strict JSON comes first: picture is optional, while link and message use getString, which
	 * throws when either is missing and sends control to the fallback. Entries put before the
	 * throw stay in the map.
	 */
	public static HashMap<String, String> parseInJava(String msg) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(msg);
			try {
				map.put("picture", jsonObject.getString("picture"));
			} catch (JSONException e) {
				Log("not picture in json mes");
			}
			map.put("link", jsonObject.getString("link"));
			map.put("message", jsonObject.getString("message"));
		} catch (Exception e1) {
			e1.printStackTrace();

			// fallback: split a loosely formatted { "key" : "value", ... } string by hand
			try {
				// The fallback strips the outer brace-quote pairs, splits pairs on `", "` and each
				// pair on `" : "`, then takes the tokens two at a time as key and value. For
				// example, `{ "message" : "say "hi"", "link" : "x" }` fails strict parsing but
				// yields message=say "hi" and link=x. An odd token count throws at i + 1 and is
				// caught, which keeps the entries already put.
				String json = msg.replace("{ \"", "").replace("\" }", "");
				List<String> key = new ArrayList<String>();
				List<String> value = new ArrayList<String>();
				String[] pairs = json.split("\", \"");
				value.addAll(Arrays.asList(pairs));
				for (int i = 0; i < value.size(); i++) {
					String[] keyValue = value.get(i).split("\" : \"");
					key.addAll(Arrays.asList(keyValue));
				}

				for (int i = 0; i < key.size(); i += 2) {
					String entryValue = key.get(i + 1);

					map.put(key.get(i), entryValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * Waits about two seconds on a background thread and then runs the given Runnable on the main
	 * thread in onPostExecute.
	 */
	class AddPermission extends AsyncTask<Void, Void, String> {
		private Runnable r;

		AddPermission(Runnable r) {
			this.r = r;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			r.run();
		}
	}

	/**
	 * Asks the Graph API whether the user's likes contain the given object id. A non-empty "data"
	 * array counts as liked; an empty array, a missing array or a request error is reported as not
	 * liked with an empty message.
	 */
	private void checkLikeAuth(final String id) {
		mParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if (response.getError() == null) {
							JSONObject jsonObject = response.getJSONObject();
							try {
								if (jsonObject.getJSONArray("data").length() != 0) {
									successfulLike();
								} else {
									errorLike("");
								}
							} catch (Exception e) {
								errorLike("");
							}
						} else {
							errorLike("");
						}
					}
				};

				// Without a token the like can't be checked: it is reported as not liked.
				if (AccessToken.getCurrentAccessToken() == null) {
					errorLike("");
					return;
				}
				Bundle params = new Bundle();
				final String accessToken = AccessToken.getCurrentAccessToken().getToken();
				params.putString("access_token", accessToken);
				GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/likes/" + id,
						params, HttpMethod.GET, requestCallback);

				GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
				task.execute();
			}
		});
	}

	@Override
	public void checkLike(long opaque, String link) {
		mOpaqueLike = opaque;

		mParentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						if (response.getError() == null) {
							JSONObject jsonObject = response.getJSONObject();
							try {
								String id = jsonObject.getString("id");
								checkLikeAuth(id);
							} catch (Exception e) {
								errorLike("invalid link");
							}
						} else {
							errorLike("invalid link");
						}
					}
				};
				GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), link, null,
						HttpMethod.GET, requestCallback);

				GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
				task.execute();
			}
		});
	}

	/**
	 * msg is empty for "not liked" and "invalid link" when the link could not be resolved.
	 */
	private void errorLike(String msg) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isLike", false);
		params.put("opaq", mOpaqueLike);
		params.put("msg", msg);
		FacebookImpl.checkLikeFacebookCallback.callback(params);
	}

	private void successfulLike() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isLike", true);
		params.put("opaq", mOpaqueLike);
		FacebookImpl.checkLikeFacebookCallback.callback(params);
	}

	/**
	 * The Runnable runs at once on the calling thread, and the request itself runs asynchronously.
	 * The id is stored in preferences and reported with the email, which is empty when it is
	 * absent or null; any error reports empty strings.
	 */
	private void getUserId(final long opaque) {
		new Runnable() {

			@Override
			public void run() {

				GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						if (response.getError() == null) {
							JSONObject jsonObject = response.getJSONObject();
							try {
								String id = jsonObject.getString("id");
								setId(id);
								String mail = "";
								if (!jsonObject.isNull("email")) {
									mail = jsonObject.getString("email");
								}

								connectCallback(id, mail);
							} catch (Exception e) {
								connectCallback("", "");
							}
						} else {
							connectCallback("", "");
						}
					}
				};

				Bundle params = new Bundle();
				params.putString("fields", "id,email");
				GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params,
						HttpMethod.GET, requestCallback);

				GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
				task.execute();
			}
		}.run();
	}

	@Override
	public boolean EventAdRevenue(HashMap<String, Object> params) {
		try {
			String adType = (String) params.get("AdType");
			if (adType.compareTo("reward") == 0) {
				adType = "rewarded_video";
			}

			Bundle eventParams = new Bundle();
			eventParams.putString("ad_type", adType);
			logger.logEvent("AdImpression", eventParams);

			double revenue = (double) params.get("Revenue");
			BigDecimal bd = BigDecimal.valueOf((double) revenue);
			logger.logPurchase(bd, Currency.getInstance("USD"));
			Log("EventAdRevenue: " + adType);
		} catch (Exception e) {

		}
		return true;

	}

	@Override
	public void EventInApp(HashMap<String, String> params) {
		try {
			String currencyCode = params.get("InAppCurrency");
			long micros = Long.parseLong(params.get("InAppPriceAmountMicros"));
			double revenue = micros / 1000000.0;
			Log("revenue: " + revenue);
			BigDecimal.valueOf(revenue);
		} catch (Exception e) {

		}

	}

	/**
	 * The body is empty, so none of the Log calls in this class produces any output.
	 */
	static void Log(String msg) {
	}
}
