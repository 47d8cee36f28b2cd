/*
 * Loads an object of type T off the main thread by walking an ordered list of steps. A remote step
 * downloads and parses text and may store it on disk, a cache step parses the stored text, an
 * assets step parses a bundled file, and a sleep step just pauses. The first step that yields a
 * non-null object ends the walk, and its source is recorded in mConfigType. onPostExecute then
 * reports success or failure to the listener from TaskOptions. In debug mode every stage adds a
 * timed entry, and all entries are printed and cleared once the walk ends.
 */
package ch.nth.android.simpleplist.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.android.simpleplist.cache.DiskCache;
import ch.nth.android.simpleplist.debug.Debugger;
import ch.nth.android.simpleplist.debug.LogEntry;
import ch.nth.android.simpleplist.task.config.AssetsConfigOptions;
import ch.nth.android.simpleplist.task.config.CacheConfigOptions;
import ch.nth.android.simpleplist.task.config.ConfigOptions;
import ch.nth.android.simpleplist.task.config.ConfigType;
import ch.nth.android.simpleplist.task.config.RemoteConfigOptions;
import ch.nth.android.simpleplist.task.config.SleepConfigOptions;
import ch.nth.simpleplist.parser.DdReader;
import ch.nth.simpleplist.parser.PlistParseException;
import ch.nth.simpleplist.parser.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.IllegalCharsetNameException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * T is the result type handed to the listener; mClass is the concrete class the parser
 * instantiates.
 */
public class PlistAsyncTask<T> extends AsyncTask<Void, Void, T> {

	private static final String TAG = PlistAsyncTask.class.getSimpleName();

	private Debugger debugger;

	private Class<? extends T> mClass;
	private boolean debugMode;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute afterwards; stays
	 * null when no step succeeds.
	 */
	private ConfigType mConfigType;
	private Context mContext;
	private TaskOptions mOptions;

	public PlistAsyncTask(Context context, TaskOptions options, Class<? extends T> clazz) {
		debugMode = false;
		mContext = context;
		mOptions = options;
		mClass = clazz;
	}

	/**
	 * From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor, so
	 * the thread pool is chosen there to let this task run alongside other AsyncTasks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void executeAsync() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			this.execute((Void[]) null);
		}
	}

	@Override
	protected T doInBackground(Void... params) {
		// Null options or a null step list yield null, which onPostExecute turns into a failure
		// callback if a listener exists.
		if (mOptions != null) {
			if (mOptions.getSteps() != null) {

				if (mOptions.isDebugMode()) {
					debugMode = true;
					debugger = new Debugger();
				}

				// Each loading step overwrites config, but the loop stops on the first non-null
				// value, so config is only non-null after the loop if that step succeeded.
				T config = null;

				for (ConfigOptions options : mOptions.getSteps()) {
					// Cancellation is only checked between steps; a step already running finishes
					// unless it checks for itself.
					if (isCancelled()) {
						if (debugMode) {
							addDebugMessage("task cancelled - breaking and finishing");
						}
						break;
					}

					if (options instanceof RemoteConfigOptions) {
						RemoteConfigOptions remoteOptions = (RemoteConfigOptions) options;
						config = getRemote(remoteOptions);
						if (config != null) {
							if (debugMode) {
								addDebugMessage("remote config success");
							}
							mConfigType = ConfigType.REMOTE;
						}
					} else if (options instanceof CacheConfigOptions) {
						CacheConfigOptions cacheOptions = (CacheConfigOptions) options;
						config = getCached(cacheOptions);
						if (config != null) {
							if (debugMode) {
								addDebugMessage("cached config success");
							}
							mConfigType = ConfigType.CACHE;
						}
					} else if (options instanceof AssetsConfigOptions) {
						AssetsConfigOptions assetsOptions = (AssetsConfigOptions) options;
						config = getAssets(assetsOptions);
						if (config != null) {
							if (debugMode) {
								addDebugMessage("assets config success");
							}
							mConfigType = ConfigType.ASSETS;
						}
					} else if (options instanceof SleepConfigOptions) {
						SleepConfigOptions sleepOptions = (SleepConfigOptions) options;
						try {
							if (debugMode) {
								addDebugMessage("sleep started");
							}
							Thread.sleep(sleepOptions.getSleepDurationMs());
							if (debugMode) {
								addDebugMessage("sleep ended");
							}
						} catch (InterruptedException e) {
							// An interrupted sleep is only logged, and the walk carries on with
							// the next step.
							Log.e(TAG, "Sleep InterruptedException", e);
						}
					}

					if (config != null) {
						if (debugMode) {
							addDebugMessage("config instantiated - breaking and finishing");
						}
						break;
					}
				}

				// Runs even when nothing was loaded, so the trace of the failed steps is printed
				// too; the entries are cleared afterwards.
				printDebugMessages(true);
				return config;
			}
		}

		return null;
	}

	/**
	 * Returns null on any network, charset, parse or non-2xx failure; each error is logged rather
	 * than thrown, so doInBackground simply moves on to the next step.
	 */
	private T getRemote(RemoteConfigOptions options) {
		T parsedObject = null;

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		// The same value bounds both connecting and waiting for data; with the builder's default
		// of 0 the client applies no timeout.
		HttpConnectionParams.setConnectionTimeout(httpParameters, options.getNetworkTimeout());
		HttpConnectionParams.setSoTimeout(httpParameters, options.getNetworkTimeout());

		String result = null;

		try {
			HttpGet get = new HttpGet(options.getRemoteUrl());

			if (debugMode) {
				addDebugMessage("started remote fetch");
			}

			HttpResponse response = client.execute(get);

			if (debugMode) {
				addDebugMessage("remote fetched without exceptions");
			}

			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}

			String charset;
			if (TextUtils.isEmpty(options.getCharset())) {
				// default
				charset = "UTF-8";
			} else {
				charset = options.getCharset();
			}
			// The body is read into a string before the status is checked, because this same text
			// is later written to the disk cache.
			result = EntityUtils.toString(entity, charset);
			StatusLine statusLine = response.getStatusLine();

			// Checked after the download so a cancelled task skips both parsing and caching.
			if (isCancelled()) {
				if (debugMode) {
					addDebugMessage("task cancelled - aborting remote data deserialization");
				}
				return null;
			}

			if ((statusLine.getStatusCode() >= 200) && (statusLine.getStatusCode() < 300)) {
				try {
					if (debugMode) {
						addDebugMessage("started remote deserialize");
					}
					Reader reader = new DdReader();
					parsedObject = reader.read(mClass, result);
					if (debugMode) {
						addDebugMessage("ended remote deserialize");
					}
				} catch (IllegalStateException e) {
					Log.e(TAG, "getRemote() - Parser IllegalStateException", e);
				} catch (PlistParseException e) {
					Log.e(TAG, "getRemote() - Parser PlistParseException", e);
				}
			} else {
				Log.w(TAG, "getRemote() - Error communicating with server, status code: " + statusLine.getStatusCode());
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "getRemote() - HttpClient ClientProtocolException", e);
		} catch (IOException e) {
			Log.e(TAG, "getRemote() - HttpClient/EntityUtils IOException", e);
		} catch (ParseException e) {
			Log.e(TAG, "getRemote() - EntityUtils ParseException", e);
		} catch (IllegalCharsetNameException e) {
			Log.e(TAG, "getRemote() - EntityUtils IllegalCharsetNameException", e);
		} finally {
			// Runs on every exit path, including the early null-entity return, releasing the
			// connection held by this one-off client.
			client.getConnectionManager().shutdown();
		}

