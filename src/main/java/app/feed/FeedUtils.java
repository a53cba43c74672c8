/*
 * Collects static helpers for a news feed reader, for reading length-prefixed parcel fields, and
 * for a few platform tasks, plus abstract atomic hooks for two future types. fetchFeedItems builds
 * a list of feed sources from the registry and downloads each one with fetchFeed. fetchFeed walks
 * the XML and hands every tag inside an item or entry to parseFeedTag. When a download fails,
 * fetchFeedItems tries a fallback URL and then looks for a feed link in that page's HTML through
 * createConnection. Each entry is cleaned with unescapeHtml, normalizeSpaces and findImageUrl,
 * then filtered, de-duplicated and sorted into the caller's list. The parcel readers all get a
 * field's size from readHeaderSize, and the end returned by readObjectHeader is later checked by
 * checkFullyRead.
 */
package app.feed;

import adconfig.AdConfig;

import workapi.WorkEnqueuer;

import adlogging.AdLog;

import adutil.DebugState;

import safeparcel.ParcelException;

import htmlclient.HttpConnection;
import htmlclient.Request;
import htmlclient.Validation;

import htmlnodes.Element;
import htmlnodes.Node;

import htmlparser.HtmlTreeBuilder;
import htmlparser.TreeBuilder;

import htmlselect.NodeVisitor;

import httpcache.CacheEntry;
import httpcache.HeaderMerge;

import app.portada.FeedEntry;
import app.portada.FeedSource;
import app.portada.NavItem;
import app.portada.NewsItem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import adconfig.AdFlags;
import adconfig.DebugLoggingGate;
import adconfig.Flag;

import adfutures.FutureWatcher;

import adoffline.OfflineCache;
import adoffline.OfflineLog;
import adoffline.OfflineQueue;

import catalog.SectionConfig;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;

import webfeatures.Feature;
import webfeatures.FeatureEntry;
import webfeatures.FeatureLogger;
import webfeatures.FeatureLogs;

import workcore.WorkLogger;
import workcore.WorkRequest;

import feedconfig.FeedRegistry;

import emojimeta.MetadataEntry;

import types.KClass;

import adruntime.AppRuntime;

import jvmtypes.ClassReference;

import addebug.AdDebugUpdater;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import htmlconfig.ParseSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import common.CallbackFuture;
import common.CallbackListener;
import common.CallbackWaiter;
import common.Texts;

import messages.Messages;

import workrunner.WorkRunnable;

import futures.ResultFuture;
import futures.ResultListener;
import futures.ResultWaiter;

import adfutures.UpdateFuture;

import workimpl.EnqueueRunnable;
import workimpl.WorkManagerImpl;

import nethttp.HttpHeader;
import nethttp.NetworkLog;

import netutil.FeedDateComparator;
import netutil.HeaderSource;

import platform.Suppressor;

/**
 * Abstract only because subclasses must supply the atomic update hooks at the end. The static
 * helpers are called on the class, and enqueue is the only method here that uses an instance.
 */
public abstract class FeedUtils implements WorkEnqueuer {
 /**
  * Gathers every registered entry whose name equals featureName and returns true as soon as one of
  * them is enabled or available. For example, two entries that share a name, one of them only
  * available, give true.
  */
 public static boolean isFeatureEnabled(String featureName) {
  FeatureLogger logger = FeatureLogs.instance;
  // Loops over a read-only view of the shared feature set, so the loop cannot add entries to it or
  // remove them.
  Collection allFeatures = Collections.unmodifiableSet(FeatureEntry.features);
  HashSet matches = new HashSet();
  for (Object featureObject : allFeatures) {
   Feature feature = (Feature) featureObject;
   if (((FeatureEntry) feature).name.equals(featureName)) {
    matches.add(feature);
   }
  }
  // An unknown name throws instead of returning false, so callers must pass a name that is
  // registered.
  if (matches.isEmpty()) {
   throw new RuntimeException("Unknown feature ".concat(featureName));
  }
  for (Object matchObject : matches) {
   FeatureEntry featureEntry = (FeatureEntry) matchObject;
   if (featureEntry.isEnabled() || featureEntry.isAvailable()) {
    return true;
   }
  }
  return false;
 }

 public static boolean isHttpUrl(String url) {
  if (url == null) {
   url = "";
  }
  String lowerCase = url.toLowerCase(Locale.ROOT);
  return lowerCase.startsWith("http://") || lowerCase.startsWith("https://");
 }

 public static String normalizeSpaces(String text) {
  if (text == null) {
   return "";
  }
  return text.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
 }

 /**
  * Null or blank input gives "". Otherwise the string is parsed as HTML and only its text is kept,
  * repeated until a pass changes nothing or the pass limit is reached.
  */
 public static String unescapeHtml(String html) {
  if (html != null && !html.trim().isEmpty()) {
   // Parse up to three times to undo nested escaping.
   for (int pass = 0; pass < 3; pass++) {
    // A new tree builder is made for each pass, so no parser state carries over from the previous
    // round.
    TreeBuilder treeBuilder = new HtmlTreeBuilder();
    String text = treeBuilder.parse(new StringReader(html), "", new ParseSettings(treeBuilder)).text();
    // Stops early once the text is stable. Plain text such as "Gol" comes back unchanged after a
    // single parse.
    if (text.equals(html)) {
     html = text;
     break;
    }
    html = text;
   }
   // Catches non-breaking space entities that are still escaped after three passes. For example,
   // "&amp;amp;" becomes "&amp;" after one pass and "&" after two. Each pass also drops any
   // markup, keeping only text.
   return html.replace("&nbsp;", " ").replace("&#160;", " ").replace("&amp;nbsp;", " ");
  }
  return "";
 }

 /**
  * Empty text, and text that already ends with the read-more phrase, are returned unchanged, so
  * calling this twice adds nothing. Callers truncate before calling, so the result can run past
  * their limit by the length of the suffix.
  */
 public static String appendReadMore(String text) {
  return (text.isEmpty() || text.endsWith("Seguir leyendo.")) ? text : text.concat("... Seguir leyendo.");
 }

 /**
  * The identity guard keeps a throwable from being attached to itself, which
  * Throwable.addSuppressed rejects with IllegalArgumentException. All other pairs are handed to
  * Suppressor.impl.
  */
 public static void addSuppressed(Throwable throwable, Throwable exception) {
  if (throwable == exception) {
   return;
  }
  Suppressor.impl.addSuppressed(throwable, exception);
 }

