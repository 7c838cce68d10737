/*
 * Counts app sessions per named analytic in one JSON string kept in SharedPreferences. Activity
 * lifecycle events are turned into background and foreground events, and a session starts on the
 * first activity creation or on a foreground that comes at least 10 seconds after a background.
 * Each SESSION_START name is passed through a read, ensure-entry, daily-reset, increment and write
 * chain. The preferences field is set on the first activity_on_create, and every read and write
 * depends on that happening first.
 */
package com.ad.wrapper.analytic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.ad.wrapper.Rx;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.exceptions.OnErrorNotImplementedException;
import rx.schedulers.Schedulers;

public final class SessionManager {
	public final static String SESSION_DAY_NUMBER = "session_day_number";
	public final static String SESSION_NUMBER = "session_number";
	public final static String SESSION_MANAGER = "SessionManager";
	public static final String APP_FOREGROUND = "app_foreground";
	public static final String FIRST_LAUNCH_EVENT = "first_launch_event";
	public static final String APP_BACKGROUND = "app_background";
	public static final String SESSION_START = "session_start";
	private final static String APP_INSTALL_PREF = "app_install";
	private static final String ANALYTIC_JSON = "analytic_json";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String TODAY = "today";
	/**
	 * Used whenever the preferences hold no stored JSON: the first-launch flag is true, today is
	 * empty and there is one zero-count entry named SESSION_MANAGER.
	 */
	private static final String defaultAnalyticJson = 
			"{\n" +
					"\t\"first_launch\": true,\n" +
					"\t\"today\": \"\",\n" +
					"\t\"sessions\": [{\n" +
					"\t\t\"analytic\": \"" + SessionManager.SESSION_MANAGER + "\",\n" +
					"\t\t\"session_number\": 0,\n" +
					"\t\t\"session_day_number\": 0\n" +
					"\t}]\n" +
					"}";
	private static SharedPreferences sharedPreferences;
	