		if (debugMode) {
			addDebugMessage("ended remote fetch");
		}

		// Only the raw text of a response that parsed is cached, so a later cache step can reparse
		// it; a missing context or a cancel skips the write.
		if ((parsedObject != null) && options.isShouldCacheOnSuccess() && (mContext != null)) {
			if (isCancelled()) {
				if (debugMode) {
					addDebugMessage("task cancelled - aborting cache");
				}
			} else {
				if (debugMode) {
					addDebugMessage("start caching");
				}

				DiskCache cache = new DiskCache(mContext, options.getCacheDirectory());
				cache.put(options.getCachedFileName(), result);
				if (debugMode) {
					addDebugMessage("caching completed");
				}
			}
		}

		return parsedObject;
	}

	/**
	 * Reads the text stored under the configured directory and file name and parses it; null
	 * options, a null context, a missing or empty entry, or a parse error all give null.
	 */
	private T getCached(CacheConfigOptions options) {
		T parsedObject = null;

		if ((options == null) || (mContext == null)) {
			return null;
		}

		if (debugMode) {
			addDebugMessage("started getting cached");
		}

		DiskCache cache = new DiskCache(mContext, options.getCacheDirectory());
		String xml = cache.get(options.getCachedFileName());

		if (!TextUtils.isEmpty(xml)) {
			if (debugMode) {
				addDebugMessage("started cached deserialize");
			}
			Reader reader = new DdReader();
			try {
				parsedObject = reader.read(mClass, xml);
			} catch (PlistParseException e) {
				Log.e(TAG, "getCached() - Parser PlistParseException", e);
			}
			if (debugMode) {
				addDebugMessage("ended cached deserialize");
			}
		} else {
			if (debugMode) {
				addDebugMessage("cached entry not found");
			}
			Log.w(TAG, "getCached() - cached entry not found");
		}

		return parsedObject;
	}

	private T getAssets(AssetsConfigOptions options) {
		T parsedObject = null;
		InputStream inputStream = null;

		if (debugMode) {
			addDebugMessage("started getting assets");
		}

		try {
			// Directory and file name are joined without a separator, so the directory needs its
			// own trailing slash, e.g. "plist/" + "application-settings.plist".
			inputStream = mContext.getAssets().open(options.getAssetsDirectory() + options.getFilename());
		} catch (IOException e) {
			if (debugMode) {
				addDebugMessage("assets entry not found");
			}
			Log.e(TAG, "getAssets() - Assets IOException", e);
		}

		// A failed open leaves inputStream null, so the parse is skipped and null is returned.
		if (inputStream != null) {
			if (debugMode) {
				addDebugMessage("started assets deserialize");
			}
			Reader reader = new DdReader();
			try {
				parsedObject = reader.read(mClass, inputStream);
			} catch (PlistParseException e) {
				Log.e(TAG, "getAssets() - Parser PlistParseException", e);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					// already read, nothing is lost
				}
			}
			if (debugMode) {
				addDebugMessage("ended assets deserialize");
			}
		}

		return parsedObject;
	}

	@Override
	protected void onPostExecute(T result) {
		if (mOptions != null) {
			if (mOptions.getListener() != null) {

				// A null result, from failed steps or missing options, is reported as a failure
				// carrying only the request tag.
				if (result != null) {
					mOptions.getListener().onPlistSucceeded(result, mConfigType, mOptions.getRequestTag());
				} else {
					mOptions.getListener().onPlistFailed(mOptions.getRequestTag());
				}
			}
		}
	}

	private void addDebugMessage(String message) {
		if (debugger != null) {
			debugger.addEntry(new LogEntry(message));
		}
	}

	private void printDebugMessages(boolean cleanAfterPrint) {
		if (debugger != null) {
			debugger.printAllMessages();
			if (cleanAfterPrint) {
				debugger.clearAllMessages();
			}
		}
	}

}