 /**
  * Deletes the offline upload database only when the cleanup flag is on. It then clears the
  * offline cache, queue and log and empties the query-info preferences file. The two try blocks
  * are independent, so a failure while clearing the offline stores still lets the preferences be
  * cleared.
  */
 public static void clearOfflineStorage(Context context) {
  Flag offlineDatabaseFlag = AdFlags.offlineDatabaseCleanup;
  if (((Boolean) AdConfig.settings.flags.get(offlineDatabaseFlag)) && context != null) {
   context.deleteDatabase("OfflineUpload.db");
  }
  try {
   OfflineCache offlineCache = OfflineCache.get(context);
   OfflineQueue offlineQueue = OfflineQueue.get(context);
   OfflineLog offlineLog = OfflineLog.get(context);
   offlineCache.clear();
   // setCleared runs while holding the OfflineCache class monitor, and only after clear() has
   // returned.
   synchronized (OfflineCache.class) {
    offlineCache.setCleared(true);
   }
   offlineQueue.clear();
   offlineLog.clear();
  } catch (IOException e) {
   AppRuntime.instance.logger.logError("clearStorageOnIdlessMode", e);
  }
  try {
   // commit() reports failure only through its return value. Turning false into an IOException
   // sends it to the same error logger as the other failures, under its own tag.
   if (!context.getSharedPreferences("query_info_shared_prefs", 0).edit().clear().commit()) {
    throw new IOException("Failed to remove query_info_shared_prefs");
   }
  } catch (IOException e) {
   AppRuntime.instance.logger.logError("clearStorageOnIdlessMode_scar", e);
  }
 }

 /**
  * A null handler gives null instead of a proxy. The proxy implements exactly one type, so type
  * must be an interface that FeedUtils' class loader can see; otherwise Proxy.newProxyInstance
  * throws IllegalArgumentException.
  */
 public static Object castProxy(Class type, InvocationHandler handler) {
  if (handler == null) {
   return null;
  }
  return type.cast(Proxy.newProxyInstance(FeedUtils.class.getClassLoader(), new Class[]{type}, handler));
 }

 /**
  * end is the value returned by readObjectHeader. Any final position other than end throws,
  * whether reading stopped short of it or went past it.
  */
 public static void checkFullyRead(Parcel parcel, int end) {
  int dataPosition = parcel.dataPosition();
  if (dataPosition != end) {
   throw new ParcelException(Messages.sizeMessage("Overread allowed size end=", end), parcel);
  }
 }

 /**
  * Used for fixed-width fields. For example, readInt expects 4, and a header that declares 8
  * builds "Expected size 4 got 8 (0x" in sb, then adds the hex "8" and ")" through
  * Messages.joinMessage before throwing.
  */
 public static void checkFieldSize(Parcel parcel, int header, int expectedSize) {
  int size = readHeaderSize(parcel, header);
  if (size != expectedSize) {
   String hexString = Integer.toHexString(size);
   StringBuilder sb = new StringBuilder("Expected size ");
   sb.append(expectedSize);
   sb.append(" got ");
   sb.append(size);
   sb.append(" (0x");
   throw new ParcelException(Messages.joinMessage(sb, hexString, ")"), parcel);
  }
 }

 /**
  * When the upper 16 bits of header are not all ones, they are the size, read as an unsigned char.
  * Header 0x00040002 gives 4. When they are all ones, the size is read from the parcel as the next
  * int, which moves the position forward by 4 bytes. That is why every caller reads dataPosition
  * only after this call.
  */
 public static int readHeaderSize(Parcel parcel, int header) {
  return (header & (-65536)) != -65536 ? (char) (header >> 16) : parcel.readInt();
 }

 /**
  * Reads a header int and its size, then records the start, which is the position after any
  * extended size int. The low 16 bits must match the object marker. The returned end is start plus
  * size, which the caller later passes to checkFullyRead.
  */
 public static int readObjectHeader(Parcel parcel) {
  int header = parcel.readInt();
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if ((header & 65535) != 20293) {
   throw new ParcelException("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(header))), parcel);
  }
  int end = size + dataPosition;
  // end < dataPosition catches a negative size or an int overflow in the addition. The second test
  // keeps the object inside the parcel: with start 100 and size 40, end is 140 and dataSize must
  // be at least 140.
  if (end < dataPosition || end > parcel.dataSize()) {
   throw new ParcelException(Messages.rangeMessage(dataPosition, end, "Size read is invalid start=", " end="), parcel);
  }
  return end;
 }

 /**
  * A declared size of 0 means the field is absent, so null is returned and nothing is read.
  * Otherwise the platform reader runs and the position is then set to start plus the declared
  * size. That way the field's declared length, not what createByteArray happened to consume,
  * decides where the next field begins.
  */
 public static byte[] readByteArray(Parcel parcel, int header) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  byte[] byteArray = parcel.createByteArray();
  parcel.setDataPosition(size + dataPosition);
  return byteArray;
 }