	/**
	 * Flattens the sessions array into an object keyed by analytic name, so that
	 * {analytic:"SessionManager", session_number:3, session_day_number:1} becomes
	 * {"SessionManager":{"session_number":3,"session_day_number":1}}. A repeated name keeps the
	 * last entry's counts, and malformed JSON returns null.
	 */
	static JSONObject getSessionsJson() {
		JSONObject result = null;
		try {
			result = new JSONObject();
			JSONObject jo = new JSONObject(
					sharedPreferences.getString(ANALYTIC_JSON, SessionManager.defaultAnalyticJson));
			JSONArray ja = jo.getJSONArray("sessions");
			int size = ja.length();
			for (int i = 0; i < size; i++) {
				JSONObject json = ja.getJSONObject(i);
				JSONObject json_res = new JSONObject()
						.put(SESSION_NUMBER, json.optInt(SESSION_NUMBER, 0))
						.put(SESSION_DAY_NUMBER, json.optInt(SESSION_DAY_NUMBER, 0));
				result.put(json.getString("analytic"), json_res);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	static JSONObject loadAnalyticJson() throws Exception {
		return new JSONObject(sharedPreferences.getString(ANALYTIC_JSON, SessionManager.defaultAnalyticJson));
	}
	
	/**
	 * The callable runs on the subscribing thread. observeOn only moves the steps after it onto
	 * the io scheduler.
	 */
	private static Single<JSONObject> readJson() {
		return Single
				.fromCallable(() -> {
					return loadAnalyticJson();
				})
				.observeOn(Schedulers.io());
	}
	
	/**
	 * apply updates the in-memory preferences at once, so the next read in the chain sees this
	 * write even before it reaches disk.
	 */
	static void writeJson(JSONObject jo) {
		sharedPreferences
			.edit()
			.putString(ANALYTIC_JSON, jo.toString())
			.apply();
	}
	
	public static void init() {
		handleAppLifecycle();
		
		// concatMap handles each start only after the previous read-modify-write has been written.
		// Interleaving them would let two starts read the same counts and lose an increment.
		Rx.subscribePublisher(SESSION_START)
			.concatMap(o -> readJson()
				.map(json -> Pair.create(json, o))
				.flatMap(SessionManager::analyticExist)
				.flatMap(SessionManager::firstLaunchOfDay)
				.flatMap(SessionManager::incSessionNumbers)
				.toObservable()
				.map(p -> p.first))
			.subscribe(o -> writeJson(o), e -> {
				throw new OnErrorNotImplementedException(e);
			});
		
		// take(1) completes after the first creation, so concatWith only then begins listening for
		// background events. switchMap restarts the 10 second timer on each background. A
		// foreground at 4 s cancels it with no new session, while a foreground at 15 s publishes
		// SESSION_START.
		Rx.subscribeToLifecycle("activity_on_create")
			.take(1)
			.cast(Context.class)
			.doOnNext(c -> {
				// This must run before firstLaunchAfterInstall and before any SESSION_START reads
				// the preferences, which the doOnNext order ensures.
				SessionManager.sharedPreferences = c.getSharedPreferences(APP_INSTALL_PREF, Context.MODE_PRIVATE);
			})
			.doOnNext(context_obj -> SessionManager.firstLaunchAfterInstall())
			.concatWith(
				Rx.subscribeToLifecycle(APP_BACKGROUND)
					.switchMap(activity_obj -> Observable.timer(10, TimeUnit.SECONDS)
						.takeUntil(Rx.subscribeToLifecycle(APP_FOREGROUND))
						.flatMap(l -> Rx.subscribeToLifecycle(APP_FOREGROUND))))
			.subscribe(activity_obj -> Rx.publish(SESSION_START, SESSION_MANAGER), e -> {
				throw new OnErrorNotImplementedException(e);
			});
	}
	
	private static void handleAppLifecycle() {
		// For each pause, the race ends at the first stop or resume. Only a stop of the same
		// activity instance (reference equality) arriving before any resume emits a background
		// event. A resume completes the stop branch without emitting, so moving between activities
		// is not counted.
		Rx.subscribeToLifecycle("activity_on_pause")
			.flatMap(pausedActivity -> {
				return Observable.amb(
					Rx.subscribeToLifecycle("activity_on_stop")
						.takeUntil(Rx.subscribeToLifecycle("activity_on_resume"))
						.filter(stopped -> stopped == pausedActivity),
					Rx.subscribeToLifecycle("activity_on_resume")
						.filter(resumed -> pausedActivity != resumed)
						.flatMap(resumed -> Observable.empty()))
					.take(1);
			})
			.subscribe(o -> Rx.publish(APP_BACKGROUND, SESSION_MANAGER, o), e -> {
				throw new OnErrorNotImplementedException(e);
			});
		// After each background event, the next resume of any activity is published as the
		// foreground event.
		Rx.subscribe(APP_BACKGROUND)
			.flatMap(o -> Rx.subscribeToLifecycle("activity_on_resume").take(1))
			.subscribe(o -> Rx.publish(APP_FOREGROUND, SESSION_MANAGER, o), e -> {
				throw new OnErrorNotImplementedException(e);
			});
	}
	
	/**
	 * Publishes FIRST_LAUNCH_EVENT once, after the flag is written as false, so later launches
	 * skip it. Read and written on the calling thread, before the first SESSION_START reads the JSON.
	 */
	private static void firstLaunchAfterInstall() {
		Observable.fromCallable(() -> loadAnalyticJson())
				.filter(o -> o.optBoolean(FIRST_LAUNCH, true))
				.flatMap(json -> Observable.fromCallable(() -> json.put(FIRST_LAUNCH, false)))
				.doOnNext(o -> SessionManager.writeJson(o))
				.subscribe(o -> Rx.publish(FIRST_LAUNCH_EVENT, SESSION_MANAGER), e -> {
					throw new OnErrorNotImplementedException(e);
				});
	}
	
	/**
	 * Adds a zero-count entry for the name when none matches exactly. It changes the pair's JSON
	 * in place, and the increment step depends on that entry existing.
	 */
	static Single<Pair<JSONObject,String>> analyticExist(Pair<JSONObject,String> json_name) {
		return Single.fromCallable(() -> {
			boolean hasJsonVal = false;
			JSONArray ja = json_name.first.getJSONArray("sessions");
			int siz = ja.length();
			for (int i = 0; i < siz; i++) {
				JSONObject elem = ja.getJSONObject(i);
				String json_val = elem.getString("analytic");
				if (json_val.equals(json_name.second)) {
					hasJsonVal = true;
					break;
				}
			}
			if (!hasJsonVal) {
				json_name.first.getJSONArray("sessions")
						.put(new JSONObject()
								.put("analytic", json_name.second)
								.put(SESSION_NUMBER, 0)
								.put(SESSION_DAY_NUMBER, 0));
			}
			return json_name;
		});
	}
	
	static Single<Pair<JSONObject,String>> firstLaunchOfDay(Pair<JSONObject, String> json_name) {
		// The empty default today never equals a formatted date, so the first session ever also
		// takes this branch. The reset zeroes the day counter of every analytic, not only the
		// current one.
		return !json_name.first.optString(TODAY, "").equals(getCurDayMonthYear()) ? Single.fromCallable(() -> {
			json_name.first.put(TODAY, getCurDayMonthYear());
			JSONArray ja = json_name.first.getJSONArray("sessions");
			int siz = ja.length();
			for (int i = 0; i < siz; i++) {
				ja.getJSONObject(i).put(SESSION_DAY_NUMBER, 0);
			}
			return json_name;
		}) : Single.just(json_name);
	}
	
	private static String getCurDayMonthYear() {
		Date t = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(t);
		int day   = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year  = cal.get(Calendar.YEAR);
		
		// Calendar.MONTH is zero-based, so day 5 of the third month gives "5|2|" followed by the
		// year, using the device's default time zone.
		return String.format("%s|%s|%s",
				
				day,
				month,
				year);
	}
	
	/**
	 * Increments both counters on every entry with a matching name, so 3 and 1 become 4 and 2. The
	 * first session after a daily reset gets day number 1.
	 */
	static Single<Pair<JSONObject,String>> incSessionNumbers(Pair<JSONObject, String> json_name) {
		return Single.fromCallable(() -> {
			JSONArray ja = json_name.first.getJSONArray("sessions");
			int siz = ja.length();
			for (int i = 0; i < siz; i++) {
				JSONObject elem = ja.getJSONObject(i);
				String json_val = elem.getString("analytic");
				if (json_val.equals(json_name.second)) {
					elem
							// инкрементирую session_number
							.put(SESSION_NUMBER,
									elem.optInt(SESSION_NUMBER, 0) + 1)
							// инкрементирую session_day_number
							.put(SESSION_DAY_NUMBER,
									elem.optInt(SESSION_DAY_NUMBER, 0) + 1);
				}
			}
			return json_name;
		});
	}
	
}