 /**
  * Same absent-or-read-then-reposition pattern as readByteArray, for a String array.
  */
 public static String[] readStringArray(Parcel parcel, int header) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  String[] stringArray = parcel.createStringArray();
  parcel.setDataPosition(size + dataPosition);
  return stringArray;
 }

 /**
  * Throws ParcelException unless the declared size is exactly 4, and does so before any data is
  * read.
  */
 public static int readInt(Parcel parcel, int header) {
  checkFieldSize(parcel, header, 4);
  return parcel.readInt();
 }

 /**
  * Same as readInt, but requires a declared size of exactly 8.
  */
 public static long readLong(Parcel parcel, int header) {
  checkFieldSize(parcel, header, 8);
  return parcel.readLong();
 }

 /**
  * Same absent-or-read-then-reposition pattern, for a list of strings.
  */
 public static ArrayList readStringArrayList(Parcel parcel, int header) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  ArrayList<String> stringList = parcel.createStringArrayList();
  parcel.setDataPosition(size + dataPosition);
  return stringList;
 }

 /**
  * A declared size of 0 gives null, so an empty field cannot be told apart from a missing one.
  * After reading, the position jumps to the declared end.
  */
 public static String readString(Parcel parcel, int header) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  String value = parcel.readString();
  parcel.setDataPosition(size + dataPosition);
  return value;
 }

 /**
  * Same pattern for a binder reference: size 0 gives null, otherwise the position is moved to the
  * declared end after reading.
  */
 public static IBinder readStrongBinder(Parcel parcel, int header) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  IBinder binder = parcel.readStrongBinder();
  parcel.setDataPosition(size + dataPosition);
  return binder;
 }

 /**
  * Same pattern for a Bundle.
  */
 public static Bundle readBundle(Parcel parcel, int header) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  Bundle bundle = parcel.readBundle();
  parcel.setDataPosition(size + dataPosition);
  return bundle;
 }

 /**
  * The caller's creator decodes the object, and the position is then forced to the declared end
  * whatever the creator consumed.
  */
 public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
  parcel.setDataPosition(size + dataPosition);
  return parcelable;
 }

 /**
  * Lets a reader pass over a field it does not decode by moving the position forward by the size
  * that readHeaderSize gives.
  */
 public static void skipField(Parcel parcel, int header) {
  parcel.setDataPosition(parcel.dataPosition() + readHeaderSize(parcel, header));
 }

 /**
  * Same pattern for a typed array built by the given creator.
  */
 public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
  int size = readHeaderSize(parcel, header);
  int dataPosition = parcel.dataPosition();
  if (size == 0) {
   return null;
  }
  Object[] typedArray = parcel.createTypedArray(creator);
  parcel.setDataPosition(size + dataPosition);
  return typedArray;
 }

 /**
  * The boolean is stored as a 4-byte int, and any nonzero value reads as true.
  */
 public static boolean readBoolean(Parcel parcel, int header) {
  checkFieldSize(parcel, header, 4);
  return parcel.readInt() != 0;
 }

 /**
  * Writes a presence marker first: 1 followed by the object's own data, or just 0 for null. A
  * reader must consume that int before it decodes the object.
  */
 public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
  if (parcelable != null) {
   parcel.writeInt(1);
   parcelable.writeToParcel(parcel, 0);
   return;
  }
  parcel.writeInt(0);
 }

 /**
  * With no cached response, returns the caller's headers as they are, with null data. Otherwise it
  * keeps every caller header and adds cached headers whose names are not already present, ignoring
  * case, so the caller's values win. For example, caller "ETag: b" with cached "etag: a" and
  * "Date: x" gives ETag: b and Date: x.
  */
 public static HeaderMerge mergeHeaders(HeaderSource headerSource, List list) {
  CacheEntry cacheEntry = headerSource.response;
  if (cacheEntry == null) {
   return new HeaderMerge(null, true, list);
  }
  // The name set is built only from the caller's headers and is not updated while cached headers
  // are added, so repeated names inside the cached list are all kept.
  TreeSet headerNames = new TreeSet(String.CASE_INSENSITIVE_ORDER);
  if (!list.isEmpty()) {
   for (Object headerObject : list) {
    headerNames.add(((HttpHeader) headerObject).name);
   }
  }
  // Copies the list so the caller's list is never modified.
  ArrayList combined = new ArrayList(list);
  List cachedHeaders = cacheEntry.allResponseHeaders;
  // When allResponseHeaders is non-null, responseHeaders is never consulted, even if it is empty.
  if (cachedHeaders != null) {
   if (!cachedHeaders.isEmpty()) {
    for (Object headerObject : cacheEntry.allResponseHeaders) {
     HttpHeader httpHeader = (HttpHeader) headerObject;
     if (!headerNames.contains(httpHeader.name)) {
      combined.add(httpHeader);
     }
    }
   }
  } else if (!cacheEntry.responseHeaders.isEmpty()) {
   for (Object entryObject : cacheEntry.responseHeaders.entrySet()) {
    Map.Entry entry = (Map.Entry) entryObject;
    if (!headerNames.contains(entry.getKey())) {
     combined.add(new HttpHeader((String) entry.getKey(), (String) entry.getValue()));
    }
   }
  }
  return new HeaderMerge(cacheEntry.data, true, combined);
 }

 /**
  * Each element of the JSON array names a Bundle key (bk), a preference location (sk) and a type.
  * The value found in SharedPreferences is copied into the Bundle only when its stored Java type
  * matches that kind. Empty or unparsable JSON gives the shared Bundle.EMPTY instead of a new
  * Bundle.
  */
 public static Bundle buildBundleFromJson(Context context, String json) {
  JSONArray jsonArray;
  if (!TextUtils.isEmpty(json)) {
   try {
    jsonArray = new JSONArray(json);
   } catch (JSONException e) {
    AdLog.error("JSON parsing error", e);
    jsonArray = null;
   }
  } else {
   jsonArray = null;
  }
  if (jsonArray == null) {
   return Bundle.EMPTY;
  }
  Bundle bundle = new Bundle();
  for (int i = 0; i < jsonArray.length(); i++) {
   JSONObject entry = jsonArray.optJSONObject(i);
   String bundleKey = entry.optString("bk");
   String prefKey = entry.optString("sk");
   // 1 = string, 2 = number, 3 = boolean, 0 = unsupported
   int valueKind;
   switch (entry.optInt("type", -1)) {
    case 0:
     valueKind = 1;
     break;
    case 1:
     valueKind = 2;
     break;
    case 2:
     valueKind = 3;
     break;
    default:
     valueKind = 0;
     break;
   }
   if (!TextUtils.isEmpty(bundleKey) && !TextUtils.isEmpty(prefKey) && valueKind != 0) {
    // "file/key" reads key from the named preferences file, and a bare "key" reads the default
    // preferences. Three or more parts give a null value, so the entry is skipped. For example,
    // "settings/user_id" reads "user_id" from "settings".
    List keyParts = Splitter.on(CharMatcher.is('/')).splitToList(prefKey);
    Object value;
    if (keyParts.size() <= 2 && !keyParts.isEmpty()) {
     SharedPreferences preferences;
     String key;
     if (keyParts.size() == 1) {
      preferences = PreferenceManager.getDefaultSharedPreferences(context);
      key = (String) keyParts.get(0);
     } else {
      preferences = context.getSharedPreferences((String) keyParts.get(0), 0);
      key = (String) keyParts.get(1);
     }
     // getAll() returns the stored object without coercing it, so the instanceof checks below can
     // reject a type mismatch instead of a typed getter throwing ClassCastException.
     value = preferences.getAll().get(key);
    } else {
     value = null;
    }
    if (value != null) {
     // A value whose type does not fit the declared kind is dropped without an error. For example,
     // kind 2 with a stored String adds nothing to the Bundle.
     switch (valueKind) {
      case 1:
       if (value instanceof String) {
        bundle.putString(bundleKey, (String) value);
       }
       break;
      case 2:
       if (value instanceof Integer) {
        bundle.putInt(bundleKey, (Integer) value);
       } else if (value instanceof Long) {
        bundle.putLong(bundleKey, (Long) value);
       } else if (value instanceof Float) {
        bundle.putFloat(bundleKey, (Float) value);
       }
       break;
      default:
       if (value instanceof Boolean) {
        bundle.putBoolean(bundleKey, (Boolean) value);
       }
       break;
     }
    }
   }
  }
  return bundle;
 }

 /**
  * Works on a duplicate, so the caller's buffer keeps its position and byte order. It skips the
  * 4-byte header field, reads the table count, which may not exceed 100, and skips 6 more bytes to
  * reach the table records.
  */
 public static MetadataEntry readMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
  ByteBuffer buffer = mappedByteBuffer.duplicate();
  buffer.order(ByteOrder.BIG_ENDIAN);
  buffer.position(buffer.position() + 4);
  int tableCount = buffer.getShort() & 0xffff;
  if (tableCount > 100) {
   throw new IOException("Cannot read metadata.");
  }
  buffer.position(buffer.position() + 6);
  long metaOffset = -1L;
  // Find the "meta" table in the font's table directory.
  for (int tableIndex = 0; tableIndex < tableCount; tableIndex++) {
   int tag = buffer.getInt();
   buffer.position(buffer.position() + 4);
   long offset = buffer.getInt() & 0xffffffffL;
   buffer.position(buffer.position() + 4);
   if (1835365473 == tag) {
    metaOffset = offset;
    break;
   }
  }
  if (metaOffset != -1L) {
   // The arithmetic moves the position to exactly metaOffset, measured from the start of the
   // buffer. The next 12 bytes of the table header are skipped before the map count is read.
   buffer.position(buffer.position() + (int) (metaOffset - buffer.position()));
   buffer.position(buffer.position() + 12);
   long mapCount = buffer.getInt() & 0xffffffffL;
   // Find the "Emji" or "emji" data map inside the meta table.
   for (int mapIndex = 0; mapIndex < mapCount; mapIndex++) {
    int tag = buffer.getInt();
    long dataOffset = buffer.getInt() & 0xffffffffL;
    buffer.getInt();
    if (1164798569 == tag || 1701669481 == tag) {
     buffer.position((int) (dataOffset + metaOffset));
     MetadataEntry metadataEntry = new MetadataEntry();
     // The metadata payload is read little-endian, unlike the big-endian table directory.
     // getInt(index) reads without moving the position. start is the current position plus the
     // root offset, and offset is start minus the int stored at start.
     buffer.order(ByteOrder.LITTLE_ENDIAN);
     int rootOffset = buffer.getInt(buffer.position());
     int position = buffer.position() + rootOffset;
     metadataEntry.buffer = buffer;
     metadataEntry.start = position;
     metadataEntry.offset = position - buffer.getInt(position);
     metadataEntry.type = ((ByteBuffer) metadataEntry.buffer).getShort(metadataEntry.offset);
     return metadataEntry;
    }
   }
  }
  // Reached when no matching table or no matching map exists, so every lookup failure gives the
  // same IOException.
  throw new IOException("Cannot read metadata.");
 }

 /**
  * Casts this to WorkManagerImpl, so calling it on any other subclass throws ClassCastException.
  * The single request is wrapped in an EnqueueRunnable.
  */
 public void enqueue(WorkRequest workRequest) {
  List requests = Collections.singletonList(workRequest);
  WorkManagerImpl workManagerImpl = (WorkManagerImpl) this;
  if (requests.isEmpty()) {
   throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
  }
  EnqueueRunnable continuation = new EnqueueRunnable(workManagerImpl, requests);
  // When alreadyEnqueued is set on the new continuation, the work is not run again and only a
  // warning listing its ids is logged. Otherwise it is run on the manager's task executor.
  if (!continuation.alreadyEnqueued) {
   WorkRunnable workRunnable = new WorkRunnable(continuation);
   workManagerImpl.taskExecutor.execute(workRunnable);
  } else {
   WorkLogger.get().warn(EnqueueRunnable.TAG, Texts.concat("Already enqueued work ids (", TextUtils.join(", ", continuation.ids), ")"));
  }
 }

 /**
  * Does anything only when the logging gate is on and the device's developer-settings value is
  * nonzero. Only then, and only if debug logging is not already enabled, does it start an
  * AdDebugUpdater and hand its future to FutureWatcher.
  */
 public static void updateAdDebugLogging(Context context) {
  Object lock = DebugState.lock;
  if (DebugLoggingGate.instance.get()) {
   int developmentSettings;
   try {
    // If the setting cannot be read, the failure is logged and the method returns without starting
    // an update.
    developmentSettings = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0);
   } catch (Exception e) {
    AdLog.warn("Fail to determine debug setting.", e);
    return;
   }
   if (developmentSettings != 0) {
    boolean enabled;
    // DebugState.enabled is read under DebugState.lock, but the updater is started after the lock
    // is released.
    synchronized (lock) {
     enabled = DebugState.enabled;
    }
    if (!enabled) {
     UpdateFuture updateFuture = new AdDebugUpdater(context).start();
     AdLog.info("Updating ad debug logging enablement.");
     FutureWatcher.watch(updateFuture, "AdDebugLogUpdater.updateEnablement");
    }
   }
  }
 }

    /**
     * Appends filtered NewsItems to outputItems and then sorts the whole list, including anything
     * the caller had already put in it. An exception from any source ends the call, and items
     * added for earlier sources stay in the list.
     */
    public static void fetchFeedItems(int feedKind, URL feedUrl, ArrayList outputItems)
            throws IOException, XmlPullParserException {
        int normalizedKind = Texts.toFeedKind(feedKind);
        List<FeedSource> feedSources = new ArrayList<>();
        SectionConfig properties = FeedRegistry.findConfig(normalizedKind);
        // A URL passed by the caller wins. The registry's main URL is used only when none was
        // given, and a blank one leaves feedUrl null, so no source is fetched at all.
        if (feedUrl == null && properties != null) {
            String mainUrl = properties.feedUrl;
            if (!mainUrl.trim().isEmpty()) {
                feedUrl = new URL(mainUrl);
            }
        }
        if (feedUrl != null) {
            URL mainFallback = null;
            if (properties != null) {
                String fallback = properties.fallbackUrl;
                if (!fallback.trim().isEmpty()) {
                    mainFallback = new URL(fallback);
                }
            }
            // Without a registry entry, the main source gets a limit of 21 items and no fallback.
            int mainLimit = properties != null ? properties.itemLimit : 21;
            feedSources.add(new FeedSource(feedUrl, mainFallback, mainLimit, false, ""));
            // Extra sources are added only when there is a main URL. They are marked as navigation
            // sources, get no fallback URL, and carry their own limit.
            if (properties != null) {
                // navItem.label is prepended to each body.
                for (NavItem navItem : properties.extraSources) {
                    feedSources.add(new FeedSource(
                            new URL(navItem.url),
                            null,
                            navItem.limit,
                            true,
                            navItem.label));
                }
            }
        }

        // The seen sets are shared by all sources, so an item that appears in several sources is
        // kept only from the first one processed.
        Set<String> seenTitles = new HashSet<>();
        Set<String> seenLinks = new HashSet<>();
        // Feed 12 only keeps items from the last three days.
        long recentCutoff = normalizedKind == 12
                ? System.currentTimeMillis() - 259200000L
                : Long.MIN_VALUE;

        for (FeedSource source : feedSources) {
            List<FeedEntry> feedEntries;
            try {
                // Fallback chain: the primary URL, then the fallback URL read as a feed, then a
                // feed link found in the fallback page's HTML. Without a fallback URL the primary
                // error is thrown. When no link is found, the fallback's error is thrown. An error
                // while fetching the discovered URL is thrown as it is.
                feedEntries = fetchFeed(source.primaryUrl);
            } catch (Exception primaryError) {
                if (source.fallbackUrl == null) {
                    throw primaryError;
                }
                Log.w("RssFeedParser",
                        "Primary feed failed, fallback enabled: " + primaryError.getMessage());
                URL fallbackUrl = source.fallbackUrl;
                try {
                    feedEntries = fetchFeed(fallbackUrl);
                } catch (Exception secondaryError) {
                    URL discoveredFeedUrl = null;
                    try {
                        HttpConnection connection = createConnection(fallbackUrl.toString());
                        connection.timeout(10000);
                        connection.userAgent("Mozilla/5.0 (compatible; PrensaDeportivaBot/1.0)");
                        ArrayList linkElements = connection.get().select("link[rel=alternate][href], link[href], a[href]");
                        for (Object linkObject : linkElements) {
                            Element linkElement = (Element) linkObject;
                            // "abs:href" resolves the link against the page URL, and the raw href
                            // is used when that gives nothing. Links that are not http or https
                            // are skipped.
                            String absoluteHref = normalizeSpaces(linkElement.attr("abs:href"));
                            if (absoluteHref.isEmpty()) {
                                absoluteHref = normalizeSpaces(linkElement.attr("href"));
                            }
                            if (!isHttpUrl(absoluteHref)) {
                                continue;
                            }

                            String rel = linkElement.attr("rel");
                            if (rel == null) {
                                rel = "";
                            }
                            rel = rel.toLowerCase(Locale.ROOT);

                            String type = linkElement.attr("type");
                            if (type == null) {
                                type = "";
                            }
                            type = type.toLowerCase(Locale.ROOT);

                            boolean hasFeedAttribute = rel.contains("alternate")
                                    && (type.contains("rss") || type.contains("atom"));
                            boolean looksLikeFeedPath = absoluteHref.contains("/rss/") || absoluteHref.endsWith(".xml");
                            if (hasFeedAttribute || looksLikeFeedPath) {
                                discoveredFeedUrl = new URL(absoluteHref);
                                break;
                            }
                        }
                    } catch (Exception fallbackDiscoveryError) {
                        Log.w("RssFeedParser",
                                "Failed discovering RSS URL from HTML fallback: " + fallbackDiscoveryError.getMessage());
                    }

                    if (discoveredFeedUrl == null) {
                        throw secondaryError;
                    }
                    Log.w("RssFeedParser",
                            "Resolved RSS feed URL from fallback HTML: " + discoveredFeedUrl);
                    feedEntries = fetchFeed(discoveredFeedUrl);
                }
            }

            boolean isNavigationSource = source.nav;
            int acceptedItems = 0;
            for (FeedEntry entry : feedEntries) {
                // The limit counts accepted items, not entries read, so entries dropped by the
                // filters below do not use up the source's quota.
                if (acceptedItems >= source.limit) {
                    break;
                }

                NewsItem item = new NewsItem();

                // Titles are unescaped and normalised, and an empty result gets a fixed
                // placeholder title.
                String title = normalizeSpaces(unescapeHtml(entry.title));
                if (title.isEmpty()) {
                    title = "Prensa Deportiva";
                }
                item.title = title;
                item.url = normalizeSpaces(entry.link);

                Date publishedDate = null;
                if (!entry.pubDate.trim().isEmpty()) {
                    String raw = entry.pubDate.trim();
                    String[] patterns = new String[]{
                            "EEE, dd MMM yyyy HH:mm:ss Z",
                            "EEE, dd MMM yyyy HH:mm:ss zzz",
                            "EEE, dd MMM yyyy HH:mm Z",
                            "yyyy-MM-dd'T'HH:mm:ssXXX",
                            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                            "yyyy-MM-dd'T'HH:mm:ss"
                    };
                    // Patterns are tried in order and the first that parses wins, so the zoned ISO
                    // forms come before the offset-free one, which would ignore the zone. English
                    // locale is needed for day and month names. If none parses, the current time is used,
                    // so publishedDate is never null.
                    for (String pattern : patterns) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                            dateFormat.setLenient(true);
                            publishedDate = dateFormat.parse(raw);
                            break;
                        } catch (Exception ignored) {
                            // Try next format.
                        }
                    }
                }
                // An entry with no date, or with a date that matches no pattern, gets the current
                // time.
                item.publishedDate = publishedDate != null ? publishedDate : new Date();

                String bodyHtml;
                // Kind 9 prefers the full content. Every other kind takes the summary, then the
                // description, then the content, in that order.
                if (normalizedKind == 9 && !entry.content.isEmpty()) {
                    bodyHtml = entry.content;
                } else {
                    String preferredDescription = !entry.summary.isEmpty() ? entry.summary : entry.description;
                    bodyHtml = preferredDescription.isEmpty() ? entry.content : preferredDescription;

                    // For kind 2, everything up to and including the first " ] " is dropped, but
                    // only if some text follows it. "[ Liga ] El equipo gana" becomes "El equipo
                    // gana".
                    if (normalizedKind == 2 && bodyHtml.contains(" ] ")) {
                        int splitIndex = bodyHtml.indexOf(" ] ");
                        if (splitIndex > -1 && splitIndex + 3 < bodyHtml.length()) {
                            bodyHtml = bodyHtml.substring(splitIndex + 3);
                        }
                    }
                }

                String bodyText = normalizeSpaces(unescapeHtml(bodyHtml));
                String sourceLabel = source.label;

                // Navigation sources that have a label get the label prepended and skip the
                // per-kind truncation. Kinds 1, 3, 9 and 7 are cut to 180, 450, 500 and 260
                // characters, and kinds 1 and 3 also get a prefix. For example, a 300-character
                // body under kind 1 keeps its first 180 characters followed by the read-more
                // suffix. Other kinds keep the full text.
                if (bodyText.isEmpty()) {
                    bodyText = "";
                } else if (isNavigationSource && !sourceLabel.isEmpty()) {
                    bodyText = sourceLabel.concat(bodyText);
                } else if (normalizedKind == 1) {
                    if (bodyText.length() > 180) {
                        bodyText = bodyText.substring(0, 180);
                    }
                    bodyText = "(SPORT) " + appendReadMore(bodyText);
                } else if (normalizedKind == 3) {
                    if (bodyText.length() > 450) {
                        bodyText = bodyText.substring(0, 450);
                    }
                    bodyText = "(CHIRINGUITO) " + appendReadMore(bodyText);
                } else if (normalizedKind == 9) {
                    if (bodyText.length() > 500) {
                        bodyText = bodyText.substring(0, 500);
                    }
                    bodyText = appendReadMore(bodyText);
                } else if (normalizedKind == 7) {
                    if (bodyText.length() > 260) {
                        bodyText = bodyText.substring(0, 260);
                    }
                    bodyText = appendReadMore(bodyText);
                }
                item.summary = bodyText;

                String imageUrl = "";
                URL baseImageUrl = source.primaryUrl;

                // An image URL found while parsing wins. Next comes the first img in the summary
                // HTML, then the first in the content HTML. Relative src values are resolved
                // against the source's primary URL, even when the feed came from a fallback.
                for (Object candidateImage : entry.images) {
                    String normalized = normalizeSpaces((String) candidateImage);
                    if (!normalized.isEmpty()) {
                        imageUrl = normalized;
                        break;
                    }
                }

                if (imageUrl.isEmpty()) {
                    imageUrl = findImageUrl(entry.summary, baseImageUrl);
                    if (imageUrl.isEmpty()) {
                        imageUrl = findImageUrl(entry.content, baseImageUrl);
                        if (imageUrl.isEmpty()) {
                            imageUrl = "";
                        }
                    }
                }

                if (imageUrl.isEmpty()) {
                    // acceptedItems is the count before this item, so the first item of a source
                    // without an image gets "0No_Imagen.jpg" and the third gets "2No_Imagen.jpg".
                    imageUrl = acceptedItems + "No_Imagen.jpg";
                }
                System.out.println("attribute--->" + imageUrl);
                item.imageUrl = imageUrl;

                String safeTitle = item.title != null ? item.title : "";
                String safeUrl = item.url != null ? item.url : "";
                String safeUrlLower = safeUrl.toLowerCase(Locale.ROOT);
                String signalTitle = normalizeSpaces(safeTitle).toLowerCase(Locale.ROOT);
                // The de-duplication keys are the normalised title and link, both lowercased.
                String signalLink = normalizeSpaces(safeUrlLower).toLowerCase(Locale.ROOT);

                // Items whose URL contains "/en/" are dropped, whatever the kind.
                if (safeTitle.isEmpty() || safeUrlLower.contains("/en/")) {
                    continue;
                }

                // Kind 3 keeps only URLs under its program path, or, for navigation sources, under
                // a second news path.
                if (normalizedKind == 3) {
                    boolean isTargetUrl = safeUrlLower.contains("/programas/el-chiringuito-de-jugones/");
                    boolean isAlternativeTarget = isNavigationSource && safeUrlLower.contains("lasexta.com/noticias/deportes/");
                    if (!isTargetUrl && !isAlternativeTarget) {
                        continue;
                    }
                }

                // Kinds 9, 7 and 12 each keep only URLs that contain their own domain string.
                if ((normalizedKind == 9 && !safeUrlLower.contains("eldesmarque.com"))
                        || (normalizedKind == 7
                        && !safeUrlLower.contains("estadiodeportivo.com"))
                        || (normalizedKind == 12
                        && !safeUrlLower.contains("superdeporte.es"))) {
                    continue;
                }

                // Because an unparsed date falls back to the current time, such items always
                // survive this cutoff.
                if (normalizedKind == 12
                        && item.publishedDate != null
                        && recentCutoff != Long.MIN_VALUE
                        && item.publishedDate.getTime() < recentCutoff) {
                    continue;
                }

                // An item counts as a duplicate if either its title or its link has been seen
                // before, so two items with the same title and different links keep only the
                // first.
                boolean isDuplicate = (!signalTitle.isEmpty() && seenTitles.contains(signalTitle))
                        || (!signalLink.isEmpty() && seenLinks.contains(signalLink));
                if (isDuplicate) {
                    continue;
                }

                // Keys are recorded only after every filter has passed, so an item that was
                // dropped never blocks a later item with the same key.
                outputItems.add(item);
                if (!signalTitle.isEmpty()) {
                    seenTitles.add(signalTitle);
                }
                if (!signalLink.isEmpty()) {
                    seenLinks.add(signalLink);
                }
                acceptedItems++;
            }
        }
        if (!outputItems.isEmpty()) {
            // Sorts every item in outputItems, not only the new ones.
            Collections.sort(outputItems, new FeedDateComparator(1));
        }
    }

    /**
     * fetchFeed calls this for each start tag inside an item or entry. The first matching branch
     * wins, and most branches consume the element through readElementText, which moves the parser
     * to its end tag. Order matters: an element whose url attribute looks like an image is taken
     * as an image before the content and date branches are tested.
     */
    public static void parseFeedTag(
            XmlPullParser parser,
            FeedEntry feedEntry,
            String normalizedTag,
            String localName,
            boolean isDirectChild) {
        ArrayList imageCandidates = feedEntry.images;

        // The first direct title is kept. Later ones are still read so their text is consumed, but
        // they are ignored.
        if (isDirectChild && "title".equals(localName)) {
            String titleValue = readElementText(parser);
            if (feedEntry.title.isEmpty()) {
                feedEntry.title = titleValue;
            }
            return;
        }

        if (isDirectChild && "link".equals(localName)) {
            String relValue = getAttributeValue(parser, "rel");
            String typeValue = getAttributeValue(parser, "type");
            String hrefValue = getAttributeValue(parser, "href");
            if (hrefValue.isEmpty()) {
                hrefValue = readElementText(parser);
            }

            String currentLink = normalizeSpaces(feedEntry.link);
            String normalizedHref = normalizeSpaces(hrefValue);
            String relLower = relValue.toLowerCase(Locale.ROOT);
            String typeLower = typeValue.toLowerCase(Locale.ROOT);
            boolean shouldReplaceLink = !normalizedHref.isEmpty()
                    && (currentLink.isEmpty()
                    || "alternate".equals(relLower)
                    || typeLower.contains("text/html")
                    || (!currentLink.startsWith("http") && normalizedHref.startsWith("http")));
            if (shouldReplaceLink) {
                // Stores the raw href, and fetchFeedItems normalises it later.
                feedEntry.link = hrefValue;
            }
            return;
        }

        // A direct description fills summary only when summary is empty. A media-prefixed
        // description, at any depth, fills description instead.
        if ("description".equals(localName) && (isDirectChild || normalizedTag.startsWith("media:"))) {
            String descValue = readElementText(parser);
            if (normalizedTag.startsWith("media:")) {
                if (feedEntry.description.isEmpty()) {
                    feedEntry.description = descValue;
                }
            } else if (feedEntry.summary.isEmpty()) {
                feedEntry.summary = descValue;
            }
            return;
        }

        // The element text is read in both branches, so a second summary is consumed without
        // overwriting the first.
        if (isDirectChild && "summary".equals(localName)) {
            if (feedEntry.summary.isEmpty()) {
                feedEntry.summary = readElementText(parser);
            } else {
                readElementText(parser);
            }
            return;
        }

        // content:encoded always overwrites content, so the last one wins. A plain content element
        // only fills content while it is empty.
        if (isDirectChild && "encoded".equals(localName) && normalizedTag.startsWith("content:")) {
            feedEntry.content = readElementText(parser);
            return;
        }

        // Namespace processing is off, so prefixed tags arrive here by their local name. A
        // media:content element with url "x.jpg", for example, is taken as an image here and never
        // reaches the content branch. A url attribute that does not look like an image falls
        // through to the later branches.
        String attributeUrl = getAttributeValue(parser, "url");
        if (!attributeUrl.isEmpty()) {
            String mediaTypeLower = getAttributeValue(parser, "type").toLowerCase(Locale.ROOT);
            String urlLower = attributeUrl.toLowerCase(Locale.ROOT);
            boolean isImage = urlLower.contains(".jpg")
                    || urlLower.contains(".jpeg")
                    || urlLower.contains(".png")
                    || urlLower.contains(".webp")
                    || mediaTypeLower.startsWith("image/")
                    || "thumbnail".equals(localName)
                    || "imagen".equals(localName)
                    || "image".equals(localName)
                    || ("enclosure".equals(localName) && mediaTypeLower.startsWith("image/"));
            if (isImage) {
                imageCandidates.add(attributeUrl);
                return;
            }
        }

        if (isDirectChild && "content".equals(localName)) {
            if (feedEntry.content.isEmpty()) {
                feedEntry.content = readElementText(parser);
            }
            return;
        }

        // Tag names are already lowercased, so RSS pubDate matches "pubdate". A later date element
        // overwrites an earlier one.
        if (isDirectChild && ("pubdate".equals(localName)
                || "updated".equals(localName)
                || "published".equals(localName)
                || "modified".equals(localName))) {
            feedEntry.pubDate = readElementText(parser);
            return;
        }

        // image and imagen elements without a url attribute contribute their text, but only when
        // it is an http or https URL.
        if ("imagen".equals(localName) || "image".equals(localName)) {
            if (attributeUrl.isEmpty()) {
                String textImage = readElementText(parser);
                if (isHttpUrl(textImage)) {
                    imageCandidates.add(textImage);
                }
            }
        }
    }

    /**
     * Parses with namespace processing off, so prefixed names such as "media:thumbnail" are kept
     * whole, and passes a null encoding so the parser detects it. Only one entry is tracked at a
     * time. Tags outside any item or entry, such as the channel title, are ignored. The stream is
     * closed in finally, and errors from closing are swallowed.
     */
    public static ArrayList fetchFeed(URL url) throws IOException, XmlPullParserException {
        ArrayList entries = new ArrayList<>();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        InputStream stream = null;
        try {
            stream = connection.getInputStream();
            parser.setInput(stream, null);
            int eventType = parser.getEventType();
            FeedEntry currentEntry = null;
            boolean insideEntry = false;
            int entryDepth = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name == null) {
                        name = "";
                    }
                    String normalizedTag = name.toLowerCase(Locale.ROOT);
                    // Strip any namespace prefix.
                    int colonIndex = normalizedTag.indexOf(':');
                    // Drops everything up to the first colon, so "media:thumbnail" becomes
                    // "thumbnail". A name ending in a colon is kept as it is.
                    String localName = colonIndex >= 0 && colonIndex + 1 < normalizedTag.length()
                            ? normalizedTag.substring(colonIndex + 1)
                            : normalizedTag;
                    if ("item".equals(localName) || "entry".equals(localName)) {
                        currentEntry = new FeedEntry();
                        entryDepth = parser.getDepth();
                        insideEntry = true;
                    } else if (insideEntry && currentEntry != null) {
                        // A tag directly inside the item sits exactly one level deeper than the
                        // depth recorded when the item opened. Deeper tags are still dispatched,
                        // with isDirectChild set to false.
                        boolean isDirectChild = parser.getDepth() == entryDepth + 1;
                        parseFeedTag(parser, currentEntry, normalizedTag, localName, isDirectChild);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name == null) {
                        name = "";
                    }
                    String normalizedTag = name.toLowerCase(Locale.ROOT);
                    int colonIndex = normalizedTag.indexOf(':');
                    String localName = colonIndex >= 0 && colonIndex + 1 < normalizedTag.length()
                            ? normalizedTag.substring(colonIndex + 1)
                            : normalizedTag;
                    // The entry is added only when its closing tag is seen, so an entry cut off at
                    // the end of the document is lost.
                    if (insideEntry && ("item".equals(localName) || "entry".equals(localName))) {
                        entries.add(currentEntry);
                        currentEntry = null;
                        insideEntry = false;
                        entryDepth = -1;
                    }
                }
                eventType = parser.next();
            }
            return entries;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * nextText() throws when the element holds child elements or the parser is not on a start tag,
     * and both that case and a null result give "".
     */
    public static String readElementText(XmlPullParser parser) {
        try {
            String text = parser.nextText();
            if (text != null) {
                return text;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The first attribute whose name matches, ignoring case, wins. A missing attribute or a null
     * value gives "". With namespaces off, prefixed attribute names must include the prefix to
     * match.
     */
    public static String getAttributeValue(XmlPullParser parser, String attribute) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            if (name == null || !name.equalsIgnoreCase(attribute)) {
                continue;
            }
            String value = parser.getAttributeValue(i);
            return value != null ? value : "";
        }
        return "";
    }

    public static String findImageUrl(String html, URL baseUrl) {
        if (html.trim().isEmpty()) {
            return "";
        }

        try {
            String baseUri = baseUrl.toString();
            TreeBuilder treeBuilder = new HtmlTreeBuilder();
            Node imageNode = treeBuilder.parse(new StringReader(html), baseUri, new ParseSettings(treeBuilder))
                    .selectFirst("img[src]");
            if (imageNode != null) {
                String absoluteSrc = normalizeSpaces(imageNode.attr("abs:src"));
                if (!absoluteSrc.isEmpty()) {
                    return absoluteSrc;
                }
                return normalizeSpaces(imageNode.attr("src"));
            }
        } catch (Exception ignored) {
            // Return empty on parse failure.
        }
        return "";
    }

    /**
     * Walks the tree depth first without recursion, calling head when entering a node and tail
     * when leaving it. For a root with children A and B the order is head root, head A, tail A,
     * head B, tail B, tail root. The walk stops at root, so root's siblings are never visited.
     */
    public static void traverseNodes(NodeVisitor visitor, Node root) {
        Node node = root;
        int depth = 0;
        while (node != null) {
            Node parent = node.parentNode;
            // The parent, its child count and the next sibling are captured before head runs, so a
            // change made by the visitor can be detected afterwards.
            int childCount = parent != null ? parent.childNodeSize() : 0;
            Node next = node.nextSibling();
            visitor.head(node, depth);
            // The node has lost its parent. A smaller child count means it was removed, so the
            // walk moves on to the saved sibling, or back up one level when there was none.
            if (parent != null && node.parentNode == null) {
                // The visitor removed or replaced the current node.
                if (childCount != parent.childNodeSize()) {
                    if (next == null) {
                        depth--;
                        node = parent;
                        continue;
                    }
                    node = next;
                    continue;
                }
                // The child count did not change, so the node was replaced, and the walk continues
                // with whatever node now sits at its old index.
                int siblingIndex = node.siblingIndex;
                node = (Node) parent.childNodes().get(siblingIndex);
            }
            if (node.childNodeSize() > 0) {
                node = (Node) node.childNodes().get(0);
                depth++;
                continue;
            }
            // Climbs out of every node that has no next sibling and calls tail for each one on the
            // way up.
            while (node.nextSibling() == null && depth > 0) {
                visitor.tail(node, depth);
                node = node.parentNode;
                depth--;
            }
            visitor.tail(node, depth);
            if (node == root) {
                break;
            }
            node = node.nextSibling();
        }
    }

    /**
     * Throws NullPointerException carrying the caller's message instead of a message-less one.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Builds a connection with a new Request. The URL is encoded first, and the raw string is kept
     * if encoding fails. It then goes through HttpConnection.punyUrl, and a URL that still cannot
     * be parsed throws IllegalArgumentException with the MalformedURLException as its cause.
     */
    public static HttpConnection createConnection(String url) {
        HttpConnection connection = new HttpConnection();
        Request request = connection.request = new Request();
        Validation.notEmptyParam(url, "url");
        String encodedUrl;
        try {
            encodedUrl = HttpConnection.encodeUrl(new URL(url)).toExternalForm();
        } catch (Exception e) {
            encodedUrl = url;
        }
        try {
            request.url = HttpConnection.punyUrl(new URL(encodedUrl));
            return connection;
        } catch (MalformedURLException e) {
            String message = Texts.concat("The supplied URL, '", url,
                    "', is malformed. Make sure it is an absolute URL, and starts with 'http://' or 'https://'. See https://jsoup.org/cookbook/extracting-data/working-with-urls");
            throw new IllegalArgumentException(message, e);
        }
    }

    /**
     * Any KClass that is not a ClassReference throws ClassCastException. Primitive classes map to
     * their wrapper classes, for example int.class to Integer.class, and every other class is
     * returned unchanged.
     */
    public static final Class getJavaObjectType(KClass kClass) {
        Class type = ((ClassReference) kClass).getJClass();
        if (type.isPrimitive()) {
            switch (type.getName()) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * Copies the whole stream through a pooled 1024-byte buffer into a pooled output stream sized
     * to size at first. The byte array is created before the finally block runs, and only then are
     * the stream closed, the buffer returned to the pool and the output closed. A failure while
     * closing the stream is only logged.
     */
    public static byte[] readStreamBytes(InputStream stream, int size, ByteArrayPool pool) throws IOException {
        PoolingByteArrayOutputStream output = new PoolingByteArrayOutputStream(pool, size);
        byte[] buffer = null;
        try {
            buffer = pool.getBuf(1024);
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    return output.toByteArray();
                }
                output.write(buffer, 0, read);
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                NetworkLog.debug("Error occurred when closing InputStream");
            }
            pool.returnBuf(buffer);
            output.close();
        }
    }

    // Atomic update hooks for the two future implementations.
    public abstract void putNext(CallbackWaiter waiter, CallbackWaiter next);

    /**
     * Counterpart of putNext for the ResultWaiter chain.
     */
    public abstract void putNextWaiter(ResultWaiter waiter, ResultWaiter next);

    /**
     * Stores the waiting thread in a CallbackWaiter.
     */
    public abstract void putThread(CallbackWaiter waiter, Thread thread);

    /**
     * Counterpart of putThread for ResultWaiter.
     */
    public abstract void putWaiterThread(ResultWaiter waiter, Thread thread);

    /**
     * Conditional swap of a CallbackFuture's listener head, from expect to update, which reports
     * through its boolean result.
     */
    public abstract boolean casListeners(CallbackFuture future, CallbackListener expect, CallbackListener update);

    /**
     * Counterpart of casListeners for ResultFuture.
     */
    public abstract boolean casResultListeners(ResultFuture future, ResultListener expect, ResultListener update);

    /**
     * Conditional swap of a CallbackFuture's value, with the outcome reported through the boolean
     * result.
     */
    public abstract boolean casValue(CallbackFuture future, Object expect, Object update);

    /**
     * Counterpart of casValue for ResultFuture.
     */
    public abstract boolean casResultValue(ResultFuture future, Object expect, Object update);

    /**
     * Conditional swap of a CallbackFuture's waiter chain head.
     */
    public abstract boolean casWaiters(CallbackFuture future, CallbackWaiter expect, CallbackWaiter update);

    /**
     * Counterpart of casWaiters for ResultFuture.
     */
    public abstract boolean casResultWaiters(ResultFuture future, ResultWaiter expect, ResultWaiter update);
}
